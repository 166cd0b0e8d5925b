/*
 * Builds Resources for an apk file that is not installed and reads that apk's package name.
 * getResources points a new AssetManager at the file and scans its binary manifest for the package
 * attribute. It then pairs those assets with the host context's display metrics and configuration.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class SdkResources {
	private AssetManager mAssetManager;
    private Resources mResources;
    private String mPackageName;

    SdkResources(String packageName, Resources res, AssetManager assets){
    	mPackageName = packageName;
        mResources = res;
        mAssetManager = assets;
    }
    
    public static SdkResources getResources(Context ctx, String apkPath){
        String packageName = null;
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            // addAssetPath is invoked through reflection because it is not part of the public API.
            assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, apkPath);

            XmlResourceParser parser = assetManager.openXmlResourceParser(
                    "AndroidManifest.xml");
            int eventType = parser.getEventType();
            parse:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                        if ("manifest".equals(parser.getName())) {
                            packageName = parser.getAttributeValue(null, "package");
                            // Only the root manifest tag carries the package attribute, so the
                            // scan stops at the first one.
                            break parse;
                        }
                }
                eventType = parser.nextToken();
            }
            parser.close();

            // An apk whose manifest has no package attribute is rejected, so no resources are
            // returned without a package name.
            if (packageName == null) {
                throw new RuntimeException("package not found in AndroidManifest.xml [" + apkPath + "]");
            }
            Resources res = ctx.getResources();
            Resources ret = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
            return new SdkResources(packageName, ret, assetManager);
        } catch (Exception e) {
            // Unchecked exceptions pass through unchanged and checked ones are wrapped, so callers
            // only ever see RuntimeException.
            if(e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    public AssetManager getAssets() {
        return mAssetManager;
    }
    
    public Resources getResources() {
        return mResources;
    }
}
