/*
 * Stand-in for the Base64 helper of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: hands on to android.util.Base64.
 */
package com.elvano.android.framework.crypt;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
