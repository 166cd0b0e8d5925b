package com.pelmetec;

import static org.robolectric.Shadows.shadowOf;

import com.elvano.bcore.TestSupport;
import com.elvano.sdkserver.SdkServer;
import com.pelmetec.game.GameActivity;
import com.pelmetec.handler.HandlerCollect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (mvn -B -Pstart test): the app under Robolectric, its host, with the SDK
 * server stand-in; GameActivity launched; Unity's part: posting the game's requests, picking 成功
 * in the init list, and printing every message that comes back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    private static void waitFor(String part) throws Exception {
        TestSupport.await(() -> TestSupport.logs("Unity").toString().contains(part));
    }

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            TestSupport.loadModules();
            Robolectric.buildActivity(GameActivity.class).setup();
            GameTest.post(HandlerCollect.handle_init, new JSONObject());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor("\"func\":\"init\"");
            TestSupport.resetThrottle();
            GameTest.post(HandlerCollect.handler_login, new JSONObject());
            waitFor("\"func\":\"login\"");
            GameTest.post(HandlerCollect.handler_test, new JSONObject().put("hello", "unity"));
            GameTest.post(HandlerCollect.handler_entergameshowad, new JSONObject());
            GameTest.post(HandlerCollect.handler_gamecallshowad, new JSONObject().put("type", "Gems").put("amount", 5));
            for (String message : TestSupport.logs("Unity")) {
                System.out.println("Unity <- " + message);
            }
        } finally {
            server.stop();
            System.clearProperty("elvano.http.host");
        }
    }
}
