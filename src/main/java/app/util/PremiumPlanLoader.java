package app.util;

import android.content.SharedPreferences;

import com.valvarel.WordCounter.free.MainActivity;

public class PremiumPlanLoader implements g2.e_2 {

    public final BillingManager manager;

    public PremiumPlanLoader(BillingManager manager) {
        this.manager = manager;
    }

    public void a(g2.g billingResult) {
        if (manager.callback != null) {

            MainActivity activity = (MainActivity) manager.callback;
            BillingManager mBillingManager = activity.billingManager;
            SharedPreferences mPrefs = activity.prefs;

            if (mBillingManager.isConnected() && mPrefs != null) {
                g2.k_2.b_2.a_2 productParams = new g2.k_2.b_2.a_2();
                productParams.a = "word_counter_premium_plan";
                productParams.b = "inapp";

                m6.c products = m6.c.m(productParams.a());
                g2.k_2.a_2 premiumPlanParams = new g2.k_2.a_2();
                premiumPlanParams.a(products);
                g2.k_2 queryParams = new g2.k_2(premiumPlanParams);

                mBillingManager.billingClient.q(queryParams, new PremiumPriceSaver(mPrefs));

            }
            activity.billingManager.queryPurchases(true);
        }
    }
}
