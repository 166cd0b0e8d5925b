/*
 * Holds the current player's GameData as a process-wide singleton. Login results, role data and
 * pay data are written into it. getStatsData reads it, together with config and SDK values, to
 * build the parameter map sent with statistics. clear swaps in a new empty GameData, so a
 * reference obtained earlier from getGameData keeps the old data.
 */
package com.selnovel.bcore.platform.internal;

import com.selnovel.bcore.platform.PlatformHandler;
import com.selnovel.bcore.platform.PlatformModule;
import com.selnovel.framework.data.GameData;
import com.selnovel.openapi.AthenaSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.bcore.utils.EncryptUtils;
import com.elvano.bcore.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PlatformData {
	/**
	 * Replaced by clear rather than emptied in place.
	 */
	private GameData mGameData = new GameData();
	
	private PlatformData(){
	};
	
	private static class InstanceImpl {
		private static final PlatformData mInstance = new PlatformData();
	}
	
	/**
	 * 获取单例
	 */
	public static final PlatformData getInstance(){
		return InstanceImpl.mInstance;
	}
	
	/**
	 * 清空数据
	 */
	public void clear(){
		mGameData = new GameData();
	}
	
	/**
	 * 获取游戏基础数据
	 */
	public GameData getGameData(){
		return mGameData;
	}
	
	/**
	 * 获取上传统计的数据
	 */
	public Map<String, String> getStatsData(){
		Map<String, String> data = new HashMap<String, String>();
		// Missing fields become "", so every key is always present; for example, no server id yet
		// gives server_id "".
		data.put("server_id", mGameData.getServerId() == null ? "" : mGameData.getServerId());
		data.put("account", mGameData.getAccountId() == null ? "" : mGameData.getAccountId());
		data.put("role_id", mGameData.getRoleId() == null ? "" : mGameData.getRoleId());
		data.put("role_name", mGameData.getRoleName() == null ? "" : mGameData.getRoleName());
		data.put("role_level", mGameData.getRoleLevel() == null ? "" : mGameData.getRoleLevel());
		data.put("os_config_id", ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", ""));
		data.put("channel_id", AppUtils.getChannelId());
		data.put("framework_version", PlatformModule.getInstance().getModuleVersion());
		data.put("game_id", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));
		// One params map is reused: its key is overwritten between the two getValue queries.
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "opid");
		data.put("op_id", AthenaSDK.invokeString("elvano", "getValue", params));
		params.put("key", "opgameid");
		data.put("op_game_id", AthenaSDK.invokeString("elvano", "getValue", params));
		data.put("vip_grade", mGameData.getData("vip_grade", ""));
		data.put("login_sdk_id", PlatformHandler.getInstance().getLoginSdkId());
		data.put("osdk_game_id", ConfigHandler.getInstance().getConfigInfo("osdk_game_id", ""));
		BCoreLog.v("getStatsData: " + data);
		return data;
	}
	
	/**
	 * 更新数据
	 */
	public void updateLoginData(String loginData){
		JSONObject jsonObj = JsonUtils.parseObject(loginData);
		// When parsing gives null, no field changes.
		if(jsonObj != null){
			// In pure single mode the account id is user_id from the login JSON itself.
			if(PlatformHandler.getInstance().isPureSingle()){
				String userId = JsonUtils.parseObject(loginData).getString("user_id");
				mGameData.setAccountId(userId);
			}else{
				// Otherwise "data" is kept as login data, and "osdk_ticket" is Base64-decoded and
				// parsed for user_id and osdk_user_id. If that gives no object, both ids keep
				// their earlier values.
				mGameData.setLoginData(jsonObj.getString("data"));
				JSONObject json = JsonUtils.parseObject(EncryptUtils.deBase64fromString(jsonObj.getString("osdk_ticket")));
				if(json != null){
					mGameData.setAccountId(json.getString("user_id"));
					mGameData.setOsdkUserId(json.getString("osdk_user_id"));					
				}
			}
		}
	}
	
	public void updateRoleData(Map<String, Object> data){
		if(data == null){
			BCoreLog.w("data params is null, update failed");
			return;
		}
		Iterator<Entry<String, Object>> it = data.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			// Known keys fill role fields. The key "level" sets the role level, which getStatsData
			// reports as role_level.
			if("role_id".equals(key)){
				mGameData.setRoleId(StringUtil.toString(entry.getValue()));
			}else if("role_name".equals(key)){
				mGameData.setRoleName(StringUtil.toString(entry.getValue()));
			}else if("level".equals(key)){
				mGameData.setRoleLevel(StringUtil.toString(entry.getValue()));
			}else if("server_id".equals(key)){
				mGameData.setServerId(StringUtil.toString(entry.getValue()));
			}else if("server_name".equals(key)){
				mGameData.setServerName(StringUtil.toString(entry.getValue()));
			}else{
				//其他自定义参数
				mGameData.setData(key, StringUtil.toString(entry.getValue()));
			}
		}
	}
	
	public void updatePayData(Map<String, Object> data){
		Iterator<Entry<String, Object>> it = data.entrySet().iterator();
		while(it.hasNext()){
			Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			// Every entry is stored as custom data under its own key, replacing any earlier value
			// for that key.
			mGameData.setData(key, StringUtil.toString(entry.getValue()));
		}
	}
	
}
