/*
 * Picks the server hosts the SDK talks to and builds endpoint URLs from them. init runs lazily
 * from the array getters and isForeign. It reads the url type and game type from ConfigHandler,
 * decodes the matching Base64 host list, and sets BCoreHttp's shared timeout as a side effect. The
 * array getters prefix each host with the HTTPS scheme and append an endpoint path. The single-URL
 * getters instead use the base that setLastUrl stores, so they return null until it has seen a URL
 * containing the order-id path. Config must be loaded before the first init, because the host list
 * is not recomputed once set.
 */
package com.elvano.bcore.base;

import android.text.TextUtils;

import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.utils.EncryptUtils;

import java.util.Random;

public class BCoreUrls {

    public final String STRING_HTTP = "http://";
    public final String STRING_HTTPS = "https://";

    /**
     * Each row holds the same hosts in a different order, and init picks a row at random for
     * online games, so either host may come first; entries stay Base64 until decodeUrls runs.
     */
    private static final String urls_china[][] = new String[][] {{"c3VwZXJzZGsuc3VwZXJzZGsuY24=", "c3VwZXJzZGstZHUuc3VwZXJzZGsuY24="}, {"c3VwZXJzZGstZHUuc3VwZXJzZGsuY24=", "c3VwZXJzZGsuc3VwZXJzZGsuY24="}};
    /**
     * Foreign type "2" always uses row 0 and type "3" always row 1, with no random choice.
     */
    private static final String urls_foreign[][] = new String[][] {{"c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t"}, {"c3VwZXJzZGstdHcuZ3RhcmNhZGUuY29t", "c3VwZXJzZGstdXMuZ3RhcmNhZGUuY29t"}};
    private static final String urls_debug[][] = new String[][] {{"cWFzdXBlcnNkay5zdXBlcnNkay5jbg==", "cWFzdXBlcnNkay0yLnN1cGVyc2RrLmNu"}, {"cWFzdXBlcnNkay0yLnN1cGVyc2RrLmNu", "cWFzdXBlcnNkay5zdXBlcnNkay5jbg=="}};

    /**
     * Single-host lists used when the game type is not online.
     */
    private static final String urls_china_single[] = new String[] {"c3VwZXJzZGsuc3VwZXJzZGsuY24="};
    private static final String urls_debug_single[] = new String[] {"cWFzdXBlcnNkay5zdXBlcnNkay5jbg=="};

    public final String CLIENT_VERIFY = "/Api/ClientVerify";
    public final String GET_ORDER_ID = "/Api/GetOrderId";
    public final String OTHER = "/Api/Other";
    public final String ORDER = "/Api/Order";
    public final String NOTIFY = "/Api/Notify/";

    private static final String GAME_TYPE_ONLINE = "1";
    private static final String URL_TYPE_DEBUG = "0";
    private static final String URL_TYPE_CHINA = "1";
    private static final String URL_TYPE_FOREIGN = "2";
    private static final String URL_TYPE_FOREIGN_CITY = "3";

    /**
     * init writes one of these into BCoreHttp.mTimeout; the foreign value is twice the default.
     */
    private static final int url_timeout_default = 5000;
    private static final int url_timeout_foreign = 10000;

    /**
     * Decoded hosts without scheme or path; null until init runs, and non-empty after that for
     * every branch shown.
     */
    private String mURLS[];
    /**
     * Base of the last URL given to setLastUrl, cut just before the order-id path; null until
     * then.
     */
    private String mURL;
    // 默认是国内
    private boolean isForeign = false;

    private BCoreUrls() {
    }

