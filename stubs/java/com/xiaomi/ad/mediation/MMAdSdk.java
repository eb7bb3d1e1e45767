package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Xiaomi mediation ad SDK (an ad service; no network). Init, loads and ad events
 * are answered on the main looper, built from what the caller gives. Ads carry the placeholder
 * image stubs/mi-ad.png and a price made of the position id's digits. Only a test's own call
 * asks for a load error or another image URL.
 */
public class MMAdSdk {

    public interface InitListener {
        void onInitSuccess();
    }

    private static MMAdError nextError;

    private static String imageUrl = new File("stubs/mi-ad.png").toURI().toString();

    public static void init(Context context, final InitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitSuccess();
            }
        });
    }

    /** Answers go to the main looper. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Test hook: the next load answers with this error. */
    public static void failNextLoad(MMAdError error) {
        nextError = error;
    }

    /** Test hook: the image URL of the ads that follow. */
    public static void setImageUrl(String url) {
        imageUrl = url;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    /** The pending load error, once. */
    public static MMAdError takeNextError() {
        MMAdError error = nextError;
        nextError = null;
        return error;
    }
}
