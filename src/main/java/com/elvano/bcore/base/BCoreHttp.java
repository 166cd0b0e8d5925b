/*
 * Sends HTTP GET or POST requests through the framework HttpUtils, either asynchronously with a
 * BCoreHttpListener callback or synchronously as a returned string. Every overload funnels into
 * the String[] form of send or sendSync. That form calls generateParams to turn headers,
 * parameters and alternate URLs into RequestParams, replacing a sign_key entry with an MD5
 * signature built by signParams. The first URL is the request target, the rest become retry URLs,
 * and the retry count is set to match. Results come back as JSON text, with failures and empty
 * responses replaced by a JSON object holding a negative status and a msg.
 */
package com.elvano.bcore.base;

import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.HttpHandler;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 提供GET和POST请求
 */
public class BCoreHttp {
	private HttpUtils mHttpUtils;
	/**
	 * Handler of the most recent asynchronous send; each send overwrites it, so cancelHttp reaches
	 * only the latest request.
	 */
	private HttpHandler<JSONObject> mHandler;
	
	/**
	 * 过滤的参数
	 */
	public static final String SIGN_KEY = "sign_key";
	/**
	 * Name under which the computed signature is sent in place of the sign_key entry; the sign_key
	 * value itself is never added as a parameter.
	 */
	public static final String SIGN = "sign";
	
	/**
	 * 超时时间，毫秒
	 */
	public static int mTimeout = 5 * 1000;

	/**
	 * send http
	 */
	public BCoreHttp() {
		// mTimeout is static and shared by all instances. A value below 5000 is raised to 5000 and
		// written back before the HttpUtils is built, so a change to mTimeout only affects
		// instances created afterwards.
		if (mTimeout < 5000) mTimeout = 5000;
		mHttpUtils = new HttpUtils(mTimeout);
	}
	
	/**
	 * http请求方式
	 */
	public enum BCoreHttpMethod {
		/**
		 * Each choice wraps the framework HttpMethod, and toString delegates so logs show the
		 * framework name.
		 */
		GET(HttpMethod.GET),
		POST(HttpMethod.POST);
		
		private HttpMethod method;
		
		private BCoreHttpMethod(HttpMethod method) {
			this.method = method;
		} 
		
		public HttpMethod toHttpMethod() {
			return this.method;
		}

		@Override
		public String toString() {
			return method.toString();
		}
		
	} 
	
