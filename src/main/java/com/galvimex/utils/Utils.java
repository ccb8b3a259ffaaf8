/*
 * Collects static helpers for an Android app: store links, text fallbacks for missing numbers,
 * progress dialogs, share and email intents, WebView setup, color alpha, date arithmetic and
 * formatting, screen size, pager parallax scrolling and the device IP address. The methods do not
 * depend on one another, and most overloads fill in defaults and delegate to one fuller variant.
 * The only shared state is a cache of date formatters keyed by pattern, which formatDate reads
 * through getFormat.
 */
package com.galvimex.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galvimex.utils.interfaces.FragmentPagerInterface;
import com.galvimex.utils.interfaces.ViewPagerParallaxInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.util.InetAddressUtils;

public class Utils {

    public static final String STRING_EMPTY = "";

    /**
     * MIME type used by the share and email intents.
     */
    private static final String TEXT_PLAIN = "text/plain";

    private static final String EN_DASH = "â€“";
    private static final String DASH = "-";
    private static final String EM_DASH = "â€”";
    private static final String ELIPSIS = "â€¦";
    private static final String ELLIPSIS = "...";
    private static final String QUOTE = "\"";
    private static final String RIGHT_QUOTE = "â€\ufffd";
    private static final String LEFT_QUOTE = "â€œ";
    private static final String RIGHT_SINGLE_QUOTE = "â€™";
    private static final String LEFT_SINGLE_QUOTE = "â€˜";
    private static final String SINGLE_QUOTE = "'";

    public static final String URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=";
    public static final String URL_PLAY_STORE_MARKET = "market://details?id=";
    public static final String MAILTO = "mailto:";

    /**
     * One formatter per pattern string, built on first use with a Portuguese locale; the map is
     * concurrent, but each formatter must still be locked while in use.
     */
    private final static Map<String, SimpleDateFormat> sFormatters = new ConcurrentHashMap<String, SimpleDateFormat>();

    public static String getUrlPlayStore(Context context) {
        return getUrlPlayStore(context, context.getPackageName());
    }

    public static String getUrlPlayStore(Context context, String gamePackage) {
        return new StringBuilder(URL_PLAY_STORE).append(gamePackage).toString();
    }

    public static String getUrlPlayStoreMarket(Context context) {
        return new StringBuilder(URL_PLAY_STORE_MARKET).append(context.getPackageName()).toString();
    }

    /**
     * Returns stringEmpty when number is null or empty, otherwise number itself.
     */
    public static String toString(final String number, final String stringEmpty) {
        String result = stringEmpty;
        if (!TextUtils.isEmpty(number)) {
            result = number;
        }
        return result;
    }

    /**
     * -1 marks a missing value: toString(-1f, "n/a") gives "n/a", while toString(2.5f, "n/a")
     * gives "2.5".
     */
    public static String toString(final float number, final String stringEmpty) {
        String result = stringEmpty;
        if (number != -1) {
            result = String.valueOf(number);
        }
        return result;
    }

    public static String toString(final int number, final String stringEmpty) {
        String result = stringEmpty;
        if (number != -1) {
            result = String.valueOf(number);
        }
        return result;
    }

    /**
     * The one-argument overloads fall back to DASH, so a missing value reads as "-".
     */
    public static String toString(final String number) {
        return toString(number, DASH);
    }

    public static String toString(final float number) {
        return toString(number, DASH);
    }

    public static String toString(final int number) {
        return toString(number, DASH);
    }

