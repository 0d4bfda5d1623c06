/*
 * A cursor over positions 0 to size that hands out elements by index. The size is fixed at
 * construction, so a later change in length is not seen. next reads at index and then advances,
 * while previous steps back and then reads, so previousIndex is always nextIndex minus one.
 */
package collect;

import java.util.NoSuchElementException;

import base.IndexChecks;

/** Skeletal implementation of {@link java.util.ListIterator}. */
public abstract class IndexedIterator<E> extends UnmodifiableListIterator<E> {
  public final int size;
  public int index;

  public IndexedIterator(int size, int position) {
    // touching the field initialises IndexChecks
    int check = IndexChecks.marker;
    // The position may equal size, which places the cursor after the last element: size 3 accepts
    // 0 to 3.
    if (position < 0 || position > size) {
      throw new IndexOutOfBoundsException(IndexChecks.formatIndexMessage(position, size, "index"));
    }
    this.size = size;
    this.index = position;
  }

  @Override
  public final boolean hasNext() {
    return index < size;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // every instance is a list iterator over an ImmutableList
    return ((ImmutableList.ListItr<E>) this).list.get(index++);
  }

  @Override
  public final int nextIndex() {
    return index;
  }

  @Override
  public final boolean hasPrevious() {
    return index > 0;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return ((ImmutableList.ListItr<E>) this).list.get(--index);
  }

  @Override
  public final int previousIndex() {
    // At the start this returns -1, as ListIterator requires.
    return index - 1;
  }
}
