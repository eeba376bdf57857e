// Stands in for the Play billing helper IabHelper, with no store behind it: setup succeeds, the inventory holds
// details with a price label for the SKUs asked for and no purchases, and every purchase ends unpaid. Only a test
// (in this package) may set `paid`: purchases then end paid and stay owned until consumed.
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    static boolean paid;
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    /**
     * The context and key are ignored, whereas Play's sample helper keeps the key to verify
     * purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Setup succeeds with no billing service bound, unlike the sample helper, which binds to the
     * service and can report failure.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (int i = 0; i < moreSkus.size(); i++) {
                // Prices are made up by position, not asked of a store: the first SKU gets 990,000
                // micros, shown as "$0.99", and the second "$1.99".
                long micros = (i + 1) * 1000000L - 10000L;
                String price = String.format(Locale.US, "$%.2f", micros / 1000000.0);
                inventory.addSkuDetails(new SkuDetails(moreSkus.get(i), price, "USD", micros, moreSkus.get(i)));
            }
        }
        for (Purchase p : owned.values()) {
            inventory.addPurchase(p);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "No store: purchase not made"), null);
                    return;
                }
                // With paid set, no purchase screen is shown and the purchase is granted at once.
                Purchase purchase = new Purchase(sku, "order-" + System.nanoTime(), "token-" + System.nanoTime(), 0);
                owned.put(sku, purchase);
                listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"), purchase);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (owned.remove(purchase.getSku()) != null) {
                    listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume"));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(RESPONSE_ITEM_NOT_OWNED, "Nothing to consume"));
                }
            }
        });
    }

    // No purchase screen is ever started, so no activity result is the helper's.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }
}
