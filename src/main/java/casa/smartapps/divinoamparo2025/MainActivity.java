/*
 * Entry screen that loads the fixed start page into the WebView with JavaScript and DOM storage
 * enabled, and exposes a bridge named "Android" to that page. The back key walks the WebView
 * history and closes the activity once no earlier page remains. From the page, VerArchivos opens
 * the Archivos activity with the requested address under the VARCHIVOS extra, where the address is
 * checked again before loading, and VerLINKS sends a link to an external viewer.
 */
package casa.smartapps.divinoamparo2025;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Extra key read by Archivos under this same name, so both activities must use this constant.
     */
    public static final String VARCHIVOS = "casa.smartapps.divinoamparo2025.VARCHIVOS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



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

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        myweb.setWebViewClient(new WebViewClient());
        myweb.loadUrl("https://parish.example/app/");
        myweb.addJavascriptInterface(new FormJavascriptInterface(this), "Android");
    }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)   {

            // Looked up on each key press, since onCreate keeps the WebView only in a local
            // variable.
            WebView miVisorWeb = findViewById(R.id.web);
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                           // Example: after opening two pages from the start page, two back
                           // presses return to the start page and a third finishes the activity;
                           // returning true stops the default back handling.
                           if(miVisorWeb.canGoBack()) {
                            miVisorWeb.goBack();
                                } else {
                            finish();
                                           } return true;

                }
            } return super.onKeyDown(keyCode, event);
        }

    public class FormJavascriptInterface {
        private Context context;

        FormJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showUser(String name, String email) {
            runOnUiThread(() -> new AlertDialog.Builder(context)
                    .setTitle("User")
                    .setMessage(name + " " + email)
                    .show());
        }

            @JavascriptInterface
            public void VerArchivos(String rutaArchivo) {
            // The address is passed on unchanged; Archivos alone decides whether to load it.
            Intent intent = new Intent(context, Archivos.class);
            intent.putExtra(VARCHIVOS, rutaArchivo);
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
