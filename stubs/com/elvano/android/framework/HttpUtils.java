/*
 * Stand-in for the HTTP client of the maker's framework library (com.elvano.android.framework),
 * which cannot be had: real HTTP over java.net.HttpURLConnection. send runs on a background thread
 * and calls back on the main thread. When the system property elvano.http.host (host:port) is set,
 * every request goes to http://host:port with the URL's own path and query, so that no run or test
 * reaches the hosts that the code names.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.HttpHandler;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    public static final String HOST_PROPERTY = "elvano.http.host";

    private final int mTimeout;
    private int mRetryTimes;

    public HttpUtils(int timeoutMs) {
        mTimeout = timeoutMs;
    }

    public void configRetryTimes(int retryTimes) {
        mRetryTimes = retryTimes;
    }

    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        final Handler main = new Handler(Looper.getMainLooper());
        final int retryTimes = mRetryTimes;
        new Thread(new Runnable() {
            @Override
            public void run() {
                T response = null;
                HttpException error = null;
                try {
                    response = parse(execute(method, url, params, retryTimes, callBack), null);
                } catch (HttpException e) {
                    error = e;
                }
                final T result = response;
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.isCancelled()) {
                            callBack.onCancelled();
                        } else if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
        return handler;
    }

    public <T> T sendSync(HttpMethod method, String url, RequestParams params, Class<T> type) throws HttpException {
        return parse(execute(method, url, params, mRetryTimes, null), type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> type) {
        return type == null ? (T) JsonUtils.parseObject(body) : JsonUtils.parseObject(body, type);
    }

    /** Tries url, then the retry URLs in order, up to retryTimes retries; gives the first reply body. */
    private String execute(HttpMethod method, String url, RequestParams params, int retryTimes,
            RequestCallBack<?> callBack) throws HttpException {
        List<String> urls = new ArrayList<String>();
        urls.add(url);
        urls.addAll(params.retryUrls);
        HttpException last = null;
        for (int i = 0; i < urls.size() && i <= retryTimes; i++) {
            if (callBack != null) {
                callBack.setRequestUrl(urls.get(i));
            }
            try {
                return request(method, urls.get(i), params);
            } catch (Exception e) {
                last = new HttpException(e.toString(), e);
            }
        }
        throw last;
    }

    private String request(HttpMethod method, String url, RequestParams params) throws Exception {
        String query = RequestParams.encode(params.queryParams);
        String target = redirect(url);
        if (query.length() > 0) {
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!params.bodyParams.isEmpty()) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(RequestParams.encode(params.bodyParams).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IllegalStateException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String redirect(String url) throws Exception {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        URI uri = new URI(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return "http://" + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