    public static ProgressDialog showProgressDialog(final Context context) {
        // Indeterminate and cancelable with the back key, but a touch outside the dialog does not
        // close it.
        final ProgressDialog mDialog = ProgressDialog.show(context, STRING_EMPTY,
                context.getString(R.string.utils_loader_message), true, true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    public static ProgressDialog showProgressDialog(final Context context, final String text) {
        // Same as above, except the progress is not marked indeterminate.
        final ProgressDialog mDialog = ProgressDialog.show(context, STRING_EMPTY, text, false, true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    public static ProgressDialog showProgressDialog(final Context context, final int textId) {
        // Returned without calling setCanceledOnTouchOutside, so the dialog keeps the platform
        // default for that setting.
        return ProgressDialog.show(context, STRING_EMPTY, context.getString(textId), true, true);
    }

    public static Intent getShareIntent(final Context context, final String text) {
        return getShareIntent(context, text, R.string.share_this_page);
    }

    /**
     * Resolves the chooser title from resources and sends no subject.
     */
    public static Intent getShareIntent(final Context context, final String text, final int titleId) {
        final String title = context.getString(titleId);
        return getShareIntent(text, null, title);
    }

    /**
     * The subject goes into both EXTRA_TITLE and EXTRA_SUBJECT only when non-empty, and the send
     * intent is wrapped in a system chooser with the given title.
     */
    public static Intent getShareIntent(final String text, final String subject, final String title) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_TITLE, subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return Intent.createChooser(intent, title);
    }

    /**
     * Builds the same intent as above but returns it without a chooser.
     */
    public static Intent getShareIntent(final String text, final String subject) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_TITLE, subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return intent;
    }

    /**
     * The three shorter overloads pass null for the callbacks they omit to the four-argument
     * variant.
     */
    public static void initWebView(final WebView webView, final boolean loadJs) {
        initWebView(webView, loadJs, null, null);
    }

    public static void initWebView(final WebView webView, final boolean loadJs,
                                   final OnPageFinishedInterface onPageFinished) {
        initWebView(webView, loadJs, onPageFinished, null);
    }

    public static void initWebView(final WebView webView, final boolean loadJs,
                                   final OnShareClickedInterface onShareClicked) {
        initWebView(webView, loadJs, null, onShareClicked);
    }

    /**
     * Replaces the alpha channel and keeps red, green and blue; alpha runs from 0 to 255.
     */
    public static int addAlphaToColor(final int alpha, final int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @param alpha The % to add
     */
    public static int addAlphaPercentToColor(final int alpha, final int color) {
        // Scales the percentage to 0..255 with integer division: 50 gives 50 * 255 / 100 = 127.
        return Color.argb(alpha * 255 / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void initWebView(final WebView webView, final boolean loadJs,
                                   final OnPageFinishedInterface onPageFinished, final OnShareClickedInterface onShareClicked) {
        // CustomWebViewClient receives both callbacks, and either may be null; overview mode with
        // a wide viewport fits the page width to the view, and JavaScript runs only when loadJs is
        // true.
        webView.setWebViewClient(new CustomWebViewClient(onPageFinished, onShareClicked));
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(loadJs);
    }

    public static String replaceHtmlCharacters(final String text) {
        // Replacements run in the order written: both double quotes become QUOTE, both single
        // quotes SINGLE_QUOTE, ELIPSIS becomes ELLIPSIS and both dashes DASH; a null text throws
        // NullPointerException.
        return text.replace(LEFT_QUOTE, QUOTE).replace(RIGHT_QUOTE, QUOTE).replace(RIGHT_SINGLE_QUOTE, SINGLE_QUOTE)
                .replace(LEFT_SINGLE_QUOTE, SINGLE_QUOTE).replace(ELIPSIS, ELLIPSIS).replace(EM_DASH, DASH).replace(EN_DASH, DASH);
    }

    /**
     * Null and empty input come back unchanged; "Hello" becomes "hello", and a one-character "A"
     * becomes "a".
     */
    public static final String asLowerCaseFirstChar(final String target) {
        return ((target == null) || (target.length() == 0)) ? target
                : new StringBuilder().append(Character.toLowerCase(target.charAt(0)))
                .append(target.length() > 1 ? target.substring(1) : STRING_EMPTY).toString();
    }

    /**
     * Mirror of the method above: "hello" becomes "Hello".
     */
    public static final String asUpperCaseFirstChar(final String target) {
        return ((target == null) || (target.length() == 0)) ? target
                : new StringBuilder().append(Character.toUpperCase(target.charAt(0)))
                .append(target.length() > 1 ? target.substring(1) : STRING_EMPTY).toString();
    }

    /**
     * Subtracts the time elapsed since the start of the day in the default time zone; for
     * 14:30:15.250 it removes 14*3600000 + 30*60000 + 15*1000 + 250 ms, which on a day without a
     * clock shift lands on 00:00:00.000.
     */
    public static Date toMidnightDate(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        long millisec = cal.get(Calendar.MILLISECOND);
        long sec = cal.get(Calendar.SECOND) * 1000;
        long min = cal.get(Calendar.MINUTE) * 1000 * 60;
        long hour = cal.get(Calendar.HOUR_OF_DAY) * 1000 * 60 * 60;
        return new Date(date.getTime() - hour - min - sec - millisec);
    }

    /**
     * Counts whole years: the raw year difference drops by one when the last date's month and day
     * fall before the first's. From the 10th of a month to the 9th of the same month ten years
     * later gives 10 - 1 = 9, and to the 10th gives 10; time of day is ignored.
     */
    public static int getDiffYears(final Date dateFirst, final Date dateLast) {
        final Calendar a = getCalendar(dateFirst);
        final Calendar b = getCalendar(dateLast);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if ((a.get(Calendar.MONTH) > b.get(Calendar.MONTH))
                || ((a.get(Calendar.MONTH) == b.get(Calendar.MONTH)) && (a.get(Calendar.DATE) > b.get(Calendar.DATE)))) {
            diff--;
        }
        return diff;
    }

    /**
     * Uses the default time zone and locale.
     */
    public static Calendar getCalendar(final Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Any exception from dismiss is swallowed, including the NullPointerException for a null
     * dialog.
     */
    public static void dismiss(final Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * timeUTC is epoch milliseconds; the text is rendered in the cached formatter's default time
     * zone.
     */
    public static String formatDate(final String format, final long timeUTC) {
        return formatDate(format, new Date(timeUTC));
    }

    public static String formatDate(final String format, final Date date) {
        final SimpleDateFormat dateFormat = getFormat(format);
        // SimpleDateFormat keeps working state in its fields, so the shared cached instance is
        // locked while it formats.
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    private static SimpleDateFormat getFormat(final String format) {
        // Two threads that miss the cache together may each build a formatter; the later put
        // replaces the earlier, and each still formats under its own lock.
        SimpleDateFormat dateFormat = sFormatters.get(format);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(format, new Locale("pt"));
            sFormatters.put(format, dateFormat);
        }
        return dateFormat;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int screenWidth;
        final Point size = new Point();
        // getSize exists only from HONEYCOMB_MR2 on, so older devices use the deprecated getWidth,
        // which the annotation silences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        int screenHeight;
        final Point size = new Point();
        // Same version split as getScreenWidth, reading the height instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

    /**
     * Parses month/day/year with a 24-hour time in the default locale and time zone, and returns 0
     * when the text does not match.
     */
    public static long toLong(final String dateTime) {
        long time = 0;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            final Date parse = sdf.parse(dateTime);
            time = parse.getTime();
        } catch (ParseException e) {
        }
        return time;
    }

    /**
     * Gives the same result as addAlphaToColor.
     */
    public static int getColorWithAlpha(final int alpha, final int baseColor) {
        final int red = Color.red(baseColor);
        final int green = Color.green(baseColor);
        final int blue = Color.blue(baseColor);
        return Color.argb(alpha, red, green, blue);
    }

    public static Intent getShareByEmailIntent(final Context context, final String recipient, final String subject,
                                               final String body, final String title) {
        // ACTION_SENDTO with a mailto: data URI limits the choice to mail apps; the recipient is
        // appended after mailto: as given.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType(TEXT_PLAIN);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.setData(Uri.parse(MAILTO + recipient));
        // Stays null, and a toast is shown, if building the chooser throws
        // ActivityNotFoundException.
        Intent chooser = null;
        try {
            chooser = Intent.createChooser(emailIntent, title);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
        return chooser;
    }

    /**
     * Pager scroll callback: the current page gets positionPx, and while the pager is moving
     * toward the next page, that page gets positionPx shifted back by its own width. With
     * positionPx 200, a page width factor of 1.0 and a measured width of 1080, the next page gets
     * 200 - 1080 = -880; positionPx is returned unchanged.
     */
    public static int applyParallaxEffect(final FragmentPagerInterface adapter, final int position,
                                          final float positionOffset, final int positionPx) {
        final Fragment fragment = adapter.getFragment(position);
        // Notifies a fragment only if it has a view and implements ViewPagerParallaxInterface.
        if (fragment != null
                && fragment.getView() != null
                && fragment instanceof ViewPagerParallaxInterface) {
            ((ViewPagerParallaxInterface) fragment).onPageScrolled(positionPx);
        }
        // Skipped when the offset is 0, and on the last page, where position + 1 is past the end.
        if (positionOffset > 0 && position != (adapter.getCount() - 1)) {
            final Fragment right = adapter.getFragment(position + 1);
            if (right != null
                    && right.getView() != null
                    && right instanceof ViewPagerParallaxInterface) {
                ((ViewPagerParallaxInterface) right).onPageScrolled((int) (positionPx - (adapter.getPageWidth(position + 1) * right
                        .getView().getMeasuredWidth())));
            }
        }
        return positionPx;
    }

    /**
     * Same steps as applyParallaxEffect, but the next page's measured height is subtracted; the
     * factor still comes from getPageWidth.
     */
    public static int applyVerticalParallaxEffect(final FragmentPagerInterface adapter, final int position,
                                                  final float positionOffset, final int positionPx) {
        final Fragment fragment = adapter.getFragment(position);
        if (fragment != null && fragment.getView() != null && fragment instanceof ViewPagerParallaxInterface) {
            ((ViewPagerParallaxInterface) fragment).onPageScrolled(positionPx);
        }
        if (positionOffset > 0 && position != (adapter.getCount() - 1)) {
            final Fragment right = adapter.getFragment(position + 1);
            if (right != null && right.getView() != null && right instanceof ViewPagerParallaxInterface) {
                ((ViewPagerParallaxInterface) right).onPageScrolled((int) (positionPx - (adapter.getPageWidth(position + 1) * right
                        .getView().getMeasuredHeight())));
            }
        }
        return positionPx;
    }

    /**
     * Moves the content a third of the scroll the other way: positionPx 300 scrolls to x = -100,
     * and integer division truncates toward zero.
     */
    public static void manageParallax(final ImageView ivToAnimate, final int positionPx) {
        if (ivToAnimate != null) {
            ivToAnimate.scrollTo(-positionPx / 3, 0);
        }
    }

    /**
     * Same as the ImageView overload, for any View.
     */
    public static void manageParallax(final View vToAnimate, final int positionPx) {
        if (vToAnimate != null) {
            vToAnimate.scrollTo(-positionPx / 3, 0);
        }
    }

    public static void manageVerticalParallax(final ImageView ivToAnimate, final int positionPx,
                                              final boolean applyFade) {
        if (ivToAnimate != null) {
            if (applyFade) {
                // Fades in step with the scroll: 200 px on a view 400 px tall gives 0.5, so the
                // view is set to 1 - 0.5 = 0.5 alpha.
                final float alpha = (float) positionPx / ivToAnimate.getHeight();
                ivToAnimate.setAlpha(1 - alpha);
            }
            // Scrolls half the distance the other way: positionPx 200 gives y = -100.
            ivToAnimate.scrollTo(0, (positionPx * -1) / 2);
        }
    }

    /**
     * Same as the ImageView overload, for any View.
     */
    public static void manageVerticalParallax(final View vToAnimate, final int positionPx, final boolean applyFade) {
        if (vToAnimate != null) {
            if (applyFade) {
                final float alpha = (float) positionPx / vToAnimate.getHeight();
                vToAnimate.setAlpha(1 - alpha);
            }
            vToAnimate.scrollTo(0, (positionPx * -1) / 2);
        }
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address of the
     * requested family, in upper case; it returns an empty string when nothing matches or any
     * exception is thrown.
     */
    public static String getIPAddress(final boolean useIPv4) {
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (final NetworkInterface intf : interfaces) {
                final List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (final InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        final String sAddr = addr.getHostAddress().toUpperCase();
                        // The family is decided from the address text, not from the InetAddress
                        // subtype.
                        final boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                final int delim = sAddr.indexOf('%'); // drop IPv6 zone index
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // for now eat exceptions
        }
        return STRING_EMPTY;
    }

}
