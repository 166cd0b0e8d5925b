/*
 * Stand-in for the JSON array of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: a List of Object that hands on to org.json for writing.
 */
package com.elvano.android.framework.json;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    @Override
    public String toString() {
        return new org.json.JSONArray(this).toString();
    }
}
