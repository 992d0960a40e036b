/*
 * Shows the web app: onCreate builds a JavaScript-enabled WebView and sends every link the page
 * follows through the inherited setUrl. When setUrl returns true, the WebView does not load the
 * link itself. Finally it opens the main URL.
 */
package com.velmevex.ggw;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends WebBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return setUrl(url);
            }
        });
        setContentView(webView);
        setUrl(Constants.getmainUrl(this));
    }
}
