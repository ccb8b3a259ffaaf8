package com.galvimex.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the WebView, reports finished pages, and hands "share:URL" links to the share
 * listener. Either listener may be null.
 */
public class CustomWebViewClient extends WebViewClient {

    private static final String SHARE_SCHEME = "share:";

    private final OnPageFinishedInterface mOnPageFinished;
    private final OnShareClickedInterface mOnShareClicked;

    public CustomWebViewClient(final OnPageFinishedInterface onPageFinished,
                               final OnShareClickedInterface onShareClicked) {
        mOnPageFinished = onPageFinished;
        mOnShareClicked = onShareClicked;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (mOnShareClicked != null && url.startsWith(SHARE_SCHEME)) {
            mOnShareClicked.onShareClicked(url.substring(SHARE_SCHEME.length()));
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (mOnPageFinished != null) {
            mOnPageFinished.onPageFinished(view, url);
        }
    }
}
