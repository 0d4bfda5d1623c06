/*
 * A read-only, index-addressed list whose lookups, equality, hashing and copying are written
 * against size() and get(int), which subclasses supply. Iteration uses ListItr, which walks the
 * list by calling get. Views made by subList are SubList instances that shift indexes by an offset
 * into the enclosing list instead of copying elements. The mutating List methods shown here throw
 * UnsupportedOperationException. Equality and hashing follow the java.util.List contract, so an
 * instance equals any List holding the same elements in the same order.
 */
package collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import base.IndexChecks;

import util.FileUtils;

public abstract class ImmutableList<E> extends ImmutableCollection<E>
    implements List<E>, RandomAccess {
  /**
   * One iterator shared by every empty list. It sits at position 0 over a zero-length list, so
   * hasNext and hasPrevious are false and it keeps no per-list state.
   */
  public static final UnmodifiableListIterator<Object> EMPTY_ITERATOR =
      new ListItr<>(RegularImmutableList.EMPTY, 0);

  /**
   * Binds the index-walking logic of IndexedIterator to a concrete list. IndexedIterator.next and
   * previous cast back to this class to reach the list field.
   */
  public static class ListItr<E> extends IndexedIterator<E> {
    public final ImmutableList<E> list;

    public ListItr(ImmutableList<E> list, int index) {
      super(list.size(), index);
      this.list = list;
    }
  }

  /**
   * Builds a one-element list and rejects null with a message naming the index, so of(null) throws
   * "at index 0".
   */
  public static <E> ImmutableList<E> of(E e1) {
    Object[] elements = { e1 };
    int length = elements.length;
    for (int i = 0; i < length; i++) if (elements[i]==null) throw new NullPointerException("at index " + i);
    return new RegularImmutableList<E>(elements, length);
  }

  public Iterator iterator() {
    return listIterator();
  }

  public UnmodifiableListIterator<E> listIterator() {
    return listIterator(0);
  }

  /**
   * The range check allows index == size, the position after the last element: for size 3, indexes
   * 0 to 3 pass and 4 throws. On an empty list only index 0 passes, so returning the shared
   * EMPTY_ITERATOR loses no position.
   */
  public UnmodifiableListIterator<E> listIterator(int index) {
    int size = size();
    // touching the field initialises IndexChecks
    int check = IndexChecks.marker;
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(IndexChecks.formatIndexMessage(index, size, "index"));
    }
    if (isEmpty()) {
      @SuppressWarnings("unchecked")
      UnmodifiableListIterator<E> emptyListIterator =
          (UnmodifiableListIterator<E>) EMPTY_ITERATOR;
      return emptyListIterator;
    } else {
      return new ListItr<E>(this, index);
    }
  }

  @Override
  public int indexOf(Object object) {
    // A null argument gives -1 without scanning. Otherwise the result is the first index whose
    // element equals the argument, using the argument's equals.
    if (object == null) {
      return -1;
    }

    int size = size();
    for (int i = 0; i < size; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object == null) {
      return -1;
    }

    // Scans from the end, so the highest matching index is found first.
    for (int i = size() - 1; i >= 0; i--) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean contains(Object object) {
    return indexOf(object) >= 0;
  }

  @Override
  public boolean equals(Object object) {
    // touching the field initialises IndexChecks
    int check = IndexChecks.marker;
    // Identity is checked first. After that there are two paths, and both require equal sizes.
    if (object == this) {
      return true;
    }
    if (!(object instanceof List)) {
      return false;
    }
    List<?> that = (List<?>) object;
    int size = size();
    if (size != that.size()) {
      return false;
    }
    // RandomAccess lists are compared index by index, which needs no iterators.
    if (that instanceof RandomAccess) {
      for (int i = 0; i < size; i++) {
        if (!FileUtils.equal(get(i), that.get(i))) {
          return false;
        }
      }
      return true;
    } else {
      Iterator<E> thisItr = iterator();
      Iterator<?> thatItr = that.iterator();
      while (thisItr.hasNext()) {
        if (!thatItr.hasNext()) {
          return false;
        }
        E thisElement = thisItr.next();
        Object thatElement = thatItr.next();
        if (!FileUtils.equal(thisElement, thatElement)) {
          return false;
        }
      }
      // Both iterators are walked in step. This final check catches a list that still has elements
      // after this one runs out.
      return !thatItr.hasNext();
    }
  }

  @Override
  public int hashCode() {
    // Uses the java.util.List formula: start at 1, then hash = 31 * hash + element hash for each
    // element, with int overflow wrapping around. Two elements with hash codes 2 and 3 give 31 *
    // (31 * 1 + 2) + 3 = 1026.
    int hash = 1;
    int n = size();
    for (int i = 0; i < n; i++) {
      hash = 31 * hash + get(i).hashCode();
      // ~~ is a no-op on the JVM
      hash = ~~hash;
    }
    return hash;
  }

  @Override
  public int copyInto(Object[] dst, int dstOffset) {
    int size = size();
    for (int i = 0; i < size; i++) dst[dstOffset + i] = this.get(i);
    return dstOffset + size;
  }

  /**
   * Once the bounds pass, length == size can only mean 0..size, so the list itself is returned. An
   * empty range gives the shared EMPTY list, and anything else a view: subList(1, 4) on 5 elements
   * gives a SubList with offset 1 and length 3.
   */
  public ImmutableList<E> subList(int fromIndex, int toIndex) {
    IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
    int length = toIndex - fromIndex;
    if (length == size()) {
      return this;
    }
    switch (length) {
      case 0:
        // The unchecked cast holds because EMPTY contains no elements.
        return (ImmutableList<E>) RegularImmutableList.EMPTY;
      default:
        return new SubList(fromIndex, length);
    }
  }

  /**
   * A view of a slice of the enclosing list. Reads are passed to that list with the index shifted
   * by offset, and no elements are copied.
   */
  public class SubList extends ImmutableList<E> {
    public final transient int offset;

    public final transient int length;

    public SubList(int offset, int length) {
      this.offset = offset;
      this.length = length;
    }

    @Override
    public int size() {
      return length;
    }

    @Override
    public E get(int index) {
      // The index is checked against the view's own length first, so an index that is valid for
      // the enclosing list but outside the slice is rejected.
      IndexChecks.checkElementIndex(index, length);
      return ImmutableList.this.get(index + offset);
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
      IndexChecks.checkPositionIndexes(fromIndex, toIndex, length);
      // Nested ranges resolve against the enclosing list with the offset added, so views never
      // chain. A view at offset 2 asked for 1..3 returns the enclosing list's subList(3, 5).
      return ImmutableList.this.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public Iterator iterator() {
      return listIterator();
    }

    @Override
    public Object[] internalArray() {
      return ImmutableList.this.internalArray();
    }

    @Override
    public int internalArrayStart() {
      // The view's window into the backing array starts offset slots past the enclosing list's
      // start.
      return ImmutableList.this.internalArrayStart() + offset;
    }

    @Override
    public int internalArrayEnd() {
      return ImmutableList.this.internalArrayStart() + offset + length;
    }

  }

  @Deprecated
  public final void add(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  public final boolean addAll(int index, Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  public final E set(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  public final E remove(int index) {
    throw new UnsupportedOperationException();
  }
}
