/*
 * Hosts the game in an activity that loads a native library when the class loads and records
 * itself as the static current instance. It also registers an ad exposure listener that hides
 * poster "200" two seconds after it is shown. onDestroy clears both the static reference and the
 * listener only when the dying activity is still the recorded one, so a newer instance keeps its
 * registration.
 */
package com.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.android.sns.sdk.decompose.DecomposeAdEvent;
import com.android.sns.sdk.decompose.SNSGameApi;
import com.unity3d.player.UnityPlayerActivity;

public class GameMainActivity extends UnityPlayerActivity {
    public static GameMainActivity myActivity = null;
    static {
        System.loadLibrary("gamesdk");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        //海报曝光回调，海报"200"曝光2秒后撤下

        SNSGameApi.setDecomposeAdEvent(new DecomposeAdEvent() {
            @Override
            public void onExposure(String snsId, int exposureStyle) {
                if(snsId.equals("200")){
                    // new Handler() binds to the looper of the thread delivering this callback,
                    // and the hide call runs there after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("devuser","invisiblePoster");
                            SNSGameApi.invisiblePoster("200",true);
                        }
                    },2 * 1000);

                }
            }
        });
    }


    /**
     * Null until the first onCreate, then the latest created instance until it is destroyed.
     */
    public static GameMainActivity getActivity() {
        return myActivity;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myActivity == this) {
            myActivity = null;
            SNSGameApi.setDecomposeAdEvent(null);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
