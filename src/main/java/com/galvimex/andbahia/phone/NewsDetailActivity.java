/*
 * Pages through a list of news items, one NewsDetailFragment per item, opening at the position the
 * launcher passed. The toolbar serves as action bar over a fully transparent colored background,
 * and a banner ad is requested on each start and follows the activity's resume, pause and destroy.
 * Zoom and share menu actions go out as local broadcasts for the page fragments to handle.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbahia.data.bo.News;
import com.galvimex.andbahia.fragment.NewsDetailFragment;
import com.galvimex.andbahia.manager.AnalyticsHandler;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends NetcoDataActivityWithUp {

    public static final String EXTRA_NEWS = "extra_news";
    public static final String EXTRA_POSITION = "extra_position";
    private ViewPager mViewPager;
    private Drawable mActionBarDrawable;
    private AdView advertView;
    private ImageView mLogo;

    /**
     * Copies the list into an ArrayList for the parcelable extra; single-top reuses an instance
     * already on top of the task, and no-animation skips the transition.
     */
    public static Intent getLaunchIntent(Context from, List<News> newsList, int position) {
        return new Intent(from, NewsDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putParcelableArrayListExtra(EXTRA_NEWS, new ArrayList<>(newsList))
                .putExtra(EXTRA_POSITION, position)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);

        // Alpha 0 leaves the bar's color fully transparent.
        mActionBarDrawable = new ColorDrawable(getResources().getColor(R.color.bahia_blue));
        mActionBarDrawable.setAlpha(0);
        mLogo = (ImageView) findViewById(R.id.toolbar_logo);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(mActionBarDrawable);

        // A null list gives an empty pager, since NewsAdapter then counts 0.
        List<News> newsList = getIntent().getParcelableArrayListExtra(EXTRA_NEWS);
        mViewPager.setAdapter(new NewsAdapter(getSupportFragmentManager(), newsList));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only on a fresh start; after recreation the pager restores its own page.
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a screen view on every start, then requests a new ad.
        AnalyticsHandler.with().logScreenView(this, "Notícia / Interna");
        loadAdvert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // advertView stays null until loadAdvert runs from onStart, hence the checks here and in
        // onPause and onDestroy.
        if (advertView != null) {
            advertView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (advertView != null) {
            advertView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (advertView != null) {
            advertView.destroy();
        }
    }

    public void loadAdvert() {
        advertView = (AdView) findViewById(R.id.advert_view);
        // The ad view is made visible when an ad loads and removed from layout when loading fails.
        advertView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                advertView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                advertView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        advertView.loadAd(adRequest);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_detail;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Items go to the superclass first; zoom and share are handled here only when it does not
        // consume them.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            if (item.getItemId() == R.id.textZoomButton) {
                zoomTextOnAllViewPagerChild();
                result = true;
            } else if (item.getItemId() == R.id.shareButton) {
                // Every started page receives it; only the page shown shares.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ReceiverShare"));
                result = true;
            }
        }
        return result;
    }

    private void zoomTextOnAllViewPagerChild() {
        // One local broadcast reaches every receiver registered for this action, without walking
        // the pager's children.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ReceiverZoom"));
    }

    private static class NewsAdapter extends FragmentPagerAdapter {
        private List<News> mNewsList;

        NewsAdapter(FragmentManager fm, List<News> newsList) {
            super(fm);
            mNewsList = newsList;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for positions with no fragment yet; each page is built from its news
            // item.
            return NewsDetailFragment.newInstance(mNewsList.get(position));
        }

        @Override
        public int getCount() {
            return mNewsList == null ? 0 : mNewsList.size();
        }
    }
}
