package storage;

/**
 * Exception to indicate a problem occurred while interacting with the file store.
 */
public class FileStoreException extends Exception {
  /**
   * Carries only a message; no underlying cause is attached.
   */
  public FileStoreException(String message) {
    super(message);
  }
}
