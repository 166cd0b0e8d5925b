/*
 * Stand-in for the request parameters of the maker's framework library (com.elvano.android.framework),
 * which cannot be had.
 */
package com.elvano.android.framework.http;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public final List<String> retryUrls = new ArrayList<String>();
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    public final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addRetryUrl(String url) {
        retryUrls.add(url);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            try {
                text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return "?" + encode(queryParams) + " " + encode(bodyParams);
    }
}
