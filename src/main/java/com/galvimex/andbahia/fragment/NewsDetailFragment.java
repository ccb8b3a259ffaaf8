/*
 * Shows one news item passed in the arguments: its title, a formatted date, a header image loaded
 * by Picasso into this fragment as its Target, and the description rendered as HTML in a WebView.
 * The text size is read from PrefUtils. Local broadcasts registered in onStart and removed in
 * onStop either step through the zoom levels, storing the new size, or start sharing. Scrolling
 * moves the image at half speed and raises the status bar alpha. Sharing writes the loaded bitmap
 * to the cache directory under the title's hash, then builds an app chooser on a background
 * thread.
 */
package com.galvimex.andbahia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.News;
import com.galvimex.andbahia.provider.CacheFileProvider;
import com.galvimex.andbahia.util.LocaleUtils;
import com.galvimex.andbahia.util.PrefUtils;
import com.galvimex.andbahia.util.ShareUtils;
import com.galvimex.andbahia.view.ObservableScrollView;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsDetailFragment extends NetcoDataFragment implements Target {

    /**
     * Base font size handed to the WebView; the text zoom percentage is measured against this
     * value.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static final String RECEIVER_ZOOM = "ReceiverZoom";
    public static final String RECEIVER_SHARE = "ReceiverShare";
    public static final String PARAM_NEWS = "param_news";
    public static final String TEXT_PLAIN = "text/plain";
    /**
     * Filled by String.format with the text colour first and the body HTML second; links are
     * styled white.
     */
    public static final String WEB_CONTENT = "<html><body> <style> a:link {color: #FFFFFF;}</style>" +
            "<font color='%s'>%s</font></body></html>";
    private static final int FONT_INCREMENT = 2;
    /**
     * Number of zoom levels; the level cycles through 0, 1 and 2 by modulo.
     */
    private static final int MAX_ZOOM_LVL = 3;

    private WebView mWebView;
    private ImageView mImage;
    private int mCurrentTextSize;

    private int mZoomLevel;
    /**
     * Once the current size reaches this value, the next zoom step falls back to the default size.
     */
    private int mMaxTextSize = 30;
    private int mDefaultTextSize = DEFAULT_TEXT_SIZE;

    private ObservableScrollView mScrollView;
    /**
     * Scroll distance over which the status bar alpha rises from half to full. It is set after
     * layout to 1.5 times the image height.
     */
    private int mFadeLength;

    /* Receiver registered to deal with zoom actions */
    private BroadcastReceiver zoomPlusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            manageZoomPlus();
            reloadWebView();
        }
    };
    /* Receiver registered to deal with share actions: only the page shown shares */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getUserVisibleHint()) shareNews();
        }
    };

    private News notice;

    /** Selected image used on share or disk caching (in order to be able to share) */
    private Bitmap mSelectedBitmap;
    /**
     * The file last written by putBitmapInDiskCache.
     */
    private File mCacheFile;

    public static NewsDetailFragment newInstance(News notice) {
        NewsDetailFragment newsFragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_NEWS, notice);
        newsFragment.setArguments(args);
        return newsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            notice = getArguments().getParcelable(PARAM_NEWS);
        }

        mWebView = (WebView)findViewById(R.id.text);

        mWebView.setBackgroundColor(getResources().getColor(R.color.bahia_blue));
        // The zoom level is derived from the stored size. For example, with display metrics where
        // 2 sp converts to 4, a stored 20 gives (20 - 16) / 4 = 1, so level 1.
        mCurrentTextSize = (int) PrefUtils.getTextSize();
        // The zoom level starts from the kept size, so the next step follows it.
        mZoomLevel = Math.round((mCurrentTextSize - mDefaultTextSize) / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                FONT_INCREMENT, getResources().getDisplayMetrics()));

        mWebView.getSettings().setDefaultFontSize(mDefaultTextSize);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The zoom percentage uses integer division: a size of 20 gives 20 * 100 / 16 = 125
        // percent.
        mWebView.getSettings().setTextZoom(mCurrentTextSize * 100 / mDefaultTextSize);
        mImage = (ImageView) findViewById(R.id.image);
        mImage.setImageResource(R.drawable.news_placeholder);
        mImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call means the fade length is computed only
                // once, after the image has been measured.
                mImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For example, a 200 px image gives a fade length of 300.
                mFadeLength = Math.round(mImage.getMeasuredHeight() * 1.5f);
                updateStatusBarColor();
            }
        });
        setNewsData();
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        mScrollView.setListener(new ObservableScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                updateStatusBarColor();

                int scrollY = mScrollView.getScrollY();
                // The image moves at half the scroll distance, with integer division, so a scroll
                // of 101 moves it 50.
                mImage.setTranslationY(scrollY/2);
            }
        });
    }

    private void updateStatusBarColor() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The alpha is the scroll position divided by the fade length, clamped to 0 through 1.
            // It is then mapped to between half and full opacity: alpha 0 gives round(127.5) = 128
            // and alpha 1 gives 255. Only the alpha of the current status bar colour is replaced;
            // its RGB channels are kept.
            float alpha = MathUtils.clamp(mScrollView.getScrollY() * 1.0f / mFadeLength, 0, 1);
            int alphaInt = (Math.round((0.5f * alpha + 0.5f) * 255));
            final int statusBarColor = getActivity().getWindow().getStatusBarColor();
            int color = Color.argb(alphaInt, Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor));
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration uses the application context and is paired with the unregistering in
        // onStop.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(zoomPlusReceiver,
                new IntentFilter(RECEIVER_ZOOM));
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(shareReceiver,
                new IntentFilter(RECEIVER_SHARE));
    }

    protected final void setWebViewTextSize() {
        mWebView.getSettings().setTextZoom(mCurrentTextSize * 100 / mDefaultTextSize);
    }

    private void setNewsData() {
        if(notice != null) {
            TextView title;
            TextView date;
            title = (TextView)findViewById(R.id.title);
            date = (TextView)findViewById(R.id.timeNewsHome);

            // The image is requested at full display width by the dimension's height and
            // centre-cropped; the result arrives in onBitmapLoaded or onBitmapFailed.
            int imageHeight = getResources().getDimensionPixelOffset(R.dimen.news_detail_height);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int imageWidth = size.x;

            if (notice.news_img != null) {
                Picasso.with(getActivity())
                        .load(notice.news_img).resize(imageWidth, imageHeight).centerCrop().into(this);
            }
            // The date is shown as day, full month name and year, in the supported language's
            // locale; utcDate is passed to Date as epoch milliseconds.
            final SimpleDateFormat parseFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale(LocaleUtils.getSupportedLanguage()));
            if (title != null) {
                title.setText(notice.title);
            }
            if (date != null) {
                date.setText(" " + parseFormat.format(new Date(notice.utcDate)));
            }

            /* Calculates the text color to set it as a hexadecimal RGB value (without alpha) */
            String textColor = String.format("#%06X", (0xFFFFFF & Color.WHITE));

            // The WebView is loaded only when a description exists; otherwise it keeps whatever it
            // already shows.
            if (mWebView != null && !TextUtils.isEmpty(notice.description)) {

                /* Converts line breaks into paragraphs */
                String result = notice.description.replace("\n", "<p>");

                /* Adds <a> tags to plain text links */
                Spannable sp = new SpannableString(Html.fromHtml(result));
                // Linkify.ALL marks web URLs, email addresses, phone numbers and map addresses.
                Linkify.addLinks(sp, Linkify.ALL);

                /* Converts the links just added by Linkify back to html */
                result = Html.toHtml(sp);

                mWebView.loadDataWithBaseURL("", String.format(WEB_CONTENT,
                        textColor,
                        result),
                        "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Saves passed bitmap into the disk cache.
     *
     * @param finalBitmap The bitmap to be stored
     */
    private void putBitmapInDiskCache(final Bitmap finalBitmap) {

        FileOutputStream out = null;
        try {
            // If a plain file sits where the cache directory should be, it is deleted and replaced
            // by a directory.
            File cacheDir = new File(mAppContext.getCacheDir(), "bahia");

            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.delete();
                cacheDir.mkdirs();
            }
            // The file name uses the same title hashCode that getRegularShareIntent puts in the
            // path of the share URI. Two titles with equal hashes write to the same file.
            mCacheFile = new File(cacheDir, notice.title.hashCode() + ".jpeg");
            mCacheFile.createNewFile();

            /* Saves as a jpeg file */
            out = new FileOutputStream(mCacheFile);
            // The bitmap is written as JPEG at quality 100.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // Any failure is only logged, and sharing goes on to show the chooser anyway.
            Log.e("xxx", "Error when saving image to cache. ", e);
        } finally {
            try {
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // not used
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // not used
    }

    private void reloadWebView() {
        // The page is rebuilt only on versions below KITKAT: it is blanked and re-rendered at
        // once, then again after 30 ms. On newer versions nothing is reloaded here; only the text
        // zoom set by manageZoomPlus changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl("about:blank");
            setNewsData();
            mWebView.requestLayout();
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("about:blank");
                    setNewsData();
                    mWebView.requestLayout();
                }
            }, 30);
            mWebView.requestLayout();
        }
    }

    /**
     * Cycles the text size through the zoom levels and stores it.
     */
    protected void manageZoomPlus() {
        // The level cycles, for example 2 becomes (2 + 1) % 3 = 0. The size check uses the
        // previous size: below the maximum, the new size is the default plus level times 2 sp in
        // pixels, otherwise the default. At a scale of 1 this gives 16, 18, 20.
        mZoomLevel = (mZoomLevel + 1) % MAX_ZOOM_LVL;
        int zoom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mZoomLevel * FONT_INCREMENT, getResources().getDisplayMetrics());
        if (mCurrentTextSize < mMaxTextSize) {
            mCurrentTextSize = mDefaultTextSize + zoom;
        } else {
            mCurrentTextSize = mDefaultTextSize;
        }

        // The size is stored so that later detail fragments start at this size.
        PrefUtils.setTextSize(mCurrentTextSize);
        setWebViewTextSize();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(shareReceiver);
        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(zoomPlusReceiver);
    }

    public void shareNews() {
        // Nothing happens without a news item. The bitmap is written on the calling thread before
        // the chooser thread starts, so the file exists before the intent refers to it.
        if (notice != null) {
            if (mSelectedBitmap != null) {
                putBitmapInDiskCache(mSelectedBitmap);
            }
            showNewsShareChooser();
        }
    }

    /**
     * Builds one share Intent per app able to share, using a dedicated Intent
     * for the Facebook application.
     *
     * @return The chooser Intent listing the apps this content may be shared by
     */
    private Intent getShareIntent() {
        final Intent regularShareIntent = getRegularShareIntent();
        final PackageManager pm = mAppContext.getPackageManager();
        // The installed activities that accept the regular share intent are listed, and each one
        // gets its own intent pinned to its package.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(regularShareIntent, 0);

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        for (ResolveInfo app : activityList) {
            String packageName = app.activityInfo.packageName;

            Intent targetedShareIntent;
            // The package matched by this name gets a text-only intent carrying just the news URL.
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                targetedShareIntent = getFacebookShareIntent();
            } else {
                targetedShareIntent = getRegularShareIntent();
            }
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
        }

        // The first targeted intent becomes the chooser's main intent and the rest become initial
        // intents. With none, the regular share intent is the chooser's main intent.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? regularShareIntent : targetedShareIntents.remove(0), null);
        // The remaining targeted intents become initial intents; when at most one was built, an
        // empty array is passed.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));

        return chooserIntent;
    }

    /**
     * Builds the share chooser in a background thread, then shows it
     * to share in the desired application.
     */
    private void showNewsShareChooser() {
        // The activity is captured before the thread starts. The package query in getShareIntent
        // runs off the UI thread, and the chooser is started back on the UI thread with the read
        // URI permission flag for the stream URI.
        final Activity thisActivity = getActivity();
        new Thread() {
            @Override
            public void run() {
                final Intent intent = getShareIntent();
                thisActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(intent);
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Method which create the regular intent taking into account the fact of having or
     * not the image associated to the news.
     *
     * @return The regular intent ready to be shared
     */
    private Intent getRegularShareIntent() {
        final String text;
        // With a URL, the text is the title, a blank line, the URL, a blank line and the market
        // link; without one it is just the title.
        if (!TextUtils.isEmpty(notice.news_url)) {
            text = notice.title + "\n\n" + notice.news_url
                    + "\n\n"
                    + ShareUtils.getMarketLink(mAppContext.getPackageName(), false);
        } else text = notice.title;

        final String subject = notice.title;

        Intent shareIntent = Utils.getShareIntent(text, subject);
        try {
            if(mSelectedBitmap != null){
                final Uri uri = new Uri.Builder()
                        .scheme("content")
                        .authority(CacheFileProvider.getAuthority(mAppContext))
                        .appendPath(notice.title.hashCode() +"").build();
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } catch (Exception e) {
            Log.e("NewsDetail", "Error when saving image to cache. ", e);
        }
        return shareIntent;
    }

    private Intent getFacebookShareIntent() {
        final Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType(TEXT_PLAIN);
        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        facebookIntent.putExtra(Intent.EXTRA_TEXT, notice.news_url);
        return facebookIntent;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is kept for sharing only when the image view is found.
        mImage = (ImageView) findViewById(R.id.image);
        if (mImage != null) {
            mImage.setImageBitmap(bitmap);
            mSelectedBitmap = bitmap;
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // On failure the image is requested again without resize or crop, into this same target.
        Picasso.with(getActivity()).load(notice.news_img).into(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    private static class MathUtils {
        static float clamp(float value, float min, float max) {
            // Limits value to between min and max, for example clamp(1.4, 0, 1) = 1 and clamp(-2,
            // 0, 1) = 0.
            return Math.max(Math.min(value, max), min);
        }
    }
}
