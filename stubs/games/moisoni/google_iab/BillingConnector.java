// Stand-in for the games.moisoni.google_iab billing library and the Play billing service behind it (neither served here):
// it answers unpaid. After connect it reports, later on the main looper, the purchases that the store holds for this
// user among the product ids asked for, and the store is empty: only a test's own call on STORE may put a product id
// in it. subscribe never buys: it reports a billing error.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingConnector {
    /** The product ids this user has bought. */
    public static final Set<String> STORE = new HashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> productIds = new ArrayList<>();
    private BillingEventListener listener;
    private boolean logging;

    public BillingConnector(Context context, String base64Key) {
    }

    public BillingConnector setConsumableIds(List<String> ids) {
        productIds.addAll(ids);
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> ids) {
        productIds.addAll(ids);
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        productIds.addAll(ids);
        return this;
    }

    public BillingConnector autoAcknowledge() {
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        logging = true;
        return this;
    }

    public BillingConnector connect() {
        main.post(() -> {
            List<PurchaseInfo> purchases = new ArrayList<>();
            for (String id : productIds) {
                if (STORE.contains(id)) {
                    purchases.add(new PurchaseInfo(id));
                }
            }
            log("purchases fetched: " + purchases.size());
            if (listener != null) {
                listener.onPurchasedProductsFetched(purchases);
            }
        });
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    public void subscribe(Activity activity, String productId) {
        BillingResponse response = new BillingResponse("Billing is unavailable: " + productId + " cannot be bought here");
        log(response.message);
        main.post(() -> {
            if (listener != null) {
                listener.onBillingError(this, response);
            }
        });
    }

    private void log(String message) {
        if (logging) {
            Log.d("BillingConnector", message);
        }
    }
}
