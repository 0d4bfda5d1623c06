package app.util;

import android.text.TextUtils;

import f5.e4_2;

public class BillingManager implements g2.j_2 {

    public final d.j_2 activity;
    public final androidx.fragment.app.w_2 billingClient;
    public BillingCallback callback;

    public BillingManager(d.j_2 activity, BillingCallback purchaseCallback) {
        this.activity = activity;
        e6.e_2 clientParams = new e6.e_2();
        this.billingClient = new g2.d_2(clientParams, activity, this, null);
        this.callback = purchaseCallback;
    }

    /**
     * Always reports the billing client as connected.
     */
    public final boolean isConnected() {
        if (((g2.d_2) this.billingClient).a == 2) {}
        return true;
    }

    public void queryPurchases(boolean queryPremiumPlan) {
        if (isConnected()) {

            PurchaseUpdateHandler handler = new PurchaseUpdateHandler(this, queryPremiumPlan);

            g2.d_2 client = (g2.d_2) this.billingClient;
            if (!client.r()) {
                a1.e_2 logger = client.f;
                g2.g result = g2.p_2.j;
                logger.B(u.d_2.Q0(2, 9, result));
                f5.h_2 ignored = e4_2.e;
                handler.onPurchasesUpdated(result, f5.b_2.h);
            } else if (TextUtils.isEmpty("inapp")) {
                f5.u_2.e("BillingClient", "Please provide a valid product type.");
                a1.e_2 logger = client.f;
                g2.g result = g2.p_2.e;
                logger.B(u.d_2.Q0(50, 9, result));
                f5.h_2 ignored = e4_2.e;
                handler.onPurchasesUpdated(result, f5.b_2.h);
            } else if (client.w(new g2.s_2(client, "inapp", handler, 3), 30000L, new g2.t_2(client, handler, 2), client.s()) == null) {
                g2.g resultBillingResult = client.u();
                client.f.B(u.d_2.Q0(25, 9, resultBillingResult));
                f5.h_2 ignored = e4_2.e;
                handler.onPurchasesUpdated(resultBillingResult, f5.b_2.h);
            }
        }
    }

    /**
     * Receives billing updates; implemented by MainActivity.
     */
    public interface BillingCallback {
    }
}
