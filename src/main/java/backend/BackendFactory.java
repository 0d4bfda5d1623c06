/*
 * Builds a Backend from a BackendContext that the caller supplies.
 */
package backend;

public interface BackendFactory {
    Backend create(BackendContext context);
}
