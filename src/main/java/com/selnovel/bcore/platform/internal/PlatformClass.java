/*
 * Static helpers that run a Runnable on behalf of a platform implementation object, skipping it
 * when that object is null. There are two families of overloads, one for each
 * AthenaPlatformTemplate type. Each family defaults to the UI thread and to an error handler that
 * only logs. Exceptions raised while scheduling or running are printed and passed to the error
 * handler. AbstractMethodError, thrown when the implementation lacks a method the call needs, is
 * only logged.
 */
package com.selnovel.bcore.platform.internal;

import android.util.Log;

import com.selnovel.bcore.platform.PlatformModule;
import com.selnovel.framework.platform.AthenaPlatformTemplate;
import com.elvano.bcore.base.BCoreLog;

public class PlatformClass {
	
	/**
	 * Receives the exception caught by funcHandler.
	 */
	public interface ImplErrornable{
		void run(Exception exception);
	}
	
	public static void funcHandler(AthenaPlatformTemplate impl, Runnable runnable){
		funcHandler(impl, runnable, true);
	}
	
	public static void funcHandler(AthenaPlatformTemplate impl, Runnable runnable, ImplErrornable errornable){
		funcHandler(impl, runnable, errornable, true);
	}
	
	public static void funcHandler(AthenaPlatformTemplate impl, Runnable runnable, boolean isUiThread){
		funcHandler(impl, runnable, new ImplErrornable() {
			
			@Override
			public void run(Exception exception) {
				BCoreLog.d("impl class failed: " + (exception != null ? exception.toString() : ""));
			}
		}, isUiThread);
	}
	
	public static void funcHandler(AthenaPlatformTemplate impl, Runnable runnable, ImplErrornable errornable, boolean isUiThread){
		try{
			if(impl == null){
				BCoreLog.w("call loginmodule=null  can not do this interface");
				return;
			}
			// With isUiThread the runnable is posted, and runOnUiThread runs it at once only when
			// already on the UI thread. A posted runnable that throws later is not caught here; an
			// inline run is.
			if(isUiThread){
				// A null activity throws NullPointerException here, which reaches the error
				// handler.
				PlatformModule.getInstance().getActivity().runOnUiThread(runnable);
			}else{
				runnable.run();				
			}
		}catch(Exception e){
			e.printStackTrace();
			errornable.run(e);
		}catch(AbstractMethodError error){
			BCoreLog.d("AbstractMethodError");
		}
	}
	
	public static void funcHandler(com.selnovel.operator.framework.platform.AthenaPlatformTemplate impl, Runnable runnable){
		funcHandler(impl, runnable, true);
	}
	
	public static void funcHandler(com.selnovel.operator.framework.platform.AthenaPlatformTemplate impl, Runnable runnable, ImplErrornable errornable){
		funcHandler(impl, runnable, errornable, true);
	}
	
	public static void funcHandler(com.selnovel.operator.framework.platform.AthenaPlatformTemplate impl, Runnable runnable, boolean isUiThread){
		funcHandler(impl, runnable, new ImplErrornable() {
			
			@Override
			public void run(Exception exception) {
				// This family's default handler also logs the full stack trace at verbose level.
				BCoreLog.d("impl class failed");
				BCoreLog.v(Log.getStackTraceString(exception));
			}
		}, isUiThread);
	}
	
	public static void funcHandler(com.selnovel.operator.framework.platform.AthenaPlatformTemplate impl, Runnable runnable, ImplErrornable errornable, boolean isUiThread){
		try{
			if(impl == null){
				BCoreLog.w("call module=null  can not do this interface");
				return;
			}
			if(isUiThread){
				PlatformModule.getInstance().getActivity().runOnUiThread(runnable);
			}else{
				runnable.run();				
			}
		}catch(Exception e){
			e.printStackTrace();
			errornable.run(e);
		}catch(AbstractMethodError error){
			BCoreLog.d("AbstractMethodError");
		}
	}
	
}
