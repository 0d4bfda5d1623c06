/*
 * Turns Java values into JSON text over an android.util.JsonWriter, acting both as the object
 * context that encoders fill with named fields and as the value context for scalars. writeValue
 * chooses a form by type. Null, numbers, arrays, collections and String-keyed maps are handled
 * directly; then the exact class is looked up in objectEncoders and valueEncoders, then enums are
 * checked, then the fallback encoder runs. Object encoders call back into addLong and addObject,
 * which recurse through writeNamedValue and writeValue, so nested values share one JsonWriter.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import encoding.EncodingFailedException;
import encoding.FieldKey;
import encoding.ObjectTypeEncoder;
import encoding.ObjectWriteContext;
import encoding.TypedEncoder;
import encoding.ValueWriteContext;

/**
 * Writes values using a {@link JsonWriter}.
 */
public final class JsonValueWriter implements ObjectWriteContext, ValueWriteContext
{

    /**
     * The internal writer used to actually write JSON text
     */
    public final JsonWriter jsonWriter;

    /**
     * Reference to object encoders
     */
    public final Map<Class<?>, ObjectTypeEncoder<?>> objectEncoders;

    /**
     * Reference to value encoders
     */
    public final Map<Class<?>, TypedEncoder<?>> valueEncoders;

    /**
     * Reference to fallback encoder
     */
    public final ObjectTypeEncoder<Object> fallbackEncoder;

    /**
     * Whether null-valued fields are skipped instead of being written as null.
     */
    public final boolean ignoreNullValues;

    /**
     * Keeps track of whether this context can be used or not; once closed, any
     * use of it errors out.
     */
    public boolean isOpen = true;

