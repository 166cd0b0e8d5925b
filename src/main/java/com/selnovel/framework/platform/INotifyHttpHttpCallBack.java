/*
 * Callback that receives a status code and a message.
 */
package com.selnovel.framework.platform;

public interface INotifyHttpHttpCallBack {
    public void callBack(int status, String msg);
}
