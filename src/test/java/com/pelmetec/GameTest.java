/*
 * Drives GameActivity under Robolectric the way the Unity side does: each test posts a JSONObject
 * to one of HandlerCollect's handlers, runs the main looper, then reads what the SDK sent back to
 * the game from the "Unity" log tag. Each reply is a log line made of PREFIX followed by JSON.
 * unity() waits for a matching line, parses it and clears the log, so the next wait sees only
 * newer lines. setUp builds a fresh activity and clears the log before each test, and init()
 * answers the list that the init request opens.
 */
package com.pelmetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.elvano.bcore.TestSupport;
import com.evlara.android.AdActivity;
import com.evlara.android.EvlaraVideoActivity;
import com.evlara.android.VastVideoPresenter;
import com.evlara.android.VideoPresenter;
import com.pelmetec.game.GameActivity;
import com.pelmetec.handler.HandlerCollect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game as Unity drives it: GameActivity, then messages posted to HandlerCollect. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Text that comes before the JSON in each message to the game; unity() asserts it and cuts it
     * off before parsing.
     */
    private static final String PREFIX = "SDKManager.OnSDKMessage: ";
    /**
     * Kept so tests can drive the activity's lifecycle and read the activities it starts.
     */
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() throws Exception {
        TestSupport.loadModules();
        // Resets the throttle so a test's first request is not dropped as a repeat of the previous
        // test's.
        TestSupport.resetThrottle();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        // Drops setup logging so that TestSupport.logs("Unity") holds only this test's replies.
        ShadowLog.clear();
    }

    /** Posts the game's request as Unity does. */
    static void post(Handler handler, JSONObject data) {
        // The request travels as the message's obj, with what set to 0.
        handler.sendMessage(Message.obtain(handler, 0, data));
        // Runs the queued message now, so the handler has seen the request before post returns.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the next message to the game whose text contains part. */
    static JSONObject unity(String part) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final String[] found = new String[1];
        // Polls the log until some message contains part; the first match in log order is kept.
        TestSupport.await(() -> {
            for (String message : TestSupport.logs("Unity")) {
                if (message.contains(part)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        // Clearing here keeps a later call from matching the same reply again, but it also drops
        // any other replies logged so far.
        ShadowLog.clear();
        // found[0] is the failure text, so a malformed reply shows up in full.
        assertTrue(found[0], found[0].startsWith(PREFIX));
        return new JSONObject(found[0].substring(PREFIX.length()));
    }

    /** init through the handler, picking 成功 in the plugin's list; gives the result for the game. */
    static JSONObject init() throws Exception {
        post(HandlerCollect.handle_init, new JSONObject().put("closeLogo", "true"));
        // Clicking item 0 answers the list that the init request shows; only after that does the
        // init result reach the game.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return unity("\"func\":\"init\"");
    }

    @Test
    public void unityMessagesReachTheSdkAndResultsComeBack() throws Exception {
        JSONObject init = init();
        assertEquals("platform", init.getString("module"));
        // The result field is itself a JSON string, so it is parsed a second time to read its
        // code.
        assertEquals(1, new JSONObject(init.getString("result")).getInt("code"));

        // The throttle is reset again, or login, coming right after init, could be dropped.
        TestSupport.resetThrottle();
        post(HandlerCollect.handler_login, new JSONObject());
        assertEquals(1, new JSONObject(unity("\"func\":\"login\"").getString("result")).getInt("code"));

        JSONObject data = new JSONObject().put("ping", 7).put("text", "hello");
        post(HandlerCollect.handler_test, data);
        // The test handler's reply must equal the posted request exactly.
        assertEquals(data.toString(), unity("ping").toString());

        TestSupport.resetThrottle();
        post(HandlerCollect.handler_logout, new JSONObject());
        assertEquals("注销", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Choosing the negative button on the logout dialog makes the logout result carry code
        // -10305.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-10305, new JSONObject(unity("\"func\":\"logout\"").getString("result")).getInt("code"));
    }

    @Test
    public void lifecycleReachesThePlugin() throws Exception {
        init();
        game.pause().stop().restart().start().resume();
        List<String> events = TestSupport.logs("AnalysisSDK");
        for (String event : new String[] {"mubao_onPauseGame", "mubao_onStopGame", "mubao_onStartGame", "mubao_onResumeGame"}) {
            // The trailing comma keeps an event name from matching a longer name that only begins
            // with it.
            assertTrue(event, events.toString().contains("event_id=" + event + ","));
        }
    }

    @Test
    public void gameAdsShowAndRewardTheGame() throws Exception {
        post(HandlerCollect.handler_entergameshowad, new JSONObject());
        Intent interstitial = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), interstitial.getComponent().getClassName());
        // The broadcast carries the id that the interstitial was started with; it causes the
        // "show" reply.
        AdActivity.sendBroadcastAction(game.get(), "net.x.y.z.a", interstitial.getLongExtra("id", -1));
        assertEquals("show", unity("entergameshowad").getString("result"));

        // two shows before the first video closes, then one whole video
        post(HandlerCollect.handler_gamecallshowad, new JSONObject().put("type", "Gems").put("amount", 5));
        // The first video request's activity is read off the queue and discarded, so the next read
        // returns the second one's.
        shadowOf(game.get()).getNextStartedActivity();
        post(HandlerCollect.handler_gamecallshowad, new JSONObject().put("type", "Gems").put("amount", 5));
        Intent video = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(EvlaraVideoActivity.class.getName(), video.getComponent().getClassName());
        // the video screen's presenter, as the screen runs it behind its signature check
        final View[] content = new View[1];
        // The presenter is built directly, with a host that only captures the view it is given as
        // content.
        VastVideoPresenter presenter = new VastVideoPresenter(game.get(), video.getExtras(), null,
                video.getLongExtra("BROADCAST_IDENTIFIER_KEY", -1), new VideoPresenter.VideoHost() {
                    @Override
                    public void onSetContentView(View view) {
                        content[0] = view;
                    }

                    @Override
                    public void onSetRequestedOrientation(int orientation) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
        presenter.onCreate();
        // The video view is the first child of that content view.
        VideoView videoView = (VideoView) ((ViewGroup) content[0]).getChildAt(0);
        // Preparing, clicking, completing and then pressing back produce, in order, the show,
        // click, reward and close replies asserted below.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        videoView.performClick();
        shadowOf(videoView).getOnCompletionListener().onCompletion(new MediaPlayer());
        presenter.onBackPressed();
        ShadowLooper.idleMainLooper();
        List<String> results = new ArrayList<String>();
        for (String message : TestSupport.logs("Unity")) {
            if (message.contains("gamecallshowad")) {
                results.add(new JSONObject(message.substring(PREFIX.length())).getString("result"));
            }
        }
        // The two requests together yield exactly these four replies, so the second show request
        // adds no reply of its own.
        assertEquals(4, results.size());
        assertEquals("show", results.get(0));
        assertEquals("click", results.get(1));
        // The reward reply's result is a JSON object whose amount comes back as the string "5".
        JSONObject reward = new JSONObject(results.get(2));
        assertEquals("Gems", reward.getString("type"));
        assertEquals("5", reward.getString("amount"));
        assertEquals("close", results.get(3));
        // the video's impression and click are reported to the ad
        String id = " " + video.getLongExtra("BROADCAST_IDENTIFIER_KEY", -1);
        assertEquals(Arrays.asList("impression" + id, "click" + id), TestSupport.logs("RewardedVideoAd"));
    }
}
