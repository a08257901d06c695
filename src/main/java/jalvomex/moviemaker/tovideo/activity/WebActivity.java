/*
 * Shows the privacy-policy page in a full-screen web view created in code.
 */
package jalvomex.moviemaker.tovideo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import jalvomex.moviemaker.tovideo.utils.AppState;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Reads the address from AppState once, when the screen opens; later changes are not
        // picked up.
        webView.loadUrl(AppState.privacyPolicy);
    }
}