    /**
     * The encoder maps are stored as given, not copied, so later changes to them affect lookups;
     * the Writer is only wrapped, and nothing here flushes or closes it.
     */
    public JsonValueWriter(
            Writer writer,
            Map<Class<?>, ObjectTypeEncoder<?>> objectEncoders,
            Map<Class<?>, TypedEncoder<?>> valueEncoders,
            ObjectTypeEncoder<Object> fallbackEncoder,
            boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    @Override
    public ValueWriteContext addString(String value) throws IOException {
        ensureOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public ObjectWriteContext addLong(FieldKey fieldKey, long value) throws IOException {
        // A field is a JsonWriter name followed by its value, so this must be called inside an
        // object already begun by writeValue.
        String name = fieldKey.name;
        ensureOpen();
        jsonWriter.name(name);
        ensureOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public ValueWriteContext addBoolean(boolean value) throws IOException {
        ensureOpen();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public ObjectWriteContext addObject(FieldKey fieldKey, Object obj) throws IOException {
        // Named values go through writeNamedValue, so ignoreNullValues also applies to fields
        // added by object encoders.
        return writeNamedValue(fieldKey.name, obj);
    }

    /**
     * Core implementation logic.
     */
    public JsonValueWriter writeValue(Object o, boolean inline) throws IOException {
        // Inline means the encoder writes into the current object without its own braces. Null,
        // arrays, collections, dates, enums and numbers are rejected then, because they are
        // written as single JSON values.
        if (inline
                && (o == null
                || o.getClass().isArray()
                || o instanceof Collection
                || o instanceof Date
                || o instanceof Enum
                // Java wrapper classes are a pain, so we just check they are Number
                || o instanceof Number)) {
            throw new EncodingFailedException(
                    String.format("%s cannot be encoded inline", (o == null ? null : o.getClass())));
        }

        // Null -> Null
        if (o == null) {
            jsonWriter.nullValue();
            return this;
        }

        // Numbers are written as JSON numbers.
        if (o instanceof Number) {
            jsonWriter.value(((Number) o));
            return this;
        }

        // Arrays -> JSON arrays.
        if (o.getClass().isArray()) {
            // byte[] is checked before the general array path, so it becomes one Base64 string
            // rather than a list of numbers.
            if (o instanceof byte[]) {
                byte[] bytes = (byte[]) o;
                ensureOpen();

                // Byte arrays are written as Base64 strings.
                jsonWriter.value(Base64.encodeToString(bytes, 0x00000002));
                return this;
            }
            // Each primitive array type needs its own loop because it cannot be cast to Object[].
            jsonWriter.beginArray();

            // primitives can be written unboxed.
            if (o instanceof int[]) {
                for (int i : (int[]) o) {
                    jsonWriter.value(i);
                }
            } else if (o instanceof long[]) {
                for (long i : (long[]) o) {
                    ensureOpen();
                    jsonWriter.value(i);
                }
            } else if (o instanceof double[]) {
                for (double d : (double[]) o) {
                    jsonWriter.value(d);
                }
            } else if (o instanceof boolean[]) {
                for (boolean v : (boolean[]) o) {
                    jsonWriter.value(v);
                }
            } else if (o instanceof Number[]) {
                // writeValue() will take care of the rest
                for (Number n : (Number[]) o) {
                    writeValue(n, false);
                }
            } else {
                // Elements are written non-inline, so each object element gets its own braces and
                // nulls become JSON null.
                for (Object e : (Object[]) o) {
                    // writeValue() will take care of the rest
                    writeValue(e, false);
                }
            }
            jsonWriter.endArray();
            return this;
        }

        // Collections -> JSON arrays
        if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            jsonWriter.beginArray();
            for (Object e : c) {
                writeValue(e, false);
            }
            jsonWriter.endArray();
            return this;
        }

        // Dictionary or maps -> JSON
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> e : m.entrySet()) {
                Object key = e.getKey();
                try {
                    // Each entry becomes a field, e.g. {a=1} writes {"a":1}. A non-String key
                    // raises ClassCastException, rethrown as EncodingFailedException naming the
                    // key and its type.
                    writeNamedValue((String) key, e.getValue());
                } catch (ClassCastException err) {
                    throw new EncodingFailedException(
                            String.format(
                                    "Only String keys are currently supported in maps, got"
                                            + " %s of type %s instead.",
                                    key, key.getClass()),
                            err);
                }
            }
            jsonWriter.endObject();
            return this;
        }

        // Lookups use the exact runtime class, so a subclass of a registered type finds no encoder
        // here and goes on to the enum check or the fallback.
        @SuppressWarnings("unchecked") Class<Object> clazz = (Class<Object>) o.getClass();

        Object encoder = objectEncoders.get(clazz);
        // Object encoders are checked before value encoders.
        if (encoder != null) {
            // Non-inline objects get braces around the fields the encoder adds; inline ones extend
            // the object already open.
            if (!inline) {
                jsonWriter.beginObject();
            }
            ((ObjectTypeEncoder<Object>) encoder).encode(o, this);
            if (!inline) {
                jsonWriter.endObject();
            }
            return this;
        }

        // Value encoders are called without braces, since they write one bare value such as a
        // string or boolean.
        encoder = valueEncoders.get(clazz);
        if (encoder != null) {
            ((TypedEncoder<Object>) encoder).encode(o, this);
            return this;
        }

        if (o instanceof Enum) {
            // Enums without an encoder are written as their constant name.
            String enumName = ((Enum) o).name();
            ensureOpen();
            jsonWriter.value(enumName);
            return this;
        }

        // With JsonEncoderConfig's default fallback, this throws EncodingFailedException naming
        // the class.
        encoder = this.fallbackEncoder;
        // Inline values are written without their own braces.
        if (!inline) {
            jsonWriter.beginObject();
        }
        ((ObjectTypeEncoder<Object>) encoder).encode(o, this);
        if (!inline) {
            jsonWriter.endObject();
        }
        return this;
    }

    public JsonValueWriter writeNamedValue(String name, Object o) throws IOException {
        // When nulls are ignored the name is not written either, so no JSON name is left without a
        // value.
        if (ignoreNullValues) {
            if (o == null) {
                return this;
            } else {
                ensureOpen();
                jsonWriter.name(name);
                return writeValue(o, false);
            }
        }
        ensureOpen();
        jsonWriter.name(name);
        if (o == null) {
            jsonWriter.nullValue();
        } else {
            return writeValue(o, false);
        }
        return this;
    }

    /**
     * Guards the shared writer: once isOpen is false, every write that calls this throws
     * IllegalStateException.
     */
    public final void ensureOpen() {
        if (!isOpen) {
            throw new IllegalStateException(
                    "Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
