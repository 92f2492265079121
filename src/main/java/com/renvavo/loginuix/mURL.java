package com.renvavo.loginuix;

/**
 * Build settings for the branded app, read as static fields by the activities.
 */
public class mURL {
    /**
     * The server list URL is this value followed by "dns.php", so it must end with a slash.
     */
    public static String mAdminURl = "https://panel.example/api/";
    public static boolean TrustManagerEnable = true;
    /**
     * Opened by class name through Utils.openActivity after a successful login.
     */
    public static String next_activity = "dev.cobalt.app.MainActivity"; // dev.cobalt.app.MainActivity <--start cobalt app
    public static String packagename   = "com.skr.premium.yt"; // package name
    public static boolean parallaxeffect = true; // true = parallaxeffect enabel, false = parallaxeffect disabel
    /**
     * When true, the intro layout must hold a view with the id rtx_splash.
     */
    public static boolean intro = true; // true = play the intro video before the splash screen
    public static String main_tital_1  = "Watch The Latest"; // main tital
    public static String main_tital_2  = "Videos, Just For You"; // main tital
    public static String subtitalText  = "Login Below With Your Credentials Given By Your Service Provider"; // sub text
    public static String versionText   = "VER.SAMPLEBRAND 1.0.2"; //version text
    public static String usernameText  = "Username"; // username text
    public static String passwordText  = "Password"; // password text
    public static String signtext      = "ACCESS"; // signtext text


}
