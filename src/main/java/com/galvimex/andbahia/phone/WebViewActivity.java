/*
 * Loads the URL from the "Url" extra into a WebView under an up-arrow toolbar.
 */
package com.galvimex.andbahia.phone;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.utils.Utils;

/**
 * Shows the page given in the "Url" extra (the club's radio and audio pages).
 */
public class WebViewActivity extends NetcoDataActivityWithUp {

    /**
     * The key is public, so callers build their own intent and put the URL under "Url".
     */
    public static final String EXTRA_URL = "Url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webView);
        Utils.initWebView(webView, true);
        // The extra is read once here; a new URL means starting the activity again.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }
}
