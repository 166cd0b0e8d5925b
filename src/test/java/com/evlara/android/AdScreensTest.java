/*
 * Robolectric tests of the ad screens and adapters. They cover the interstitial HTML activity and
 * the ad web view's handling of mraid links and page events. They also cover local broadcasts
 * carrying an ad id, the closeable frame, the VAST video activity and presenter, and the
 * interstitial and video adapters that log to the Mediation tag. Activities are mostly built
 * without create, so the signature check that stops both screens is skipped and their parts are
 * driven directly. Events are captured by a local-broadcast receiver and by ShadowLog, and idling
 * the main looper delivers the queued broadcasts before the checks.
 */
package com.evlara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.elvano.bcore.TestSupport;
import com.evlara.android.internalads.adapter.InternalInterstitialAdapter;
import com.evlara.android.internalads.adapter.InternalVideoAdapter;
import com.evlara.android.mediation.ProviderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * A fixed page, used both as the intent extra and as the expected WebView data.
     */
    private static final String HTML = "<html><body>AD</body></html>";
    private Application app;
    /**
     * Filled by the receivers that listen() registers; JUnit makes a new instance per test, so
     * each test starts with it empty.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the logs so that Mediation log comparisons see only this test's lines.
        ShadowLog.clear();
    }

    /** Records "action id" for the actions, from both broadcast kinds. */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Two broadcast kinds carry the id under different keys, so "id" is read first,
                // then BROADCAST_IDENTIFIER_KEY, and -1 is used when neither is present.
                events.add(intent.getAction() + " " + intent.getLongExtra("id", intent.getLongExtra("BROADCAST_IDENTIFIER_KEY", -1)));
            }
        }, filter);
    }

    private Intent nextStarted() {
        // Takes the next activity started on the application; each call consumes one recorded
        // intent.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bothScreensStopAtTheSignatureCheck() {
        try {
            // Creating either activity runs its signature check, which is expected to throw here;
            // reaching the next line means the check passed.
            Robolectric.buildActivity(AdActivity.class, AdActivity.createIntent(app, HTML, 1)).create();
            throw new AssertionError("signature check passed");
        } catch (RuntimeException expected) {
        }
        try {
            Robolectric.buildActivity(EvlaraVideoActivity.class,
                    EvlaraVideoActivity.createIntent(app, new VastConfig("v", "c"), 1)).create();
            throw new AssertionError("signature check passed");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void interstitialScreenShowsTheHtml() {
        // Started from the application context, so the intent needs NEW_TASK; it carries the HTML
        // and the id 7.
        AdActivity.startAd(app, HTML, 7);
        Intent intent = nextStarted();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HTML, intent.getStringExtra("html"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Long.valueOf(7), AdActivity.readAdId(intent));
        // readAdId gives null, not a default number, when the intent has no id.
        assertNull(AdActivity.readAdId(new Intent()));

        // Built without create, so the signature check is bypassed and createContentView is called
        // directly.
        AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).get();
        View content = activity.createContentView();
        assertEquals(HTML, shadowOf((WebView) content).getLastLoadDataWithBaseURL().data);
        assertFalse(activity.isFinishing());

        // With null HTML the content is not a WebView and the activity finishes itself.
        AdActivity empty = Robolectric.buildActivity(AdActivity.class, AdActivity.createIntent(app, null, 8)).get();
        assertFalse(empty.createContentView() instanceof WebView);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void adPageRequestsReachTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWebView adWebView = new AdWebView(activity, AdFormat.INTERSTITIAL);
        final List<String> calls = new ArrayList<String>();
        // The custom chrome client declines console messages and records JS dialogs with their
        // message text.
        adWebView.setChromeClient(new AdWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public boolean onJsDialog(String message, JsResult result) {
                calls.add("dialog " + message);
                return true;
            }
        });
        adWebView.setActionListener(new AdWebView.AdActionListener() {
            @Override
            public void onClicked() {
                calls.add("clicked");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onRendered() {
                calls.add("rendered");
            }

            @Override
            public void onViewCreated(View view) {
                calls.add("created");
            }
        });
        adWebView.setCloseVisibilityListener(useCustomClose -> calls.add("custom " + useCustomClose));
        adWebView.loadHtml(5L, HTML, result -> calls.add("loaded " + result.getAdId()));

        // onViewCreated has already been recorded before any of the links below are followed.
        WebView webView = (WebView) adWebView.getContentView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "mraid://close");
        client.shouldOverrideUrlLoading(webView, "mraid://useCustomClose");
        client.shouldOverrideUrlLoading(webView, "https://landing.test/page");
        // A finished page gives onRendered first and then the load callback with id 5.
        client.onPageFinished(webView, "about:blank");
        // The alert reaches the custom client's onJsDialog with the text "hi".
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "about:blank", "hi", null);
        assertEquals("[created, close, custom true, clicked, rendered, loaded 5, dialog hi]", calls.toString());
        // The clicked URL is started from the hosting activity as an intent with that URL as its
        // data.
        assertEquals("https://landing.test/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adEventsAreLocalBroadcastsWithTheId() {
        listen("net.x.y.z.c");
        // The empty-action call must not throw; the filter only matches the first action, so one
        // event is recorded.
        AdActivity.sendBroadcastAction(app, "net.x.y.z.c", 9);
        AdActivity.sendBroadcastAction(app, "", 9);
        // Local broadcasts are delivered through the main looper, so it is idled before events are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("[net.x.y.z.c 9]", events.toString());

        // Added content sits at index 0 and the close view at index 1; setCloseVisible switches
        // the close view between GONE and shown, and clicking it runs the layout's own click
        // listener.
        CloseableFrameLayout layout = new CloseableFrameLayout(app);
        final boolean[] clicked = new boolean[1];
        layout.setOnClickListener(v -> clicked[0] = true);
        View content = new View(app);
        layout.addView(content);
        assertSame(content, layout.getChildAt(0));
        View close = layout.getChildAt(1);
        layout.setCloseVisible(false);
        assertEquals(View.GONE, close.getVisibility());
        layout.setCloseVisible(true);
        close.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void videoScreenPresenterReportsItsEvents() {
        // The intent carries the config, the broadcast id 42 and the volume 0.5, and its class
        // extra reads "vast".
        EvlaraVideoActivity.startVast(app, new VastConfig("android.resource://x/raw/v", "https://click.test/"), 42, 0.5f);
        Intent intent = nextStarted();
        assertEquals("vast", intent.getStringExtra(EvlaraVideoActivity.VIDEO_CLASS_EXTRAS_KEY));
        assertEquals(42, EvlaraVideoActivity.getBroadcastIdentifier(intent));
        assertEquals(0.5f, intent.getFloatExtra("Volume", 0), 0f);
        assertEquals("https://click.test/", ((VastConfig) intent.getSerializableExtra("vast_video_config")).getClickThroughUrl());
        // -1 when the intent holds no identifier.
        assertEquals(-1, EvlaraVideoActivity.getBroadcastIdentifier(new Intent()));

        // a presenter's activity for result gets its extras, in this task so that the result comes back
        EvlaraVideoActivity screen = Robolectric.buildActivity(EvlaraVideoActivity.class, intent).get();
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        screen.onStartActivityForResult(Activity.class, 5, extras);
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5, forResult.requestCode);
        assertEquals("v", forResult.intent.getStringExtra("k"));
        assertEquals(0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // The reporter's five action constants show up as interstitial.show, click, reward,
        // dismiss and fail in the recorded events.
        listen(AdEventReporter.ACTION_START, AdEventReporter.ACTION_CLICK, AdEventReporter.ACTION_REWARD,
                AdEventReporter.ACTION_CLOSE, AdEventReporter.ACTION_FAIL);
        Host host = new Host();
        // The presenter runs outside an activity; Host records its content view and whether
        // finishing was requested.
        VastVideoPresenter presenter = new VastVideoPresenter(app, intent.getExtras(), null, 42, host);
        presenter.onCreate();
        // The VideoView is the first child of the content, and the second child is the close
        // control pressed later.
        VideoView video = (VideoView) host.content.getChildAt(0);
        MediaPlayer player = new MediaPlayer();
        // Preparing the player applies the intent's 0.5 volume to it.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
        // Tapping the video opens the click-through URL and reports a click.
        video.performClick();
        assertEquals("https://click.test/", nextStarted().getDataString());
        // Back is blocked until the video completes, and completion also reports the reward.
        assertFalse(presenter.isBackPressAllowed());
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertTrue(presenter.isBackPressAllowed());
        host.content.getChildAt(1).performClick();
        assertTrue(host.finished);
        ShadowLooper.idleMainLooper();
        assertEquals("[interstitial.show 42, interstitial.click 42, interstitial.reward 42, interstitial.dismiss 42]", events.toString());

        events.clear();
        Host failing = new Host();
        VastVideoPresenter broken = new VastVideoPresenter(app, intent.getExtras(), null, 43, failing);
        broken.onCreate();
        // A player error finishes the host and reports only fail, with this presenter's id 43.
        shadowOf((VideoView) failing.content.getChildAt(0)).getOnErrorListener().onError(player, 1, 0);
        assertTrue(failing.finished);
        ShadowLooper.idleMainLooper();
        assertEquals("[interstitial.fail 43]", events.toString());
    }

    /**
     * Minimal video host that ignores orientation requests and records the content view and the
     * finish call.
     */
    private static class Host implements VideoPresenter.VideoHost {
        ViewGroup content;
        boolean finished;

        @Override
        public void onSetContentView(View view) {
            content = (ViewGroup) view;
        }

        @Override
        public void onSetRequestedOrientation(int orientation) {
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void interstitialAdapterLoadsShowsAndReportsClicks() {
        InternalInterstitialAdapter adapter = new InternalInterstitialAdapter();
        // An empty ProviderInfo is enough to load, and show then starts AdActivity.
        adapter.load(app, new ProviderInfo());
        adapter.show();
        Intent intent = nextStarted();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // Uses the ad id from the started intent; the first action appears as providerOnClicked
        // and the second as providerOnClose in the Mediation log.
        AdActivity.sendBroadcastAction(app, "net.x.y.z.c", intent.getLongExtra("id", -1));
        AdActivity.sendBroadcastAction(app, "net.x.y.z.b", intent.getLongExtra("id", -1));
        ShadowLooper.idleMainLooper();
        assertEquals("[InternalInterstitialAdapter load, providerLoadSuccess, providerOnClicked, providerOnClose]",
                TestSupport.logs("Mediation").toString());
        adapter.destroy();
    }

    /** Shows a video adapter with the params, completes the video and gives the Mediation log and the Volume. */
    private String playVideo(String volume, String reward, float[] shownVolume) {
        // Cleared so that the returned log covers only this run.
        ShadowLog.clear();
        InternalVideoAdapter adapter = new InternalVideoAdapter();
        ProviderInfo info = new ProviderInfo();
        // A null argument leaves the parameter out of the map entirely, which differs from passing
        // an empty string.
        if (volume != null) {
            info.getParams().put("Volume", volume);
        }
        if (reward != null) {
            info.getParams().put(AdConstants.REWARD_KEY, reward);
        }
        adapter.load(app, info);
        adapter.show();
        Intent intent = nextStarted();
        // Returns the volume the adapter passed to the video screen through the one-slot array.
        shownVolume[0] = intent.getFloatExtra("Volume", 0);
        long identifier = EvlaraVideoActivity.getBroadcastIdentifier(intent);
        // Sends the start, reward and close broadcasts the video screen would send, all with the
        // same identifier.
        AdEventReporter.broadcast(app, identifier, AdEventReporter.ACTION_START);
        AdEventReporter.broadcast(app, identifier, AdEventReporter.ACTION_REWARD);
        AdEventReporter.broadcast(app, identifier, AdEventReporter.ACTION_CLOSE);
        ShadowLooper.idleMainLooper();
        adapter.destroy();
        return TestSupport.logs("Mediation").toString();
    }

    @Test
    public void videoAdapterReadsVolumeAndReward() {
        float[] volume = new float[1];
        // A valid volume passes through unchanged, and the reward JSON yields the type Gems and
        // the amount 5.
        assertEquals("[InternalVideoAdapter load, providerLoadSuccess, providerShowSuccess, providerOnVideoStart, "
                + "provideronVideoReward Gems 5, providerOnClose]",
                playVideo("0.5", "{\"type\":\"Gems\",\"amount\":\"5\"}", volume));
        assertEquals(0.5f, volume[0], 0f);
        // A non-numeric volume becomes -1, and an empty reward object falls back to Coins 0.
        assertTrue(playVideo("loud", "{}", volume).contains("provideronVideoReward Coins 0"));
        assertEquals(-1f, volume[0], 0f);
        // A missing volume also gives -1, and reward text that is not valid JSON gives a null
        // reward.
        assertTrue(playVideo(null, "{not json", volume).contains("provideronVideoReward null"));
        assertEquals(-1f, volume[0], 0f);
        // An empty volume with no reward parameter also yields a null reward.
        assertTrue(playVideo("", null, volume).contains("provideronVideoReward null"));
        // A fractional amount such as 1.5 is not accepted, so the reward is null.
        assertTrue(playVideo(null, "{\"amount\":\"1.5\"}", volume).contains("provideronVideoReward null"));
    }
}
