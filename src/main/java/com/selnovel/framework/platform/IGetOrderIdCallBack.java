/*
 * Callback that receives a status code, a message and an order id.
 */
package com.selnovel.framework.platform;

public interface IGetOrderIdCallBack {
    public void callBack(int status, String msg, String orderId);
}
