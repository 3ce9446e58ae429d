/*
 * Opens a web page inside the app: onCreate inflates activity_binhluan, finds its WebView and
 * loads the address that the starting intent carries under the "URL" extra.
 */
package com.app.vui.us;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of an item, passed in as "URL", so its comments can be read.
 */
public class Activity_BinhLuan extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before findViewById; otherwise the lookup finds no view and the
        // cast gets null.
        setContentView(R.layout.activity_binhluan);
        WebView webView = (WebView) findViewById(R.id.binhluan_webview);
        // links on the page open here too, not in the browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
