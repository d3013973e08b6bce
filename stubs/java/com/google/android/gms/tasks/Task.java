// Stand-in for Google Play services' Task (a sign-in service is not rebuilt): an already
// completed task.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (error != null && type.isInstance(error)) {
            throw type.cast(error);
        }
        if (error != null) {
            // The real Task throws RuntimeExecutionException here.
            throw new IllegalStateException(error);
        }
        return result;
    }
}
