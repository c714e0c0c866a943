package com.garriza.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garriza.ui.view.MovableFloatingActionButton;

/**
 * Keeps the pages inside the web view and hides the progress bar when a page has finished; the
 * floating button, when there is one, stays over the page.
 */
public class AppWebViewClients extends WebViewClient {
    private ProgressBar progressBar;
    private MovableFloatingActionButton fab;

    public AppWebViewClients(ProgressBar progressBar, MovableFloatingActionButton fab) {
        this.progressBar = progressBar;
        this.fab = fab;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
        if (fab != null) {
            fab.bringToFront();
        }
    }
}
