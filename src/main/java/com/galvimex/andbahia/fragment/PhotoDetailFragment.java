/*
 * Shows one photo feed item in a zoomable image view and lets the user share it. `newInstance`
 * stores the feed in the arguments, and `onViewCreated` reads it back and asks Picasso to load its
 * URL with the fragment itself as the target. A successful load puts the bitmap on screen and
 * keeps it in `mSelectedBitmap`. A failed load is retried once. `sharePhoto` first writes the kept
 * bitmap as a JPEG into the app cache, then builds the share chooser on a worker thread and starts
 * it on the UI thread.
 */
package com.galvimex.andbahia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.PhotoFeed;
import com.galvimex.andbahia.provider.CacheFileProvider;
import com.galvimex.andbahia.util.ShareUtils;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acting as the Picasso `Target` means the three callbacks below receive the load result directly,
 * instead of Picasso filling an `ImageView`.
 */
public class PhotoDetailFragment extends Fragment implements Target {
    private static final String EXTRA_FEED = "feed";

    PhotoFeed mFeed;
    ImageViewTouch mImage;
    /**
     * Stays null until the first successful load; while null, sharing skips the cache write and
     * sends no image stream.
     */
    private Bitmap mSelectedBitmap;
    private File mCacheFile;
    /**
     * Set to true on the first failure and never reset, so the photo is reloaded at most once over
     * this fragment's lifetime.
     */
    private boolean mRetried;

    /**
     * Passing the feed through the arguments bundle means it is still available when the framework
     * recreates the fragment.
     */
    public static PhotoDetailFragment newInstance(PhotoFeed photoFeed) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_FEED, photoFeed);
        final PhotoDetailFragment fragment = new PhotoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `mFeed` is only filled here, so `sharePhoto` and the intent builders depend on the view
        // having been created first.
        mFeed = getArguments().getParcelable(EXTRA_FEED);
        mImage = (ImageViewTouch) view.findViewById(R.id.image);
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        Picasso.with(getActivity())
                .load(mFeed.url)
                .into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
        // The bitmap is kept only if the view exists, so a share made without a displayed image
        // carries no stream.
        if (mImage != null) {
            mImage.setImageBitmap(bitmap);
            mSelectedBitmap = bitmap;
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // The first failure requests the same URL once more with this fragment as target, while
        // the fragment is still attached.
        if (!mRetried && getActivity() != null) {
            mRetried = true;
            Picasso.with(getActivity())
                    .load(mFeed.url)
                    .into(this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    /**
     * Writes the bitmap at full JPEG quality to `cacheDir/bahia/<title hash>.jpeg`; for example, a
     * title whose `hashCode` is -123 gives `-123.jpeg`. Two feeds with the same title write to the
     * same file, and the later write replaces the earlier one. Errors are logged and do not stop
     * the share.
     */
    private void putBitmapInDiskCache(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            File directory = new File(getActivity()
                    .getApplicationContext()
                    .getCacheDir(), "bahia");
            // If a plain file sits where the directory should be, it is deleted and replaced by a
            // directory. If nothing is there, the delete does nothing and `mkdirs` creates the
            // path.
            if (!directory.exists() || directory.isFile()) {
                directory.delete();
                directory.mkdirs();
            }
            // `String.hashCode` can be negative, so the file name may start with a minus sign.
            mCacheFile = new File(directory, mFeed.title.hashCode() + ".jpeg");
            mCacheFile.createNewFile();
            out = new FileOutputStream(mCacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            Log.e("xxx", "Error when saving image to cache. ", e);
        } finally {
            try {
                out.flush();
                out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The cache write runs synchronously on the calling thread before the chooser work starts, so
     * the file exists before any share intent refers to it.
     */
    public void sharePhoto() {
        if (mSelectedBitmap != null) {
            putBitmapInDiskCache(mSelectedBitmap);
        }
        showPhotoShareChooser();
    }

    /**
     * Builds one intent per app that handles the regular share, and the Facebook app gets a text
     * intent with the photo URL. The first intent becomes the chooser's main target and the rest
     * are passed as initial intents. If no app matches, the regular intent is the main target.
     */
    private Intent getShareIntent(Activity activity) {
        Intent regularIntent = getRegularShareIntent(activity);
        final PackageManager pm = activity.getApplicationContext().getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(regularIntent, 0);
        final List<Intent> targetedShareIntents = new ArrayList<>();
        for (final ResolveInfo app : activityList) {
            final String packageName = app.activityInfo.packageName;
            Intent targetedShareIntent;
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                targetedShareIntent = getFacebookShareIntent();
            } else {
                targetedShareIntent = getRegularShareIntent(activity);
            }
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
        }
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? regularIntent : targetedShareIntents.remove(0), null);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    private void showPhotoShareChooser() {
        final Activity thisActivity = getActivity();
        // The package query runs off the UI thread with the activity captured first, and the
        // chooser is started back on the UI thread if the fragment is still attached.
        new Thread() {
            @Override
            public void run() {
                final Intent intent = getShareIntent(thisActivity);
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The read grant lets the chosen app open the `content` URI placed in
                        // `EXTRA_STREAM`.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        if (isAdded()) {
                            startActivity(intent);
                        }
                    }
                });
                super.run();
            }
        }.start();
    }

    private Intent getRegularShareIntent(Activity activity) {
        // The shared text is the store link for this app's own package.
        String text = String.format(ShareUtils.getMarketLink(activity.getPackageName(), false));
        String title = activity.getString(R.string.app_name);
        Intent targetedShareIntent = Utils.getShareIntent(text, title);
        try {
            // The URI's path segment is the same title hash used for the cache file name, without
            // the `.jpeg` extension; `CacheFileProvider` serves it under its own authority.
            if (mSelectedBitmap != null) {
                targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
                        new Uri.Builder().scheme("content").authority(CacheFileProvider.getAuthority(activity)).appendPath("" + mFeed.title.hashCode()).build());
            }
        } catch (Exception e) {
            Log.e("PhotoDetailFragment.getRegularShareIntent", "Error when saving image to cache. ", e);
        }
        return targetedShareIntent;
    }

    private Intent getFacebookShareIntent() {
        // This intent sends only the photo URL as plain text, with no image stream.
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("text/plain");
        facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        facebookIntent.putExtra(Intent.EXTRA_TEXT, mFeed.url);
        return facebookIntent;
    }

}
