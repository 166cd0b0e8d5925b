/*
 * Callback that receives a module's result as module, function and result text.
 */
package com.elvano.bcore.base;

/**
 * 模块回调类
 */
public interface OnModuleListener {
	public void onModule(String module, String func, String result);
}
