package com.calvidor.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.sns.sdk.decompose.SNSGameApi;
import com.android.sns.sdk.entry.GlobalEntryHolder;
import com.sdk.GameMainActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in for the device and the Unity game: Robolectric hosts the app, GameMainActivity is
 * built from the manifest (so the Application runs first), and once the SDK has its config the
 * game's calls are read from standard input, one a line, running the main looper after each:
 * show ID, hide ID, closebanner [ID], closeposter [ID], click ID, wait SECONDS, crash MESSAGE,
 * shot FILE.png, quit. Started by stubs/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostLauncher {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        for (int i = 0; i < 200 && !GlobalEntryHolder.getInstance().isSdkInitDone(); i++) {
            settle();
        }
        System.out.println(GlobalEntryHolder.getInstance().isSdkInitDone() ? "sdk ready" : "no config from the server");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            final String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "show": SNSGameApi.showAd(arg); break;
                case "hide": SNSGameApi.invisiblePoster(arg, true); break;
                case "closebanner": SNSGameApi.closeBanner(arg); break;
                case "closeposter": SNSGameApi.closePoster(arg); break;
                case "click": SNSGameApi.clickPoster(arg); break;
                case "wait":
                    for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
                        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 100)));
                        Thread.sleep(10);
                    }
                    break;
                case "crash":
                    Thread crash = new Thread(() -> {
                        throw new RuntimeException(arg);
                    });
                    crash.start();
                    crash.join();
                    break;
                case "shot": screenshot(activity.getWindow().getDecorView(), arg); break;
                case "quit": return;
                default: System.out.println("unknown command: " + line);
            }
            for (int i = 0; i < 5; i++) {
                settle();
            }
            System.out.println("done: " + line);
        }
    }

    /** Lets background work (config, images, reports) arrive and runs the main looper. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
    }

    private static void screenshot(View view, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
