/*
 * Runs Utils.fetch on a background thread and hands the response body to a listener on the main
 * thread.
 */
package com.renvavo.loginuix.task;

import android.os.AsyncTask;

import com.renvavo.loginuix.utilits.Utils;

public class GrabAsyncTask extends AsyncTask<Void, Void, String> {

    public interface OnTaskCompleted {
        void onTaskCompleted(String result);
    }

    private final String url;
    private final OnTaskCompleted listener;

    public GrabAsyncTask(String url, OnTaskCompleted listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return Utils.fetch(url);
        } catch (Exception e) {
            // A failure comes back as the exception's text rather than null, so the listener
            // always gets a String and must tell errors from bodies by their content.
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskCompleted(result);
    }
}
