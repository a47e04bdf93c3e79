/*
 * Robolectric tests for the main screen, started the way the launcher starts it. They check the
 * start URL and WebView settings, the back key, and each bridge method. The static helpers view,
 * onBridgeThread and assertUserDialog are also used by ArchivosTest, so changing their behaviour
 * changes both test classes.
 */
package casa.smartapps.divinoamparo2025;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent launch;
    private MainActivity activity;
    private WebView web;

    @Before
    public void startFromTheLauncher() {
        // The package manager supplies the launch intent, so these tests also confirm that the
        // manifest names MainActivity as the launcher entry (asserted at 131).
        launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("casa.smartapps.divinoamparo2025");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        web = activity.findViewById(R.id.web);
    }

    private MainActivity.FormJavascriptInterface bridge() {
        return (MainActivity.FormJavascriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    /**
     * filterEquals on this intent compares action, data, type, class and categories but ignores
     * extras.
     */
    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** Calls the bridge as a page does: from the WebView's own thread, not the main one. */
    static void onBridgeThread(Runnable call) throws Exception {
        // The result is null because only completion matters. get() blocks until the call ends and
        // rethrows any exception from the bridge as an ExecutionException, so the test fails. The
        // main looper is idled only after that, so work the bridge posted to the main thread, such
        // as showing the dialog, has run before anything is asserted.
        FutureTask<Void> bridgeCall = new FutureTask<>(call, null);
        new Thread(bridgeCall).start();
        bridgeCall.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertUserDialog(String message) {
        // The title comes from AppCompat's alertTitle id, so the latest dialog must be an
        // AppCompat alert dialog. Otherwise the lookup returns null and the cast or getText fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("User", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void startLoadsTheAppWithJavaScriptDomStorageAndTheBridge() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("https://parish.example/app/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(bridge() != null);
    }

    @Test
    public void backKeyGoesBackInTheWebViewThenClosesTheScreen() {
        // With history, one back press calls goBack once and leaves the screen open. Once
        // canGoBack is false, the same key finishes the activity.
        shadowOf(web).setCanGoBack(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showUserOpensTheUserDialog() throws Exception {
        onBridgeThread(() -> bridge().showUser("Ana", "ana@parish.example"));
        assertUserDialog("Ana ana@parish.example");
    }

    @Test
    public void verArchivosOpensArchivosWithThePage() {
        // The page address reaches Archivos as a string extra under MainActivity.VARCHIVOS, the
        // key ArchivosTest also uses.
        bridge().VerArchivos("https://parish.example/app/archivos/3");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Archivos.class.getName(), started.getComponent().getClassName());
        assertEquals("https://parish.example/app/archivos/3", started.getStringExtra(MainActivity.VARCHIVOS));
    }

    @Test
    public void verLinksHandsTheLinkToAnotherApp() {
        bridge().VerLINKS("https://parish.example/aviso.pdf");
        assertTrue(view("https://parish.example/aviso.pdf").filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
