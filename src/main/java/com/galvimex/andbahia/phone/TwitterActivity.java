/*
 * Shows two Twitter timelines as swipeable pages inside the drawer activity, with an icon
 * indicator bound to the pager. onCreate builds the adapter, attaches it to the pager and then
 * hands the pager to the indicator, through which page changes are observed. The base class gets
 * the layout and drawer menu entry from getLayoutResId and getMenuId. Activity results are passed
 * on to every attached fragment, so the timeline fragments can handle requests they started.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.adapter.IconPageAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.fragment.twitter.MyTweetsTwitterFragment;
import com.galvimex.andbahia.fragment.twitter.TwitterFragment;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.twitternetcolibv2.fragment.BaseTwitterTimelineListFragment;
import com.viewpagerindicator.adapter.IconPagerInterface;

public class TwitterActivity extends NetcoDataWithDrawerActivity {

    private static final int REQUEST_CODE_TWITTER = 42;

    private static final int REQUEST_CODE_TWEET_DETAILS = 43;

    private int mCurrentPosition;

    private ViewSwitcher mSwitcher;

    private TwitterPagerAdapter mAdapter;

    private ViewPager mPager;

    private IconPageAdapter mIndicator;

    /**
     * CLEAR_TOP brings back an existing instance by closing the activities above it rather than
     * stacking a second copy. NO_ANIMATION suppresses the transition.
     */
    public static Intent getLaunchIntent(Context context) {
        final Intent intent = new Intent(context, TwitterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);

        mAdapter = new TwitterPagerAdapter(getSupportFragmentManager());

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // There are only two pages, so a limit of 3 keeps both timelines alive and swiping never
        // recreates a fragment.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(0, false);

        mIndicator = (IconPageAdapter) findViewById(R.id.pager_icon_indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItemPosition is not overridden, so FragmentPagerAdapter keeps the existing
                // fragments on this refresh rather than recreating them.
                mCurrentPosition = position;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Redes Sociais / Twitter");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_twitter;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_TWITTER;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment receives every result, whatever its request code, so each fragment must
        // check the code itself and ignore results it did not ask for.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Page positions map to fragments in getItem and to icons in getIcon in the same order. A new
     * page therefore needs a case, a COUNT bump and an icon entry together.
     */
    private class TwitterPagerAdapter extends FragmentPagerAdapter implements IconPagerInterface {

        private static final int PAGE_OFFICIAL = 0;

        private static final int PAGE_MY_TWEETS = 1;

        private static final int COUNT = 2;

        public TwitterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 opens a fixed account's timeline. The default case sends any other
            // position, including out-of-range ones, to the user's own tweets.
            BaseTwitterTimelineListFragment fragment = null;
            switch (position) {
                case PAGE_OFFICIAL:
                    fragment = TwitterFragment.newInstance("ecBahia");
                    break;
                case PAGE_MY_TWEETS:
                default:
                    fragment = MyTweetsTwitterFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public Drawable getIcon(int index) {
            // The array index equals the page position, so index 0 is the star icon for the
            // account feed and 1 the person icon. An index of 2 or more throws
            // ArrayIndexOutOfBoundsException.
            final int[] icons = new int[]{R.drawable.tab_action_twitter_star_icon,
                    R.drawable.tab_action_twitter_person_icon};
            return getResources().getDrawable(icons[index]);
        }
    }
}
