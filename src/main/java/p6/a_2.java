/*
 * Self-bounded generic interface whose one method takes a Class and a handler and returns the
 * implementing type, so calls can be chained.
 */
package p6;

import encoding.e_2;

public interface a_2<T extends a_2<T>> {
    <U> T a(Class<U> cls, e_2<? super U> handler);
}
