/*
 * Static helpers shared by the screens: opening another activity by class name, a looping slide
 * animation, an HTTP GET that returns the whole body as text, and the process-wide server list.
 * itemList is a static mutable list, so it outlives any single activity and stays filled until
 * something clears it, as the tests do before each run.
 */
package com.renvavo.loginuix.utilits;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.renvavo.loginuix.mURL;
import com.renvavo.loginuix.task.ItemModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Utils {

    public static List<ItemModel> itemList = new ArrayList<>();

    public static void openActivity(Activity activity, String className) {
        Intent intent = new Intent();
        // The component is mURL.packagename plus className, so className must be fully qualified.
        // finish() then closes the calling activity, so Back does not return to it.
        intent.setClassName(mURL.packagename, className);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Values are fractions of the view's own size, and the same pair drives both axes. With from
     * -0.1 and to 0.1, the view slides diagonally from 10% up-left to 10% down-right of its place.
     * REVERSE with INFINITE swings it back and forth, and each leg lasts duration ms.
     */
    public static void startLoopAnimation(ImageView view, float from, float to, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    // the body of a GET; with mURL.TrustManagerEnable an https panel's own certificate and host name are accepted
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without the flag, or for plain http, the platform's default certificate and host name
        // checks apply.
        if (mURL.TrustManagerEnable && connection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token, and an empty body gives an empty string. An HTTP status of 400 or above
        // makes getInputStream throw, and the exception reaches the caller.
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
