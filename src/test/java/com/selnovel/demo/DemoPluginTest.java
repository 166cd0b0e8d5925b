/*
 * Drives AthenaSDK's platform calls on a Robolectric activity and checks the JSON results the demo
 * plugin reports, along with its dialogs, toasts and logged analytics events. Each test first runs
 * init, which opens the plugin's 成功/失败 list and picks one item. Later calls then go through
 * AthenaSDK.invoke. Results reach a TestSupport.Results listener tagged "platform/<call>", and
 * result() takes them out by that tag and parses them. Dialogs are answered through Robolectric's
 * ShadowAlertDialog after the main looper has run its queued work. Events are checked in
 * TestSupport.logs for the AnalysisSDK tag.
 */
package com.selnovel.demo;

import static com.elvano.bcore.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvano.bcore.TestSupport;
import com.elvano.sdkserver.SdkServer;
import com.selnovel.bcore.platform.PlatformHandler;
import com.selnovel.bcore.platform.internal.PlatformData;
import com.selnovel.demo.platform.sdk.PluginImpl;
import com.selnovel.openapi.AthenaSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/** The platform calls through AthenaSDK and the demo channel plugin, answering its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DemoPluginTest {
    /**
     * Replaced partway through initShowsTheLogoAndTheTestersChoice, so the second init's content
     * view is checked on an activity the first logo was never added to.
     */
    private Activity activity;
    /**
     * Holds every result the SDK reports until result() or none() asks for it by call prefix.
     */
    private TestSupport.Results listener;

    @Before
    public void setUp() throws Exception {
        TestSupport.loadModules();
        activity = TestSupport.activity();
        listener = new TestSupport.Results();
    }

    /** AthenaSDK.init, then the tester picks 成功 or 失败 in the plugin's list; gives the init result. */
    private JSONObject init(Map<String, String> extras, String choice) throws Exception {
        TestSupport.resetThrottle();
        AthenaSDK.init(activity, extras, listener);
        // The list dialog is read only after the main looper has run its queued tasks, so
        // getLatestAlertDialog sees the dialog that init opened.
        ShadowLooper.idleMainLooper();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成功", list.getListView().getAdapter().getItem(0));
        // Any choice other than 成功 clicks index 1, which callers use for 失败. The assert above pins
        // index 0 to 成功.
        shadowOf(list).clickOnItem("成功".equals(choice) ? 0 : 1);
        return result("platform/init");
    }

    /**
     * take gives a string that begins with the prefix, and the JSON starts one character after it.
     * For "platform/init" (13 characters), parsing begins at index 14.
     */
    private JSONObject result(String prefix) throws Exception {
        return new JSONObject(listener.take(prefix).substring(prefix.length() + 1));
    }

    /**
     * Login passes null parameters. Like the other calls, it is preceded by resetThrottle.
     */
    private JSONObject login() throws Exception {
        TestSupport.resetThrottle();
        AthenaSDK.invoke("platform", "login", null);
        return result("platform/login");
    }

    /**
     * Idling before the click lets a posted dialog appear. Idling after it runs the click's
     * follow-up work, so the result is delivered before result() reads it.
     */
    private static void click(int button) {
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the price varies between pays. Tests compare it with the reported amount and the order
     * id prefix, and a price of 1000 hits the test cap.
     */
    private static Map<String, Object> payFields(String price) {
        return map("price", price, "productId", "p1", "productName", "Gems", "productDesc", "60 gems",
                "pointRate", "10", "pointName", "gem", "orderTitle", "Gems", "payExtra", "x");
    }

    @Test
    public void initShowsTheLogoAndTheTestersChoice() throws Exception {
        // The private isLogo flag on the PlatformHandler singleton is set through reflection, so
        // this init shows the logo.
        Field isLogo = PlatformHandler.class.getDeclaredField("isLogo");
        isLogo.setAccessible(true);
        isLogo.setBoolean(PlatformHandler.getInstance(), true);
        assertEquals(1, init(null, "成功").getInt("code"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The logo is the last child added to the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);

        activity = TestSupport.activity();
        // closeLogo "true" with the 失败 choice gives -10300, and the fresh activity's content view
        // gets no logo child.
        assertEquals(-10300, init(Collections.singletonMap("closeLogo", "true"), "失败").getInt("code"));
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // login needs a successful init
        assertEquals(-10310, login().getInt("code"));
    }

    @Test
    public void loginGivesTheSameAccountFromTheTicket() throws Exception {
        init(null, "成功");
        JSONObject first = login();
        assertEquals(1, first.getInt("code"));
        // The user id sits under data.userinfo. It must match the account id PlatformData stores
        // for the game.
        String userId = first.getJSONObject("data").getJSONObject("userinfo").getString("user_id");
        assertEquals(userId, PlatformData.getInstance().getGameData().getAccountId());
        // A second login must report the same user_id as the first.
        JSONObject second = login();
        assertEquals(userId, second.getJSONObject("data").getJSONObject("userinfo").getString("user_id"));
        assertFalse(PlatformHandler.getInstance().isPureSingle());
    }

    @Test
    public void logoutAsksFirstThenLogsInAgain() throws Exception {
        init(null, "成功");
        login();
        // hasLogout reports true once logged in.
        assertTrue(AthenaSDK.invokeBool("platform", "hasLogout", map()));
        AthenaSDK.invoke("platform", "logout", map());
        ShadowLooper.idleMainLooper();
        // Logout first opens a dialog titled 注销. Answering with the negative button gives -10305
        // and no logout.
        assertEquals("注销", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-10305, result("platform/logout").getInt("code"));

        // The second logout calls resetThrottle both before the invoke and before the confirming
        // click.
        TestSupport.resetThrottle();
        AthenaSDK.invoke("platform", "logout", map());
        TestSupport.resetThrottle();
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming gives logout code 1, followed by a fresh login result with code 1.
        assertEquals(1, result("platform/logout").getInt("code"));
        assertEquals(1, result("platform/login").getInt("code"));
    }

    @Test
    public void payGetsAnOrderIdAndShowsThePayView() throws Exception {
        init(null, "成功");
        // Role data (r1 on s1) is in PlatformData before any pay is sent.
        PlatformData.getInstance().updateRoleData(map("role_id", "r1", "server_id", "s1"));
        // The server runs only inside the try block. The pay after the finally block therefore has
        // no server to answer it.
        SdkServer server = SdkServer.start();
        try {
            TestSupport.resetThrottle();
            AthenaSDK.invoke("platform", "pay", payFields("6"));
            // await polls until the pay view dialog, titled 测试支付, is the latest one.
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "测试支付".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            click(DialogInterface.BUTTON_POSITIVE);
            JSONObject paid = result("platform/pay");
            assertEquals(1, paid.getInt("code"));
            assertEquals("p1", paid.getJSONObject("data").getString("productId"));
            assertEquals("6", paid.getJSONObject("data").getString("amount"));
            // The order id begins with the price and an underscore, "6_" for a price of 6.
            assertTrue(paid.getJSONObject("data").getString("orderId").startsWith("6_"));

            // Clearing the shadow's dialog record makes the next await wait for this pay's dialog
            // rather than match the previous 测试支付.
            ShadowAlertDialog.reset();
            TestSupport.resetThrottle();
            AthenaSDK.invoke("platform", "pay", payFields("6"));
            TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Declining the pay view gives -10304, the same code as a pay that gets no order id.
            click(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(-10304, result("platform/pay").getInt("code"));

            // the test cap: only a toast, no result
            TestSupport.resetThrottle();
            // A price of 1000 is refused with a toast naming the amount, and no pay result reaches
            // the listener.
            AthenaSDK.invoke("platform", "pay", payFields("1000"));
            listener.none("platform/pay");
            assertTrue(ShadowToast.getTextOfLatestToast().contains("1000"));

            TestSupport.resetThrottle();
            // Without orderTitle the pay fails at once with -10204. No dialog is involved.
            Map<String, Object> noTitle = payFields("6");
            noTitle.remove("orderTitle");
            AthenaSDK.invoke("platform", "pay", noTitle);
            assertEquals(-10204, result("platform/pay").getInt("code"));
        } finally {
            // The server is stopped in finally, so it goes down even when an assertion above
            // fails.
            server.stop();
        }
        // the server is down: no order id
        TestSupport.resetThrottle();
        AthenaSDK.invoke("platform", "pay", payFields("6"));
        JSONObject failed = result("platform/pay");
        // While elvano.http.host is set, HttpUtils sends every request to that host:port. It is
        // cleared only after the failing pay.
        System.clearProperty("elvano.http.host");
        assertEquals(-10304, failed.getInt("code"));
    }

    @Test
    public void roleEventsFillTheGameDataAndReportStats() throws Exception {
        init(null, "成功");
        // createRole supplies role_id, role_name, server_id and level 1. enterGame adds
        // server_name and vip_grade, and levelUp raises the level to 2, which is what role_level
        // holds afterwards.
        AthenaSDK.invoke("platform", "createRole", map("role_id", "r9", "role_name", "Hero", "level", "1", "server_id", "s2"));
        AthenaSDK.invoke("platform", "enterGame", map("server_name", "North", "vip_grade", "3"));
        AthenaSDK.invoke("platform", "levelUp", map("level", "2"));
        ShadowLooper.idleMainLooper();
        Map<String, String> stats = PlatformData.getInstance().getStatsData();
        assertEquals("r9", stats.get("role_id"));
        assertEquals("Hero", stats.get("role_name"));
        assertEquals("2", stats.get("role_level"));
        assertEquals("s2", stats.get("server_id"));
        assertEquals("3", stats.get("vip_grade"));
        assertEquals("North", PlatformData.getInstance().getGameData().getServerName());
        // Each role call logs two events, a plain one and a mubao_ one. The trailing comma in the
        // check keeps an id from matching a longer id that begins with it.
        String events = String.valueOf(TestSupport.logs("AnalysisSDK"));
        for (String event : new String[] {"CreateRole", "mubao_creatRole", "EnterGame", "mubao_enterGame", "LevelUp", "mubao_levelUp"}) {
            assertTrue(event, events.contains("event_id=" + event + ","));
        }
    }

    @Test
    public void otherPlatformCalls() throws Exception {
        init(null, "成功");
        // otherFuncParams comes back as data.parameters with a "functionParam=" prefix, so "p=1"
        // becomes "functionParam=p=1".
        AthenaSDK.invoke("platform", "otherFunction", map("otherFuncName", "share", "otherFuncParams", "p=1"));
        JSONObject other = result("platform/otherFunction");
        assertEquals(1, other.getInt("code"));
        assertEquals("functionParam=p=1", other.getJSONObject("data").getString("parameters"));

        // A report without event_id fails with -143. One with event_id is logged under that id
        // unchanged, here "custom".
        AthenaSDK.invoke("platform", "report", map("desc", "no id"));
        assertEquals(-143, result("platform/report").getInt("code"));
        AthenaSDK.invoke("platform", "report", map("event_id", "custom", "desc", "d"));
        // openHomePage logs OpenMainPage and mubao_openMainPage, and openLoginPage logs
        // OpenLoginPage and mubao_enterLoginView. playingPause only shows a toast.
        AthenaSDK.invoke("platform", "openHomePage", map());
        AthenaSDK.invoke("platform", "openLoginPage", map());
        AthenaSDK.invoke("platform", "playingPause", map());
        ShadowLooper.idleMainLooper();
        String events = String.valueOf(TestSupport.logs("AnalysisSDK"));
        for (String event : new String[] {"custom", "OpenMainPage", "mubao_openMainPage", "OpenLoginPage", "mubao_enterLoginView"}) {
            assertTrue(event, events.contains("event_id=" + event + ","));
        }
        assertEquals("onClickPauseGame接口调用成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AthenaSDK.invokeBool("platform", "hasPlatformPay", map()));
        // This is the channel's fixed login SDK id.
        assertEquals("0010001", PlatformHandler.getInstance().getLoginSdkId());
        assertEquals(0, AthenaSDK.invokeInt("platform", "getSIMType", map()));
    }

    @Test
    public void exitAsksToConfirm() throws Exception {
        init(null, "成功");
        // Exit works like logout. A 退出 dialog comes first; declining gives -10405 and confirming
        // gives 1.
        AthenaSDK.invoke("platform", "exit", map());
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "退出".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-10405, result("platform/exit").getInt("code"));

        // The reset makes the second await see only the new 退出 dialog.
        ShadowAlertDialog.reset();
        AthenaSDK.invoke("platform", "exit", map());
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, result("platform/exit").getInt("code"));
    }

    @Test
    public void lifecycleReachesThePluginHooks() throws Exception {
        init(null, "成功");
        // Each lifecycle call and the direct onActivityResult call log one mubao_ event. onResume
        // runs twice, and onNewIntent is given a null intent.
        AthenaSDK.lifecycle.onStart();
        AthenaSDK.lifecycle.onRestart();
        AthenaSDK.lifecycle.onResume();
        AthenaSDK.lifecycle.onPause();
        AthenaSDK.lifecycle.onStop();
        AthenaSDK.lifecycle.onNewIntent(null);
        AthenaSDK.lifecycle.onResume();
        PluginImpl.getInstance().onActivityResult(1, 0, null, null);
        String events = String.valueOf(TestSupport.logs("AnalysisSDK"));
        for (String event : new String[] {"mubao_onStartGame", "mubao_onRestartGame", "mubao_onResumeGame",
                "mubao_onPauseGame", "mubao_onStopGame", "mubao_onNewIntent", "mubao_onActivityResult"}) {
            assertTrue(event, events.contains("event_id=" + event + ","));
        }
    }
}
