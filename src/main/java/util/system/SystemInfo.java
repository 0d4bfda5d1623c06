/*
 * Exposes the JVM's file encoding and file separator properties, read once when the interface is
 * initialized.
 */
package util.system;

public interface SystemInfo {
    String
        fileEncoding = System.getProperty("file.encoding"),
        fileSeparator = System.getProperty("file.separator");
}
