/*
 * Wraps one requestWithExtras call on a billing client's service as a Callable, which lets it be
 * submitted to an executor and waited on or cancelled as a Future.
 */
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {
    public final BillingClientCore client;
    public final int apiVersion;
    public final String skuType;
    public final String sku;
    public final Bundle extras;

    @Override
    public final Object call() {
        BillingClientCore that = client;

        // Reads client.service when call runs, not at construction, and passes null in the fifth
        // argument.
        return that.service.requestWithExtras(apiVersion, that.context.getPackageName(), skuType, sku, null, extras);
    }

    /**
     * skuDetailsToken is stored as sku, while arg1, arg2 and arg4 become apiVersion, skuType and
     * extras.
     */
    public ServiceCallable(BillingClientCore that, int arg1, String arg2, String skuDetailsToken, FlowRequest defaultDetails, Bundle arg4) {
        client = that;
        apiVersion = arg1;
        skuType = arg2;
        sku = skuDetailsToken;
        extras = arg4;
    }
}