    /**
     * Decodes each entry through EncryptUtils, keeping order; null input gives null and an empty
     * array gives an empty array.
     */
    private String[] decodeUrls(final String urls[]) {
        String decodeUrls[] = null;
        if (urls != null) {
            decodeUrls = new String[urls.length];
            for (int i = 0; i < decodeUrls.length; i++) {
                decodeUrls[i] = EncryptUtils.deBase64fromString( urls[i] );
            }
        }
        return decodeUrls;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on first access to this class, under its
     * class-initialization lock.
     */
    private static class InstanceImpl {
        private static final BCoreUrls mInstance = new BCoreUrls();
    }

    public synchronized static BCoreUrls getInstance() {
        return InstanceImpl.mInstance;
    }

    private void init() {
        // Makes repeated calls cheap: once hosts are chosen, later calls keep them even if config
        // changes.
        if (mURLS != null && mURLS.length > 0) {
            return;
        }

        BCoreLog.i( "init" );

        // getConfigInfo treats empty values as missing, so an absent or empty entry means china
        // type and online game.
        String urlType = ConfigHandler.getInstance().getConfigInfo( "sp_url_type", URL_TYPE_CHINA );
        String gameType = ConfigHandler.getInstance().getConfigInfo( "game_type", GAME_TYPE_ONLINE );
        // 海外环境
        if (URL_TYPE_FOREIGN.equals( urlType )) {
            mURLS = decodeUrls( urls_foreign[0] );
            BCoreHttp.mTimeout = url_timeout_foreign;
            isForeign = true;
        } else if (URL_TYPE_FOREIGN_CITY.equals( urlType )) {
            mURLS = decodeUrls( urls_foreign[1] );
            BCoreHttp.mTimeout = url_timeout_foreign;
            isForeign = true;
            // 测试环境
        } else if (URL_TYPE_DEBUG.equals( urlType )) {
            // Game type "1" picks one of the two-host rows; any other game type uses the single
            // debug host.
            if (GAME_TYPE_ONLINE.equals( gameType )) {
                // 随机选择域名顺序
                Random random = new Random();
                // nextInt(2) yields 0 or 1, one index per row of the two-row tables.
                int idx = random.nextInt( 2 );
                mURLS = decodeUrls( urls_debug[idx] );
            } else {
                mURLS = decodeUrls( urls_debug_single );
            }
            BCoreHttp.mTimeout = url_timeout_default;
            isForeign = false;
            // 中国环境
        } else {
            if (GAME_TYPE_ONLINE.equals( gameType )) {
                // 随机选择域名顺序
                Random random = new Random();
                int idx = random.nextInt( 2 );
                mURLS = decodeUrls( urls_china[idx] );
            } else {
                mURLS = decodeUrls( urls_china_single );
            }
            isForeign = false;
            BCoreHttp.mTimeout = url_timeout_default;
        }
        BCoreLog.i( "isForeign: " + isForeign );
        BCoreLog.v( "urls: " + mURLS );
    }

    private String[] spliceUrls(final String array[], String header, String end) {
        String result[] = null;
        if (header == null) {
            header = "";
        }
        if (end == null) {
            end = "";
        }
        result = new String[array.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new StringBuilder( header ).append( array[i] ).append( end ).toString();
        }
        return result;
    }

    public String[] getHttpUrls() {
        init();

        // Yields scheme-prefixed hosts with no path.
        return spliceUrls( mURLS, STRING_HTTPS, null );
    }

    public String[] getHttpsUrls() {
        init();

        return spliceUrls( mURLS, STRING_HTTPS, null );
    }

    public String[] getLoginVerifyUrls() {
        init();

        return spliceUrls( mURLS, STRING_HTTPS, CLIENT_VERIFY );
    }

    // 获取回调接口链接
    public String getNotifyUrl() {
        // Does not call init; depends only on setLastUrl having stored a base.
        if (TextUtils.isEmpty( mURL )) {
            return null;
        }
        return new StringBuilder().append( mURL ).append( NOTIFY ).toString();
    }

    public String[] getOrderIDUrls() {
        init();

        return spliceUrls( mURLS, STRING_HTTPS, GET_ORDER_ID );
    }

    public String getOrderUrl() {
        if (TextUtils.isEmpty( mURL )) {
            return null;
        }
        return new StringBuilder().append( mURL ).append( ORDER ).toString();
    }

    public String[] getOrderUrls() {
        init();

        return spliceUrls( mURLS, STRING_HTTPS, ORDER );
    }

    // 获取其他接口链接
    public String getOtherUrl() {
        if (TextUtils.isEmpty( mURL )) {
            return null;
        }
        return new StringBuilder().append( mURL ).append( OTHER ).toString();
    }

    public String[] getOtherUrls() {
        init();

        return spliceUrls( mURLS, STRING_HTTPS, OTHER );
    }

    /**
     * Returns the internal array itself, so changing its elements changes the hosts every later
     * getter uses.
     */
    public String[] getUrls() {
        init();

        return mURLS;
    }

    public String getlastUrl() {
        return mURL;
    }

    public boolean isForeign() {
        init();

        return isForeign;
    }

    public void setLastUrl(final String loginResultUrl) {
        // 记录订单链接
        if (loginResultUrl != null && loginResultUrl.contains( GET_ORDER_ID )) {
            int index = loginResultUrl.indexOf( GET_ORDER_ID );
            if (index > -1) {
                mURL = loginResultUrl.substring( 0, index );
            }
        }
    }

}