	/**
	 * url[1] onward become retry URLs, while url[0] is taken by the caller as the main target.
	 * Every header is copied, and params go to the query string for GET or to the body for POST. A
	 * sign_key entry is replaced by a sign entry holding the signParams result. Example: GET with
	 * {a=1, sign_key=k} yields query parameters a=1 and sign=MD5("a=1k"), added in the map's
	 * iteration order.
	 */
	private RequestParams generateParams(BCoreHttpMethod method, String[] url, Map<String, String> headers, Map<String, String> params) {
		RequestParams requestParams = new RequestParams();
		if (url != null && url.length > 1) {
			int count = url.length;
			for (int i = 1; i < count; i++) {
				requestParams.addRetryUrl(url[i]);
			}
		}
	    if (headers != null && !headers.isEmpty()) {   
	        for(Entry<String, String> entry : headers.entrySet()){   
	        	requestParams.addHeader(entry.getKey(), entry.getValue());
	        }
	    }
		if (params != null && !params.isEmpty()) {
			if (method.equals(BCoreHttpMethod.GET)) {
				for (Entry<String, String> entry : params.entrySet()) {
					if (SIGN_KEY.equals(entry.getKey())) {
						requestParams.addQueryStringParameter(SIGN, signParams(params));
					} else {
						requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
					}
				}
			} else if (method.equals(BCoreHttpMethod.POST)) {
				for (Entry<String, String> entry : params.entrySet()) {
					if (SIGN_KEY.equals(entry.getKey())) {
						requestParams.addBodyParameter(SIGN, signParams(params));
					} else {
						requestParams.addBodyParameter(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		return requestParams;
	}
	
	/**
	 * Sorts entries by key, joins every entry except sign_key as key=value with &, appends the
	 * sign_key value and hashes the whole string with EncryptUtils.MD5. Example: {b=2, a=1,
	 * sign_key=k} gives "a=1&b=2", then MD5("a=1&b=2k"). If sign_key is the only entry, the joined
	 * string stays empty and "" is returned without hashing.
	 */
	private String signParams(Map<String, String> params) {
		String sign = "";
		
		List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(params.entrySet()); 

		// Sorting by key makes the signature independent of the map's iteration order.
		Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {  
	        public int compare(Entry<String, String> entry1, Entry<String, String> entry2) {  
	            return entry1.getKey().compareTo(entry2.getKey());  
	        }  
		});

		for (int i = 0; i < entryList.size(); i++) {  
			String key = entryList.get(i).getKey();
			if (!SIGN_KEY.equals(key)) {
				// The first pair gets no leading &.
				if (TextUtils.isEmpty(sign)) {
					sign += String.format("%s=%s", entryList.get(i).getKey(), entryList.get(i).getValue());
				} else {
					sign += String.format("&%s=%s", entryList.get(i).getKey(), entryList.get(i).getValue());
				}
			}  
		} 
		if (!TextUtils.isEmpty(sign)) {
			sign = EncryptUtils.MD5(sign + params.get(SIGN_KEY));
		}
		
		return sign;
	}
	
	/**
	 * 取消http请求
	 */
	public void cancelHttp() {
		BCoreLog.i("cancelHttp");
		if (mHandler != null) {
			mHandler.cancel();
			// Cleared after cancelling, so a second call does nothing.
			mHandler = null;
		}
	}
	
	/**
	 * 异步发送请求
	 * @param method
	 * @param url
	 * @param headers
	 * @param callBack
	 */
	public void send(BCoreHttpMethod method, String url, Map<String, String> headers, BCoreHttpListener callBack) {
		// The map given here as headers is forwarded into the params position of the five-argument
		// overload, and headers are null.
		send(method, url, null, headers, callBack);
	}
	
	/**
	 * 异步发送请求
	 * @param method
	 * @param url
	 * @param headers
	 * @param params
	 * @param callBack
	 */
	public void send(BCoreHttpMethod method, String url, Map<String, String> headers, Map<String, String> params, BCoreHttpListener callBack) {
		String[] urls = new String[1];
		urls[0] = url;
		send(method, urls, headers, params, callBack);
	}
	
	/**
	 * 异步发送请求
	 * @param method
	 * @param url
	 * @param headers
	 * @param callBack
	 */
	public void send(BCoreHttpMethod method, String[] url, Map<String, String> headers, BCoreHttpListener callBack) {
		// Here too the given map becomes the request parameters and no headers are sent.
		send(method, url, null, headers, callBack);
	}
	
	/**
	 * 异步发送请求
	 * @param method
	 * @param url
	 * @param headers
	 * @param params
	 * @param callBack
	 */
	public void send(final BCoreHttpMethod method, final String[] url, Map<String, String> headers, Map<String, String> params, final BCoreHttpListener callBack) {
		BCoreLog.i("send");
		final RequestParams requestParams = generateParams(method, url, headers, params);
		String burl = null;
		if (url != null && url.length > 0 && url[0]!= null) {
			burl = url[0];
		}
		BCoreLog.v(burl + requestParams);
		// The retry count is one less than the number of URLs, matching the retry URLs added in
		// generateParams; three URLs give two retries.
		mHttpUtils.configRetryTimes(url.length - 1);
		final String murl = burl;
		mHandler = mHttpUtils.send(method.toHttpMethod(), burl,
				requestParams,
			    new RequestCallBack<JSONObject>() {
			
				@Override
			    public void onCancelled() {
			    	super.onCancelled();
			    }

			    @Override
			    public void onSuccess(JSONObject response) {
			    	BCoreLog.i("send success url: " + getRequestUrl());
			    	// Both outcomes record the URL reported by getRequestUrl in BCoreUrls.
			    	BCoreUrls.getInstance().setLastUrl(getRequestUrl());
			    	
			    	// A null body on success is replaced by a status -3 object, so the listener
			    	// always receives JSON.
			    	if (response == null) {
			    		BCoreLog.d("response=null");
			    		response = new JSONObject();
			    		response.put("status", -3);
			    		response.put("msg", "send success, but response is empty");
			    	}
			    	BCoreLog.v(response.toJSONString());
			        if (callBack != null) callBack.onResult(response.toJSONString());
			    }
			    
			    @Override
			    public void onFailure(HttpException error, String msg) {
			    	BCoreLog.w("send failed: " + getRequestUrl() + ", " + msg);
			    	BCoreLog.w("exception: " + Log.getStackTraceString(error));
			    	BCoreLog.w(murl + requestParams);
			    	BCoreUrls.getInstance().setLastUrl(getRequestUrl());
			    	
			    	// Failures are reported as status -2, with the framework message, the primary
			    	// URL and the parameters joined into msg.
			    	JSONObject response = new JSONObject();
			    	response.put("status", -2);
			    	response.put("msg", msg + ", " + murl + ", " + requestParams);
			    	BCoreLog.d(response.toString());
			        if (callBack != null) callBack.onResult(response.toJSONString());
			    }
			});
	}
	
	/**
	 * 同步发送请求，会阻塞调用处
	 * @param method
	 * @param url
	 * @param headers
	 * @return
	 */
	public String sendSync(BCoreHttpMethod method, String url, Map<String, String> headers) {
		return sendSync(method, url, null, headers);
	}
	
	/**
	 * 同步发送请求，会阻塞调用处
	 * @param method
	 * @param url
	 * @param headers
	 * @param params
	 * @return
	 */
	public String sendSync(BCoreHttpMethod method, String url, Map<String, String> headers, Map<String, String> params) {
		String[] urls = new String[1];
		urls[0] = url;
		return sendSync(method, urls, headers, params);
	}
	
	/**
	 * 同步发送请求，会阻塞调用处
	 * @param method
	 * @param url
	 * @param headers
	 * @return
	 */
	public String sendSync(BCoreHttpMethod method, String[] url, Map<String, String> headers) {
		return sendSync(method, url, null, headers);
	}
	
	/**
	 * 同步发送请求，会阻塞调用处
	 * @param method
	 * @param url
	 * @param headers
	 * @param params
	 * @return
	 */
	public String sendSync(BCoreHttpMethod method, String[] url, Map<String, String> headers, Map<String, String> params) {
		BCoreLog.i("sendSync");
		RequestParams requestParams = generateParams(method, url, headers, params);
		String burl = null;
		if (url != null && url.length > 0 && url[0]!= null) {
			burl = url[0];
		}
		BCoreLog.v(burl + requestParams);
		JSONObject response = null;
		// Same retry rule as in send: one retry per alternate URL.
		mHttpUtils.configRetryTimes(url.length - 1);
		try {
			response = mHttpUtils.sendSync(method.toHttpMethod(), burl, requestParams, JSONObject.class);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		if (response == null) {
			response = new JSONObject();
			response.put("status", -3);
			response.put("msg", "sendSync response is empty");
		}
		BCoreLog.v(response.toString());
		return response.toJSONString();
	}
	
	/**
	 * 反馈结果回调
	 */
	public interface BCoreHttpListener {
		/**
		 * Receives either the server response or the substituted status object as JSON text.
		 */
		public void onResult(String result);
	}
	
}
