/*
 * Value holder for a BackendRequest that keeps the event iterable and the extras byte array
 * exactly as they were passed in. Its equality, hashing and text output treat the array by its
 * contents, not by reference.
 */
package backend;

import java.util.Arrays;

import app.wiring.m_2;

public final class AutoValue_BackendRequest extends BackendRequest {

  public final Iterable<m_2> events;

  public final byte[] extras;

  public AutoValue_BackendRequest(
      Iterable<m_2> events,
      byte[] extras) {
    this.events = events;
    this.extras = extras;
  }

  @Override
  public Iterable<m_2> events() {
    return events;
  }

  @Override
  public byte[] extras() {
    return extras;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BackendRequest) {
      BackendRequest that = (BackendRequest) o;
      // Another implementation exposes extras only through extras(). Either way, Arrays.equals
      // compares element by element, so two distinct arrays holding the same bytes count as equal.
      return (this.events.equals(that.events()))
           && (Arrays.equals(this.extras, (that instanceof AutoValue_BackendRequest) ? ((AutoValue_BackendRequest) that).extras : that.extras()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= events.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(extras);
    return h$;
  }

  @Override
  public String toString() {
    return "BackendRequest{"
         + "events=" + events + ", "
         + "extras=" + Arrays.toString(extras)
        + "}";
  }

}
