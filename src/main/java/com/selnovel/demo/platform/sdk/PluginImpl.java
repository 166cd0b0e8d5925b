/*
 * Implements a test platform plugin that stands in for a real channel SDK: lifecycle and account
 * callbacks from the framework each send a stats event through AthenaSDK.invokeBool("stats",
 * "report", ...) with an "extra" JSON from getExtra, and most also show a Toast. init stores the
 * activity and lets the tester pick init success or failure from a list, which sets isInited and
 * reports through CallBackListenerManager. login needs that success; it loads or creates a
 * persistent test user id and hands it to loginVerify, which builds the login result and sets
 * isLogin. pay rejects amounts of 1000 or more, then localPay requests an order id and opens
 * PlugPay's view, turning its status into a pay result. The static activity and isLogin are shared
 * state, so init or setActivity must run before any method that shows UI or reads preferences.
 */
package com.selnovel.demo.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.selnovel.bcore.platform.PlatformHandler;
import com.selnovel.bcore.platform.internal.PlatformData;
import com.selnovel.demo.platform.sdk.utils.ListUtil;
import com.selnovel.demo.platform.sdk.utils.ToastUtils;
import com.selnovel.framework.AthenaManager;
import com.selnovel.framework.AthenaPublicVariables;
import com.selnovel.framework.CallBackListenerManager;
import com.selnovel.framework.data.GameData;
import com.selnovel.framework.platform.AthenaComImpl;
import com.selnovel.framework.platform.AthenaPlatformTemplate;
import com.selnovel.framework.platform.IGetOrderIdCallBack;
import com.selnovel.framework.util.AthenaLog;
import com.elvano.bcore.utils.DeviceUtil;
import com.selnovel.openapi.AthenaSDK;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.crypt.Base64;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.module.config.ConfigHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results go back to the framework only through CallBackListenerManager; getLogoutType is the only
 * override that returns a value.
 */
public class PluginImpl extends AthenaPlatformTemplate {

    /**
     * Fully qualified name of this class, held as a string.
     */
    private static final String JAR_NAME = "com.selnovel.demo.platform.sdk.PluginImpl";

    private static final String LOGIN_KEY = "testsinlelogin";
    private static final String LOGIN_PREFERENCES_NAME = "test_sinlelogin";

    /**
     * Holder for getInstance; filled on the first call.
     */
    private static PluginImpl instance = null;
    /**
     * Static, so it is shared by every instance; set by init and setActivity and used for Toasts,
     * dialogs, SharedPreferences and device info. Null until one of them runs.
     */
    private static Activity activity = null;

    /**
     * Set true by loginVerify and not cleared anywhere in this class, logout included; while
     * false, checkGameData skips every check.
     */
    private static boolean isLogin = false;
    /**
     * Assigned from AthenaManager.getInstance() when initSdk runs.
     */
    private AthenaManager oneSdkManager = null;
    private static String TAG = PluginImpl.class.getSimpleName();

    /**
     * SharedPreferences file name and key under which localLogin stores the generated test user
     * id.
     */
    private String preName = "athena_mubao";
    private String preKey = "athena_mubao_key";
    /**
     * Sent as event_label in every stats report built here.
     */
    private String eventLabel = "SuperSDK_Mubao";

    /**
     * Instance field set from the tester's choice in init's callback; localLogin fails with -10310
     * while it is false.
     */
    private boolean isInited = false;

    private String statUrl = "http://stats.example/Home/MuBao/insertinfo";


