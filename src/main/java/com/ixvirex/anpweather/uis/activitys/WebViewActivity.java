package com.ixvirex.anpweather.uis.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the libraries the app uses, from the assets.
 */
public class WebViewActivity extends Activity {

    private static final String URL_LIBRARIES = "file:///android_asset/libraries.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content, with no layout file.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(URL_LIBRARIES);
    }
}
