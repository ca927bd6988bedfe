// Stand-in for the games.moisoni.google_iab billing library and the Play billing service behind it (neither served here):
// why a billing call failed.
package games.moisoni.google_iab.models;

public final class BillingResponse {
    public final String message;

    public BillingResponse(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
