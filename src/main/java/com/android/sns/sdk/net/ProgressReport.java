package com.android.sns.sdk.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.sns.sdk.util.JsonUtil;
import com.android.sns.sdk.util.SDKLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Reports to the SNS server named by the manifest's SNS_SERVER setting: each report is one JSON
 * POST to /report, sent off the main thread. The config request is the server's one other call.
 */
public class ProgressReport {

    private static final String TAG = "ProgressReport";

    private static final String SERVER_KEY = "SNS_SERVER";

    /**
     * A single daemon thread: reports go out one at a time in submit order and never keep the
     * process alive.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sns-report");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The Future lets a caller wait for the send. It is null when no report was built.
     */
    public static Future<?> reportCustomEvent(Context context, String type, String msg) {
        return send(context, JsonUtil.createNewJson(new String[]{"type", "msg"}, new String[]{type, msg}));
    }

    public static void reportAdEvent(Context context, String channelPos, String placementId, String channelId, String x, String event) {
        send(context, JsonUtil.createNewJson(new String[]{"pos", "sid", "cid", "x", "event"},
                new String[]{channelPos, placementId, channelId, x, event}));
    }

    public static void reportAdEventWithBid(Context context, String channelPos, String placementId, String channelId, String x, String event, int ecpm) {
        send(context, JsonUtil.createNewJson(new String[]{"pos", "sid", "cid", "x", "event", "ecpm"},
                new String[]{channelPos, placementId, channelId, x, event, String.valueOf(ecpm)}));
    }

    /**
     * The report's sending, or null when there is nothing to send.
     */
    private static Future<?> send(final Context context, final JSONObject report) {
        if (report == null) {
            return null;
        }
        return SENDER.submit(new Runnable() {
            @Override
            public void run() {
                request(context, "/report", report.toString());
            }
        });
    }

    /**
     * One blocking call to the server: a GET without a body, else a POST. The answer's body, or
     * null on any failure. Never call it on the main thread.
     */
    public static String request(Context context, String path, String body) {
        HttpURLConnection conn = null;
        try {
            // The server base is read from the manifest meta-data on every call. Without
            // SNS_SERVER, the URL cannot be built and the call returns null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            conn = (HttpURLConnection) new URL(info.metaData.getString(SERVER_KEY) + path).openConnection();
            // Connecting and each read give up after 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (body != null) {
                // Turning on output makes HttpURLConnection send a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream and never 0 for this non-empty buffer, so > 0
                // stops exactly at the end.
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return answer.toString("UTF-8");
        } catch (Exception e) {
            SDKLog.w(TAG, "request " + path + " failed " + e);
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path.
                conn.disconnect();
            }
        }
    }
}
