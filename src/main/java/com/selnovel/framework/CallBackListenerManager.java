package com.selnovel.framework;

import com.selnovel.bcore.platform.PlatformCallbackHandler;

/**
 * Singleton facade that forwards each result to PlatformCallbackHandler and returns its boolean
 * unchanged.
 */
public class CallBackListenerManager {

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceImpl {
        private static final CallBackListenerManager mInstance = new CallBackListenerManager();
    }

    public static CallBackListenerManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private CallBackListenerManager() {

    }

    public boolean callLoginResult(String msg, String signInfo, int status) {
        return PlatformCallbackHandler.getInstance().callLoginResult(msg,
                signInfo, status);
    }

    public boolean callLogoutResult(String msg, int status, int errorCode) {

        return PlatformCallbackHandler.getInstance().callLogoutResult(msg,
                status, errorCode);
    }

    public boolean callPayResult(String msg, int status) {

        return PlatformCallbackHandler.getInstance().callPayResult(msg, status);
    }

    public boolean callExitGameResult(String jar, int ret) {

        return PlatformCallbackHandler.getInstance().callExitGameResult(jar,
                ret);
    }

    public boolean callOtherFunctionResult(String function, String result,
            int reason) {

        return PlatformCallbackHandler.getInstance().callOtherFunctionResult(
                function, result, reason);
    }

    public boolean callPlatformInitResult(String msg, int reason) {

        return PlatformCallbackHandler.getInstance().callPlatformInitResult(msg, reason);
    }
}
