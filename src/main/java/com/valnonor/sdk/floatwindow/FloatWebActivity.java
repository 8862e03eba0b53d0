/*
 * Shows the web page named by the intent's "url" extra, filling the screen, with the "title" extra
 * as the window title.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A platform page: the intent's "url" in a WebView, under the intent's "title".
 */
public class FloatWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