    /**
     * Builds the JSON string sent with a successful pay result; null arguments become empty
     * strings so all three keys are present. Example: PayParam("A1", "6", null) yields orderId
     * "A1", amount "6" and productId "". proName fills the productId key, and localPay passes the
     * product id there.
     */
    public static final String PayParam(String orderId, String amount,
                                        String proName){
        JSONObject payParam = new JSONObject();
        try {
            payParam.put("orderId", orderId == null ? "" : orderId);
            payParam.put("productId", proName == null ? "" : proName);
            payParam.put("amount", amount == null ? "" : amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payParam.toString();
    }
    /**
     * 检查参数数据完整性
     *
     * @param gameData
     * @return 缺失字段的说明，数据完整或未登录时为空字符串
     */
    private String checkGameData(GameData gameData) {
        // An empty result means either the data is complete or nobody is logged in yet.
        String checkResult = "";
        if (isLogin == false) {
            return checkResult;
        }

        // A null gameData is reported as its own message and stops further checks, so the getters
        // below never see null.
        if (gameData == null) {
            checkResult = "gameData is null";
            return checkResult;
        }

        // Messages are appended with no separator; missing role id and server id give the two
        // expression strings run together.
        if (gameData.getAccountId() == null || gameData.getAccountId().equals("")) {
            checkResult = checkResult + "gameData.getAccountId()==null || gameData.getAccountId().equals(\"\")";
        }
        if (gameData.getRoleId() == null || gameData.getRoleId().equals("")) {
            checkResult = checkResult + "gameData.getRoleId()==null || gameData.getRoleId().equals(\"\")";
        }

        if (gameData.getServerId() == null || gameData.getServerId().equals("")) {
            checkResult = checkResult + "gameData.getServerId()==null || gameData.getServerId().equals(\"\")";
        }


        // The Toast is shown even when checkResult is empty, so every check made after login pops
        // one; it needs the static activity to be set.
        Toast.makeText(PluginImpl.activity, "checkGameData: checkResult=" + checkResult, Toast.LENGTH_LONG).show();
        AthenaLog.d(TAG, "checkGameData: checkResult=" + checkResult);
        return checkResult;
    }

    /**
     * Merges AnalysisSDK's device info JSON with the PlatformData stats map into one JSON string.
     * Map entries are put after parsing, so they replace device keys of the same name: device
     * {"os":"a"} with map os=b gives os "b". Empty device info starts from a fresh object.
     */
    private String getExtra() {
        Map<String, String> map = PlatformData.getInstance().getStatsData();
        String deviceinfo = AnalysisSDK.getInstance().getDeviceInfo(activity);
        com.elvano.android.framework.json.JSONObject json = null;
        if (TextUtils.isEmpty(deviceinfo)) {
            json = new com.elvano.android.framework.json.JSONObject();
        } else {
            json = JsonUtils.parseObject(deviceinfo);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json.toJSONString();
    }

    /**
     * 返回一个PluginImpl的实例
     */
    public static PluginImpl getInstance() {
        // Lazy creation; the isInited and oneSdkManager state set by init lives on the instance
        // returned here.
        if (instance == null) {
            instance = new PluginImpl();
        }
        return instance;
    }


    /**
     * Builds the plain JSON ticket that loginVerify Base64-encodes as osdk_ticket. osdk_user_id
     * joins the account system id and userId with "_", so userId "ab12" gives "0060000_ab12". time
     * is in milliseconds, and sign, ip, channel_id and extend are empty strings.
     */
    private static String getTicket(String userId) {
        JSONObject postData = new JSONObject();
        try {
            // The empty-string concatenation turns whatever ConfigHandler returns into a String,
            // with "" as the default when the key is absent.
            postData.put("osdk_game_id", "" + ConfigHandler.getInstance().getConfigInfo("osdk_game_id", ""));
            postData.put("user_id", userId);
            postData.put("login_sdk_name", "SingleElvaNoSingle");
            postData.put("channel_id", "");
            postData.put("extend", "");
            postData.put("account_system_id", "0060000");
            postData.put("osdk_user_id", "0060000" + "_" + userId);
            postData.put("ip", "");
            postData.put("time", System.currentTimeMillis());
            postData.put("sign", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData.toString();
    }

    /**
     * Single-method callback through which initSdk returns the tester's choice.
     */
    private interface localInitCallBack {
        void onFinished(boolean isSuccess);
    }

    /**
     * The userinfo object placed in the login result when the platform is not pure single.
     */
    private static JSONObject getUserInfo(String userId) {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("login_sdk_name", "SingleElvaNoSingle");
            userInfo.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Initializes nothing itself: it shows a ListUtil list and reports the pick through
     * initCallBack, so completion is asynchronous and the last log line runs before any choice is
     * made.
     */
    private void initSdk(final localInitCallBack initCallBack) {
        AthenaLog.d(TAG, "initSdk start");
        oneSdkManager = AthenaManager.getInstance();
        List<String> list = new ArrayList<String>();
        list.add("成功");
        list.add("失败");
        ListUtil.show(activity, "选择返回初始化成功还是失败", list, new ListUtil.onItemsListener() {
            @Override
            public void onClick(String s) {
                // Only the two listed labels fire the callback; any other string leaves init
                // unresolved.
                if (s.equals("成功")) {
                    initCallBack.onFinished(true);
                } else if (s.equals("失败")) {
                    initCallBack.onFinished(false);
                }
            }
        });
        AthenaLog.d(TAG, "initSdk call sdk init");
    }

    private void localLogin() {
        AthenaLog.d(TAG, "localLogin start");
        // Login before a successful init fails at once with -10310, before preferences are read.
        if (isInited == false) {
            AthenaLog.d(TAG, "localLogin init failed");
            CallBackListenerManager.getInstance().callLoginResult("登录检测到初始化未成功", "", -10310);
            return;
        }
        AthenaLog.d(TAG, "localLogin begin");
        // True when config sp_url_type is "0" or missing, since the default is "0"; here it is
        // only logged.
        boolean isDebug = "0".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "0")) ? true : false;
        AthenaLog.d(TAG, "isDebug: " + isDebug);
        SharedPreferences sp = activity.getSharedPreferences(preName, Context.MODE_PRIVATE);
        String testUserid = sp.getString(preKey, "");
        // The id is made once and reused on later logins: an MD5 of the current milliseconds plus
        // a random UUID. commit writes it synchronously, so it is stored before loginVerify
        // reports it.
        if (TextUtils.isEmpty(testUserid)) {
            testUserid = Md5.getMD5(System.currentTimeMillis() + UUID.randomUUID().toString());
            sp.edit().putString(preKey, testUserid).commit();
        }

        if (testUserid != null) {
            // loginVerify reports the login result synchronously, so the Toast below appears after
            // the framework has already been called back.
            loginVerify(testUserid);
        } else {
            CallBackListenerManager.getInstance().callLoginResult("userid为空！", "", -10301);


        }
        Toast.makeText(activity, "login end userid：" + testUserid, Toast.LENGTH_LONG).show();
        AthenaLog.d(TAG, "end");
    }

    /**
     * Runs in three stages: a stats report, an asynchronous order id request, then PlugPay's view;
     * the outcome reaches the game only through callPayResult from the callbacks.
     */
    private void localPay(int amount, String productId,
                          String productName, String productDesc,
                          String pointRate, String pointName,
                          String orderTitle, String customData,
                          final GameData gameData) {
        AthenaLog.d(TAG, "localPay start");

        Map<String, String> reportParams = new HashMap<String, String>();
        // gameData must be non-null here; only the server name falls back to empty.
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_pay");
        // desc is "serverName&roleCreateTime&label"; server "S1" with roleCreateTime "123" gives
        // "S1&123&" followed by the label.
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包支付接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        String userID = gameData.getAccountId();

        String queryId = AthenaPublicVariables.FRAMEWORK_SDK_ID;
        String serverId = gameData.getServerId();
        String roleId = gameData.getRoleId();
        String roleName = gameData.getRoleName();
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String imei = DeviceUtil.getDeviceId(activity);
        AthenaLog.d(TAG, "localPay call getOrderId start");
        AthenaComImpl.getOrderId(amount, userID, queryId, serverId, imei, productId, productName,
                roleId, timeStamp, customData, new IGetOrderIdCallBack() {
                    public void callBack(int status, String msg, String orderId) {

                        // An empty or null order id fails the payment with -10304 only when the
                        // platform is not pure single; in pure-single mode the flow goes on to the
                        // pay view with that order id.
                        if ((orderId == null) || orderId.isEmpty()) {
                            Toast.makeText(activity, "orderId为空！ ", Toast.LENGTH_LONG).show();
                            if (!PlatformHandler.getInstance().isPureSingle()) {
                                CallBackListenerManager.getInstance().callPayResult("支付失败", -10304);
                                return;
                            }
                        }

                        // Same rule as in localLogin: true when sp_url_type is "0" or unset; here
                        // it is passed to the pay view.
                        boolean isDebug = "0".equals(ConfigHandler.getInstance().getConfigInfo("sp_url_type", "0")) ? true : false;
                        PlugPay.getInstance().showPayView(activity, isDebug, amount, orderId, productId, productName,
                                productDesc, pointRate, pointName, orderTitle, customData, new IPlugPayCallBack() {
                                    @Override
                                    public void onFinish(int status, String msg) {
                                        // Status 1 is forwarded unchanged along with the PayParam
                                        // JSON; any other status becomes "支付失败" with -10304.
                                        if (status == 1) {
                                            CallBackListenerManager.getInstance().callPayResult(PayParam(orderId, "" + amount, productId), status);
                                        } else {
                                            CallBackListenerManager.getInstance().callPayResult("支付失败", -10304);
                                        }

                                    }
                                });
                    }
                });
        // Logged right after getOrderId is started, which can be before its callback runs.
        AthenaLog.d(TAG, "localPay call getOrderId end");
        AthenaLog.d(TAG, "localPay end");
    }

    /**
     * Public and static, so other code can complete a login for a given id. It always reports code
     * 1 with userId and sets isLogin. Pure-single mode sends only status and user_id; otherwise
     * the result also carries userinfo, an empty data field, a message and the encoded ticket.
     */
    public static void loginVerify(String userId) {
        JSONObject userData = new JSONObject();

        if (PlatformHandler.getInstance().isPureSingle()) {
            try {
                userData.put("status", 1);

                userData.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                userData.put("status", 1);
                userData.put("data", "");

                userData.put("userinfo", getUserInfo(userId));
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                userData.put("osdk_ticket", Base64.encode(getTicket(userId).getBytes()));
                userData.put("msg", "登录成功");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        isLogin = true;
        CallBackListenerManager.getInstance().callLoginResult(userData.toString(), userId, 1);
        return;
    }


    /**
     * Echoes the call back with code 1 and the parameter prefixed by "functionParam=". Nothing is
     * dispatched on functionName.
     */
    @Override
    public void callOtherFunction(String functionName, String functionParam) {
        AthenaLog.d(TAG, "callOtherFunction start" + " functionName="
                + functionName + " ,functionParam=" + functionParam);
        CallBackListenerManager.getInstance().callOtherFunctionResult(
                functionName, "functionParam=" + functionParam, 1);

        AthenaLog.d(TAG, "callOtherFunction end");
    }


    /**
     * Does not exit. After the stats report it answers with code 105 and a message saying the
     * platform has its own exit page, which leaves quitting to the game.
     */
    @Override
    public void exit(GameData gameData) {
        AthenaLog.d(TAG, "exit start");
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_exit");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包退出接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);

        CallBackListenerManager.getInstance().callExitGameResult("该平台有退出页，不退出", 105);
        AthenaLog.d(TAG, "exit end");
    }

    /**
     * Fixed logout type code handed to the framework.
     */
    @Override
    public int getLogoutType() {
        return 114;
    }

    /**
     * Must run before login, because localLogin checks isInited, and before any method that uses
     * the static activity. hasExitPage is only logged.
     */
    @Override
    public void init(final Activity gameActivity, boolean hasExitPage) {
        AthenaLog.d(TAG, "init start");
        activity = gameActivity;
        AthenaLog.d(TAG, "init call initSdk hasCallBack:" + hasExitPage);

        Map<String, String> testOsdkGameId = new HashMap<String, String>();
        testOsdkGameId.put("key", "osdk_game_id");
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_init");
        reportParams.put("desc", "&&母包初始化");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);

        // Toast.makeText throws on a thread without a Looper; the catch then posts a reminder to
        // the UI thread instead.
        try {
            Toast.makeText(activity, "init begin", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            //在非UI线程中调用时Toast会失败，改为在UI线程中提示
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "please call init in onCreate in launch Activity", Toast.LENGTH_LONG).show();
                }
            });
        }

        //主线程中执行的代码
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The result is posted to the UI thread again, so isInited and the init callback
                // are handled there whatever thread ListUtil calls back on.
                initSdk(new localInitCallBack() {

                    @Override
                    public void onFinished(final boolean isSuccess) {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Success reports code 1 and failure -10300; the flag set here
                                // decides whether later logins proceed.
                                if (isSuccess == true) {
                                    AthenaLog.d(TAG, "init success");
                                    isInited = true;
                                    CallBackListenerManager.getInstance()
                                            .callPlatformInitResult("初始化成功", 1);
                                } else {
                                    AthenaLog.d(TAG, "init failed");
                                    isInited = false;
                                    CallBackListenerManager.getInstance()
                                            .callPlatformInitResult("初始化失败",
                                                    -10300);
                                }
                                AthenaLog.d(TAG, "init end");
                            }
                        });

                    }
                });
            }
        });
    }


    /**
     * Sends the login stats event, then delegates to localLogin. gameData must be non-null because
     * its server name is read first.
     */
    @Override
    public void login(GameData gameData) {

        AthenaLog.d(TAG, "loginMode start");
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_login");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包登录接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        localLogin();
    }

    @Override
    public void logout(GameData gameData) {
        // The logout result (flag 1, code 109) is sent before the stats report. isLogin is not
        // cleared, so checkGameData keeps checking afterwards.
        CallBackListenerManager.getInstance().callLogoutResult("logout cancle",
                1, 109);

        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_logout");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包注销接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "logout end");
    }

    /**
     * Unlike most handlers here, accepts a null gameData: desc then falls back to an empty server
     * name and roleCreateTime.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData) {
        Toast.makeText(activity, "onActivityResult 接口调用成功", Toast.LENGTH_LONG).show();
        AthenaLog.d(TAG, "onActivityResult start");

        if (gameData != null) {
            String serverName = null;
            String roleLevel = null;
            if (gameData.getServerName() != null) {
                serverName = gameData.getServerName();
            }

            if (gameData.getRoleLevel() != null) {
                roleLevel = gameData.getRoleLevel();
            }
        }
        String serverName = gameData == null || gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onActivityResult");
        reportParams.put("desc", serverName + "&" + (gameData == null ? "" : gameData.getData("roleCreateTime", "")) + "&母包生命周期（onActivityResult）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    /**
     * Only shows a Toast; no stats event is sent.
     */
    @Override
    public void onClickPauseGame(GameData gameData) {
        Toast.makeText(activity, "onClickPauseGame接口调用成功", Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * No game data is available here, so desc begins with two empty fields ("&&").
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AthenaLog.d(TAG, "onConfigurationChanged end");
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onConfigurationChanged");
        reportParams.put("desc", "&&目标生命周期（onConfigurationChanged）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    /**
     * checkGameData's result is ignored here; it runs only for its Toast and log.
     */
    @Override
    public void onCreatRole(GameData gameData) {
        checkGameData(gameData);
        Toast.makeText(activity, "onCreatRole 接口调用成功", Toast.LENGTH_LONG).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_creatRole");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包创建角色接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onCreatRole end");
    }


    /**
     * After queuing the report, blocks the calling thread for 3000 ms; an interrupt ends the sleep
     * early and is only printed.
     */
    @Override
    public void onDestroy() {
        Toast.makeText(activity, "onDestroy ", Toast.LENGTH_LONG).show();
        AthenaLog.d(TAG, "onDestroy start");
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onDestory");
        reportParams.put("desc", "&&母包生命周期（onDestroy）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onDestroy end");
        try {
            Thread.sleep(3000);

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }


    }

    /**
     * Like onCreatRole, runs checkGameData without using its result; gameData must be non-null for
     * the report that follows.
     */
    @Override
    public void onEnterGame(GameData gameData) {
        AthenaLog.d(TAG, "onEnterGame start");
        checkGameData(gameData);
        Toast.makeText(activity, "onEnterGame接口调用成功", Toast.LENGTH_SHORT).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_enterGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包进入游戏接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onEnterGame end");
    }

    /**
     * Shows a Toast and sends the exitGame stats event; it does not call back the framework.
     */
    @Override
    public void onExitGame(GameData gameData) {
        Toast.makeText(activity, "onExitGame 接口调用成功", Toast.LENGTH_LONG).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_exitGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包退出游戏接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onExitGame end");
    }


    /**
     * Reports the level-up event with the usual serverName&roleCreateTime desc; gameData must be
     * non-null.
     */
    @Override
    public void onLevelUp(GameData gameData) {
        Toast.makeText(activity, "onLevelUp 接口调用成功", Toast.LENGTH_LONG).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_levelUp");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包角色升级接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onLevelUp end");

    }

    /**
     * Only logs; no report is sent.
     */
    @Override
    public void onLowMemory() {
        AthenaLog.d(TAG, "onLowMemory end");
    }


    /**
     * Same report shape as onConfigurationChanged, with an empty server and time part in desc.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AthenaLog.d(TAG, "onConfigurationChanged start");
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onNewIntent");
        reportParams.put("desc", "&&母包生命周期（onNewIntent）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    /**
     * Reports first and validates afterwards, so the event is sent even for incomplete data. A
     * non-empty check result shows a failure Toast and returns before the end log; before login
     * the check always passes.
     */
    @Override
    public void onOpenHomePage(GameData gameData) {
        AthenaLog.d(TAG, "onOpenMainPage start");

        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_openMainPage");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包打开游戏主页面接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        /* 检查gameData参数是否完整 */
        String result = checkGameData(gameData);
        if (!result.equals("")) {
            Toast.makeText(activity, "onOpenMainPage接口调用失败" + result, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        AthenaLog.d(TAG, "onOpenMainPage end");
    }

    /**
     * Called before any role exists, so desc carries no server or time fields.
     */
    @Override
    public void onOpenLoginPage() {
        AthenaLog.d(TAG, "onEnterLoginView start");
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_enterLoginView");
        reportParams.put("desc", "&&母包打开游戏登录页面接口");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onEnterLoginView end");
    }

    /**
     * Pause lifecycle event; gameData must be non-null, and its server name falls back to empty.
     */
    @Override
    public void onPauseGame(GameData gameData) {
        AthenaLog.d(TAG, "onPauseGame start");
        Toast.makeText(activity, "onPauseGame接口调用成功", Toast.LENGTH_SHORT).show();

        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onPauseGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包生命周期（onPause）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onPauseGame end");
    }


    /**
     * Takes no gameData, so desc has empty server and time fields.
     */
    @Override
    public void onRestartGame() {
        Toast.makeText(activity, "onRestartGame接口调用成功", Toast.LENGTH_SHORT).show();

        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onRestartGame");
        reportParams.put("desc", "&&母包生命周期（onRestart）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    /**
     * Resume lifecycle event; same desc format as the other game-data handlers.
     */
    @Override
    public void onResumeGame(GameData gameData) {

        AthenaLog.d(TAG, "onResumeGame start");
        Toast.makeText(activity, "onResumeGame接口调用成功", Toast.LENGTH_SHORT).show();

        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onResumeGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包生命周期（onResume）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
        AthenaLog.d(TAG, "onResumeGame end");
    }

    /**
     * Start lifecycle event with a Toast and a stats report; gameData must be non-null.
     */
    @Override
    public void onStartGame(GameData gameData) {
        Toast.makeText(activity, "onStartGame接口调用成功", Toast.LENGTH_SHORT).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onStartGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包生命周期（onStart）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    /**
     * Stop lifecycle event; mirrors onStartGame apart from the event id and label.
     */
    @Override
    public void onStopGame(GameData gameData) {
        Toast.makeText(activity, "onStopGame接口调用成功", Toast.LENGTH_SHORT).show();
        String serverName = gameData.getServerName() == null ? "" : gameData.getServerName();
        Map<String, String> reportParams = new HashMap<String, String>();
        reportParams.put("event_label", eventLabel);
        reportParams.put("event_id", "mubao_onStopGame");
        reportParams.put("desc", serverName + "&" + gameData.getData("roleCreateTime", "") + "&母包生命周期（onStop）");
        reportParams.put("extra", getExtra());
        AthenaSDK.invokeBool("stats", "report", reportParams);
    }

    @Override
    public void pay(int amount, String productId, String productName,
                    String productDesc, String pointRate, String pointName,
                    String customInfo, String intoPointType, final GameData gameData) {
        AthenaLog.d(TAG, "pay start");
        // 999 passes and 1000 is rejected. A rejected call shows a Toast and sends no pay result,
        // so the caller gets no callback.
        if (amount >= 1000) {
            ToastUtils.show(activity, "母包测试充值金额不能>=1000，请重新输入金额");
            return;
        }

        // customInfo fills localPay's orderTitle slot and intoPointType its customData slot, so
        // intoPointType is what reaches getOrderId and the pay view as custom data.
        localPay(amount, productId, productName, productDesc, pointRate,
                pointName, customInfo, intoPointType, gameData);
        AthenaLog.d(TAG, "pay end");
    }

    @Override
    public void setActivity(Activity activity) {
        AthenaLog.d(TAG, "setActivity start");
        // Writes the static field through this, so the new activity is seen by every instance.
        this.activity = activity;
        AthenaLog.d(TAG, "setActivity end");
    }

    /**
     * Only logs at error level to show that the hook was reached.
     */
    @Override
    public void attachBaseContext(Context base) {
        AthenaLog.e(TAG, "attachBaseContext: 调用到了");
    }

    /**
     * Only logs at error level; no application-level setup is done here.
     */
    @Override
    public void applicationOnCreate(Context context) {

        AthenaLog.e(TAG, "applicationOnCreate: 调用到了");
    }


    /**
     * Shows a confirm dialog on the static activity; its confirm, cancel and back-press listeners
     * are empty, so any choice just closes it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.create().show();
    }
}
