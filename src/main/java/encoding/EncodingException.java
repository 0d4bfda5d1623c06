/*
 * Unchecked exception for encoding failures, carrying a message and, optionally, the exception
 * that caused it.
 */
package encoding;

public final class EncodingException extends RuntimeException {
    public EncodingException(String string) {
        super(string);
    }

    public EncodingException(String string, Exception cause) {
        super(string, cause);
    }
}
