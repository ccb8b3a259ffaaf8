/*
 * Saves a bitmap to the disk cache off the main thread, then opens a share chooser for the saved
 * image. An indeterminate progress dialog shows from onPreExecute until onPostExecute. The
 * activity is held only through a weak reference; if it has been collected, each stage skips its
 * UI work and doInBackground returns null.
 */
package com.galvimex.andbahia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.galvimex.andbahia.helpers.ImageUtil;
import com.galvimex.andbahia.helpers.ShareUtil;

import java.lang.ref.WeakReference;

public class ShareImageAsyncTask extends AsyncTask<Void, Void, Uri> {

    private ProgressDialog mDlg;
    private String mUrl;
    private String mName;
    private Bitmap mBitmap;
    /**
     * Held weakly so that a running task does not keep a finished activity in memory.
     */
    private WeakReference<Activity> mWeakActivity;
    private String mTitle;
    private String mText;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final Activity activity = mWeakActivity.get();
        if (activity != null) {
            mDlg = new ProgressDialog(activity);
            mDlg.setIndeterminate(true);
            mDlg.show();
        }
    }

    public ShareImageAsyncTask(final Activity activity, final Bitmap bitmap, final String name, final String url) {
        // The four-argument form passes null for both the title and the text.
        this(activity, bitmap, name, url, null, null);
    }

    public ShareImageAsyncTask(final Activity activity, final Bitmap bitmap, final String name,
                               final String url, final String title, final String text) {
        mWeakActivity = new WeakReference<Activity>(activity);
        mBitmap = bitmap;
        mName = name;
        mUrl = url;
        mTitle = title;
        mText = text;
    }

    @Override
    protected Uri doInBackground(final Void... params) {
        final Activity activity = mWeakActivity.get();
        // Returns null when the activity is gone or no bitmap was given; a null Uri is still
        // passed on to the chooser in onPostExecute.
        return activity != null && mBitmap != null ? ImageUtil.saveBitmapToDiskCache(activity.getApplicationContext(), mBitmap, mName) : null;
    }

    @Override
    protected void onPostExecute(final Uri uri) {
        super.onPostExecute(uri);
        final Activity activity = mWeakActivity.get();
        // When the activity is gone, the dialog is not dismissed and nothing is shared.
        if (activity != null) {
            if (mDlg != null) {
                mDlg.dismiss();
            }
            activity.startActivity(ShareUtil.getShareImageChooserIntent(activity, uri, mUrl, mTitle, mText));
        }
    }
}
