/*
 * Checks the helpers that open a plugin APK, the AES utility, and PluginTool as Unity calls it.
 * The first test gets resources, a class loader and a wrapped context from the aapt-packed APK and
 * shows that the context hands back those same objects. The second round-trips AES with a random
 * key and checks the hex conversions and their edge cases. The third builds a
 * UnityPlayerNativeActivity, then checks PluginTool's file, bundle and device-id answers.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.cyrilix.plugin.PluginTool;
import com.elvano.bcore.base.BCoreLog;
import com.sdk.commplatform.framework.aes.AES;
import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkResources;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class PluginHelpersTest {
    /** The APK that the build packs with aapt from the manifest and assets. */
    private static final String APK = new File("target/aapt/resources.ap_").getAbsolutePath();

    /**
     * Reads the whole stream as UTF-8 and trims it, so a trailing newline in an asset does not
     * break comparisons.
     */
    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void pluginApkGivesResourcesClassesAndContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources res = SdkResources.getResources(app, APK).getResources();
        // The asset is read through the APK's own AssetManager, not the app's.
        assertEquals("1001", read(res.getAssets().open("yz_cps")));

        SdkClassLoader loader = SdkClassLoader.getClassLoader(app, APK);
        // A second request with the same app and path returns the very same loader.
        assertSame(loader, SdkClassLoader.getClassLoader(app, APK));
        // parent first: the app's own class comes back, not a copy
        assertSame(BCoreLog.class, loader.loadClass("com.elvano.bcore.base.BCoreLog"));

        Context context = PluginContextWrapper.constructContextWrapper(app, res, loader, null);
        // The wrapper hands back exactly the resources, assets and loader it was built from.
        assertSame(res, context.getResources());
        assertSame(res.getAssets(), context.getAssets());
        assertSame(loader, context.getClassLoader());
    }

    @Test
    public void aesRoundTripAndHex() throws Exception {
        // A fresh random key on each run, so the round trip does not rest on any fixed key.
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        byte[] secret = AES.aes128encrypt("secret text", key);
        assertEquals("secret text", AES.aes128decryptString(secret, key));
        assertArrayEquals("secret text".getBytes(), AES.aes128decrypt(secret, key));

        // Two upper-case hex digits per byte, zero-padded, so 0 gives "00" and 0xff gives "FF";
        // null gives "".
        assertEquals("00FF7F", AES.bytesToHex(new byte[] {0, (byte) 0xff, 0x7f}));
        assertEquals("", AES.bytesToHex(null));
        // Parsing accepts either case; an odd-length string such as "abc" gives null.
        assertArrayEquals(new byte[] {0, (byte) 0xff, 0x7f}, AES.hexToByte("00ff7F"));
        assertNull(AES.hexToByte("abc"));
    }

    @Test
    public void pluginToolServesUnity() throws Exception {
        PluginTool tool = new PluginTool();
        // The activity is built before Init, and its telephony service is the one given a device
        // id below.
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        assertTrue(tool.Init());

        assertTrue(tool.FileExist("yz_cps"));
        assertFalse(tool.FileExist("no_such_file"));
        assertEquals("1001", new String(tool.OpenFile("yz_cps"), StandardCharsets.UTF_8).trim());
        // A missing file gives a single zero byte, not null or an empty array.
        assertArrayEquals(new byte[] {0}, tool.OpenFile("no_such_file"));
        assertEquals("com.pelmetec.game", tool.GetBundleId());
        assertEquals("1.0", tool.GetBundleVersion());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", tool.GetDeviceId());
    }
}
