/*
 * Robolectric tests for the Archivos screen, opened the same way the app opens it: through
 * MainActivity's JavaScript bridge. They check that the screen loads the page it was given and
 * refuses an address off the parish site. They also check that its own bridge shows the user
 * dialog and passes links to other apps. The thread and dialog helpers come from MainActivityTest.
 */
package casa.smartapps.divinoamparo2025;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchivosTest {

    private static final String PAGE = "https://parish.example/app/archivos/3";

    private Archivos activity;
    private WebView web;

    @Before
    public void startFromMainActivity() {
        // The intent is not built by hand. MainActivity's bridge calls VerArchivos, and Archivos
        // is built from the intent MainActivity recorded as started, so it gets exactly the extras
        // MainActivity sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView mainWeb = main.findViewById(R.id.web);
        ((MainActivity.FormJavascriptInterface) shadowOf(mainWeb).getJavascriptInterface("Android")).VerArchivos(PAGE);
        activity = Robolectric.buildActivity(Archivos.class, shadowOf(main).getNextStartedActivity()).setup().get();
        web = activity.findViewById(R.id.web);
    }

    private Archivos.FormJavascriptInterface bridge() {
        // Archivos registers its own interface under the same name "Android", separate from
        // MainActivity's.
        return (Archivos.FormJavascriptInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void startLoadsThePageWithItsOwnBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(bridge() != null);
    }

    @Test
    public void anAddressOffTheParishSiteIsNotLoaded() {
        // This bypasses MainActivity and puts a foreign address under the VARCHIVOS key. A null
        // last loaded URL means no URL was loaded at all, not even a fallback page.
        Intent intent = new Intent().putExtra(MainActivity.VARCHIVOS, "https://www.example.org/boletin.html");
        WebView other = Robolectric.buildActivity(Archivos.class, intent).setup().get().findViewById(R.id.web);
        assertNull(shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void showUserOpensTheUserDialog() throws Exception {
        // The expected message is the name, one space, then the email.
        MainActivityTest.onBridgeThread(() -> bridge().showUser("Luis", "luis@parish.example"));
        MainActivityTest.assertUserDialog("Luis luis@parish.example");
    }

    @Test
    public void verLinksAndVerArchivosHandTheLinkToAnotherApp() {
        bridge().VerLINKS("https://parish.example/aviso.pdf");
        assertTrue(MainActivityTest.view("https://parish.example/aviso.pdf").filterEquals(shadowOf(activity).getNextStartedActivity()));
        // Unlike in MainActivity, VerArchivos here does not open another Archivos screen. It
        // starts the same ACTION_VIEW intent as VerLINKS.
        bridge().VerArchivos("https://parish.example/boletin.pdf");
        assertTrue(MainActivityTest.view("https://parish.example/boletin.pdf").filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
