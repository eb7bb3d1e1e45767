/*
 * Test fixture that stands up a local HTTP server for the SNS backend and then launches the game
 * activity against it. The server answers /config with one fixed body and stores every /report
 * body, which tests poll with reported. settle and settleUntil let the server and loader threads
 * deliver to Robolectric's paused main looper. Closing stops the server and frees the port.
 */
package com.android.sns.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.sdk.GameMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: an SNS server on the port the manifest names, serving a config and keeping the
 * reports, and the app started over it as the launcher starts it.
 */
public class SdkHost implements AutoCloseable {

    /**
     * A thread-safe list because the server thread appends while the test thread reads.
     */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SdkHost(String config) throws Exception {
        // The manifest's SNS_SERVER meta-data gives the address the app will call.
        String address = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.calvidor", PackageManager.GET_META_DATA).metaData.getString("SNS_SERVER");
        // Only that address's port is kept; the server binds loopback, and backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Uri.parse(address).getPort()), 0);
        server.createContext("/config", exchange -> {
            byte[] body = config.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/report", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Length -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** Builds the game activity and waits until the SDK has its config. */
    public GameMainActivity start() {
        // Cleared first so a flag left by an earlier start cannot end the wait at once.
        GlobalEntryHolder.getInstance().setSdkInitDone(false);
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        settleUntil(() -> GlobalEntryHolder.getInstance().isSdkInitDone());
        // One more round picks up work posted just after init finished.
        settle();
        return activity;
    }

    public boolean reported(String part) {
        settleUntil(() -> reports.stream().anyMatch(r -> r.contains(part)));
        // Checked again because settleUntil returns quietly on timeout; the answer is then false.
        return reports.stream().anyMatch(r -> r.contains(part));
    }

    /** The TextView under view that shows the text, or null. */
    public static View findText(View view, String text) {
        // Depth first in child order; the text must match exactly, and the first hit wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the view into target/screenshots/NAME.png. */
    public static Bitmap screenshot(View view, String name) throws Exception {
        // The view must already have a size; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Lets background work arrive and runs the main looper, a few rounds. */
    public static void settle() {
        // Each round sleeps 30 ms for other threads and then runs everything due on the main
        // looper, so one settle takes about 120 ms.
        for (int i = 0; i < 4; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    public static void settleUntil(BooleanSupplier done) {
        // At most 100 settles, about 12 seconds, with no error if done never turns true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
