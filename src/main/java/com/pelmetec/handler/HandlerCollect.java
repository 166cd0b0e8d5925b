/*
 * Holds one static Handler per SDK action. Each one casts the message's obj to a JSONObject and
 * passes it to the SDKcall method of the same action. Callers on any thread can post to a handler
 * to have that call run on the handler's looper thread.
 */
package com.pelmetec.handler;

import android.os.Handler;
import android.os.Message;

import com.pelmetec.sdk.SDKcall;

import org.json.JSONObject;

public class HandlerCollect {
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class. A
	 * message whose obj is not a JSONObject fails with ClassCastException.
	 */
	public static Handler handle_init = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().init(data);
		}
	};
	
	public static Handler handler_login = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().login(data);
		}
	};
	
	public static Handler handler_logout = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().logout(data);
		}
	};
	
	public static Handler handler_test = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().test(data);
		}
	};
	
	public static Handler handler_entergameshowad = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().entergameshowad(data);
		}
	};
	
	public static Handler handler_gamecallshowad = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject data = (JSONObject)msg.obj;
			SDKcall.getinstance().gamecallshowad(data);
		}
	};
	
}
