/*
 * Drives the login screen: views are bound by name, the parallax background is set up, texts come
 * from mURL, and either the sign-in button or stored credentials start a check. Taskrun builds a
 * player_api.php request for the server at itemIndex in Utils.itemList and hands it to
 * CheckAsyncTask. onTaskCompleted then either advances itemIndex and tries the next server, or
 * opens mURL.next_activity and saves the typed credentials. Saved values live in the private
 * "RTXRebrand" preferences file.
 */
package com.renvavo.loginuix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavo.loginuix.mURL;
import com.renvavo.loginuix.task.CheckAsyncTask;
import com.renvavo.loginuix.utilits.Utils;

public class login extends Activity implements CheckAsyncTask.OnTaskCompleted {


    public EditText edUsername;
    public EditText edPassword;
    public Button loginbtn;
    public RelativeLayout mLoading;
    public ImageView mPassshow;
    public TextView mSubtext;
    public TextView mVersion;
    public ImageView pxImage1,pxImage2,pxImage3,pximage4;
    public RelativeLayout baselayout;
    public TextView  mMain_titial_one , mMain_titial_tow;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ids.getIDS(ids.layout_login, login.this , ids.type_layout));
        // installID must run before run(), because run() sets texts and listeners on the views it
        // binds.
        installID();
        run();
        // Auto-login: when both keys were saved by an earlier successful login, the check starts
        // after 500 ms on the main thread without a button press.
        if(isKeyAvailable("username") && isKeyAvailable("password")){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Taskrun();

                }
            }, 500);
        }
    }

    public void installID(){
        edUsername              = findViewById(ids.getIDS(ids.id_login_ed_username, login.this , ids.type_ids));
        edPassword              = findViewById(ids.getIDS(ids.id_login_ed_password, login.this ,ids.type_ids));
        loginbtn                = findViewById(ids.getIDS(ids.id_login_btn_login, login.this , ids.type_ids));
        mLoading                = findViewById(ids.getIDS(ids.id_login_loading, login.this , ids.type_ids));
        mPassshow               = findViewById(ids.getIDS(ids.id_login_passshow, login.this ,ids.type_ids ));
        mSubtext                = findViewById(ids.getIDS(ids.id_login_subtext, login.this ,ids.type_ids));
        mVersion                = findViewById(ids.getIDS(ids.id_login_version, login.this ,ids.type_ids));
        //------------------- parallax id
        pxImage1                = findViewById(ids.getIDS(ids.px_image_1, login.this ,ids.type_ids));
        pxImage2                = findViewById(ids.getIDS(ids.px_image_2, login.this ,ids.type_ids));
        pxImage3                = findViewById(ids.getIDS(ids.px_image_3, login.this ,ids.type_ids));
        pximage4                = findViewById(ids.getIDS(ids.px_image_4, login.this ,ids.type_ids));
        baselayout              = findViewById(ids.getIDS(ids.id_baselayout, login.this ,ids.type_ids));

        //-------------------main
        mMain_titial_one        = findViewById(ids.getIDS(ids.id_main_tital_one, login.this ,ids.type_ids));
        mMain_titial_tow        = findViewById(ids.getIDS(ids.id_main_tital_tow, login.this ,ids.type_ids));


        //------------------- parallax
        if (mURL.parallaxeffect){
            baselayout.setBackgroundResource(ids.getIDS(ids.drawable_main_bg, login.this ,ids.type_drawable));
            pxImage1.setVisibility(View.VISIBLE);
            pxImage2.setVisibility(View.VISIBLE);
            pxImage3.setVisibility(View.VISIBLE);
            pximage4.setVisibility(View.VISIBLE);
            Utils.startLoopAnimation(pxImage1, -0.004f, 0.004f, 2000);
            Utils.startLoopAnimation(pxImage2, -0.005f, 0.005f, 1800);
            Utils.startLoopAnimation(pxImage3, -0.009f, 0.008f, 2300);
            Utils.startLoopAnimation(pximage4, -0.007f, 0.007f, 2100);
        }else{
            baselayout.setBackgroundResource(ids.getIDS(ids.drawable_tubebg_ori, login.this , ids.type_drawable));
            pxImage1.setVisibility(View.GONE);
            pxImage2.setVisibility(View.GONE);
            pxImage3.setVisibility(View.GONE);
            pximage4.setVisibility(View.GONE);
        }


    }

    public void run(){
        // Empty config strings blank the titles, subtitle and version, while empty hint and button
        // texts fall back to fixed English defaults.
        if (!mURL.main_tital_1.isEmpty()){
            mMain_titial_one.setText(mURL.main_tital_1);
        }else{
            mMain_titial_one.setText("");
        }
        if (!mURL.main_tital_2.isEmpty()){
            mMain_titial_tow.setText(mURL.main_tital_2);
        }else {
            mMain_titial_tow.setText("");
        }


        if (!mURL.subtitalText.isEmpty()){
            mSubtext.setText(mURL.subtitalText);
        }else {
            mSubtext.setText("");
        }
        if (!mURL.versionText.isEmpty()){
            mVersion.setText(mURL.versionText);
        }else{
            mVersion.setText("");
        }
        if (!mURL.usernameText.isEmpty()){
            edUsername.setHint(mURL.usernameText);
        }else{
            edUsername.setHint("username");
        }
        if (!mURL.passwordText.isEmpty()){
            edPassword.setHint(mURL.passwordText);
        }else{
            edPassword.setHint("password");
        }
        if (!mURL.signtext.isEmpty()){
            loginbtn.setText(mURL.signtext);
        }else {
            loginbtn.setText("Sign in");
        }

        mPassshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the password variation bit: when it is set, the field becomes plain text
                // with the eye-on icon; otherwise the bit is restored and the eye-off icon is
                // shown.
                if ((edPassword.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    mPassshow.setImageResource(ids.getIDS(ids.drawable_login_eye_on, login.this , ids.type_drawable));
                } else {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassshow.setImageResource(ids.getIDS(ids.drawable_login_eye_off, login.this , ids.type_drawable));
                }
            }
        });

        loginbtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both fields must be non-empty before a check starts; otherwise only a toast appears
            // and no request is made.
            if (edUsername.getText().length() > 0 && edPassword.getText().length() > 0){
                Taskrun();
            }else {
                Toast.makeText(login.this,"Plese Enter Username and Password",Toast.LENGTH_SHORT).show();
            }

        }
        });
    }

    /**
     * Each call tries one server, chosen by itemIndex, and stored credentials take priority over
     * the typed ones. With three servers, failures at indexes 0, 1 and 2 lead to a fourth call
     * where itemIndex equals the list size, which ends the chain.
     */
    public void Taskrun(){

        String apiUrl = "";

        mLoading.setVisibility(View.VISIBLE);
        if (itemIndex < Utils.itemList.size()){
            if ((isKeyAvailable("username")) && (isKeyAvailable("password")) ){
                // Uri.encode percent-encodes the username and password so characters such as & or
                // spaces cannot break the query string.
                apiUrl = Utils.itemList.get(itemIndex).getUrl() + "/player_api.php?" + "username=" + Uri.encode(getData("username")) + "&password=" + Uri.encode(getData("password"));
            }else{
                apiUrl = Utils.itemList.get(itemIndex).getUrl() + "/player_api.php?" + "username=" + Uri.encode(edUsername.getText().toString()) + "&password=" + Uri.encode(edPassword.getText().toString());
            }
            // credentials are left out of the log
            Log.d("status", Utils.itemList.get(itemIndex).getUrl() + "/player_api.php");
            new CheckAsyncTask(apiUrl, this).execute();

        }else{
            // Past the last server: the spinner is hidden, the index returns to 0 for the next
            // attempt, and the saved credentials are removed so later launches do not auto-login
            // with them.
            Toast.makeText(login.this,"Invalid username/password or account has expired.",Toast.LENGTH_SHORT).show();
            mLoading.setVisibility(View.GONE);
            itemIndex = 0;
            delete_saveuserdata();
        }
    }


    /**
     * Called only after a successful check; both fields are saved when at least one is non-empty,
     * and they become the values the auto-login in onCreate uses.
     */
    public void saveuserdata(){
        String username = edUsername.getText().toString();
        String password = edPassword.getText().toString();
        if (!username.isEmpty() || !password.isEmpty()){
            saveData("username", username);
            saveData("password", password);
        }
    }

    /**
     * Removing both keys makes isKeyAvailable return false, so onCreate no longer starts a check
     * on its own.
     */
    public void delete_saveuserdata(){
        try {
            deleteKey("username");
            deleteKey("password");
        }catch (Exception e){
            Log.d("userdata","no userdata");
        }

    }

    /**
     * Index into Utils.itemList of the server being tried; it is reset to 0 after a success or
     * once the list is exhausted.
     */
    public int itemIndex = 0;


    @Override
    public void onTaskCompleted(Boolean success) {
        // A failed check moves straight on to the next server, so the user sees a failure only
        // after every server has been tried.
        if (!success){
            itemIndex ++;
            Taskrun();
        }else {
            mLoading.setVisibility(View.GONE);
            Toast.makeText(login.this,"Login successfully",Toast.LENGTH_SHORT).show();
            itemIndex = 0;

            String pkey = getData("pkey");

            if (pkey.equals("null") || pkey.isEmpty()){
                Utils.openActivity(login.this, mURL.next_activity);
            }else{
                Utils.openActivity(login.this, mURL.next_activity);
            }
            // Credentials are saved after the next activity is requested, taken from this screen's
            // text fields.
            saveuserdata();
        }

    }

    /**
     * Returns "Default Name" when the key is absent, which is why Taskrun checks isKeyAvailable
     * before reading stored credentials.
     */
    private String getData(String key){
        SharedPreferences prefs = getSharedPreferences("RTXRebrand", MODE_PRIVATE);
        return prefs.getString(key, "Default Name");

    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * following isKeyAvailable or getData already sees the value.
     */
    private void saveData(String key , String data){
        SharedPreferences sharedPreferences = getSharedPreferences("RTXRebrand", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, data);
        editor.apply();
    }
    private void deleteKey(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("RTXRebrand", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }




    private boolean isKeyAvailable(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences("RTXRebrand", MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }


}
