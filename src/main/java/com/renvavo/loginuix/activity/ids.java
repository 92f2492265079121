/*
 * Holds resource names for layouts, view ids and drawables, plus the resource type strings, so the
 * activities can resolve everything by name at run time through getIDS. Each name must match a
 * resource in the app package, and the type passed with it must match that resource's kind.
 */
package com.renvavo.loginuix.activity;

import android.content.Context;

public class ids {
    public static String id_rtxvideo            = "rtx_splash";

    //---intro---
    public static String layout_intro           = "activity_intro";




    public static String layout_splash            = "activity_splash";


    /**
     * Pointing this at another layout swaps the login interface; that layout must still contain
     * every id that login.installID looks up.
     */
    public static String layout_login             = "activity_login_tube"; // change login interface

    //---main layout---
    public static String id_baselayout            = "baselayout";
    public static String id_main_tital_one        = "tital_no_one";
    public static String id_main_tital_tow        = "tital_no_tow";
    // parallax effect ids
    public static String px_image_1               = "px_image_one";
    public static String px_image_2               = "px_image_tow";
    public static String px_image_3               = "px_image_tree";
    public static String px_image_4               = "px_image_fore";

    // parallax bg
    public static String drawable_main_bg         = "main_bg";




    public static String id_login_subtext         = "subtext";
    public static String id_login_version         = "version";

    public static String id_login_ed_username     = "ed_username";
    public static String id_login_ed_password     = "ed_password";
    public static String id_login_passshow        = "passshow";
    public static String id_login_btn_login       = "btn_login";
    public static String drawable_login_eye_off   = "eye_off";
    public static String drawable_login_eye_on    = "eye_on";

    public static String id_login_loading         = "loading";
    public static String layout_test             = "test";

    // background used when the parallax effect is off
    public static String drawable_tubebg_ori      = "tubebg_ori";


    /**
     * These are the type names getIdentifier expects; passing a name with the wrong type finds
     * nothing.
     */
    public static String type_ids                 = "id";
    public static String type_layout              = "layout";
    public static String type_drawable            = "drawable";
    /**
     * Asks the app's Resources for the identifier matching name and type in the running package;
     * Android returns 0 when no such resource exists, so a misspelled name yields 0 here rather
     * than an exception.
     */
    public static int getIDS(String name , Context context , String type){
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
