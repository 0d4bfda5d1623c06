package storage;

/**
 * Abstraction over a store of files addressed by path.
 */
public interface FileStore {

  /**
   * Writes a file with the specified contents.
   */
  void write(String path, byte[] contents);

  /**
   * Return whether the passed path exists.
   */
  boolean exists(String path);

  /**
   * Return whether the passed path is a directory.
   */
  boolean isDirectory(String path);

  /** Deletes a path. */
  void delete(String path);

  /**
   * Return whether the passed path is readable.
   */
  boolean canRead(String path);
}
