/*
 * Loads the page named by the url extra, with JavaScript enabled. AppWebViewClients keeps followed
 * links inside this view and hides the progress bar once a page finishes.
 */
package com.garriza.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garriza.rebook.R;

/**
 * Shows the page at the url extra under the title extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // No floating button is passed, so the client skips the step that brings one to the front.
        webView.setWebViewClient(new AppWebViewClients((ProgressBar) findViewById(R.id.progressBar), null));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
