package bindings;

import android.view.View;

/**
 * View binding of the buy-premium screen (fragment_buy_premium): b is the root, c the buy button,
 * d the price label. The trailing int tells which layout it wraps.
 */
public final class BuyPremiumBinding {
    public final View b;
    public final View c;
    public final View d;

    public BuyPremiumBinding(View root, View buyButton, View priceLabel, int kind) {
        this.b = root;
        this.c = buyButton;
        this.d = priceLabel;
    }
}
