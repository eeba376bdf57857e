package content;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ccgames.wordsearch.R;

import wordsearch.Layout;

/**
 * Shows the page of the extra "URL" under the title of the extra "TITLE".
 */
public class WebViewActivity extends Layout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        hideSpinButton();
        setTopTitle(getIntent().getStringExtra("TITLE"));

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
