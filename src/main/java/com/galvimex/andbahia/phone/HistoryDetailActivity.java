/*
 * Shows history items in a swipeable pager that opens at a chosen item. getLaunchIntent packs the
 * items as a parcelable list, together with the start position, into the intent. onCreate reads
 * both back and hands the list to a FragmentPagerAdapter, which builds one HistoryDetailFragment
 * per item when needed.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbahia.data.bo.HistoryItem;
import com.galvimex.andbahia.fragment.HistoryDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that displays pager with history items
 */
public class HistoryDetailActivity extends NetcoDataActivityWithUp {

    public static final String PARAM_ITEMS = "param_items";

    public static final String PARAM_POSITION = "param_position";

    private ViewPager mViewPager;

    /**
     * The items are copied into a new ArrayList because the parcelable list extra needs one; a
     * null items list throws here.
     */
    public static Intent getLaunchIntent(final Context context, final List<HistoryItem> items, final int position) {
        return new Intent(context, HistoryDetailActivity.class)
                .putParcelableArrayListExtra(PARAM_ITEMS, new ArrayList<>(items))
                .putExtra(PARAM_POSITION, position);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ArrayList<HistoryItem> items = getIntent().getParcelableArrayListExtra(PARAM_ITEMS);
        // The pager opens on the first page when no position was passed; the position is applied
        // after the adapter is set.
        final int position = getIntent().getIntExtra(PARAM_POSITION, 0);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager(), items));
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_detail;
    }

    private static class HistoryPagerAdapter extends FragmentPagerAdapter {

        private List<HistoryItem> mItems;

        public HistoryPagerAdapter(FragmentManager fm, List<HistoryItem> items) {
            super(fm);
            mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page from the item at this position; FragmentPagerAdapter keeps fragments
            // it has already created, so this runs only when a page is first needed.
            return HistoryDetailFragment.newInstance(mItems.get(position));
        }

        @Override
        public int getCount() {
            // A missing items extra gives an empty pager rather than a failure.
            return mItems != null ? mItems.size() : 0;
        }
    }


}
