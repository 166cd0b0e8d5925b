/*
 * Stand-in for the request callback of the maker's framework library (com.elvano.android.framework),
 * which cannot be had. HttpUtils calls it on the main thread.
 */
package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

public abstract class RequestCallBack<T> {
    private String mRequestUrl;

    public abstract void onSuccess(T response);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    /** The URL that answered, as the caller wrote it (a retry URL when the first failed). */
    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }
}
