/*
 * Shows one match: a header with teams, logos, score and kickoff or status, a pager of detail
 * pages, and an alerts menu item. onCreate unwraps the match from the launch intent, fills the
 * view from it at once, then requests a fresh copy of the match and the saved match alerts;
 * onRequestFinishedSuccess applies each result by worker type. While a match that was live when
 * opened is on screen, a Runnable polls its score every WAIT milliseconds, from onResume until
 * onPause. The alerts dialog reports choices back through onTeamAlertsChange, which stores the
 * three flags the menu icon reads and registers them remotely.
 */
package com.galvimex.andbahia.phone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.fragment.dialog.AlertsDialogFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsEventsFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsLastClashesFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsLineupsFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsPlayersFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsStatsFragment;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.util.AppHelper;
import com.galvimex.andbahia.view.MatchLiveTimeView;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class MatchDetailsActivity extends NetcoDataActivityWithUp implements AlertsDialogFragment.OnTeamAlertsChangedListener {

    private static final String EXTRA_MATCH = "extra_match";
    private static final String EXTRA_FROM_LAUNCH = "from_launch";
    /**
     * Polling interval for the live score in milliseconds: 25000 ms, so a live match is refreshed
     * about every 25 seconds while the screen is resumed.
     */
    private static final int WAIT = 25000;
    private final Handler handler = new Handler();
    /**
     * One events page for the activity's whole life; the pager returns it for page 0 and for any
     * unknown position, and every lineups page is handed this same instance.
     */
    private final MatchDetailsEventsFragment eventsFragment = new MatchDetailsEventsFragment();
    /**
     * Alerts keyed by match id, cleared and refilled on each GET_MATCHES_ALERTS result.
     */
    private Map<String, AlertMatch> mAlerts = new HashMap<>();
    /**
     * Set once the alerts request succeeds with a bundle; until then the alerts menu item stays
     * hidden.
     */
    private boolean mIsAlertsLoaded;
    private Match mMatch;
    /**
     * True when the match is neither live nor finished; it limits the pager to one page and is
     * required for the alerts item to show.
     */
    private boolean mIsFutureMatch;
    private ImageView mTeam1Logo;
    private TextView mTeam1Name;
    private ImageView mTeam2Logo;
    private TextView mTeam2Name;
    private TextView mScore1;
    private TextView mScore2;
    private TextView mCompetitionTime;
    private TextView mCompetition;
    private ViewPager mPager;
    private MatchDetailsPagerAdapter mAdapter;
    private MatchLiveTimeView mIndicatorTime;
    private ViewSwitcher mSwitcher;
    private ViewSwitcher mDataSwitcher;
    private ObjectAnimator animation;
    /**
     * Alert flags for this match; the menu shows the enabled icon when any of them is set, and
     * they seed the alerts dialog.
     */
    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;
    /**
     * When set, the home button acts as back instead of navigating up.
     */
    private boolean mIsLauchFromCalendar;

    /**
     * The match travels wrapped by Parceler and is unwrapped in onCreate; the boolean picks how
     * the home button behaves.
     */
    public static void launch(Context context, Match target, boolean isLaunchFromCalendar) {
        Intent intent = getLaunchIntent(context);
        intent.putExtra(EXTRA_MATCH, Parcels.wrap(target));
        intent.putExtra(EXTRA_FROM_LAUNCH, isLaunchFromCalendar);
        context.startActivity(intent);
    }

    private static Intent getLaunchIntent(Context context) {
        return new Intent(context, MatchDetailsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMatch = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_MATCH));
        // A match that is live or finished gives false; one not yet played gives true, which shows
        // only the events page.
        mIsFutureMatch = mMatch.isLive() || mMatch.isFinished() ? false : true;
        mIsLauchFromCalendar = getIntent().getBooleanExtra(EXTRA_FROM_LAUNCH, false);

        mPager = (ViewPager) findViewById(R.id.pager);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mDataSwitcher = (ViewSwitcher) findViewById(R.id.switcher_data);

        // The adapter starts with no match; loadView below hands it the intent's match.
        mAdapter = new MatchDetailsPagerAdapter(getSupportFragmentManager(),
                null, mIsFutureMatch);
        mPager.setAdapter(mAdapter);

        final TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.pager_title_strip);
        titleIndicator.setViewPager(mPager);

        mTeam1Logo = (ImageView) findViewById(R.id.flag_team_1);
        mTeam2Logo = (ImageView) findViewById(R.id.flag_team_2);
        mTeam1Name = (TextView) findViewById(R.id.abbrev_team_1);
        mTeam2Name = (TextView) findViewById(R.id.abbrev_team_2);
        mScore1 = (TextView) findViewById(R.id.score_1);
        mScore2 = (TextView) findViewById(R.id.score_2);
        mCompetitionTime = (TextView) findViewById(R.id.competition_time);
        mCompetition = (TextView) findViewById(R.id.stadium);
        mIndicatorTime = (MatchLiveTimeView) findViewById(R.id.live_indicator);

        // Fill the screen from the intent's copy first, then ask for a fresh copy of the match and
        // for all saved match alerts; both results arrive in onRequestFinishedSuccess.
        loadView(mMatch);
        loadRequest(DataService.WORKER_TYPE.GET_MATCH, com.galvimex.andbahia.data.RequestManagerHelper.getMatchParams(mMatch.id));
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads mMatch, which is assigned only in onCreate, so polling depends on the match's
        // state when the screen was opened.
        if (mMatch.isLive()) {
            handler.post(run);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling chain while the screen is not in the foreground; onResume restarts it,
        // and post runs the first poll at once.
        handler.removeCallbacks(run);
    }

    /**
     * Each run drops the cached score result so it is fetched anew, requests it by match id under
     * the key uID, and queues itself again; removeCallbacks in onPause breaks the chain.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            Bundle extras = new Bundle();
            extras.putString("uID", mMatch.id);
            invalidateRequest(DataService.WORKER_TYPE.GET_MATCH_RESULT);
            loadRequest(DataService.WORKER_TYPE.GET_MATCH_RESULT, extras);
            handler.postDelayed(run, WAIT);   // Reschedule the same runnable in WAIT milliseconds
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.match_details, menu);
        int icon;
        // Non-short-circuit OR over booleans; any one flag set picks the enabled icon.
        if (mTeamEvents | mTeamGoals | mTeamLineups) {
            icon = R.drawable.ic_action_alerts_enabled;
        } else {
            icon = R.drawable.ic_action_alerts_disabled;
        }
        // Shown only after alerts are loaded and only for a match not yet live or finished.
        menu.findItem(R.id.alerts_menu)
                .setVisible(mIsAlertsLoaded && mIsFutureMatch);
        menu.findItem(R.id.alerts_menu)
                .setIcon(icon);

        return true;
    }

    /**
     * Pushes a match into the header, the pager adapter and local broadcast receivers, and shows
     * the first child of mDataSwitcher; the GET_MATCH case repeats these steps for the fetched
     * match.
     */
    private void loadView(final Match match) {
        fillHeader(match);
        mAdapter.setMatch(match);
        mDataSwitcher.setDisplayedChild(0);
        broadcastUpdate(match);
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE type, Bundle bundle) {
        // Any successful request, with or without a bundle, swaps the content switcher to its
        // second child; the error path does the same.
        mSwitcher.setDisplayedChild(1);

        if (bundle == null) {
            return;
        }
        switch (type) {
            case GET_MATCHES_ALERTS:
                mIsAlertsLoaded = true;
                final List<AlertMatch> alertlist = bundle.getParcelableArrayList("result");
                // A missing list is treated as empty.
                final List<AlertMatch> alerts = (alertlist != null) ? alertlist : new ArrayList<AlertMatch>();
                mAlerts.clear();
                // The loop stops at the alert for this match, so alerts after it are not added to
                // mAlerts; that alert's lineups, events and goals become the menu state.
                for (AlertMatch alert : alerts) {
                    mAlerts.put(alert.id, alert);
                    if (alert.id.equals(mMatch.id)) {
                        mTeamLineups = alert.lineups;
                        mTeamEvents = alert.events;
                        mTeamGoals = alert.goals;
                        break;
                    }
                }
                // Rebuilds the menu so its visibility and icon reflect the loaded alerts.
                supportInvalidateOptionsMenu();
                break;
            case GET_MATCH:
                final Match match = bundle.getParcelable("result");
                if (match != null) {
                    // Recomputed from the fetched match for the menu check; the adapter keeps the
                    // value it was built with.
                    mIsFutureMatch = match.isLive() || match.isFinished() ? false : true;
                    fillHeader(match);
                    mAdapter.setMatch(match);
                    mDataSwitcher.setDisplayedChild(0);
                    broadcastUpdate(match);
                } else {
                    // No match in the result: switch mDataSwitcher to its second child.
                    mDataSwitcher.setDisplayedChild(1);
                }
                invalidateOptionsMenu();
                break;
            case GET_MATCH_RESULT:
                // getInt returns 0 for a missing key, so an absent score shows as 0.
                final int homeScore = bundle.getInt("homeScore");
                final int awayScore = bundle.getInt("awayScore");

                mScore1.setText(String.valueOf(homeScore));
                mScore2.setText(String.valueOf(awayScore));
                break;

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_match_detail;
    }

    @Override
    public void onTeamAlertsChange(final boolean lineups, final boolean events, final boolean goals) {
        mTeamLineups = lineups;
        mTeamEvents = events;
        mTeamGoals = goals;
        invalidateOptionsMenu();
        // The team_id string resource must hold a decimal long, or parseLong throws
        // NumberFormatException.
        long teamId = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, RequestManagerHelper.getRegisterTeamAlertBundle(teamId, 0L, goals, events, lineups, getString(R.string.gcm_sender_id)));
        loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, RequestManagerHelper.getRegisterMatchAlertBundle(mMatch.id, goals, events, lineups));
    }

    @Override
    public void onRequestFinishedError(final DataService.WORKER_TYPE type, Bundle options) {
        // Errors only reveal the content; the header keeps what loadView put there.
        mSwitcher.setDisplayedChild(1);
    }

    private void broadcastUpdate(final Match match) {
        // Receivers of this action get the match under EXTRA_MATCH.
        Intent updateMatch = new Intent("com.orange.andstarafrica.DATA_UPDATED");
        updateMatch.putExtra(EXTRA_MATCH, match);
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateMatch);
    }

    private void fillHeader(Match match) {
        mCompetition.setText(match.comp_name);
        // teams
        Picasso.with(getApplicationContext()).load(match.homeTeamLogo).fit().centerInside().into(mTeam1Logo);
        Picasso.with(getApplicationContext()).load(match.awayTeamLogo).fit().centerInside().into(mTeam2Logo);
        mTeam1Name.setText(match.part_a1_name);
        mTeam2Name.setText(match.part_b1_name);
        // score
        if (!match.isFinished() && !match.isLive() && !AppHelper.isMatchCancel((int) match.fk_status_id)) {
            mScore1.setText("-");
            mScore2.setText("-");
        } else if (match.full_score_a >= 0 && match.full_score_b >= 0) {
            mScore1.setText(String.valueOf(match.full_score_a));
            mScore2.setText(String.valueOf(match.full_score_b));
        }
        // competitionTime
        if (match.isLive()) {
            mCompetitionTime.setText("Ao Vivo");
        } else if (match.isNotConfirmed()) {
            mCompetitionTime.setText("A definir");
        } else {
            mCompetitionTime.setText(Utils.format(match.dateTime, "dd/MM'\n'HH:mm") + "h");
        }
        if (AppHelper.isMatchCancel((int) match.fk_status_id)) {
            mCompetitionTime.setText(AppHelper.getMatchStatusString(this, (int) match.fk_status_id).toUpperCase());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.alerts_menu:
                // The dialog opens with the current flags and reports changes through
                // onTeamAlertsChange.
                AlertsDialogFragment.newInstance(mTeamLineups, mTeamEvents, mTeamGoals)
                        .show(getSupportFragmentManager(), AlertsDialogFragment.TAG);
                break;
            case android.R.id.home:
                if (mIsLauchFromCalendar) {
                    onBackPressed();
                } else {
                    onUpPressed();
                }
                break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }

    /**
     * Pages are events, lineups, stats, head-to-head and players. A future match shows only events.
     */
    private class MatchDetailsPagerAdapter extends FragmentPagerAdapter {
        private static final int PAGE_EVENTS = 0;
        private static final int PAGE_LINEUPS = 1;
        private static final int PAGE_STATS = 2;
        private static final int PAGE_CLASHES = 3;
        private static final int PAGE_PLAYERS = 4;
        private static final int COUNT = 5;
        /**
         * Match placed into each page's arguments; null until setMatch.
         */
        private Match mMatch;
        private FragmentManager fragmentManager;
        private boolean isNext;


        public MatchDetailsPagerAdapter(FragmentManager fm, Match match, final boolean isNext) {
            super(fm);
            this.isNext = isNext;
            mMatch = match;
            fragmentManager = fm;
        }

        /**
         * notifyDataSetChanged refreshes count and titles, but FragmentPagerAdapter keeps pages it
         * already made, so their arguments hold the match they were built with.
         */
        public void setMatch(Match match) {
            mMatch = match;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment f;
            switch (pos) {
                case PAGE_EVENTS:
                    f = eventsFragment;
                    break;
                case PAGE_LINEUPS:
                    MatchDetailsLineupsFragment lineupsFragment = new MatchDetailsLineupsFragment();
                    lineupsFragment.setEventsFragment(eventsFragment);
                    f = lineupsFragment;
                    break;
                case PAGE_STATS:
                    f = new MatchDetailsStatsFragment();
                    break;
                case PAGE_CLASHES:
                    f = new MatchDetailsLastClashesFragment();
                    break;
                case PAGE_PLAYERS:
                    f = new MatchDetailsPlayersFragment();
                    break;
                default:
                    f = eventsFragment;
                    break;
            }
            Bundle b = new Bundle();
            b.putParcelable(EXTRA_MATCH, mMatch);
            f.setArguments(b);
            return f;
        }

        @Override
        public int getCount() {
            // A future match has one page, the events page.
            return isNext ? 1 : COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case PAGE_EVENTS:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_events);
                    break;
                case PAGE_LINEUPS:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_lineups);
                    break;
                case PAGE_STATS:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_stats);
                    break;
                case PAGE_CLASHES:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_clashes);
                    break;
                case PAGE_PLAYERS:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_players);
                    break;
                default:
                    title = MatchDetailsActivity.this.getString(R.string.match_details_page_title_events);
                    break;
            }

            return title;
        }
    }

}
