/*
 * Shows the intro screen and, when mURL.intro is set, waits for the RTXVideo view to report
 * completion before moving on; otherwise it moves on at once. Either way openNext opens the splash
 * activity by class name through Utils.openActivity.
 */
package com.renvavo.loginuix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renvavo.loginuix.mURL;
import com.renvavo.loginuix.utilits.RTXVideo;
import com.renvavo.loginuix.utilits.Utils;

public class Intro extends Activity {

    RTXVideo rtxvid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ids.getIDS(ids.layout_intro, Intro.this,ids.type_layout));
        // The layout is resolved by name at run time through ids.getIDS, so the intro layout must
        // contain a view named by ids.id_rtxvideo when the flag is on.
        if (mURL.intro) {
            rtxvid = findViewById(ids.getIDS(ids.id_rtxvideo, Intro.this,ids.type_ids));

            rtxvid.setOnCompletionListener(new RTXVideo.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    openNext();
                }
            });
        } else {
            openNext();
        }
    }

    public void openNext() {
        Utils.openActivity(this,"com.renvavo.loginuix.activity.splash");
    }
}
