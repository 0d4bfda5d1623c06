package encoding;

/** A value encoder for a specific type. */
public interface TypedEncoder<T> extends Encoder<T, ValueEncoderContext> {}
