// Stand-in for the games.moisoni.google_iab billing library and the Play billing service behind it (neither served here):
// one purchase of a product id.
package games.moisoni.google_iab.models;

public final class PurchaseInfo {
    private final String sku;

    public PurchaseInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
