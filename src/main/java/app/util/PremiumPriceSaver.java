package app.util;

import android.content.SharedPreferences;

import java.util.List;

import x6.ProgressCallback;

public final class PremiumPriceSaver implements g2.i_2, ProgressCallback {
    /**
     * Preferences to update.
     */
    public final SharedPreferences prefs;

    public PremiumPriceSaver(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onProgress(int progress) {
        if (progress == 100) {
            /* Save the last backup timestamp after a successful backup */
            this.prefs.edit().putLong("SCHEDULED_BACKUP_LAST_BACKUP_TIMESTAMP", AppUtils.currentTimeMillis()).apply();
        }
    }

    @Override
    public void b(g2.g billingResult, List list) {
        SharedPreferences mPrefs = this.prefs;

        if (list.size() > 0) {
            g2.h_2 skuDetail = (g2.h_2) list.get(0);
            if (skuDetail != null && skuDetail.a() != null)
                if (!mPrefs.getString("CPREMIUM_PLAN_PRICE", "USD 5.0").equals(skuDetail.a().a))
                    mPrefs.edit().putString("CPREMIUM_PLAN_PRICE", skuDetail.a().a).apply();
        }
    }
}
