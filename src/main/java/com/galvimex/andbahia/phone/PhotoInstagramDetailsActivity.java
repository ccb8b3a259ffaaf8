/*
 * Shows one photo full screen, animating in from the caller's thumbnail when a shared-element
 * transition is running, and lets the user share the loaded bitmap. Callers get here through
 * getLaunchIntent or startWithTranslations, and onCreate reads the full and thumbnail URLs from
 * the intent. On Lollipop and later with an enter transition, the thumbnail is shown first and the
 * full image is requested only when the transition ends; otherwise the full image is requested at
 * once. The Picasso target keeps the loaded bitmap in mSelectedBitmap, which the share menu item
 * hands to ShareImageAsyncTask.
 */
package com.galvimex.andbahia.phone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivity;
import com.galvimex.andbahia.async.ShareImageAsyncTask;
import com.galvimex.andbahia.data.DataService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class PhotoInstagramDetailsActivity extends NetcoDataActivity {

    protected static final String EXTRA_URL = "extra_url";
    protected static final String EXTRA_THUMB = "extra_thumb";
    protected static final String EXTRA_TITLE = "extra_title";

    /**
     * Builds the intent that carries the full URL, thumbnail URL and title.
     * FLAG_ACTIVITY_CLEAR_TOP makes Android clear the activities above an instance already in the
     * task instead of stacking another copy.
     */
    public static Intent getLaunchIntent(Context context, String url, String thumbUrl, String title) {
        return new Intent(context, PhotoInstagramDetailsActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_THUMB, thumbUrl)
                .putExtra(EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Starts the activity with a scene transition that pairs sharedImage with the transition name
     * from resources. The image only animates across if the detail layout's view uses the same
     * name.
     */
    public static void startWithTranslations(Activity activity, ImageView sharedImage, String url, String thumbUrl, String title) {
        final String transitionName = activity.getString(R.string.photos_details_image_transition_name);
        List<Pair<View, String>> pairs = new ArrayList<>();
        pairs.add(Pair.create((View) sharedImage, transitionName));

        // The list holds a single pair; toArray turns it into the varargs array that
        // makeSceneTransitionAnimation takes.
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs.toArray(new Pair[pairs.size()])).toBundle();

        Intent launchIntent = getLaunchIntent(activity, url, thumbUrl, title);
        ActivityCompat.startActivity(activity, launchIntent, bundle);
    }

    private ImageView mImageView;

    private String mUrl;
    private String mThumbUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mThumbUrl = getIntent().getStringExtra(EXTRA_THUMB);
        getIntent().getStringExtra(EXTRA_TITLE);

        setContentView(getLayoutId());

        mImageView = (ImageView) findViewById(R.id.image);

        // Before Lollipop there are no window transitions, so the full image is loaded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no enter transition nothing would trigger the deferred load, so the full image
            // is requested now.
            if (!addTransitionListener()) {
                loadFullSizeImage();
            } else {
                loadThumbnail();
            }
        } else {
            loadFullSizeImage();
        }
    }

    /**
     * Subclasses may override this to use another layout, but it needs a view with id image, which
     * onCreate casts to ImageView.
     */
    protected int getLayoutId() {
        return R.layout.activity_photo_details;
    }

    /**
     * noFade stops Picasso's fade-in so the thumbnail appears at once while the shared element
     * animates.
     */
    private void loadThumbnail() {
        Picasso.with(this).load(mThumbUrl).noFade().into(mImageView);
    }

    /**
     * Loads into mTarget rather than the view, so the decoded bitmap is also kept for sharing.
     */
    private void loadFullSizeImage() {
        Picasso.with(this).load(mUrl).into(mTarget);
    }

    /**
     * Picasso holds a Target only weakly, so keeping it in a field keeps it alive until the load
     * completes.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The full image replaces the thumbnail in the view and becomes the bitmap the share
            // action sends.
            mSelectedBitmap = bitmap;
            mImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // After a failure the share action receives a null bitmap.
            mSelectedBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle resultData) {

    }

    /**
     * Written only by mTarget, so it stays null until a full-size load succeeds.
     */
    private Bitmap mSelectedBitmap;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // supportFinishAfterTransition runs the shared-element return animation where the
                // platform supports it, instead of a plain finish.
                supportFinishAfterTransition();
                break;
            case R.id.share: {
                // The URL's hash serves as the image name, so the same photo always gives the same
                // string; a negative hash keeps its minus sign, e.g. "-12345". mUrl must be
                // non-null because hashCode is called on it. The bitmap is passed as is and may
                // still be null if the full image has not loaded yet.
                new ShareImageAsyncTask(this, mSelectedBitmap,
                        String.valueOf(mUrl.hashCode()), mUrl).execute();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean addTransitionListener() {
        // Returns null when the window has no enter transition, which leaves hasTransition false.
        final Transition transition = getWindow().getEnterTransition();
        boolean hasTransition = false;

        if (transition != null) {
            hasTransition = true;

            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionEnd(final Transition transition) {
                    // load full image on transition end
                    loadFullSizeImage();
                    // Removing itself means the full-size load happens once, even if this
                    // transition object runs again.
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    // On cancel the listener goes away without loading the full image, so only the
                    // thumbnail shows and mSelectedBitmap stays null.
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }

        return hasTransition;
    }
}
