/*
 * Robolectric tests that drive the Intro, splash and login screens against a panel served by a
 * separate Java process started from stubs/PanelStub.java. Before each test, every public field of
 * mURL is saved, mAdminURl is pointed at that process and the static server list is emptied; after
 * each test the saved fields are written back. Network work runs on real background threads, so
 * the tests poll with await, which also idles the main looper so that onPostExecute callbacks and
 * toasts get delivered.
 */
package com.renvavo.loginuix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import com.renvavo.loginuix.activity.Intro;
import com.renvavo.loginuix.activity.ids;
import com.renvavo.loginuix.activity.login;
import com.renvavo.loginuix.activity.splash;
import com.renvavo.loginuix.utilits.RTXVideo;
import com.renvavo.loginuix.utilits.Utils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The exact toast the login screen must show both for a wrong password and for an expired
     * account.
     */
    private static final String INVALID = "Invalid username/password or account has expired.";
    /**
     * Static, so the panel process is started once per test JVM and its base URL is shared by
     * every test.
     */
    private static String panel;
    /**
     * Every public field of mURL with its value before the test, so configuration a test changes
     * does not leak into the next one.
     */
    private final Map<Field, Object> savedURL = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        if (panel == null) {
            // Port 0 makes the stub bind a free port. The script path is relative, so the tests
            // must run from the project's root.
            Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PanelStub.java", "0").start();
            // Kills the child process when the test JVM exits, so the server does not outlive the
            // run.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // Blocks until the stub prints its base URL, which it does only after its server has
            // started, so requests made afterwards find it listening.
            panel = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        }
        for (Field field : mURL.class.getFields()) {
            // Read with a null target, which is how static fields are read by reflection.
            savedURL.put(field, field.get(null));
        }
        mURL.mAdminURl = panel;
        // The list is static and splash fills it, so without this a server list from an earlier
        // test would stay in it.
        Utils.itemList.clear();
    }

    @After
    public void restoreURL() throws Exception {
        for (Map.Entry<Field, Object> entry : savedURL.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, roughly 10 seconds. Each round runs whatever the background
        // threads have posted to the main looper by then.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    private static Intent runSplash(Intent intent) throws InterruptedException {
        // setup() runs the lifecycle up to resume, which starts splash's work. The method then
        // waits until splash starts its next screen and returns that intent.
        splash screen = Robolectric.buildActivity(splash.class, intent).setup().get();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static login openLogin() throws InterruptedException {
        // Opens login with the intent splash produced, so it starts after the server list has been
        // loaded.
        return Robolectric.buildActivity(login.class, runSplash(null)).setup().get();
    }

    private static int id(String name, String type) {
        // Resolves a resource id by name and type against the application context.
        return ids.getIDS(name, RuntimeEnvironment.getApplication(), type);
    }

    private static void signIn(login screen, String username, String password) {
        // Fills both fields and clicks the button on the main thread. Any server answer arrives
        // later, so callers await its toast.
        screen.edUsername.setText(username);
        screen.edPassword.setText(password);
        screen.loginbtn.performClick();
    }

    @Test
    public void launcherRunSignsInOnTheSecondServerAndHandsOver() throws Exception {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // The view id is itself looked up by name through ids, from the constants ids.id_rtxvideo
        // and ids.type_ids.
        RTXVideo video = intro.findViewById(ids.getIDS(ids.id_rtxvideo, intro, ids.type_ids));
        assertTrue(video.isPlaying());
        // Fires the end of the clip by hand. The RTXVideo wrapper ignores the MediaPlayer, so null
        // is accepted. Intro then starts splash, whose intent is passed on.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        login screen = Robolectric.buildActivity(login.class, runSplash(shadowOf(intro).getNextStartedActivity())).setup().get();

        signIn(screen, "bob", "builder");
        await(() -> "Login successfully".equals(ShadowToast.getTextOfLatestToast()));
        ComponentName host = new ComponentName(mURL.packagename, mURL.next_activity);
        // After a good sign-in, login hands over to mURL.next_activity in mURL.packagename.
        assertEquals(host, shadowOf(screen).getNextStartedActivity().getComponent());
        // The credentials are stored in the RTXRebrand preferences under username and password.
        SharedPreferences prefs = screen.getSharedPreferences("RTXRebrand", 0);
        assertEquals("bob", prefs.getString("username", null));
        assertEquals("builder", prefs.getString("password", null));

        // the saved account signs in by itself 500 ms after login opens
        login again = Robolectric.buildActivity(login.class).setup().get();
        // The paused Robolectric looper does not advance time on its own, so without this the
        // delayed sign-in would never run, however long await polled.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(host, shadowOf(again).getNextStartedActivity().getComponent());
    }

    @Test
    public void introWithoutClipOpensSplashAtOnce() {
        // With the intro clip switched off, Intro starts splash right away and finishes itself.
        mURL.intro = false;
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        assertEquals(new ComponentName(mURL.packagename, splash.class.getName()), shadowOf(intro).getNextStartedActivity().getComponent());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void splashRunTwiceKeepsEachServerOnce() throws Exception {
        runSplash(null);
        runSplash(null);
        // Two runs still leave two entries, so splash does not append a server it already holds.
        assertEquals(2, Utils.itemList.size());
        // The stub's dns.php gives each server the URL base plus its name, so entry 1 is the
        // server named Beta.
        assertEquals(panel + "Beta", Utils.itemList.get(1).getUrl());
    }

    @Test
    public void splashWithoutPanelOffersRetry() throws Exception {
        // Nothing is expected to listen on port 1, so the fetch fails and splash must show a
        // dialog instead of moving on.
        mURL.mAdminURl = "http://127.0.0.1:1/";
        splash screen = Robolectric.buildActivity(splash.class).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A failed load leaves the list empty and starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(Utils.itemList.isEmpty());
        // The panel is put back before Retry is pressed, so the second attempt succeeds and fills
        // both servers.
        mURL.mAdminURl = panel;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(2, Utils.itemList.size());
    }

    @Test
    public void splashAcceptsAnHttpsPanelsOwnCertificate() throws Exception {
        // Creates a self-signed key pair for CN=panel, which matches neither a trusted issuer nor
        // the host 127.0.0.1. A default trust manager and host check would reject it.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", "target/panel.p12",
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=panel", "-alias", "panel").start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("target/panel.p12"), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 on loopback picks a free port, which is read back below to build mAdminURl.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/dns.php", exchange -> {
            // A one-entry list in the same xnamex and xurlx format as the stub's dns.php.
            byte[] body = "[{\"xnamex\":\"Own\",\"xurlx\":\"https://own\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        mURL.mAdminURl = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        runSplash(null);
        // runSplash has already returned, so the list has been fetched and the server can stop
        // before the assertion.
        https.stop(0);
        // The entry proves the self-signed panel was read.
        assertEquals("https://own", Utils.itemList.get(0).getUrl());
    }

    @Test
    public void loginScreenShowsTheTextsAndTheParallax() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        assertEquals(mURL.main_tital_1, screen.mMain_titial_one.getText().toString());
        assertEquals(mURL.main_tital_2, screen.mMain_titial_tow.getText().toString());
        assertEquals(mURL.subtitalText, screen.mSubtext.getText().toString());
        assertEquals(mURL.versionText, screen.mVersion.getText().toString());
        assertEquals(mURL.usernameText, screen.edUsername.getHint().toString());
        assertEquals(mURL.passwordText, screen.edPassword.getHint().toString());
        assertEquals(mURL.signtext, screen.loginbtn.getText().toString());
        // With parallax on, the background is the main_bg drawable and all four images are shown
        // and animated.
        assertEquals(id("main_bg", "drawable"), shadowOf(screen.baselayout.getBackground()).getCreatedFromResId());
        for (ImageView image : new ImageView[]{screen.pxImage1, screen.pxImage2, screen.pxImage3, screen.pximage4}) {
            assertEquals(View.VISIBLE, image.getVisibility());
            assertNotNull(image.getAnimation());
        }

        mURL.parallaxeffect = false;
        // Empty texts are set to show which ones fall back to defaults.
        mURL.usernameText = mURL.passwordText = mURL.signtext = mURL.main_tital_1 = "";
        screen = Robolectric.buildActivity(login.class).setup().get();
        // The empty hints and the empty button label fall back to fixed defaults.
        assertEquals("username", screen.edUsername.getHint().toString());
        assertEquals("password", screen.edPassword.getHint().toString());
        assertEquals("Sign in", screen.loginbtn.getText().toString());
        // The title has no fallback and stays empty.
        assertEquals("", screen.mMain_titial_one.getText().toString());
        // With parallax off, the background switches to tubebg_ori and the four images are hidden.
        assertEquals(id("tubebg_ori", "drawable"), shadowOf(screen.baselayout.getBackground()).getCreatedFromResId());
        for (ImageView image : new ImageView[]{screen.pxImage1, screen.pxImage2, screen.pxImage3, screen.pximage4}) {
            assertEquals(View.GONE, image.getVisibility());
        }
    }

    @Test
    public void passshowTogglesThePassword() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // The first click reveals the password as plain text with the eye_on icon. The second
        // click restores the password input type with eye_off.
        screen.mPassshow.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, screen.edPassword.getInputType());
        assertEquals(id("eye_on", "drawable"), shadowOf(screen.mPassshow.getDrawable()).getCreatedFromResId());
        screen.mPassshow.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, screen.edPassword.getInputType());
        assertEquals(id("eye_off", "drawable"), shadowOf(screen.mPassshow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyPasswordAsksNoServer() throws Exception {
        login screen = openLogin();
        signIn(screen, "bob", "");
        // Checked at once with no await, so the empty field is caught before any request is made.
        // The loading view is never shown.
        assertEquals("Plese Enter Username and Password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.mLoading.getVisibility());
    }

    @Test
    public void wrongPasswordAndExpiredAccountAreRefused() throws Exception {
        login screen = openLogin();
        signIn(screen, "bob", "wrong");
        await(() -> INVALID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.mLoading.getVisibility());
        // A refused sign-in opens no further screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // an expired account, saved: login tries it by itself, refuses it and removes it
        ShadowToast.reset();
        SharedPreferences prefs = screen.getSharedPreferences("RTXRebrand", 0);
        // commit writes synchronously, so the login built next already finds the saved account.
        prefs.edit().putString("username", "carol").putString("password", "oldtimes").commit();
        login again = Robolectric.buildActivity(login.class).setup().get();
        // Lets the delayed sign-in with the saved account run, as in the launcher test.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> INVALID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, again.mLoading.getVisibility());
        assertFalse(prefs.contains("username") || prefs.contains("password"));
    }
}
