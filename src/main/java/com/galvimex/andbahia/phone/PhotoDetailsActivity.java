/*
 * Shows a pager of photos from a list passed in the launch intent, opening at a given position
 * with no scroll animation. The adapter remembers the fragment currently built for each position
 * so the share button can reach the photo on screen; the done button closes the screen.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.PhotoFeed;
import com.galvimex.andbahia.fragment.PhotoDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoDetailsActivity extends FragmentActivity {
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_FEEDS = "extra_feeds";
    private PhotosPagerAdapter mAdapter;
    private ViewPager mPager;

    /**
     * Copies the list into an ArrayList for the parcelable extra.
     */
    public static Intent getLaunchIntent(Context context, List<PhotoFeed> photoFeedList, int position) {
        return new Intent(context, PhotoDetailsActivity.class)
                .putParcelableArrayListExtra(EXTRA_FEEDS, new ArrayList<>(photoFeedList))
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);

        List<PhotoFeed> photoFeedList = getIntent().getParcelableArrayListExtra(EXTRA_FEEDS);
        final int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        mAdapter = new PhotosPagerAdapter(getSupportFragmentManager());
        mAdapter.setData(photoFeedList);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // false jumps straight to the page without a smooth scroll.
        mPager.setCurrentItem(position, false);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sharePhoto();
            }
        });
    }

    public void sharePhoto() {
        // Null when the current page has no recorded fragment, in which case sharing does nothing.
        PhotoDetailFragment fragment = mAdapter.getPhotoFragment(mPager.getCurrentItem());
        if (fragment != null) {
            fragment.sharePhoto();
        }
    }

    private static class PhotosPagerAdapter extends FragmentPagerAdapter {
        private List<PhotoFeed> mData = new ArrayList<>();
        /**
         * Fragments by position, filled in instantiateItem and cleared in destroyItem, so it holds
         * only pages the pager currently keeps.
         */
        private Map<Integer, PhotoDetailFragment> mFragments = new HashMap<>();

        public PhotosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * the pager; null leaves it empty.
         */
        public void setData(final List<PhotoFeed> feeds) {
            mData.clear();
            if (feeds != null) {
                mData.addAll(feeds);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(final int i) {
            return PhotoDetailFragment.newInstance(mData.get(i));
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            PhotoDetailFragment fragment = (PhotoDetailFragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            mFragments.remove(position);
        }

        public PhotoDetailFragment getPhotoFragment(final int position) {
            return mFragments.get(position);
        }
    }
}
