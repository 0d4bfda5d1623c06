/*
 * A base for list iterators whose add, set and remove always throw UnsupportedOperationException.
 * The methods are final, so subclasses cannot re-enable changes.
 */
package collect;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E> implements ListIterator<E> {

  @Deprecated
  public final void add(E e) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  public final void set(E e) {
    throw new UnsupportedOperationException();
  }

  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
