/*
 * Builds Intents for opening links, store pages and email, and for sharing text, with no shared
 * state. The Twitter and Facebook helpers return null when that app is not installed, so callers
 * must check the result. The store, generic email and generic share intents are wrapped in a
 * chooser with no title.
 */
package com.galvimex.andbahia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class ShareUtils {
    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps";
    public static final String TEXT_PLAIN = "text/plain";
    /**
     * Base, then package name, for example ".../store/apps/details?id=com.example.app".
     */
    public static final String APP_MARKET_URL = "%s/details?id=%s";
    public static final String AMAZON_MARKET_URL = "http://www.amazon.com/gp/mas/dl/android?p=%s";

    public static Intent getWebsiteIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * Always points at the Play store link, wrapped in a chooser.
     */
    public static Intent getMarketIntent(String packageName) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.parse(getPlayMarketLink(packageName));
        intent.setData(uri);
        return Intent.createChooser(intent, null);
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI, so email apps handle it and the recipient is left
     * empty.
     */
    public static Intent getMailIntent(String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType(TEXT_PLAIN);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        emailIntent.setData(Uri.parse("mailto:"));

        return Intent.createChooser(emailIntent, null);
    }

    /**
     * The Amazon URL format when isAmazonVersion is true, otherwise the Play link.
     */
    public static String getMarketLink(String packageName, boolean isAmazonVersion) {
        final String market;
        if (isAmazonVersion) {
            market = String.format(Locale.ENGLISH, AMAZON_MARKET_URL, packageName);
        } else {
            market = getPlayMarketLink(packageName);
        }
        return market;
    }

    public static String getPlayMarketLink(String packageName) {
        return String.format(Locale.ENGLISH, APP_MARKET_URL, BASE_PLAY_STORE, packageName);
    }

    public static final String COM_FACEBOOK_ANDROID = "com.facebook.katana";
    private static final String COM_TWITTER_ANDROID = "com.twitter.android";

    /**
     * NameNotFoundException means the package is absent, which gives false.
     */
    private static boolean isInstalled(String lookupPackageName, Context context) {
        final boolean isInstalled;
        try {
            isInstalled = context.getPackageManager().getApplicationInfo(lookupPackageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return isInstalled;
    }

    /**
     * setPackage sends the text straight to that app with no chooser; without the app installed
     * the result is null.
     */
    public static Intent getTwitterIntent(Context context, String tweet) {
        if (isInstalled(COM_TWITTER_ANDROID, context)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(TEXT_PLAIN);
            share.setPackage(COM_TWITTER_ANDROID);
            share.putExtra(Intent.EXTRA_TEXT, tweet);
            return share;
        } else {
            return null;
        }
    }

    /**
     * Same as getTwitterIntent, with the Facebook package.
     */
    public static Intent getFacebookIntent(Context context, String msg) {
        if (isInstalled(COM_FACEBOOK_ANDROID, context)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(TEXT_PLAIN);
            share.setPackage(COM_FACEBOOK_ANDROID);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            return share;
        } else {
            return null;
        }
    }

    /**
     * Any app that accepts text/plain for ACTION_SEND can appear in the chooser.
     */
    public static Intent getOtherAppsIntent(String subject, String messageBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(TEXT_PLAIN);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
        return Intent.createChooser(sharingIntent, null);
    }

    /**
     * The address goes inside the mailto URI, and the intent is returned without a chooser.
     */
    public static Intent getSupportMailIntent(String email, String subjectReceipt) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
            .putExtra(Intent.EXTRA_SUBJECT, subjectReceipt);
    }
}
