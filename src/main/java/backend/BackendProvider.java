/*
 * Looks up a Backend by its name string.
 */
package backend;

public interface BackendProvider {
    Backend getBackend(String name);
}
