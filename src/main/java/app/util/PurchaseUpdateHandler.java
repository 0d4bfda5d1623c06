package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.valvarel.WordCounter.free.MainActivity;

import java.util.List;

import org.json.JSONObject;

public final class PurchaseUpdateHandler {

    public final BillingManager manager;
    public final boolean premiumEnabled;

    public PurchaseUpdateHandler(BillingManager manager, boolean premiumEnabled) {
        this.manager = manager;
        this.premiumEnabled = premiumEnabled;
    }

    public final void onPurchasesUpdated(g2.g billingResult, List purchases) {

        if (billingResult.a == 0 && !purchases.isEmpty() && manager.isConnected() && premiumEnabled) {

            for (Object purchase : purchases) {
                Purchase purchased = (Purchase) purchase;

                if (purchased != null && manager.isConnected() && purchased.a() == 1 && !purchased.c.optBoolean("acknowledged", true)) {

                    s4.b_2 acknowledgeCallback = s4.b_2.l;
                    JSONObject purchaseJson = purchased.c;
                    String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));

                    if (token == null) throw new IllegalArgumentException("Purchase token must be set");

                    g2.a_2 params = new g2.a_2();
                    params.a = token;

                    /* Acknowledge the purchase */
                    g2.d_2 client = (g2.d_2) manager.billingClient;
                    if (!client.r()) {
                        client.f.B(u.d_2.Q0(2, 3, g2.p_2.j));
                        continue;
                    }
                    if (TextUtils.isEmpty(params.a)) {
                        f5.u_2.e("BillingClient", "Please provide a valid purchase token.");
                        client.f.B(u.d_2.Q0(26, 3, g2.p_2.g));
                        continue;
                    }
                    if (!client.l) {
                        client.f.B(u.d_2.Q0(27, 3, g2.p_2.b));
                        continue;
                    }
                    if (client.w(new g2.s_2(client, params, acknowledgeCallback, 1), 30000L, new g2.t_2(client, acknowledgeCallback, 1), client.s()) == null) {
                        g2.g failureResult = client.u();
                        client.f.B(u.d_2.Q0(25, 3, failureResult));
                    }
                }
            }
        }

        /* Visible premium effects client-side */
        if (manager.callback != null) {
            MainActivity mainActivity = (MainActivity) manager.callback;
            SharedPreferences mPrefs = mainActivity.prefs;
            if (mPrefs != null) {
                if (!purchases.isEmpty()) {
                    if (((Purchase) purchases.get(0)).a() == 1) {
                        mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T");
                        if (mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T").equals("Px234WWeX88785452dddho00-256845T")) {
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("textSizng", "Px234LLLXXXEEEkdgjifdjho00-34345T");
                            editor.commit();
                        }
                    }
                } else if (purchases.isEmpty()) {

                    if (mPrefs.getString("textSizng", "Px234WWeX88785452dddho00-256845T").equals("Px234LLLXXXEEEkdgjifdjho00-34345T")) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("textSizng", "Px234WWeX88785452dddho00-256845T");
                        editor.commit();
                    }
                } else if (!purchases.isEmpty() && ((Purchase) purchases.get(0)).a() == 2) {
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
