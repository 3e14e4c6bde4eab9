/*
 * Sends JSON POST requests off the caller's thread and hands the outcome to a NetListener.
 * doJsonPost queues a task on a single daemon thread. The task runs the blocking post, which
 * writes the UTF-8 body with a fixed length, treats any status but 200 as an IOException and reads
 * the reply as UTF-8. Every failure, from a bad URL to a timeout, becomes code 0 with the
 * exception text, so callers never see an exception.
 */
package com.dc.admonitor.sdk.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON on one background thread, so posts go out in the order they were made.
 */
public class Network {
    /**
     * Used for both connecting and reading, so one post can take about 30 seconds before it fails.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Volatile for the double-checked creation in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile Network instance;

    /**
     * One thread means a slow post delays every post queued after it; as a daemon thread it does
     * not keep the JVM from exiting.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "admonitor-network");
        t.setDaemon(true);
        return t;
    });

    public static Network getInstance() {
        if (instance == null) {
            synchronized (Network.class) {
                if (instance == null)
                    instance = new Network();
            }
        }
        return instance;
    }

    /**
     * Posts json (a null json is posted as "null"). The listener is called on the background
     * thread: 1 and the body for an HTTP 200 answer, else 0 and a message.
     */
    public void doJsonPost(final String url, final JSONObject json, final ADinfo adInfo, final NetListener listener) {
        mExecutor.execute(() -> {
            int code = 0;
            String msg;
            try {
                // A null adInfo or an empty user agent leaves the connection's default User-Agent
                // header.
                msg = post(url, String.valueOf(json), adInfo == null ? null : adInfo.user_agent);
                // Set only after post returned, so any exception leaves code 0.
                code = 1;
            } catch (Exception e) {
                msg = e.toString();
            }
            if (listener != null) {
                listener.callback(code, msg);
            }
        });
    }

    private static String post(String url, String body, String userAgent) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming sends Content-Length and writes the body without buffering it
            // again.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Every other status, other 2xx codes included, ends here without reading the
                // body; a 500 gives code 0 and "java.io.IOException: HTTP 500" followed by the
                // status text.
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    reply.write(buf, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } finally {
            // Runs on success and failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
