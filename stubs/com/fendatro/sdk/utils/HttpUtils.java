/*
 * Stand-in for the channel SDK (com.fendatro): posts a form ("do" plus the parameters) to the SDK's
 * sign-in server on a background thread, shows a progress dialog meanwhile, and hands the reply to
 * the CallBackAdapter on the main thread. The server's address is a setting (setBaseUrl). A reply
 * that sets a PHPSESSID cookie leaves the session in BaseInfo.tempPhpsessid.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private static final int TIMEOUT_MS = 15_000;
    private static final String SESSION_COOKIE = "PHPSESSID=";
    private static volatile String baseUrl = "http://localhost/";

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public Builder postBASE_URL() {
        return new Builder(baseUrl);
    }

    public static class Builder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private Activity activity;
        private boolean showProgress;
        private String progressText;

        Builder(String url) {
            this.url = url;
        }

        public Builder addDo(String action) {
            params.put("do", action);
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder isShowprogressDia(Activity activity, boolean show, String text) {
            this.activity = activity;
            this.showProgress = show;
            this.progressText = text;
            return this;
        }

        public Call build() {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                form.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
            return new Call(url, form.toString(), showProgress ? activity : null, progressText);
        }
    }

    public static class Call {
        private final String url;
        private final String form;
        private final Activity progressActivity;
        private final String progressText;

        Call(String url, String form, Activity progressActivity, String progressText) {
            this.url = url;
            this.form = form;
            this.progressActivity = progressActivity;
            this.progressText = progressText;
        }

        public void execute(final CallBackAdapter<?> adapter) {
            final ProgressDialog progress = progressActivity == null ? null
                    : ProgressDialog.show(progressActivity, null, progressText);
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String body = null;
                    String session = null;
                    String failure = null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try {
                            connection.setConnectTimeout(TIMEOUT_MS);
                            connection.setReadTimeout(TIMEOUT_MS);
                            connection.setRequestMethod("POST");
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded; charset=UTF-8");
                            try (OutputStream out = connection.getOutputStream()) {
                                out.write(form.getBytes(StandardCharsets.UTF_8));
                            }
                            int status = connection.getResponseCode();
                            if (status == HttpURLConnection.HTTP_OK) {
                                body = read(connection.getInputStream());
                                session = sessionOf(connection.getHeaderFields());
                            } else {
                                failure = "HTTP " + status;
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        failure = e.toString();
                    }
                    final String reply = body;
                    final String newSession = session;
                    final String error = failure;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            if (error != null) {
                                adapter.onFailure(error, url, form);
                                return;
                            }
                            if (newSession != null) {
                                BaseInfo.tempPhpsessid = newSession;
                            }
                            adapter.onReply(reply, url, form);
                        }
                    });
                }
            }, "fendatro-http").start();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The PHPSESSID value of the reply's Set-Cookie headers, or null. */
    private static String sessionOf(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String cookie : header.getValue()) {
                String pair = cookie.split(";", 2)[0].trim();
                if (pair.startsWith(SESSION_COOKIE)) {
                    return pair.substring(SESSION_COOKIE.length());
                }
            }
        }
        return null;
    }
}
