/*
 * Creates a value through the wrapped factory on the first get and returns that same value
 * afterwards, using double-checked locking on volatile fields.
 */
package provider;

import y7.a_2;

/**
 * @param <T> Provider return type
 */
public final class LazySingletonProvider<T> implements a_2<T> {
    public static final Object UNINITIALIZED = new Object();

    public volatile Object instance = UNINITIALIZED;
    public volatile a_2<T> factory;

    public LazySingletonProvider(a_2<T> factory) {
        this.factory = factory;
    }

    /**
     * Returns existingInstance when result is still UNINITIALIZED or is the same object, and
     * throws when a recursive get already stored a different value.
     */
    public static Object checkScopedResult(Object result, Object existingInstance) {
        boolean isMemoized = (result != UNINITIALIZED);
        boolean isRecursiveInvocation = (result == existingInstance);
        if (isMemoized && !isRecursiveInvocation) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively " +
                            "returning different results: " +
                            result + " & " + existingInstance + ". " +
                            "This is likely due to a circular dependency.");
        }
        return existingInstance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        // Double-checked locking: the factory is called at most once
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = factory.get();
                    // The current field is passed first: if the factory recursively called get and
                    // stored a value, it must match this one.
                    instance = checkScopedResult(instance, result);
                    // Drops the factory reference once the value is stored.
                    factory = null;
                }
            }
        }
        return (T) result;
    }
}
