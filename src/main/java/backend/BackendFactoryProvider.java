/*
 * Supplies one of two objects, chosen by variant, and builds it from three wrapped providers each
 * time get() runs. Each call therefore reads the providers afresh and returns a new instance.
 */
package backend;

import android.content.Context;

import b5.p_2;

public final class BackendFactoryProvider implements y7.a_2 {
    // selects which object get() builds
    public final int variant;
    public final y7.a_2 providerConfig;
    public final y7.a_2 secondProvider;
    public final y7.a_2 thirdProvider;

    public BackendFactoryProvider(y7.a_2 provider, y7.a_2 provider2, y7.a_2 provider3, int variant) {
        this.variant = variant;
        this.providerConfig = provider;
        this.secondProvider = provider2;
        this.thirdProvider = provider3;
    }

    @Override
    public Object get() {
        // Variant 0 casts the providers to a Context and two d5.a_2 values for HtmlSpanUtils. Any
        // other value casts them to a Context, a String and an int for p_2.
        switch (variant) {
            case 0: {
                Context context = (Context) providerConfig.get();
                d5.a_2 first = (d5.a_2) secondProvider.get();
                d5.a_2 second = (d5.a_2) thirdProvider.get();
                return new HtmlSpanUtils(context, first, second);
            }
            default: {
                Context context = (Context) providerConfig.get();
                String name = (String) secondProvider.get();
                // Unboxing the Integer throws NullPointerException if the third provider returns
                // null.
                int intValue = (Integer) thirdProvider.get();
                return new p_2(context, name, intValue);
            }
        }
    }
}
