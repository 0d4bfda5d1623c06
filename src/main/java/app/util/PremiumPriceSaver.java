/*
 * Stores the premium plan's formatted price from a product details response under
 * CPREMIUM_PLAN_PRICE. As a progress listener, it also records the time of the last backup when
 * progress reaches 100, the final value createBackup reports.
 */
package app.util;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import app.listener.ProgressListener;

public final class PremiumPriceSaver implements ProductDetailsResponseListener, ProgressListener {
    /**
     * Preferences to update.
     */
    public final SharedPreferences prefs;

    public PremiumPriceSaver(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onProgress(int progress) {
        // createBackup reports 1 to 4 during its steps and 100 only on success, so failed backups
        // leave the timestamp unchanged.
        if (progress == 100) {
            /* Save the last backup timestamp after a successful backup */
            this.prefs.edit().putLong("SCHEDULED_BACKUP_LAST_BACKUP_TIMESTAMP", AppUtils.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        SharedPreferences mPrefs = this.prefs;

        // Only the first product counts, and the billing result is not checked. The price is
        // written only when it differs from the stored one, which defaults to "USD 5.0".
        if (list.size() > 0) {
            ProductDetails skuDetail = list.get(0);
            if (skuDetail != null && skuDetail.getOneTimePurchaseOfferDetails() != null)
                if (!mPrefs.getString("CPREMIUM_PLAN_PRICE", "USD 5.0").equals(skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice()))
                    mPrefs.edit().putString("CPREMIUM_PLAN_PRICE", skuDetail.getOneTimePurchaseOfferDetails().getFormattedPrice()).apply();
        }
    }
}
