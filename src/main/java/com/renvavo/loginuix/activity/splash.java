/*
 * Loads the server list that login uses: it fetches dns.php under mURL.mAdminURl through
 * GrabAsyncTask, parses the JSON array into ItemModel entries in the shared Utils.itemList, then
 * starts login and finishes itself. A parse error opens a dialog whose Retry calls Grab again,
 * while cancelling it closes the activity.
 */
package com.renvavo.loginuix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvavo.loginuix.mURL;
import com.renvavo.loginuix.task.GrabAsyncTask;
import com.renvavo.loginuix.task.ItemModel;
import com.renvavo.loginuix.utilits.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class splash extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ids.getIDS(ids.layout_splash,splash.this , ids.type_layout));
        Grab();
    }

    public void Grab(){
        GrabAsyncTask task = new GrabAsyncTask(mURL.mAdminURl + "dns.php", new GrabAsyncTask.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {

                    Log.d("taskstart***",result);

                    // Expects a JSON array of objects with "xnamex" and "xurlx" keys; a missing
                    // key throws, leads to the retry dialog and leaves any entries already added
                    // in the list.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);
                        String name = entry.getString("xnamex");
                        String url = entry.getString("xurlx");
                        Log.d("GrabTask**",name);
                        // Utils.itemList outlives this activity, so a retry or a second visit
                        // would otherwise append the same server again; an entry counts as a
                        // duplicate only when both name and url match.
                        boolean isDuplicate = false;
                        for (ItemModel item : Utils.itemList) {
                            if (item.getName().equals(name) && item.getUrl().equals(url)) {
                                isDuplicate = true;
                                break;
                            }
                        }
                        if (!isDuplicate) {
                            Utils.itemList.add(new ItemModel(name, url));
                        }
                    }

                    startActivity(new Intent(splash.this, login.class));
                    splash.this.finish();
                } catch (Exception e) {
                    Log.d("taskstart***",e.toString());
                    // The dialog is skipped once the activity is finishing, when nobody would see
                    // it.
                    if (!isFinishing()) new AlertDialog.Builder(splash.this).setMessage("Could not load the server list.")
                            .setPositiveButton("Retry", (dialog, which) -> Grab()).setOnCancelListener(dialog -> finish()).show();
                }
            }
        });
        task.execute();

    }
}
