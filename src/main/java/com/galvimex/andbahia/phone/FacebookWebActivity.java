/*
 * Shows the club's Facebook page in a WebView inside the drawer screen. The URL comes from a
 * string resource, and each time the screen becomes visible a "Facebook" screen view is logged.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.utils.Utils;

/**
 * The club's Facebook page in a WebView (drawer 501).
 */
public class FacebookWebActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, FacebookWebActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webView);
        // This uses the webView from R.layout.activity_web, the layout named by getLayoutResId.
        Utils.initWebView(webView, true);
        webView.loadUrl(getString(R.string.url_facebook_page));
    }

    /**
     * Logged in onStart rather than onCreate, so each return to the screen counts as a view, not
     * only the first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Facebook");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    /**
     * DrawerMenuFragment compares this id to its items to check the Facebook row.
     */
    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_FACEBOOK;
    }
}
