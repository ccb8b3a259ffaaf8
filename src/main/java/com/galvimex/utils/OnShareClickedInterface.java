package com.galvimex.utils;

/**
 * Told when a page shown by a WebView set up by Utils.initWebView asks to share a link.
 */
public interface OnShareClickedInterface {

    void onShareClicked(String url);
}
