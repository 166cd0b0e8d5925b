/*
 * Callback receiving a module name, a function name and a result string.
 */
package com.selnovel.openapi;

/**
 * SDK回调
 */
public interface OnAthenaListener {
	public void onAthena(String module, String func, String result);
}
