/*
 * Forwards login, logout, payment, exit, platform-init and named-function results to the
 * PlatformCallbackHandler singleton and hands back its boolean unchanged, keeping no state of its
 * own. The one instance comes from a holder class, so it is created on the first getInstance call.
 */
package com.selnovel.framework;

import com.selnovel.bcore.platform.PlatformCallbackHandler;

public class CallBackListenerManager {

    /**
     * The JVM initializes this holder class only when getInstance first touches it, which gives
     * lazy, thread-safe creation without any locking.
     */
    private static class InstanceImpl {
        private static final CallBackListenerManager mInstance = new CallBackListenerManager();
    }

    public static CallBackListenerManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private CallBackListenerManager() {

    }

    public boolean callLoginResult(String msg, String userInfo, int ret) {
        return PlatformCallbackHandler.getInstance().callLoginResult(msg,
                userInfo, ret);
    }

    public boolean callLogoutResult(String msg, int ret, int type) {

        return PlatformCallbackHandler.getInstance().callLogoutResult(msg,
                ret, type);
    }

    public boolean callPayResult(String msg, int ret) {

        return PlatformCallbackHandler.getInstance().callPayResult(msg, ret);
    }

    public boolean callExitGameResult(String msg, int ret) {

        return PlatformCallbackHandler.getInstance().callExitGameResult(msg,
                ret);
    }

    public boolean callOtherFunctionResult(String funcname, String msg,
            int ret) {

        return PlatformCallbackHandler.getInstance().callOtherFunctionResult(
                funcname, msg, ret);
    }

    public boolean callPlatformInitResult(String msg, int ret) {

        return PlatformCallbackHandler.getInstance().callPlatformInitResult(msg, ret);
    }
}
