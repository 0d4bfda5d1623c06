/*
 * Runs when the billing client finishes setting up. It queries the premium plan's product details
 * so PremiumPriceSaver can store the price, then queries existing purchases. manager.callback must
 * be the MainActivity, whose billing manager and preferences are used.
 */
package app.util;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.valvarel.WordCounter.free.MainActivity;

import java.util.Collections;
import java.util.List;

public class PremiumPlanLoader implements BillingClientStateListener {

    public final BillingManager manager;

    public PremiumPlanLoader(BillingManager manager) {
        this.manager = manager;
    }

    /**
     * A lost connection is ignored and no reconnect is tried.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The setup result is not checked, so this runs after failed setups too.
        if (manager.callback != null) {

            MainActivity activity = (MainActivity) manager.callback;
            BillingManager mBillingManager = activity.billingManager;
            SharedPreferences mPrefs = activity.prefs;

            // Since isConnected always returns true, only missing preferences skip the price
            // query.
            if (mBillingManager.isConnected() && mPrefs != null) {
                QueryProductDetailsParams.Product.Builder productParams = QueryProductDetailsParams.Product.newBuilder();
                productParams.setProductId("word_counter_premium_plan");
                productParams.setProductType("inapp");

                // A single one-time product, word_counter_premium_plan, is requested.
                List<QueryProductDetailsParams.Product> products = Collections.singletonList(productParams.build());
                QueryProductDetailsParams.Builder premiumPlanParams = QueryProductDetailsParams.newBuilder();
                premiumPlanParams.setProductList(products);
                QueryProductDetailsParams queryParams = premiumPlanParams.build();

                mBillingManager.billingClient.queryProductDetailsAsync(queryParams, new PremiumPriceSaver(mPrefs));

            }
            // Runs whether or not prefs exist; true lets PurchaseUpdateHandler acknowledge
            // purchases.
            activity.billingManager.queryPurchases(true);
        }
    }
}
