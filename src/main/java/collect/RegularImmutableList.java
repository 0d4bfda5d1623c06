/*
 * An array-backed ImmutableList that exposes the first length slots of elements. The array
 * reference is stored as given, so its first length slots must stay unchanged for the list to
 * remain fixed.
 */
package collect;

import base.IndexChecks;

public class RegularImmutableList<E> extends ImmutableList<E> {
  /**
   * The shared zero-length instance that ImmutableList returns for empty ranges and that backs its
   * empty iterator.
   */
  public static final ImmutableList<Object> EMPTY = new RegularImmutableList<>(new Object[0], 0);

  public final transient Object[] elements;

  public final transient int length;

  /**
   * length may be smaller than elements.length. Slots beyond it are ignored by size, get and
   * copyInto.
   */
  public RegularImmutableList(Object[] elements, int length) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public int size() {
    return length;
  }

  @Override
  public int copyInto(Object[] dst, int dstOffset) {
    // One bulk copy replaces the element-by-element loop inherited from ImmutableList.
    System.arraycopy(elements, 0, dst, dstOffset, length);
    return dstOffset + length;
  }

  @Override
  public E get(int index) {
    IndexChecks.checkElementIndex(index, length);
    @SuppressWarnings("unchecked") // all elements are instances of E or a supertype of E
    E element = (E) elements[index];
    return element;
  }

  @Override
  public Object[] internalArray() {
    return elements;
  }

  @Override
  public int internalArrayStart() {
    return 0;
  }

  @Override
  public int internalArrayEnd() {
    return length;
  }
}
