/*
 * Sends SDK requests to the server and hands the parsed replies to callbacks. Each async method
 * builds a string parameter map and POSTs it through a new BCoreHttp, to URLs from BCoreUrls or
 * from the caller. In onResult it runs parse and status on the reply and passes status, msg and a
 * method-specific field on. generateToken uses sendSync instead and returns the token directly.
 */
package com.selnovel.bcore.platform.internal;

import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.utils.StringUtil;
import com.selnovel.framework.platform.IGetOrderIdCallBack;
import com.selnovel.framework.platform.INotifyHttpHttpCallBack;
import com.selnovel.framework.platform.IVerifyCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK server calls. Every reply reaches the callback with its status and msg; failures come as
 * BCoreHttp's status -2 or -3.
 */
public class PlatformHttp {

	private static JSONObject parse(String result) {
		JSONObject reply = JsonUtils.parseObject(result);
		// A null parse result becomes an empty object, so the callbacks below never dereference
		// null.
		return reply == null ? new JSONObject() : reply;
	}

	private static int status(JSONObject reply) {
		try {
			// A missing status becomes "" through toString; "" or any non-numeric text fails
			// parseInt, and both give -3.
			return Integer.parseInt(StringUtil.toString(reply.get("status")));
		} catch (NumberFormatException e) {
			return -3;
		}
	}

	public static void getOrderId(int tid, String openId, String uid, String it, String orderNo, String platform,
			String payType, String goodTitle, String goodInfo, String price, final IGetOrderIdCallBack callBack) {
		BCoreLog.d("getOrderId");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", String.valueOf(tid));
		params.put("openId", openId);
		params.put("uid", uid);
		params.put("it", it);
		params.put("orderNo", orderNo);
		params.put("platform", platform);
		params.put("payType", payType);
		params.put("goodTitle", goodTitle);
		params.put("goodInfo", goodInfo);
		params.put("price", price);
		new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, BCoreUrls.getInstance().getOrderIDUrls(), null, params,
				new BCoreHttp.BCoreHttpListener() {
					@Override
					public void onResult(String result) {
						JSONObject reply = parse(result);
						int status = status(reply);
						// The order id is read only on status 1; any other status passes ""
						// together with the server's msg.
						String orderId = 1 == status ? StringUtil.toString(reply.get("order_id")) : "";
						callBack.callBack(status, reply.getString("msg"), orderId);
					}
				});
	}

	public static void loginVerify(String game, String version, final IVerifyCallBack callBack) {
		BCoreLog.d("loginVerify");
		Map<String, String> params = new HashMap<String, String>();
		params.put("game", game);
		params.put("version", version);
		new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, BCoreUrls.getInstance().getLoginVerifyUrls(), null, params,
				new BCoreHttp.BCoreHttpListener() {
					@Override
					public void onResult(String result) {
						JSONObject reply = parse(result);
						// The data field is passed through getString whatever the status.
						callBack.callBack(status(reply), reply.getString("msg"), reply.getString("data"));
					}
				});
	}

	public static void notifyHttp(String url, String contentType, String payload, String userId, String parameters,
			String data, String scheme, String signType, final INotifyHttpHttpCallBack callBack) {
		BCoreLog.d("notifyHttp");
		Map<String, String> params = new HashMap<String, String>();
		params.put("contentType", contentType);
		params.put("payload", payload);
		params.put("userId", userId);
		params.put("parameters", parameters);
		params.put("data", data);
		params.put("scheme", scheme);
		params.put("signType", signType);
		// The target url is also sent as a parameter, besides being the request address.
		params.put("url", url);
		new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, new String[] {url}, null, params,
				new BCoreHttp.BCoreHttpListener() {
					@Override
					public void onResult(String result) {
						JSONObject reply = parse(result);
						callBack.callBack(status(reply), reply.getString("msg"));
					}
				});
	}

	/**
	 * Blocks the caller; "" when the reply has no token.
	 */
	public static String generateToken(String url) {
		BCoreLog.d("generateToken");
		// Posts with no parameters; an unparseable reply goes through parse to an empty object,
		// which gives "".
		JSONObject reply = parse(new BCoreHttp().sendSync(BCoreHttp.BCoreHttpMethod.POST, new String[] {url}, null, null));
		return StringUtil.toString(reply.get("token"));
	}
}
