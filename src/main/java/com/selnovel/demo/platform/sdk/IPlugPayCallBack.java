package com.selnovel.demo.platform.sdk;

/**
 * The test pay view's outcome: status 1 is paid, anything else is not.
 */
public interface IPlugPayCallBack {
    void onFinish(int status, String msg);
}
