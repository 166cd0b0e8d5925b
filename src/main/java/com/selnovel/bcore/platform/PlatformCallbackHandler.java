/*
 * Turns results reported by the platform layer for init, login, logout, exit, pay and other
 * functions into a JSON string. The string carries "code", "msg" and sometimes "data", and is
 * handed to PlatformModule.moduleCallback under a function name such as "login" or "pay". Init,
 * login and pay results are also reported to StatsInternal, together with the player data held by
 * PlatformData. A successful login stores its data in PlatformData, and a successful logout clears
 * it. Every public method returns true whatever the outcome.
 */
package com.selnovel.bcore.platform;

import com.selnovel.bcore.platform.internal.PlatformData;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.view.ButtonDialog;

import java.util.Map;

public class PlatformCallbackHandler {
	
	private PlatformCallbackHandler(){
	}
	
	/**
	 * Holder class, so the single instance is created only on the first getInstance call.
	 */
	private static class InstanceImpl {
		private static final PlatformCallbackHandler mInstance = new PlatformCallbackHandler();
	}
	
	/**
	 * 获取单例
	 */
	public static final PlatformCallbackHandler getInstance(){
		return InstanceImpl.mInstance;
	}
	
	/**
	 * Builds {"code": ret, "msg": result} with no "data" field and forwards it under the given
	 * function name.
	 */
	private void moduleCallback(String type, int ret, String result){
		JSONObject json = new JSONObject();
		json.put("code", ret);
		json.put("msg", result);
		String outJson = json.toJSONString();
		PlatformModule.getInstance().moduleCallback(type, outJson);
	}
	
	/**
	 * The value is one plain string; for example, ret 1 and msg "ok" give "ret=1, msg=ok". The
	 * params map is fetched from PlatformData on each call, so it reflects the current role data.
	 */
	private void setStatsParams(String eventId, String eventName, int ret, String result){
		String value = "ret=" + ret + ", msg=" + result;
		Map<String, String> params = PlatformData.getInstance().getStatsData();
		StatsInternal.getInstance().report(eventId, eventName, value, params);
	}
	
	/**
	 * 切换账号回调结果
	 *
	 * callLogoutResult(java.lang.String msg, int ret, int type)
	 * 参数1：切换账号的结果描述
	 * 参数2：切换账号的结果码,1表示切换账号成功
	 * 参数3：切换账号事件，为109且切换成功时（非海外版本）重新登录
	 *
	 * @return 始终为true
	 */
	public boolean callLogoutResult(String msg, int ret, int type){
		BCoreLog.d("callLogoutResult");
		BCoreLog.v("ret=" + ret + ", type=" + type + ", result=" + msg);
		// Only a successful switch (ret 1) discards the stored GameData; a failed one keeps it.
		if(1 == ret){
			PlatformData.getInstance().clear();
		}
		moduleCallback("logout", ret, msg);
		// In the foreign build the result is only reported, and no re-login follows.
		if(BCoreUrls.getInstance().isForeign()){
			return true;
		}
		// For example, type 109 with ret 1 starts a new login with a null argument, while type 109
		// with ret 0 does not.
		if(109 == type && 1 == ret){
			PlatformHandler.getInstance().login(null);
		}
		return true;
	}
	
	/**
	 * 登录回调结果
	 *
	 * callLoginResult(java.lang.String msg, java.lang.String userInfo, int ret)
	 * 参数1：登录结果，成功时为JSON格式的登录数据
	 * 参数2：用户信息（此处未使用）
	 * 参数3：登录的结果码,1表示登录成功
	 *
	 * @return 始终为true
	 */
	public boolean callLoginResult(String msg, String userInfo, int ret){
		BCoreLog.d("callLoginResult");
		BCoreLog.v("ret=" + ret + ", result=" + msg);
		if(ret == 1){
			setStatsParams("LoginCallBack", "登录回调成功", ret, msg);
			PlatformData.getInstance().updateLoginData(msg);
		}else{
			setStatsParams("Error:LoginCallBack", "登录回调失败", ret, msg);
		}
		JSONObject json = new JSONObject();
		json.put("code", ret);
		if(ret == 1){
			// In pure single mode, "data" is only the user_id string from msg; for example,
			// {"user_id":"42"} gives "42". Otherwise "data" is the whole parsed msg object.
			if(PlatformHandler.getInstance().isPureSingle()){
				String userId = JsonUtils.parseObject(msg).getString("user_id");
				json.put("data", userId);
			}else{
				JSONObject jsonData = JsonUtils.parseObject(msg);
				json.put("data", jsonData);
			}
			// On success the text is fixed, because the raw msg already went into "data".
			json.put("msg", "login success");
		}else{
			json.put("msg", msg);
		}
		String outJson = json.toJSONString();
		PlatformModule.getInstance().moduleCallback("login", outJson);
		return true;
	}
	
