/*
 * A VideoView that starts playing the raw resource named intro as soon as it is inflated from a
 * layout, and offers a completion callback without the MediaPlayer argument.
 */
package com.renvavo.loginuix.utilits;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.renvavo.loginuix.activity.ids;

public class RTXVideo extends VideoView {

    public interface OnCompletionListener {
        void onCompletion();
    }

    public RTXVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The resource is found by name through ids.getIDS and addressed by its numeric id in an
        // android.resource URI.
        setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + ids.getIDS("intro", context, "raw")));
        start();
    }

    /**
     * This overloads VideoView's method rather than overriding it. The wrapper ignores the
     * MediaPlayer, which is why the tests can pass null to it.
     */
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }
}
