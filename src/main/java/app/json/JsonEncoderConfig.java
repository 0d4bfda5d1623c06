/*
 * Holds the encoder tables that a JsonValueWriter consults. String, Boolean and Date start in
 * valueEncoders, register moves a type into objectEncoders, and fallbackEncoder defaults to one
 * that throws for any unhandled type.
 */
package app.json;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import encoding.ObjectTypeEncoder;
import encoding.TypedEncoder;
import encoding.ValueWriteContext;
import registry.EncoderRegistry;

/**
 * Configures the encoder
 */
public final class JsonEncoderConfig implements EncoderRegistry
{

    public static final DateEncoder DATE_ENCODER = new DateEncoder();

    public final Map<Class<?>, ObjectTypeEncoder<?>> objectEncoders = new HashMap<>();
    public final Map<Class<?>, TypedEncoder<?>> valueEncoders = new HashMap<>();
    public ObjectTypeEncoder<Object> fallbackEncoder = TypeSwitchEncoder.FALLBACK_ENCODER;
    /**
     * When true, writeNamedValue omits null fields entirely rather than writing a name with null.
     */
    public boolean ignoreNullValues = false;

    {
        // Strings are written by the scalar string encoder.
        valueEncoders.put(String.class, ScalarEncoder.STRING_ENCODER);
        objectEncoders.remove(String.class);

        // Booleans are written by the scalar boolean encoder.
        valueEncoders.put(Boolean.class, ScalarEncoder.BOOLEAN_ENCODER);
        objectEncoders.remove(Boolean.class);

        // Use a ValueEncoder for Date.
        valueEncoders.put(Date.class, JsonEncoderConfig.DATE_ENCODER);
        objectEncoders.remove(Date.class);

    }

    @Override
    public EncoderRegistry register(Class type, ObjectTypeEncoder encoder) {
        objectEncoders.put(type, encoder);
        // Removing the type from valueEncoders keeps each type in only one table, so a registered
        // object encoder replaces any built-in value encoder for it.
        valueEncoders.remove(type);
        return this;
    }

    public static final class DateEncoder implements TypedEncoder
    {

        /**
         * Formats in UTC with a literal Z, e.g. Date(0) becomes 1970-01-01T00:00:00.000Z.
         */
        public static final DateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Object o, Object c) throws IOException {
            Date date = (Date) o;
            String formatted;
            // SimpleDateFormat keeps mutable state, so the shared instance is locked while
            // formatting.
            synchronized (ISO_FORMAT) {
                formatted = ISO_FORMAT.format(date);
            }
            ((ValueWriteContext) c).addString(formatted);
        }

    }

}
