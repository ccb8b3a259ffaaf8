/*
 * Polls for the previous, live and next matches and shows them as swipeable pages under a title
 * strip, one page per match. The first request is sent when the view is created. While the
 * fragment is resumed, a handler repeats the request every WAIT milliseconds, and onPause removes
 * the pending callback. A successful non-empty result replaces the adapter's list and jumps to the
 * first live or pre-match page. An empty result or a failed request switches the data switcher to
 * its second child.
 */
package com.galvimex.andbahia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class HomePrevNextMatchFragment extends NetcoDataFragment {

    /**
     * Delay between polls in milliseconds, so 25000 means one refresh every 25 seconds.
     */
    private static final int WAIT = 25000;

    private PrevNextAdapter mAdapter;
    private ViewPager mPager;
    private TitlePageIndicator mTitlePageIndicator;

    private ViewSwitcher mSwitcher;
    private ViewSwitcher mDataSwitcher;
    private final Handler handler = new Handler();
    /**
     * The runnable posts itself again after each request, so polling keeps going until onPause
     * removes it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            loadRequest(DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH, null);
            handler.postDelayed(run, WAIT);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prev_next;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new PrevNextAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mTitlePageIndicator = (TitlePageIndicator) findViewById(R.id.pager_title_strip);
        mTitlePageIndicator.setViewPager(mPager);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mDataSwitcher = (ViewSwitcher) view.findViewById(R.id.switcher_data);
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
        loadRequest(DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first poll after a resume comes WAIT later; the immediate load happens in
        // onViewCreated, not here.
        handler.postDelayed(run, WAIT);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(run);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_PREV_NEXT_MATCH:
                List<Match> result = Parcels.unwrap(resultData.getParcelable("result"));
                // The content switcher moves to child 1 on every successful response, whatever the
                // list holds; the data switcher then chooses child 0 for data or child 1 for an
                // empty list.
                mSwitcher.setDisplayedChild(1);
                if (result != null && !result.isEmpty()) {
                    mAdapter.setData(result, getActivity());
                    mPager.setCurrentItem(getLiveOrNextMatchPage(result));
                    mDataSwitcher.setDisplayedChild(0);
                } else {
                    mDataSwitcher.setDisplayedChild(1);
                }
                break;
        }
    }

    /**
     * Returns the index of the first match that is live or pre-match, or 0 when none is. For
     * example, [finished, live, upcoming] gives 1, and a list of only finished matches gives 0.
     */
    private int getLiveOrNextMatchPage(List<Match> result) {
        for (Match item : result) {
            if (item.isLive() || item.isPreMatch()) {
                return result.indexOf(item);
            }
        }
        return 0;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        mDataSwitcher.setDisplayedChild(1);
    }

    /**
     * Keeps its own copy of the match list, so later changes to the caller's list do not change
     * the pages.
     */
    private class PrevNextAdapter extends FragmentStatePagerAdapter {

        private List<Match> mData = new ArrayList<>();
        private Context context;

        public PrevNextAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<Match> result, Context context) {
            mData.clear();
            // The context is stored for the string lookups in getPageTitle; titles are only
            // requested when getCount is above zero, which happens after setData.
            this.context = context;
            if (result != null) {
                mData.addAll(result);
            }
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String res;
            Match m = mData.get(position);
            if (m.isFinished()) {
                res = context.getResources().getString(R.string.prev_match).toUpperCase();
                AnalyticsHandler.with().logScreenView(getActivity(), "Home / \u00daltimo Jogo");
            } else if(m.isLive()){
                res = context.getResources().getString(R.string.live).toUpperCase();
                AnalyticsHandler.with().logScreenView(getActivity(), "Home / Jogo AO VIVO");
            } else {
                res = context.getResources().getString(R.string.next_match).toUpperCase();
                AnalyticsHandler.with().logScreenView(getActivity(), "Home / Pr\u00f3ximo Jogo");
            }
            return res;
        }


        @Override
        public Fragment getItem(int i) {
            // Each page is a new item fragment built from the match at that position.
            return PrevNextItemFragment.newInstance(mData.get(i));
        }


        @Override
        public int getCount() {
            return mData.size();
        }
    }

}
