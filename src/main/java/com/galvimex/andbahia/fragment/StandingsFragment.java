/*
 * Shows a three-page pager (standings, top scorers, cards) for one selected competition, with a
 * title strip and a menu action for choosing a competition. `onStart` reads the saved competition
 * from `CompetitionPrefs`, listens for preference changes and requests the competition list;
 * `onStop` stops listening. When the list arrives, the competition with id `COMP_BRAZIL` is moved
 * to the front, and if nothing was saved a default is selected. Every change of selection calls
 * `notifyDataSetChanged`. Because the adapter reports `POSITION_NONE`, this rebuilds all pages for
 * the new competition. The pager is empty until a competition is selected.
 */
package com.galvimex.andbahia.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.fragment.standings.CardsPage;
import com.galvimex.andbahia.fragment.standings.StandingsPage;
import com.galvimex.andbahia.fragment.standings.StandingsPrevMatchPage;
import com.galvimex.andbahia.fragment.standings.TopScorersPage;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.util.CompetitionPrefs;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Collections;
import java.util.List;

public class StandingsFragment extends NetcoDataFragment {

    /**
     * Both ids are compared against `Competition.id`: `BAIANO_ID` chooses which standings page to
     * show, and `COMP_BRAZIL` sets the list order and the default.
     */
    private static final int BAIANO_ID = 20;
    private static final int COMP_BRAZIL = 363;
    private ViewPager mPager;
    private StandingsPagerAdapter mAdapter;
    private List<Competition> mCompetitions;
    private Competition mSelectedCompetition;
    private ViewSwitcher mSwitcher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_standings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new StandingsPagerAdapter(getChildFragmentManager());
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mAdapter);
        TitlePageIndicator titlePageIndicator = (TitlePageIndicator) findViewById(R.id.pager_title_strip);
        titlePageIndicator.setViewPager(mPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(getActivity(), "Classifica\u00e7\u00e3o");
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        // This can be null when nothing is saved; `getCount` then returns 0 until the competition
        // list supplies a default.
        mSelectedCompetition = CompetitionPrefs.getStandingsCompetition(getActivity());
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
        // Refreshes the pages for the selection just read, which may differ from the one used
        // before the fragment was stopped.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * Kept in a field because `SharedPreferences` holds its listeners only weakly. It is
     * registered only between `onStart` and `onStop`, and it ignores every key except the
     * standings id key.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (TextUtils.equals(key, "com.galvimex.sportspro.standings.ID")) {
                mSelectedCompetition = CompetitionPrefs.getStandingsCompetition(getActivity());
                updateUI();
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.calendar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.competitionButtun:
                // The chooser opens only once a non-empty competition list has arrived. The method
                // returns true for every item, so it consumes all menu clicks, including unknown
                // ones.
                if (mCompetitions != null && !mCompetitions.isEmpty()) {
                    ChooseCompetitionDialog.newInstance(mCompetitions, false).show(getChildFragmentManager(), "Choose_Competition");
                } // else do nothing
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        // The switcher moves to its second child after any result, success or error.
        mSwitcher.setDisplayedChild(1);
        if (workerType == DataService.WORKER_TYPE.GET_COMPETITIONS) {
            mCompetitions = data.getParcelableArrayList("result");
            if (mCompetitions != null) {
                order(mCompetitions);
                // A saved selection takes priority over the default, and the pages are refreshed
                // only when a default is picked here.
                if (mSelectedCompetition == null) {
                    mSelectedCompetition = getDefaultComp();
                    updateUI();
                } // else nothing to change
            }
        }
    }

    /**
     * Swaps rather than shifts. For example, [A, B, X] with X holding `COMP_BRAZIL` becomes [X, B,
     * A], so the former first entry moves to X's old slot.
     */
    private void order(List<Competition> competitions) {
        int index = getIndexCompBrazil(competitions);
        if (index != Integer.MIN_VALUE) {
            Collections.swap(competitions, index, 0);
        }
    }

    private int getIndexCompBrazil(List<Competition> competitions) {
        int i = 0;
        for (; i < competitions.size(); i++) {
            if (competitions.get(i).id == COMP_BRAZIL) {
                return i;
            }
        }
        // `Integer.MIN_VALUE` marks "not found", since a real index is never negative.
        return Integer.MIN_VALUE;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * After `order`, a `COMP_BRAZIL` entry is already at index 0, so either branch returns the
     * first element. The list must be non-empty, because `get(0)` is reached when no id matches.
     */
    private Competition getDefaultComp() {
        for (Competition c : mCompetitions) {
            if (c.id == COMP_BRAZIL) {
                return c;
            }
        }
        return mCompetitions.get(0);
    }

    private void updateUI() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Built on `FragmentStatePagerAdapter`, which destroys page fragments that move out of range
     * and keeps only their saved state.
     */
    private class StandingsPagerAdapter extends FragmentStatePagerAdapter {

        private static final int STANDINGS_PAGE = 0;
        private static final int TOP_SCORERS_PAGE = 1;
        private static final int CARDS_PAGE = 2;
        public static final int COUNT = 3;

        public StandingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Safe to dereference, because pages are requested only while `getCount` is non-zero,
            // which means a competition is selected.
            final long competitionId = mSelectedCompetition.id;
            final long seasonId = mSelectedCompetition.seasonId;
            switch (position) {
                case STANDINGS_PAGE:
                    // The `BAIANO_ID` competition gets `StandingsPrevMatchPage`, created without
                    // the competition. Every other competition gets `StandingsPage` for the
                    // selection.
                    if (competitionId != BAIANO_ID) {
                        fragment = StandingsPage.newInstance(mSelectedCompetition);
                    } else {
                        fragment = StandingsPrevMatchPage.newInstance();
                    }
                    break;
                case TOP_SCORERS_PAGE:
                    fragment = TopScorersPage.newInstance(competitionId, seasonId);
                    break;
                case CARDS_PAGE:
                    fragment = CardsPage.newInstance(competitionId, seasonId);
                    break;
                default:
                    throw new IllegalArgumentException("Type not found ");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mSelectedCompetition == null ? 0 : COUNT;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes `notifyDataSetChanged` recreate all three
            // fragments, so a new competition replaces the old pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String str;
            switch (position) {
                case STANDINGS_PAGE:
                    // The first tab is titled with the selected competition's name in upper case,
                    // so it changes along with the selection.
                    str = mSelectedCompetition.competitionName.toUpperCase();
                    break;
                case TOP_SCORERS_PAGE:
                    str = getString(R.string.standings_scorers).toUpperCase();
                    break;
                case CARDS_PAGE:
                    str = getString(R.string.standings_cards).toUpperCase();
                    break;
                default:
                    throw new IllegalArgumentException("getPageTitle Type string not found ");
            }
            return str;
        }

    }
}
