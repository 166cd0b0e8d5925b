package com.selnovel.framework;

import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.bcore.base.BCoreHttp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thin wrapper over BCoreHttp that always gives callers a JSONObject. When the reply does not
 * parse, they get an empty one.
 */
public class AthenaHttpApi {
    private BCoreHttp mBcoreHttp;

    /**
     * Only the request from the most recent asynchronous send can be cancelled, because each send
     * replaces mBcoreHttp. Synchronous calls are never reachable from here.
     */
    public void cancelHttp() {
        if (null != mBcoreHttp) {
            mBcoreHttp.cancelHttp();
        }
    }

    /**
     * Method send.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param url               url or fileName
     * @param parameters        parameters
     * @param httpRequestJsonCallBack {@link IHttpRequestJsonCallBack}
     */
    public void send(AthenaHttpMethod athenaHttpMethod, String url, Map<String, String> parameters, IHttpRequestJsonCallBack httpRequestJsonCallBack) {
        send(athenaHttpMethod, url, null, parameters, httpRequestJsonCallBack);
    }

    /**
     * Method send.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param url               url or fileName
     * @param headers           headers
     * @param parameters        parameters
     * @param httpRequestJsonCallBack {@link IHttpRequestJsonCallBack}
     */
    public void send(AthenaHttpMethod athenaHttpMethod, String url, Map<String, String> headers, Map<String, String> parameters, IHttpRequestJsonCallBack httpRequestJsonCallBack) {
        // Wraps the single url in a one-element array so every overload ends in the array version.
        String[] urls = {url};
        send(athenaHttpMethod, urls, headers, parameters, httpRequestJsonCallBack);
    }

    /**
     * Method send.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param urls              urls or fileNames
     * @param parameters        parameters
     * @param httpRequestJsonCallBack {@link IHttpRequestJsonCallBack}
     */
    public void send(AthenaHttpMethod athenaHttpMethod, String[] urls, Map<String, String> parameters, IHttpRequestJsonCallBack httpRequestJsonCallBack) {
        send(athenaHttpMethod, urls, null, parameters, httpRequestJsonCallBack);
    }

    /**
     * Method send.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param urls              urls or fileNames
     * @param headers           headers
     * @param parameters        parameters
     * @param httpRequestJsonCallBack {@link IHttpRequestJsonCallBack}
     */
    public void send(AthenaHttpMethod athenaHttpMethod, String[] urls, Map<String, String> headers, Map<String, String> parameters, final IHttpRequestJsonCallBack httpRequestJsonCallBack) {
        // Only GET is passed through. Null and every other constant, including PUT or DELETE, go
        // out as POST.
        BCoreHttp.BCoreHttpMethod httpMethod = BCoreHttp.BCoreHttpMethod.POST;
        if (null != athenaHttpMethod && athenaHttpMethod.equals(AthenaHttpMethod.GET)) {
            httpMethod = BCoreHttp.BCoreHttpMethod.GET;
        } else {
            httpMethod = BCoreHttp.BCoreHttpMethod.POST;
        }
        // A fresh client is made per call. The field keeps only the latest one so cancelHttp can
        // reach it.
        mBcoreHttp = new BCoreHttp();
        mBcoreHttp.send(httpMethod, urls, headers, parameters, new BCoreHttp.BCoreHttpListener() {

            @Override
            public void onResult(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                }
                // Called unconditionally, so httpRequestJsonCallBack must be non-null.
                httpRequestJsonCallBack.callBack(jsonObject);
            }
        });

    }

    /**
     * Method sendSync.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param url               url or fileName
     * @param parameters        parameters
     * @return JSONObject
     */
    public JSONObject sendSync(AthenaHttpMethod athenaHttpMethod, String url, Map<String, String> parameters) {
        return sendSync(athenaHttpMethod, url, null, parameters);
    }

    /**
     * Method sendSync.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param url               url or fileName
     * @param headers           headers
     * @param parameters        parameters
     * @return JSONObject
     */
    public JSONObject sendSync(AthenaHttpMethod athenaHttpMethod, String url, Map<String, String> headers, Map<String, String> parameters) {
        String[] urls = {url};
        return sendSync(athenaHttpMethod, urls, headers, parameters);
    }

    /**
     * Method sendSync.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param urls              urls or fileNames
     * @param parameters        parameters
     * @return JSONObject
     */
    public JSONObject sendSync(AthenaHttpMethod athenaHttpMethod, String[] urls, Map<String, String> parameters) {
        return sendSync(athenaHttpMethod, urls, null, parameters);
    }

    /**
     * Method sendSync.
     * @param athenaHttpMethod  {@link AthenaHttpMethod}
     * @param urls              urls or fileNames
     * @param headers           headers
     * @param parameters        parameters
     * @return JSONObject
     */
    public JSONObject sendSync(AthenaHttpMethod athenaHttpMethod, String[] urls, Map<String, String> headers, Map<String, String> parameters) {
        BCoreHttp.BCoreHttpMethod httpMethod = BCoreHttp.BCoreHttpMethod.POST;
        if (null != athenaHttpMethod && athenaHttpMethod.equals(AthenaHttpMethod.GET)) {
            httpMethod = BCoreHttp.BCoreHttpMethod.GET;
        } else {
            httpMethod = BCoreHttp.BCoreHttpMethod.POST;
        }
        // This client is not stored in mBcoreHttp, so cancelHttp cannot stop a synchronous call.
        String result = new BCoreHttp().sendSync(httpMethod, urls, headers, parameters);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // Same fallback as the asynchronous path: an unparseable reply returns an empty
            // object, never null.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static enum AthenaHttpMethod {
        /** do a GET HTTP request */
        GET(HttpMethod.GET),

        /** do a POST HTTP request */
        POST(HttpMethod.POST),

        /** do a PUT HTTP request */
        PUT(HttpMethod.PUT),

        /** do a HEAD HTTP request */
        HEAD(HttpMethod.HEAD),

        /** do a MOVE HTTP request */
        MOVE(HttpMethod.MOVE),

        /** do a COPY HTTP request */
        COPY(HttpMethod.COPY),

        /** do a DELETE HTTP request */
        DELETE(HttpMethod.DELETE),

        /** do a OPTIONS HTTP request */
        OPTIONS(HttpMethod.OPTIONS),

        /** do a TRACE HTTP request */
        TRACE(HttpMethod.TRACE),

        /** do a CONNECT HTTP request */
        CONNECT(HttpMethod.CONNECT);

        private HttpMethod method;

        private AthenaHttpMethod(HttpMethod method) {
            this.method = method;
        }

        public HttpMethod toHttpMethod() {
            return this.method;
        }

        @Override
        public String toString() {
            // The text comes from the wrapped HttpMethod, not from this constant's name.
            return this.method.toString();
        }
    }

}
