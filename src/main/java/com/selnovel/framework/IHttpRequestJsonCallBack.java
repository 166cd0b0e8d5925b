/*
 * Callback interface whose single method is handed a JSONObject.
 */
package com.selnovel.framework;

import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    public void callBack(JSONObject jsonObject);
}
