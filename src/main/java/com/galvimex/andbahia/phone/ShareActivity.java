/*
 * Offers buttons to report a bug, visit the club website, rate the app, and share it through
 * Facebook, Twitter or mail. All six buttons share one click listener, which builds the market
 * link and share text and then switches on the clicked view's id. For Facebook and Twitter, a null
 * intent from ShareUtils leads to a short toast and a generic share intent instead.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.util.ShareUtils;

public class ShareActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of these ids must exist in activity_share, or findViewById returns null and the
        // setOnClickListener call throws.
        findViewById(R.id.report_bug).setOnClickListener(mOnClickListener);
        findViewById(R.id.visit_our_website).setOnClickListener(mOnClickListener);
        findViewById(R.id.rate_this_app).setOnClickListener(mOnClickListener);
        findViewById(R.id.share_facebook).setOnClickListener(mOnClickListener);
        findViewById(R.id.share_twitter).setOnClickListener(mOnClickListener);
        findViewById(R.id.share_mail).setOnClickListener(mOnClickListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_SHARE;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These values are built on every click, even for branches that don't use them,
            // because several branches share link and twitterMessage.
            String packageName = getPackageName();
            String appName = getString(R.string.app_name);
            String link = ShareUtils.getMarketLink(packageName, false);
            String twitterMessage = getString(R.string.share_twitter_text, appName, link);
            switch (v.getId()) {
                case R.id.report_bug: {
                    Intent feedBackIntent = ShareUtils.getSupportMailIntent(
                            getString(R.string.support_email_receiver),
                            getString(R.string.support_email_subject));
                    // With a null title, the chooser shows the system's default prompt while the
                    // user picks a mail app.
                    startActivity(Intent.createChooser(feedBackIntent, null));
                    break;
                }
                case R.id.visit_our_website: {
                    String link1 = getString(R.string.credits_bahia_web_site);
                    // The site URL comes from a string resource and opens in whatever app handles
                    // ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link1)));
                    break;
                }
                case R.id.rate_this_app: {
                    // Opens the same market link that the share branches send.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    break;
                }
                case R.id.share_facebook: {
                    final Intent facebookIntent = ShareUtils
                            .getFacebookIntent(getApplicationContext(), link);
                    // A null intent means ShareUtils produced nothing to launch, so the generic
                    // intent is used after the toast.
                    if (facebookIntent != null) {
                        startActivity(facebookIntent);
                    } else {
                        Toast.makeText(ShareActivity.this, R.string.facebook_not_installed,
                                Toast.LENGTH_SHORT).show();
                        // The Facebook fallback reuses the Twitter message text, so the generic
                        // share still carries the market link.
                        startActivity(ShareUtils.getOtherAppsIntent(appName, twitterMessage));
                    }
                    break;
                }
                case R.id.share_twitter: {
                    final Intent twitterIntent = ShareUtils
                            .getTwitterIntent(getApplicationContext(), link);
                    if (twitterIntent != null) {
                        startActivity(twitterIntent);
                    } else {
                        Toast.makeText(ShareActivity.this, R.string.twitter_not_installed,
                                Toast.LENGTH_SHORT).show();
                        // Same fallback as Facebook: toast first, then the generic share with the
                        // same text.
                        startActivity(ShareUtils.getOtherAppsIntent(appName, twitterMessage));
                    }
                    break;
                }
                case R.id.share_mail: {
                    // The subject is built from the app name and the body from the app name and
                    // market link.
                    String mailSubject = getString(R.string.share_mail_subject, appName);
                    String mailMessage = getString(R.string.share_mail_message, appName, link);

                    final Intent mailIntent = ShareUtils.getMailIntent(mailSubject, mailMessage);
                    startActivity(mailIntent);
                    break;
                }
            }
        }
    };
}
