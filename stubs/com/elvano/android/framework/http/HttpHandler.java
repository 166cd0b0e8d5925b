/*
 * Stand-in for the request handle of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: a cancelled request reports onCancelled instead of its result.
 */
package com.elvano.android.framework.http;

public class HttpHandler<T> {
    private volatile boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