	/**
	 * 退出回调结果
	 *
	 * callExitGameResult(java.lang.String msg, int ret)
	 * 参数1：退出的结果描述
	 * 参数2：退出的结果码，105弹出确认框，103直接退出
	 *
	 * @return 始终为true
	 */
	public boolean callExitGameResult(final String msg, final int ret){
		BCoreLog.d("callExitGameResult");
		BCoreLog.v("ret=" + ret + ", result=" + msg);
		
		// Foreign builds pass ret through unchanged, with no dialog and no exitGame call.
		if(BCoreUrls.getInstance().isForeign()){
			moduleCallback("exit", ret, msg);
			return true;
		}
		
		// 105 shows a confirm dialog, and no result is sent until the user picks a button: confirm
		// sends code 1 after exitGame, cancel sends -10405.
		if(105 == ret){
			ButtonDialog.show(PlatformModule.getInstance().getActivity(), "退出", "您确定要退出游戏吗？", new ButtonDialog.onDefineListener() {
				
				@Override
				public void onClick() {
					PlatformHandler.getInstance().exitGame();
					moduleCallback("exit", 1, "exit success");
				}
			}, new ButtonDialog.onCancelListener() {
				
				@Override
				public void onClick() {
					moduleCallback("exit", -10405, "exit cancel");
				}
			});
		}else if(103 == ret){
			PlatformHandler.getInstance().exitGame();
			moduleCallback("exit", 1, msg);
		}else{
			moduleCallback("exit", -141, ret + ", " + msg);
		}
		
		return true;
	}
	
	/**
	 * 第三方sdk初始化回调
	 *
	 * callPlatformInitResult(String msg, int ret)
	 * 参数1：初始化结果描述
	 * 参数2：初始化结果码,1表示成功
	 *
	 * @return 始终为true
	 */
	public boolean callPlatformInitResult(String msg, int ret){
		BCoreLog.d("callPlatformInitResult");
		BCoreLog.v("ret=" + ret + ", result=" + msg);
		if(ret == 1){
			BCoreLog.d("init success");
			setStatsParams("InitCallBack", "初始化回调成功", ret, msg);
		}else{
			BCoreLog.d("init failed");
			setStatsParams("Error:InitCallBack", "初始化回调失败", ret, msg);
		}
		moduleCallback("init", ret, msg);
		return true;
	}
	
	/**
	 * 执行第三方其他操作的返回结果
	 *
	 * @param funcname    执行的其他操作名
	 * @param msg        其他操作的参数字符串，失败时作为结果描述
	 * @param ret        结果码 ：1成功
	 * @return 始终为true
	 */
	public boolean callOtherFunctionResult(String funcname, String msg, int ret){
		BCoreLog.d("callOtherFunctionResult");
		BCoreLog.v("ret=" + ret + ", funcName=" + funcname + ", result=" + msg);
		JSONObject dataObj = new JSONObject();
		// The function name and msg are echoed in "data" even on failure, where msg is also the
		// message text.
		dataObj.put("otherFuncName", funcname);
		dataObj.put("parameters", msg);
		JSONObject json = new JSONObject();
		json.put("code", ret);
		json.put("data", dataObj);
		if(1 == ret){
			json.put("msg", "other function success");
		}else{
			json.put("msg", msg);
		}
		String outJson = json.toJSONString();
		PlatformModule.getInstance().moduleCallback("otherFunction", outJson);
		return true;
	}
	
	/**
	 * 游戏支付的结果回调
	 *
	 * callPayResult(java.lang.String msg, int ret)
	 * 参数1：购买的结果描述，成功时为JSON格式的支付数据
	 * 参数2：购买的结果码,1表示购买成功
	 *
	 * @return 始终为true
	 */
	public boolean callPayResult(String msg, int ret){
		BCoreLog.d("callPayResult");
		BCoreLog.v("ret=" + ret + ", result=" + msg);
		if(ret == 1){
			setStatsParams("PayCallBack", "支付回调成功", ret, msg);
		}else{
			setStatsParams("Error:PayCallBack", "支付回调失败", ret, msg);
		}
		JSONObject json = new JSONObject();
		json.put("code", ret);
		// On success "data" is msg parsed as a JSON object.
		if(ret == 1){
			json.put("msg", "pay success");
			json.put("data", JsonUtils.parseObject(msg));
		}else{
			json.put("msg", msg);
		}
		String outJson = json.toJSONString();
		PlatformModule.getInstance().moduleCallback("pay", outJson);
		return true;
	}
	
	/**
	 * 运营商支付的结果回调
	 *
	 * callOperatorPayResult(java.lang.String msg, int ret)
	 * 参数1：购买的结果描述
	 * 参数2：购买的结果码
	 *
	 * @return 始终为true
	 */
	public boolean callOperatorPayResult(String msg, int ret){
		BCoreLog.d("callOperatorPayResult");
		BCoreLog.v("ret=" + ret + ", result=" + msg);
		// Shares the "pay" function name with callPayResult, but sends no "data" and reports no
		// statistics.
		moduleCallback("pay", ret, msg);
		return true;
	}
	
}
