/*
 * Blocking form-encoded POST over HttpURLConnection. post builds the body from the map, sends it,
 * accepts only status 200, and returns the body decoded as UTF-8. commonHttpClientPost is the
 * variant that returns null instead of throwing.
 */
package com.norridor.douprehos.EduBaseManager.BaseHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OpenApiClient {

    /**
     * Milliseconds. The limit applies separately to connecting and to each read, so a whole call
     * can take longer than 15 s.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 以表单方式 POST 参数，阻塞直到返回；失败时返回 null
     */
    public String commonHttpClientPost(String url, HashMap<String, String> params) {
        try {
            return post(url, params);
        } catch (IOException e) {
            // Every kind of failure collapses to null here, so callers cannot tell a timeout from
            // a non-200 status.
            return null;
        }
    }

    public String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out of the body altogether.
                if (entry.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                // Example: {a=1, b=x y} becomes a=1&b=x+y; URLEncoder turns a space into +. Pair
                // order follows the map's iteration order.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Closing the stream completes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any other status, including 201 or 204, is treated as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } finally {
            // The connection is released on the success path and on the failure paths alike.
            connection.disconnect();
        }
    }
}
