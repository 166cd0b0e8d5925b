/*
 * Holds a game's account, login, role and server fields, plus a free-form map of custom string
 * values. Every field starts as null and the map starts empty. Each field has a plain setter and
 * most have a getter, but loginData and osdkUserId can only be set. getData returns the default
 * both when a key is absent and when it was stored with a null value, because HashMap accepts null
 * values.
 */
package com.selnovel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The account, login and role data of the game, plus custom values.
 */
public class GameData {
    private String accountId;
    private String loginData;
    private String osdkUserId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Built with the object; setData replaces any earlier value stored under the same key.
     */
    private Map<String, String> datas = new HashMap<String, String>();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public void setOsdkUserId(String osdkUserId) {
        this.osdkUserId = osdkUserId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setData(String key, String value) {
        datas.put(key, value);
    }

    /**
     * The custom value, or defaultValue when the key is absent.
     */
    public String getData(String key, String defaultValue) {
        String value = datas.get(key);
        return value == null ? defaultValue : value;
    }
}
