package listener;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.valvarel.WordCounter.free.MainActivity;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.FragmentBuyPremium;

import java.util.Collections;

import app.util.AppUtils;

/**
 * The buy-premium button. Mode 0 buys the premium plan: its details are queried through the host's
 * billing client and the Play purchase flow is launched; the purchase then comes back through
 * BillingManager.onPurchasesUpdated, and PurchaseUpdateHandler stores the premium token. When Play
 * billing cannot sell the plan, a toast says so and the plan stays unpaid. Mode 1 (already bought)
 * only says so.
 */
public final class BuyClickListener implements View.OnClickListener {
    public final FragmentBuyPremium fragment;
    public final int mode;

    public BuyClickListener(FragmentBuyPremium fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.already_bought));
            return;
        }
        MainActivity activity = (MainActivity) fragment.requireActivity();
        BillingClient client = activity.billingManager.billingClient;
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId("word_counter_premium_plan").setProductType(BillingClient.ProductType.INAPP).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        client.queryProductDetailsAsync(params, (result, details) -> activity.runOnUiThread(() -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
                BillingFlowParams.ProductDetailsParams plan = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details.get(0)).build();
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(plan)).build());
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.premium_plan_unavailable));
            }
        }));
    }
}
