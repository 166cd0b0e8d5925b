/*
 * Static pass-throughs to PlatformHttp for payment notification, token generation, login
 * verification and order-id requests, keeping no state. Each result arrives through the callback
 * supplied, except the token, which is returned directly.
 */
package com.selnovel.framework.platform;

import com.selnovel.bcore.platform.internal.PlatformHttp;

public class AthenaComImpl {

    public static void notifyHttp(String url, String contentType,
            String payload, String userId, String parameters, String data,
            String scheme, String signType,
            INotifyHttpHttpCallBack notifyHttpHttpCallBack) {
        PlatformHttp.notifyHttp(url, contentType, payload, userId, parameters,
                data, scheme, signType, notifyHttpHttpCallBack);
    }

    /**
     * Delegates to PlatformHttp.generateToken despite the Ex suffix; the url goes through
     * unchanged and the token string comes back as is.
     */
    public static String generateTokenEx(String url) {

        return PlatformHttp.generateToken(url);
    }

    public static void loginVerify(String game, String version,
            IVerifyCallBack verifyCallBack) {
        PlatformHttp.loginVerify(game, version, verifyCallBack);
    }

    public static void getOrderId(int tid, String openId, String uid, String it,
            String orderNo, String platform, String payType, String goodTitle,
            String goodInfo, String price,
            IGetOrderIdCallBack getOrderIdCallBack) {
        PlatformHttp.getOrderId(tid, openId, uid, it, orderNo, platform,
                payType, goodTitle, goodInfo, price, getOrderIdCallBack);
    }

}
