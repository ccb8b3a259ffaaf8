/*
 * Opens the URL and title passed by getLaunchIntent in a WebView, under an up-arrow toolbar that
 * shows the title.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.utils.Utils;

/**
 * Shows a web page under a toolbar with an up arrow and the given title.
 */
public class WebUpActivity extends NetcoDataActivityWithUp {

    /**
     * The keys are private, so getLaunchIntent is the only way to supply the URL and title.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    public static Intent getLaunchIntent(Context context, String url, String title) {
        return new Intent(context, WebUpActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is turned on explicitly here so the action bar shows the text set next.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        final WebView webView = (WebView) findViewById(R.id.webView);
        Utils.initWebView(webView, true);
        // If launched without EXTRA_URL, getStringExtra returns null and that null is what loadUrl
        // receives.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }
}
