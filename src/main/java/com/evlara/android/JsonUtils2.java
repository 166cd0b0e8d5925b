package com.evlara.android;

import org.json.JSONObject;

public class JsonUtils2 {

  /**
   * The value as text, or fallback when the key is absent or null.
   */
  public static String optString(final JSONObject json, final String key, final String fallback) {
    return json.isNull(key) ? fallback : String.valueOf(json.opt(key));
  }
}
