/*
 * Stand-in for the request methods of the maker's framework library (com.elvano.android.framework),
 * which cannot be had.
 */
package com.elvano.android.framework.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, HEAD, MOVE, COPY, DELETE, OPTIONS, TRACE, CONNECT
    }
}
