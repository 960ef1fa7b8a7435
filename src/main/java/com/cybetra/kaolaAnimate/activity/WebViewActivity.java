/*
 * Builds a WebView in code, makes it the whole screen and loads the address passed in the intent.
 */
package com.cybetra.kaolaAnimate.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybetra.kaolaAnimate.base.BaseActivity;

/**
 * Shows the page of the "websiteUrl" extra; links open in the same view.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, a tapped link would be handed to another app; the default
        // client keeps navigation in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("websiteUrl"));
    }
}
