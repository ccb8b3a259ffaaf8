/*
 * Builds a share chooser for text, a link and optionally an image Uri. A regular share intent is
 * built first, and every app that can handle it gets its own copy pinned to its package.
 * Facebook's app gets a separate plain-text intent carrying only the link. The first pinned intent
 * becomes the chooser's target, and the rest are offered as initial intents.
 */
package com.galvimex.andbahia.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andbahia.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    public static final String PLAIN_TEXT = "text/plain";
    public static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
    public static final String COM_TWITTER_ANDROID = "com.twitter.android";

    /**
     * Joined through APP_MARKET_URL as this base, then "/details?id=", then the app's package
     * name, forming the store page link used as the default share text.
     */
    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps";
    public static final String APP_MARKET_URL = "%s/details?id=%s";

    private static Intent getRegularShareIntent(final Context context,
                                                final Uri uri,
                                                final String url,
                                                final String title,
                                                final String text) {
        // Empty or null text falls back to this app's store page link, and an empty title falls
        // back to app_name.
        String strText = text;
        if (TextUtils.isEmpty(strText)) {
            strText = String.format(APP_MARKET_URL, BASE_PLAY_STORE, context.getApplicationContext().getPackageName());
        }
        final Intent shareIntent = com.galvimex.utils.Utils.getShareIntent(strText, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        // The stream extra is set even when uri is null; only without an image does EXTRA_TEXT get
        // the text and the url joined by a newline.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (uri == null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, strText + "\n" + url);
        }
        return shareIntent;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Intent getFacebookShareIntent(String url) {
        final Intent fbShareIntent = new Intent(Intent.ACTION_SEND);
        fbShareIntent.setType(PLAIN_TEXT);
        fbShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        fbShareIntent.putExtra(Intent.EXTRA_TEXT, url);
        return fbShareIntent;
    }

    public static Intent getShareImageChooserIntent(final Context context,
                                                    final Uri uri,
                                                    final String url,
                                                    final String title,
                                                    final String text) {
        final Intent regularIntent = getRegularShareIntent(context, uri, url, title, text);
        final PackageManager pm = context.getPackageManager();

        // Only activities that accept the regular intent are listed, so an app that cannot handle
        // it is not offered, Facebook included.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(regularIntent, 0);
        final List<Intent> targetedShareIntents = new ArrayList<>();
        for (final ResolveInfo app : activityList) {
            final String packageName = app.activityInfo.packageName;
            final Intent targetedShareIntent;
            if (TextUtils.equals(packageName, COM_FACEBOOK_KATANA)) {
                targetedShareIntent = getFacebookShareIntent(url);
            } else {
                // Each app gets a copy so that setPackage on one does not change regularIntent or
                // the others.
                targetedShareIntent = new Intent(regularIntent);
            }

            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);

        }
        // The first target (with none, the regular intent) becomes the chooser's main intent. The rest go in EXTRA_INITIAL_INTENTS
        // so each app appears as its own entry.
        final Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? regularIntent : targetedShareIntents.remove(0), context.getString(R.string.menu_share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return chooserIntent;
    }
}
