/*
 * Shows a list of Parcelable items from the launching Intent as swipeable pages, one fragment per
 * item. Subclasses supply the adapter through getPagerAdapter. onCreate fills the adapter from
 * EXTRA_ITEMS before attaching it to the pager, then jumps to EXTRA_POSITION without animation.
 */
package com.galvimex.andbahia.abstracts;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.galvimex.andbahia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which displays items in ViewPager to allow user to switch between them.
 */
public abstract class DetailsActivity<T extends Parcelable> extends NetcoDataActivityWithUp {

    /**
     * The launcher puts the items as a Parcelable ArrayList under EXTRA_ITEMS and may put an int
     * page index under EXTRA_POSITION.
     */
    protected static final String EXTRA_ITEMS = "extra_items";
    protected static final String EXTRA_POSITION = "extra_position";

    /**
     * View with data will be displayed
     */
    private ViewPager mPager;
    /**
     * ViewPager's adapter
     */
    private DetailsPagerAdapter<T> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Data is set before setAdapter, so the pager's first count already matches the list. A
        // missing EXTRA_ITEMS gives an empty pager, because setData treats null as empty.
        mAdapter = getPagerAdapter();
        mAdapter.setData(getIntent().getParcelableArrayListExtra(EXTRA_ITEMS));
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Falls back to page 0 when no position extra is present, and false skips the scroll
        // animation.
        mPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
    }

    /**
     * Returns pager adapter
     * @return {@link android.support.v4.view.PagerAdapter}
     */
    protected abstract DetailsPagerAdapter<T> getPagerAdapter();

    /**
     * Keeps its own list of items and asks the subclass for one fragment per item.
     */
    public static abstract class DetailsPagerAdapter<T extends Parcelable> extends FragmentStatePagerAdapter {

        private List<T> mData;

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
            mData = new ArrayList<>();
        }

        /**
         * Set adapter items
         * @param data new items
         */
        public void setData(final List<T> data) {
            // Clears and refills its own list rather than keeping the caller's list reference.
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            // Turns the index-based framework call into the typed overload, so i must lie within
            // 0..getCount()-1.
            return getItem(mData.get(i));
        }

        /**
         * Returns fragment which will display item data
         * @param item to display
         * @return fragment instance
         */
        protected abstract Fragment getItem(T item);

        @Override
        public int getCount() {
            return mData.size();
        }
    }
}
