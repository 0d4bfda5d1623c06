/*
 * Wraps the Play Billing client for one activity. The client reports purchase changes to
 * onPurchasesUpdated, which reruns the purchase query. Each query's results go to a new
 * PurchaseUpdateHandler, which acknowledges purchases and updates preferences.
 */
package app.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import base.BaseActivity;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    public final BaseActivity activity;
    public final BillingClient billingClient;
    public BillingCallback callback;

    public BillingManager(BaseActivity activity, BillingCallback purchaseCallback) {
        this.activity = activity;
        // Registering this object as listener routes every purchase change to onPurchasesUpdated
        // below.
        this.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        this.callback = purchaseCallback;
    }

    /**
     * Always reports the billing client as connected.
     */
    public final boolean isConnected() {
        if (this.billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {}
        return true;
    }

    public void queryPurchases(boolean queryPremiumPlan) {
        // Because isConnected returns true in every state, this guard never skips the query.
        if (isConnected()) {

            // The flag becomes the handler's premiumEnabled, which gates acknowledging purchases.
            PurchaseUpdateHandler handler = new PurchaseUpdateHandler(this, queryPremiumPlan);

            // An unready client answers with an error result and an empty list
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            // Only one-time in-app products are queried; subscriptions are not.
            this.billingClient.queryPurchasesAsync(params, handler::onPurchasesUpdated);
        }
    }

    /**
     * A purchase made or changed: the purchases are queried again.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Response code 0 is OK. The purchases passed in are not used; state comes from the fresh
        // query instead.
        if (this.callback != null && billingResult.getResponseCode() == 0) {
            queryPurchases(true);
        }
    }

    /**
     * Receives billing updates; implemented by MainActivity.
     */
    public interface BillingCallback {
    }
}
