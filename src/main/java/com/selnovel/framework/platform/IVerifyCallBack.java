/*
 * Callback that receives a status code, a message and a data string.
 */
package com.selnovel.framework.platform;

public interface IVerifyCallBack {
    public void callBack(int status, String msg, String data);
}
