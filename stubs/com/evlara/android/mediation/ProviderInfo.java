/*
 * Stand-in for the mediation host's provider settings, which are not rebuilt: the params that the
 * host hands an adapter.
 */
package com.evlara.android.mediation;

import java.util.HashMap;
import java.util.Map;

public class ProviderInfo {
  private final Map<String, Object> params = new HashMap<String, Object>();

  public Map<String, Object> getParams() {
    return params;
  }
}
