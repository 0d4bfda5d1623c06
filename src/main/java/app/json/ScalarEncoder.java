/*
 * Chooses by kind at encode time: 0 casts to String and calls addString, and any other kind casts
 * to Boolean and calls addBoolean. Both require a ValueWriteContext and write no field name.
 */
package app.json;

import java.io.IOException;

import encoding.TypedEncoder;
import encoding.ValueWriteContext;

/**
 * Encodes strings and booleans as plain JSON values.
 */
public final class ScalarEncoder implements TypedEncoder
{

    public static final ScalarEncoder STRING_ENCODER = new ScalarEncoder(0);

    public static final ScalarEncoder BOOLEAN_ENCODER = new ScalarEncoder(1);

    public final int kind;

    public ScalarEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object o, Object c) throws IOException {
        switch (kind) {
            case 0: {
                String val = (String) o;
                ValueWriteContext ctx = (ValueWriteContext) c;
                ctx.addString(val);
                return;
            }
            default: {
                // Unboxing here gets a non-null value when reached from writeValue, which handles
                // null before any encoder lookup.
                Boolean val = (Boolean) o;
                ValueWriteContext ctx = (ValueWriteContext) c;
                ctx.addBoolean(val);
                return;
            }
        }
    }
}
