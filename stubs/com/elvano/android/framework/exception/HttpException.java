/*
 * Stand-in for the HTTP error of the maker's framework library (com.elvano.android.framework),
 * which cannot be had.
 */
package com.elvano.android.framework.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
