/*
 * Exposes helpers, called from Unity, that read the app's bundled assets and report its package
 * name, version name and telephony device id. All of them work through the Unity activity held in
 * mActivity. Init captures it and reports whether one existed, and the three Get methods capture
 * it when it is unset. FileExist and OpenFile use it as is, so Init or a Get method must run
 * first. OpenFile passes the opened asset to readtextbytes, which drains it into memory.
 */
package com.cyrilix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginTool {
    
    /**
     * Copied from UnityPlayer.currentActivity by Init or by the Get methods; null until one of
     * them runs.
     */
    private Activity mActivity;
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; if a read
     * fails, the bytes gathered so far are returned.
     */
    private byte[] readtextbytes(InputStream input) {
        Log.d("Unity", "readtextbytes");
        
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int count;
        
        try {
            byte[] buffer = new byte[1024];
            
            while ((count = input.read(buffer)) != -1) {
                bytestream.write(buffer, 0, count);
            }
            
            bytestream.close();
            input.close();
        } catch (IOException ex) {
            Log.e("Untiy", ex.getMessage());
            ex.printStackTrace();
        }
        
        return bytestream.toByteArray();
    }
    
    public boolean FileExist(String filename) {
        try {
            Log.d("Unity", "FileExist: " + filename);
            // Opening and then closing the asset is the existence test; any IOException, such as
            // for a missing name, yields false.
            InputStream input = this.mActivity.getResources().getAssets().open(filename);
            input.close();
        } catch (IOException ex) {
            Log.e("unity", ex.getMessage());
            ex.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    public String GetBundleId() {
        if (this.mActivity == null) {
            this.mActivity = UnityPlayer.currentActivity;
        }
        
        return this.mActivity.getPackageName();
    }
    
    public String GetBundleVersion() {
        if (this.mActivity == null) {
            this.mActivity = UnityPlayer.currentActivity;
        }
        
        String version = "";
        
        try {
            // Flags 0 request no extra package data; on any failure the empty version string is
            // returned.
            PackageInfo info = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return version;
    }
    
    public String GetDeviceId() {
        if (this.mActivity == null) {
            this.mActivity = UnityPlayer.currentActivity;
        }
        
        String tmDevice = "";
        
        try {
            TelephonyManager manager = (TelephonyManager) this.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, leaves the empty string.
            tmDevice = manager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return tmDevice;
    }
    
    public boolean Init() {
        Log.d("unity", "Init");
        this.mActivity = UnityPlayer.currentActivity;
        if (this.mActivity == null) {
            Log.d("Unity", "mActivity == null");
            return false;
        } else {
            return true;
        }
    }
    
    public byte[] OpenFile(String fileName) {
        Log.d("unity", "OpenFile: " + fileName);
        // Returned instead of file data when the asset cannot be opened: a single zero byte rather
        // than null.
        byte[] error = new byte[] {
            0
        };
        InputStream stream = null;
        
        try {
            stream = this.mActivity.getResources().getAssets().open(fileName);
        } catch (IOException ex) {
            Log.e("unity", ex.getMessage());
            ex.printStackTrace();
        }
        
        if (stream != null) {
            return this.readtextbytes(stream);
        } else {
            return error;
        }
    }
}
