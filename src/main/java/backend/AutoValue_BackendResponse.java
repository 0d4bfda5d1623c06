/*
 * Value holder for a BackendResponse with an int status and a wait in milliseconds, and the
 * constructor rejects status 0. Equality, hashing and toString go through the EnumInts and
 * StatusNames helpers for the status.
 */
package backend;

import enums.EnumInts;

import names.StatusNames;

public final class AutoValue_BackendResponse extends BackendResponse {

  public final int status;

  public final long nextRequestWaitMillis;

  public AutoValue_BackendResponse(
      final int status,
      final long nextRequestWaitMillis) {
    // 0 stands for a missing status
    if (status == 0) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public int getStatus() {
    return status;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BackendResponse) {
      BackendResponse that = (BackendResponse) o;
      return (EnumInts.equal(this.status, that.getStatus()))
           && (this.nextRequestWaitMillis == that.getNextRequestWaitMillis());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= EnumInts.hashOf(this.status);
    h$ *= 1000003;
    // Folds the 64-bit wait into the int hash by XORing the high 32 bits onto the low ones. The
    // compound assignment then narrows the result to int.
    h$ ^= (nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis;
    return h$;
  }

  @Override
  public String toString() {
    return "BackendResponse{"
         + "status=" + StatusNames.name(status) + ", "
         + "nextRequestWaitMillis=" + nextRequestWaitMillis
        + "}";
  }

}
