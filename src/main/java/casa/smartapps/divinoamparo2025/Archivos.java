/*
 * Shows a web page handed over by MainActivity in a WebView, loading it only when the address
 * passed in the VARCHIVOS extra starts with the expected site prefix. Pages call back through the
 * object registered as "Android": showUser pops up a dialog, while VerArchivos and VerLINKS both
 * hand a link to whatever app handles ACTION_VIEW.
 */
package casa.smartapps.divinoamparo2025;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class Archivos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the main layout, so the WebView is found under the same web id as in
        // MainActivity.
        setContentView(R.layout.activity_main);



        Intent intent = getIntent();
        String rutaArchivo = intent.getStringExtra(MainActivity.VARCHIVOS);

        WebView myweb = findViewById(R.id.web);
        WebSettings websett = myweb.getSettings();
        websett.setJavaScriptEnabled(true);
        websett.setAllowFileAccess(true);
        websett.setAllowFileAccessFromFileURLs(false);
        websett.setAllowUniversalAccessFromFileURLs(false);
        websett.setDatabaseEnabled(true);
        websett.setDomStorageEnabled(true);
        websett.setAllowFileAccessFromFileURLs(false);
        websett.setSaveFormData(true);
        websett.setJavaScriptCanOpenWindowsAutomatically(true);
        websett.setSupportMultipleWindows(true);
        websett.setAllowContentAccess(true);
        websett.setLoadsImagesAutomatically(true);

        myweb.setWebViewClient(new WebViewClient());
        // A missing extra or any other prefix loads nothing and leaves a blank WebView; the null
        // check runs first so startsWith is never called on null.
        if (rutaArchivo != null && rutaArchivo.startsWith("https://parish.example/")) {
            myweb.loadUrl(rutaArchivo);
        }
        myweb.addJavascriptInterface(new FormJavascriptInterface(this), "Android");
    }

    public class FormJavascriptInterface {
        private Context context;

        FormJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showUser(String name, String email) {
            // Bridge calls arrive on a WebView background thread, so the dialog is built and shown
            // via runOnUiThread; name and email are joined with one space.
            runOnUiThread(() -> new AlertDialog.Builder(context)
                    .setTitle("User")
                    .setMessage(name + " " + email)
                    .show());
        }



        @JavascriptInterface
        public void VerArchivos(String vLink) {
            // startActivity throws ActivityNotFoundException when no installed app can view the
            // parsed URI.
            Uri uri = Uri.parse(vLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        @JavascriptInterface
        public void VerLINKS(String vLink) {
            Uri uri = Uri.parse(vLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

}
