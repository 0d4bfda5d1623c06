/*
 * Handles one purchase query's results. When premiumEnabled is set, it acknowledges owned
 * purchases not yet acknowledged. It then records the premium state in MainActivity's preferences
 * under textSizng by switching between two fixed marker strings. BillingManager creates one per
 * query and passes onPurchasesUpdated as the callback.
 */
package app.util;

import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valvarel.WordCounter.free.MainActivity;

import java.util.List;

public final class PurchaseUpdateHandler {

    public final BillingManager manager;
    public final boolean premiumEnabled;

    public PurchaseUpdateHandler(BillingManager manager, boolean premiumEnabled) {
        this.manager = manager;
        this.premiumEnabled = premiumEnabled;
    }

    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {

        // Code 0 is OK; each check must pass before any purchase is acknowledged.
        if (billingResult.getResponseCode() == 0 && !purchases.isEmpty() && manager.isConnected() && premiumEnabled) {

            for (Object purchase : purchases) {
                Purchase purchased = (Purchase) purchase;

                // Pending and already acknowledged purchases are skipped.
                if (purchased != null && manager.isConnected() && purchased.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchased.isAcknowledged()) {

                    // The acknowledgement result is ignored, so a failed acknowledgement is not
                    // reported here.
                    AcknowledgePurchaseResponseListener acknowledgeCallback = result -> { };
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchased.getPurchaseToken())
                            .build();

                    /* Acknowledge the purchase */
                    manager.billingClient.acknowledgePurchase(params, acknowledgeCallback);
                }
            }
        }

        /* Visible premium effects client-side */
        if (manager.callback != null) {
            MainActivity mainActivity = (MainActivity) manager.callback;
            SharedPreferences mPrefs = mainActivity.prefs;
            if (mPrefs != null) {
                // The state comes from the first purchase only, and the result code is not
                // checked, so an empty list from a failed query also takes the empty branch.
                if (!purchases.isEmpty()) {
                    if (((Purchase) purchases.get(0)).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T");
                        // Switches to the second marker only when the stored value, or the
                        // default, is the first marker; any other value stays. commit writes
                        // synchronously.
                        if (mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T").equals("Px234WWeX88785452dddho00-256845T")) {
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("textSizng", "Px234LLLXXXEEEkdgjifdjho00-34345T");
                            editor.commit();
                        }
                    }
                } else if (purchases.isEmpty()) {

                    // With no purchases, the second marker is reset to the first.
                    if (mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T").equals("Px234LLLXXXEEEkdgjifdjho00-34345T")) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("textSizng", "Px234WWeX88785452dddho00-256845T");
                        editor.commit();
                    }
                } else if (!purchases.isEmpty() && ((Purchase) purchases.get(0)).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    if (mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T").equals("Px234LLLXXXEEEkdgjifdjho00-34345T")) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("textSizng", "Px234WWeX88785452dddho00-256845T");
                        editor.commit();
                    }
                }
            }
        }
    }
}
