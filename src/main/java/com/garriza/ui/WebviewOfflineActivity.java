package com.garriza.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.garriza.rebook.R;

/**
 * The FAQ (from = faq) or about (from = aboutus) page, both kept in the app's assets.
 */
public class WebviewOfflineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_offline);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        if ("faq".equals(getIntent().getStringExtra("from"))) {
            webView.loadUrl("file:///android_asset/faq.html");
        } else {
            webView.loadUrl("file:///android_asset/aboutus.html");
        }
    }
}
