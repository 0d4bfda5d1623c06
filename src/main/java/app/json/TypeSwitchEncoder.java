/*
 * Encodes objects according to kind. Kind 1 emits the entry's key and then its value under
 * MapEntryFields.KEY and VALUE through the object context. Kind 0 and every other kind throw
 * EncodingFailedException naming the value's canonical class.
 */
package app.json;

import java.io.IOException;
import java.util.Map;

import encoding.EncodingFailedException;
import encoding.ObjectTypeEncoder;
import encoding.ObjectWriteContext;
import mapping.MapEntryFields;

/**
 * Fallback encoders and the map entry encoder, chosen by {@link #kind}.
 */
public final class TypeSwitchEncoder implements ObjectTypeEncoder
{

    static public final TypeSwitchEncoder FALLBACK_ENCODER = new TypeSwitchEncoder(0);

    /**
     * Writes a map entry as its key and value fields.
     */
    public static final TypeSwitchEncoder MAP_ENTRY_ENCODER = new TypeSwitchEncoder(1);

    public static final TypeSwitchEncoder DEFAULT_ENCODER = new TypeSwitchEncoder(2);

    public final int kind;

    public TypeSwitchEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(Object o, Object c) throws IOException {
        switch (kind) {
            case 0: {
                throw new EncodingFailedException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
            }
            case 1: {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                ObjectWriteContext ctx = (ObjectWriteContext) c;
                // Both fields go through addObject, so with JsonValueWriter each is written via
                // writeNamedValue and nested values recurse through writeValue; a null key or
                // value follows that writer's null rule.
                ctx.addObject(MapEntryFields.KEY, entry.getKey());
                ctx.addObject(MapEntryFields.VALUE, entry.getValue());
                return;
            }
            default: {
                throw new EncodingFailedException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
            }
        }
    }
}
