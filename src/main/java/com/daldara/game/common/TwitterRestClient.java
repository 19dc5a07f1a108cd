/*
 * Sends a form-encoded POST on a new thread and delivers the outcome to a
 * SdkAsyncHttpResponseHandler on the main looper. The worker builds the body, then collects the
 * status, headers and body, catching any IOException. It then posts a single runnable that calls
 * onSuccess or onFailure, followed by onFinish. readAll() is also used by ImageHelper to read a
 * whole stream.
 */
package com.daldara.game.common;

import android.os.Handler;
import android.os.Looper;

import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：表单 POST，在后台线程执行，结果回到主线程
 */
public class TwitterRestClient {

    public static void post(final String url, final Map<String, String> params, final SdkAsyncHttpResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the request fails before a status is read. In that case the caught
                // error is set, so the outcome goes to onFailure.
                int code = 0;
                Map<String, String> headers = new HashMap<>();
                byte[] body = null;
                Throwable error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) form.append('&');
                        // Each key and value is URL-encoded as UTF-8, and a null value is sent as
                        // empty. For example, {a=x y, b=null} becomes "a=x+y&b=", with pairs in
                        // the map's iteration order.
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                        // The status line comes back under a null key and is skipped. For a
                        // repeated header, only its first value is kept.
                        if (h.getKey() != null) headers.put(h.getKey(), h.getValue().get(0));
                    }
                    // At status 400 and above the body comes from the error stream, so a failed
                    // request still carries the server's response text.
                    body = readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                } catch (IOException e) {
                    error = e;
                }
                // Copied into final locals so the main-thread runnable can read the worker's
                // results.
                final int statusCode = code;
                final byte[] response = body;
                final Throwable throwable = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both no exception and a 2xx status. Any other status
                        // reaches onFailure with a null throwable.
                        if (throwable == null && statusCode >= 200 && statusCode < 300) {
                            handler.onSuccess(statusCode, headers, response);
                        } else {
                            handler.onFailure(statusCode, headers, response, throwable);
                        }
                        // Called after either branch, once per request, always on the main looper.
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getErrorStream() may return null, and in that case an empty array is returned instead of
        // an exception.
        if (in == null) return out.toByteArray();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
