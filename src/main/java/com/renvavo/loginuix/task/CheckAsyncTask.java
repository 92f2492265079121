/*
 * Checks an account against the panel off the main thread and reduces the JSON answer to yes or
 * no. The result reaches the caller's listener on the main thread once doInBackground returns.
 */
package com.renvavo.loginuix.task;

import android.os.AsyncTask;

import com.renvavo.loginuix.utilits.Utils;

import org.json.JSONObject;

public class CheckAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnTaskCompleted {
        void onTaskCompleted(Boolean success);
    }

    private final String apiUrl;
    private final OnTaskCompleted listener;

    public CheckAsyncTask(String apiUrl, OnTaskCompleted listener) {
        this.apiUrl = apiUrl;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            JSONObject userInfo = new JSONObject(Utils.fetch(apiUrl)).getJSONObject("user_info");
            // optInt gives 0 and optString an empty string for a missing key, so a record without
            // auth or status is refused. Any thrown error, such as a failed fetch, bad JSON or no
            // user_info object, also yields false.
            return userInfo.optInt("auth") == 1 && "Active".equals(userInfo.optString("status"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onTaskCompleted(success);
    }
}
