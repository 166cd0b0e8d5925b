/*
 * Tests the platform module through AthenaSDK after a full app start. setUp loads every module,
 * builds an activity and initialises the SDK with closeLogo and a TestSupport.Results listener.
 * The listener records each callback as "module/func" and its JSON, which tests take or check to
 * be absent. The tests cover module loading and event forwarding, carrier pay rules and the
 * two-second throttle, callbacks held while paused and dropped after destroy, HTTP calls to
 * SdkServer and what happens once it stops, login and role data, dialogs, and PlatformUtils.
 */
package com.selnovel.bcore.platform;

import static com.elvano.bcore.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvano.bcore.TestSupport;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.sdkserver.SdkServer;
import com.selnovel.bcore.platform.internal.PlatformData;
import com.selnovel.bcore.platform.internal.PlatformUtils;
import com.selnovel.framework.AthenaManager;
import com.selnovel.framework.CallBackListenerManager;
import com.selnovel.framework.data.SdkConfig;
import com.selnovel.framework.platform.AthenaComImpl;
import com.selnovel.framework.util.view.utils.DialogUtil;
import com.selnovel.openapi.AthenaApplication;
import com.selnovel.openapi.AthenaSDK;
import com.selnovel.operator.framework.AthenaOptorManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformModuleTest {
    private Application app;
    private Activity activity;
    private TestSupport.Results listener;

    @Before
    public void setUp() throws Exception {
        // loadModules returns the Application that the modules were loaded into.
        app = TestSupport.loadModules();
        activity = TestSupport.activity();
        listener = new TestSupport.Results();
        // Reset before init, so that init itself is not throttled.
        TestSupport.resetThrottle();
        AthenaSDK.init(activity, Collections.singletonMap("closeLogo", "true"), listener);
        // Runs the work init posted to the main looper before any test starts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A new map on each call, so a test can remove a key without affecting other calls; the price
     * is 6 and the product id is p1.
     */
    private static Map<String, Object> payFields() {
        return map("price", "6", "productId", "p1", "productName", "Gems", "productDesc", "60 gems",
                "pointRate", "10", "pointName", "gem", "orderTitle", "Gems", "payExtra", "x", "serverId", "s1");
    }

    @Test
    public void appStartLoadsEveryModuleAndHandsOnEachEventOnce() throws Exception {
        assertEquals("2.0.0", BCoreModuleManager.getInstance().getSdkVersion());
        assertEquals("10001", AthenaSDK.invokeString("elvano", "getValue", map("key", "osdk_game_id")));

        // With control provider "all", both managers below pass events on to the modules.
        TestSupport.useControlProvider("all");
        ShadowLog.clear();
        AthenaManager.getInstance().onLowMemory();
        AthenaOptorManager.getInstance().onLowMemory();
        AthenaManager.getInstance().onConfigurationChanged(new Configuration());
        AthenaOptorManager.getInstance().onConfigurationChanged(new Configuration());
        // The low-memory and configuration events each reach both managers, yet the stats module
        // logs each one exactly once.
        assertEquals(1, Collections.frequency(TestSupport.logs(), "stats module unimpl appOnLowMemory"));
        assertEquals(1, Collections.frequency(TestSupport.logs(), "stats module unimpl appOnConfigurationChanged"));

        // the signature check stays in force: this build is not signed with the release key
        AthenaApplication application = new AthenaApplication();
        // attachBaseContext is protected, so reflection gives the Application its base context
        // before onCreate, as the framework would.
        Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, app);
        try {
            application.onCreate();
            // AssertionError is not a RuntimeException, so it escapes the catch below and fails
            // the test if onCreate returns normally.
            throw new AssertionError("signature check passed");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void carrierPaysGoThroughTheFusionTemplateAndAnswerUnpaid() throws Exception {
        // the shipped config's carrier entry, as the app start loaded it
        assertEquals("0010192", SdkConfig.getInstance().getSdkIdByName("com.selnovel.single.operator.fusionpay"));

        // Each carrier pay name must answer code -10304 with the text "p1 not paid".
        for (String pay : new String[] {"egamePay", "unicomPay", "mobilePay", "mobilemmPay"}) {
            // Reset on each pass; otherwise every pay after the first would fall inside the
            // two-second window.
            TestSupport.resetThrottle();
            AthenaSDK.invoke("platform", pay, payFields());
            String unpaid = listener.take("platform/pay");
            assertTrue(unpaid, unpaid.contains("\"code\":-10304") && unpaid.contains("p1 not paid"));
        }
        // a second pay within two seconds is dropped
        AthenaSDK.invoke("platform", "unicomPay", payFields());
        listener.none("platform/pay");

        TestSupport.resetThrottle();
        Map<String, Object> fields = payFields();
        // Without productName the request fails validation with -10204 and names the empty field.
        fields.remove("productName");
        AthenaSDK.invoke("platform", "egamePay", fields);
        String missing = listener.take("platform/pay");
        assertTrue(missing, missing.contains("\"code\":-10204") && missing.contains("productName is empty"));
        TestSupport.resetThrottle();
        // A map holding only a price fails with the same code.
        AthenaSDK.invoke("platform", "mobilemmPay", map("price", "6.00"));
        assertTrue(listener.take("platform/pay").contains("\"code\":-10204"));

        // a China Mobile SIM: the fusion entry's showcmcc turns on mobilepay alone
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // With this SIM operator, the filter enables only mobilepay, and getSIMType gives 1.
        JSONObject filter = new JSONObject(AthenaSDK.invokeString("platform", "operatorPayFilter", map()));
        assertTrue(filter.getBoolean("mobilepay"));
        assertFalse(filter.getBoolean("unicompay") || filter.getBoolean("egamepay") || filter.getBoolean("mobilemmpay"));
        assertEquals(1, AthenaSDK.invokeInt("platform", "getSIMType", map()));
    }

    @Test
    public void callbacksWaitWhilePausedAndArriveAfterResume() throws Exception {
        AthenaSDK.lifecycle.onPause();
        // While paused, the pay result is held rather than delivered; onResume releases it.
        CallBackListenerManager.getInstance().callPayResult("{\"orderId\":\"o1\"}", 1);
        listener.none("platform/pay");
        AthenaSDK.lifecycle.onResume();
        // take returns "platform/pay " followed by JSON, so that prefix is cut off before parsing.
        JSONObject pay = new JSONObject(listener.take("platform/pay").substring("platform/pay ".length()));
        assertEquals(1, pay.getInt("code"));
        assertEquals("o1", pay.getJSONObject("data").getString("orderId"));

        // A failed other-function call delivers its message text unchanged.
        CallBackListenerManager.getInstance().callOtherFunctionResult("share", "bad", -1);
        JSONObject other = new JSONObject(listener.take("platform/otherFunction").substring("platform/otherFunction ".length()));
        assertEquals("bad", other.getString("msg"));
        // The exit callback reports code -141, whatever code was passed in.
        CallBackListenerManager.getInstance().callExitGameResult("x", 7);
        assertTrue(listener.take("platform/exit").contains("\"code\":-141"));
        CallBackListenerManager.getInstance().callPlatformInitResult("init failed", -10300);
        assertTrue(listener.take("platform/init").contains("-10300"));

        // a result that comes after destroy is dropped
        AthenaSDK.lifecycle.onDestroy();
        // After onDestroy, no pay result reaches the listener.
        CallBackListenerManager.getInstance().callPayResult("{\"orderId\":\"o2\"}", 1);
        listener.none("platform/pay");
    }

    @Test
    public void sdkServerCallsGoThroughPlatformHttp() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // Slot 1 is never filled; slots 0 and 2 hold the status and the order id.
            final Object[] order = new Object[3];
            // The callback runs asynchronously, so the test waits until a status is set.
            AthenaComImpl.getOrderId(6, "u1", "q", "s1", "imei", "p1", "Gems", "r1", "100", "c", (status, msg, orderId) -> {
                order[0] = status;
                order[2] = orderId;
            });
            TestSupport.await(() -> order[0] != null);
            assertEquals(1, order[0]);
            // The order id begins with the first and third arguments joined by underscores, here 6
            // and q.
            assertTrue((String) order[2], ((String) order[2]).startsWith("6_q_"));
            String notifyUrl = BCoreUrls.getInstance().getNotifyUrl();
            assertTrue(notifyUrl, notifyUrl.startsWith("https://") && notifyUrl.endsWith("/Api/Notify/"));

            final String[] verify = new String[1];
            AthenaComImpl.loginVerify("g1", "1.0", (status, msg, data) -> verify[0] = status + " " + data);
            TestSupport.await(() -> verify[0] != null);
            // The verify data is the game and version sent, as a query string.
            assertEquals("1 game=g1&version=1.0", verify[0]);

            final Integer[] notified = new Integer[1];
            AthenaComImpl.notifyHttp(notifyUrl + "demo", "json", "{}", "u1", "p", "d", "s", "md5", (status, msg) -> notified[0] = status);
            TestSupport.await(() -> notified[0] != null);
            assertEquals(1, (int) notified[0]);

            assertFalse(AthenaComImpl.generateTokenEx(BCoreUrls.getInstance().getOtherUrl()).isEmpty());
        } finally {
            server.stop();
        }
        // The same order request after the server stops gives status -2 and an empty order id.
        final Object[] down = new Object[2];
        AthenaComImpl.getOrderId(6, "u1", "q", "s1", "imei", "p1", "Gems", "r1", "100", "c", (status, msg, orderId) -> {
            down[0] = status;
            down[1] = orderId;
        });
        TestSupport.await(() -> down[0] != null);
        // Clears the host property, as GameLauncher does once its server stops.
        System.clearProperty("elvano.http.host");
        assertEquals(-2, down[0]);
        assertEquals("", down[1]);
    }

    @Test
    public void loginTicketFillsTheAccountAndRolesFillTheGameData() throws Exception {
        // The ticket is Base64 JSON with no line breaks; updateLoginData takes user_id from it as
        // the account id while data is empty.
        String ticket = android.util.Base64.encodeToString(
                "{\"user_id\":\"u42\",\"osdk_user_id\":\"0060000_u42\"}".getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        PlatformData.getInstance().updateLoginData("{\"data\":\"\",\"osdk_ticket\":\"" + ticket + "\"}");
        assertEquals("u42", PlatformData.getInstance().getGameData().getAccountId());

        // level is passed as the int 3 yet appears in the stats map as the string "3".
        PlatformData.getInstance().updateRoleData(map("role_id", "r1", "level", 3, "vip_grade", "2"));
        Map<String, String> stats = PlatformData.getInstance().getStatsData();
        assertEquals("u42", stats.get("account"));
        assertEquals("3", stats.get("role_level"));
        assertEquals("2", stats.get("vip_grade"));
        assertEquals("40001", stats.get("op_game_id"));

        Map<String, String> plugin = SdkConfig.getInstance().getMapByName("com.selnovel.demo.platform.sdk.PluginImpl");
        assertEquals("0010001", plugin.get("sdk_id"));
        assertEquals("0", SdkConfig.getInstance().getData("0010001", "sdk_type", ""));
        // An unknown name gives an empty map, and an empty name gives a null sdk id.
        assertTrue(SdkConfig.getInstance().getMapByName("no.such.Sdk").isEmpty());
        assertNull(SdkConfig.getInstance().getSdkIdByName(""));
    }

    @Test
    public void dialogButtonsCallTheirListeners() {
        final StringBuilder clicks = new StringBuilder();
        DialogUtil.show(activity, new DialogUtil.onDefineListener() {
            @Override
            public void onClick() {
                clicks.append("define ");
            }
        }, new DialogUtil.onCancelListener() {
            @Override
            public void onClick() {
                clicks.append("cancel ");
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("注销", shadowOf(dialog).getTitle().toString());
        // The positive button calls the define listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With no define listener, the negative button still calls the cancel listener.
        DialogUtil.show(activity, null, new DialogUtil.onCancelListener() {
            @Override
            public void onClick() {
                clicks.append("cancel ");
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // With no listener, the dialog hides its negative button, and clicking the positive one
        // adds nothing.
        DialogUtil.show(activity, "t", "c", null);
        AlertDialog confirmOnly = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, confirmOnly.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        confirmOnly.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one define and one cancel were recorded, in that order.
        assertEquals("define cancel ", clicks.toString());
    }

    @Test
    public void platformUtilsRules() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Neither a false show flag nor a missing image file adds a view.
        PlatformUtils.showLogo(activity, "sdk_logo.png", false);
        PlatformUtils.showLogo(activity, "no_such_logo.png", true);
        assertEquals(before, content.getChildCount());
        // With the flag set and the file present, an ImageView is added after the existing
        // children.
        PlatformUtils.showLogo(activity, "sdk_logo.png", true);
        assertTrue(content.getChildAt(before) instanceof ImageView);
        // Three seconds later, the logo view has been removed again.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(before, content.getChildCount());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Pairs of SIM operator and the number getOperatorByMnc must give; the last pair gives 0.
        String[][] operators = {{"46007", "1"}, {"46009", "2"}, {"46011", "3"}, {"31026", "0"}};
        for (String[] operator : operators) {
            shadowOf(telephony).setSimOperator(operator[0]);
            assertEquals(Integer.parseInt(operator[1]), PlatformUtils.getOperatorByMnc(activity));
        }

        // Trims spaces and strips a trailing ".jar" only; "jar" inside a name is left alone.
        assertEquals("com.a.B", PlatformUtils.replaceJarName(" com.a.B.jar "));
        assertEquals("com.a.jarB", PlatformUtils.replaceJarName("com.a.jarB"));
    }
}
