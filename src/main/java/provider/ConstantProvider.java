/*
 * Returns the instance given at construction on every get call.
 */
package provider;

import y7.a_2;

public final class ConstantProvider<T> implements a_2 {
    public final T instance;

    public ConstantProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
