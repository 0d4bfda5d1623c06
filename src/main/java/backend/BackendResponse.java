/*
 * Abstract value type holding an int status and the wait in milliseconds before the next request.
 */
package backend;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BackendResponse {
    public static BackendResponse empty() {
        return new AutoValue_BackendResponse(3, -1L);
    }

    public abstract int getStatus();

    public abstract long getNextRequestWaitMillis();

}
