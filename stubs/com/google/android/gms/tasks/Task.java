/*
 * Stand-in for Google Sign-In / Drive (play-services-auth, google-api-services-drive), which are
 * not served here: only the members the Drive test screen calls. Sign-in always fails (no Google
 * Play services); Drive keeps its files in a local folder.
 */
package com.google.android.gms.tasks;

/**
 * An already finished task: either a result or an exception.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}
