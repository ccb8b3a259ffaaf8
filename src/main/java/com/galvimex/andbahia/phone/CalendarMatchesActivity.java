/*
 * Shows the calendar of matches grouped into month sections, filtered by a chosen competition, and
 * lets the user set alerts per match and for the whole team. onCreate sends two calendar requests
 * plus competition, match-alert and team-alert requests. onRequestFinishedSuccess adds each
 * calendar answer's indexes and matches to the shared lists and counts answers in amount. Once
 * both answers are in, it rebuilds the set of upcoming match ids and calls updateUI. updateUI
 * passes mIndexes, matchList, mSectionNumber and mSelectedCompetition to updateData, which builds
 * the adapter's sections and scrolls to the requested one. Alert changes update mAlerts, which the
 * adapter is given, and also send register or unregister requests.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andbahia.adapter.CalendarAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.TeamAlert;
import com.galvimex.andbahia.fragment.CalendarFragment;
import com.galvimex.andbahia.fragment.dialog.AlertsDialogFragment;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.util.AppHelper;
import com.galvimex.andbahia.util.CompetitionPrefs;
import com.galvimex.andbahia.util.DateUtils;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.utils.HeaderSectionSimpleListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Activity implementation that displays different calendar matches.
 */
public class CalendarMatchesActivity extends NetcoDataActivityWithUp implements ChooseCompetitionDialog.OnCompetitionSelectedListener, AlertsDialogFragment.OnTeamAlertsChangedListener {

    /**
     * Number of GET_CALENDAR answers, success or error, to collect before the list is built. It
     * matches the two calendar requests sent in onCreate and on refresh.
     */
    private static final int AMOUNT = 2;

    /**
     * Intent extra holding a month index string. updateData compares it by string equality with
     * each entry of mIndexes to choose the section to scroll to.
     */
    private static final String EXTRA_INDEX = "extra_index";

    private static final String LIVE_MATCH = "AO VIVO";

    /**
     * Month index strings in MM/dd/yyyy HH:mm:ss form, and below them the matches, are appended by
     * every calendar answer and cleared only on refresh.
     */
    private List<String> mIndexes = new ArrayList<String>();
    private List<Match> matchList = new ArrayList<Match>();
    private List<Competition> mCompetitions;

    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;
    /**
     * Calendar answers received since the last build, reset to 0 as soon as it reaches AMOUNT.
     */
    private int amount;
    /**
     * Scroll target taken from the Index value of the calendar answers; updateData may replace it
     * with a value of its own.
     */
    private int mSectionNumber;
    private boolean mIsAlertsLoaded;

    private HeaderSectionSimpleListView mListView;
    private CalendarAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private Competition mSelectedCompetition;

    /**
     * Competitions by id, handed to the adapter in full when the filter id is 0.
     */
    private Map<Long, Competition> mCompetitionsMap = new HashMap<>();

    /**
     * Alert settings keyed by match id; this same map instance is passed to the adapter after each
     * change.
     */
    private Map<String, AlertMatch> mAlerts = new HashMap<String, AlertMatch>();
    /**
     * Ids of matches that are neither finished nor live, rebuilt by loadMatchId after the calendar
     * loads; team-wide alert changes are applied to these ids.
     */
    private Set<String> mMatchIds = new HashSet<String>();

    /**
     * The index must use the same string format as the server's month indexes, because updateData
     * matches it by equality to pick the opening section.
     */
    public static Intent getLaunchIntent(Context context, String index) {
        return new Intent(context, CalendarMatchesActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra(EXTRA_INDEX, index);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calendar_match_with_toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists must be cleared first because calendar answers are appended rather
                // than replaced; otherwise a refresh would duplicate every month and match.
                mIndexes.clear();
                matchList.clear();
                invalidateRequest(DataService.WORKER_TYPE.GET_CALENDAR);
                // Two calendar requests that differ only in their boolean flag; both answers are
                // counted before the list is rebuilt.
                loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, com.galvimex.andbahia.data.RequestManagerHelper.getCalendarByMonthWorker(com.galvimex.andbahia.data.RequestManagerHelper.ORDER.DESCENDING, true));
                loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, com.galvimex.andbahia.data.RequestManagerHelper.getCalendarByMonthWorker(com.galvimex.andbahia.data.RequestManagerHelper.ORDER.DESCENDING, false));
                loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
            }
        });

        // mOnAlertsChangeListenr is set by its field initializer when the activity is constructed,
        // so it is already non-null here.
        mAdapter = new CalendarAdapter(this, mOnAlertsChangeListenr);

        mListView = (HeaderSectionSimpleListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Match items open the details screen; any other item type the adapter
                // returns is ignored.
                final Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Match) {
                    final Match match = (Match) obj;
                    MatchDetailsActivity.launch(CalendarMatchesActivity.this, match, true);
                }
            }
        });

        // update data
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, com.galvimex.andbahia.data.RequestManagerHelper.getCalendarByMonthWorker(com.galvimex.andbahia.data.RequestManagerHelper.ORDER.DESCENDING, true));
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, com.galvimex.andbahia.data.RequestManagerHelper.getCalendarByMonthWorker(com.galvimex.andbahia.data.RequestManagerHelper.ORDER.DESCENDING, false));
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
        // The alert requests run alongside the calendar. Their results update mAlerts and the team
        // flags without touching the calendar counter.
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());
        loadRequest(DataService.WORKER_TYPE.GET_TEAM_ALERTS, new Bundle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles the item first; only ids it leaves unhandled are checked here.
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.alerts_menu: {
                    AlertsDialogFragment.newInstance(mTeamLineups, mTeamEvents, mTeamGoals).show(getSupportFragmentManager(), AlertsDialogFragment.TAG);
                    result = true;
                    break;
                }
                case R.id.competitionButtun:
                    // The chooser opens only once competitions have loaded, but the click is
                    // consumed either way.
                    if (mCompetitions != null && !mCompetitions.isEmpty()) {
                        ChooseCompetitionDialog.newInstance(mCompetitions, true)
                                .show(getSupportFragmentManager(), CalendarFragment.class.getSimpleName());
                    }
                    result = true;
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The saved choice is read on every start and is used by the next updateUI; with none
        // saved, a competition with id 0 stands for all competitions.
        mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(this);
        if (mSelectedCompetition == null) {
            mSelectedCompetition = new Competition(0, getString(R.string.calendar_all_competitions), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar_matches_menu, menu);

        if (mTeamEvents | mTeamGoals | mTeamLineups) {
        }
        menu.findItem(R.id.alerts_menu).setVisible(false);
        return true;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        super.onRequestFinishedError(workerType, data);
        // The refresh spinner stops for any failed request, not only calendar ones.
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed calendar request still counts as one of the two answers.
        if (workerType == DataService.WORKER_TYPE.GET_CALENDAR && ++amount == AMOUNT) {
            amount = 0;
            // Same completion steps as the success path, so the list still shows whatever the
            // other calendar answer returned.
            findViewById(R.id.progress).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            loadMatchId();
            updateUI();
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle result) {
        switch (workerType) {
            case GET_CALENDAR:
                // The answer is counted before the bundle is read, so an answer with no indexes or
                // matches still counts toward AMOUNT.
                amount++;
                List<String> indexes = result.getStringArrayList("Indexes");
                if (indexes != null) {
                    mIndexes.addAll(indexes);
                }

                List<Match> calendarMatches = result.getParcelableArrayList("calendar_matches");
                if (calendarMatches != null) {
                    matchList.addAll(calendarMatches);
                }
                // Each calendar answer overwrites this value, so the one from the last answer to
                // arrive is kept.
                mSectionNumber = result.getInt("Index");
                // Example: the first answer raises amount to 1 and only stores its data; the
                // second raises it to 2, which equals AMOUNT, so the counter resets and the list
                // is built from both answers' combined data.
                if(amount == AMOUNT) {
                    amount = 0;
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    loadMatchId();
                    updateUI();
                }
                break;
            case GET_COMPETITIONS:
                // The map is rebuilt from scratch on each answer. updateUI then reruns updateData,
                // which gives this map to the adapter when all competitions are shown.
                mCompetitions = result.getParcelableArrayList("result");
                mCompetitionsMap.clear();
                if (mCompetitions != null) {
                    for (Competition competition : mCompetitions) {
                        mCompetitionsMap.put(competition.id, competition);
                    }
                }
                updateUI();
                break;
            case GET_MATCHES_ALERTS:
                // A missing result is treated as an empty list, which clears every stored match
                // alert.
                List<AlertMatch> matches = result.getParcelableArrayList("result");
                if (matches == null) {
                    matches = new ArrayList<AlertMatch>();
                }
                mAlerts.clear();
                for (AlertMatch alert: matches) {
                    mAlerts.put(alert.id, alert);
                }
                mAdapter.setAlerts(mAlerts);
                break;
            case GET_TEAM_ALERTS:
                mIsAlertsLoaded = true;
                String teamId = getString(R.string.team_id);
                List<TeamAlert> teamAlerts = result.getParcelableArrayList("result");
                if (teamAlerts == null) {
                    teamAlerts = new ArrayList<TeamAlert>();
                }
                for (TeamAlert teamAlert: teamAlerts) {
                    // Only the first entry whose team id equals the app's team_id resource sets
                    // the three flags, with a nonzero value meaning enabled; if no entry matches,
                    // the flags keep their previous values.
                    if (teamId.equals(teamAlert.fk_team_id)) {
                        mTeamLineups = teamAlert.t_comp != 0;
                        mTeamEvents = teamAlert.t_temp != 0;
                        mTeamGoals = teamAlert.t_but != 0;
                        break;
                    }
                }
                // Asks for the options menu to be rebuilt after the team flags change.
                supportInvalidateOptionsMenu();
                break;
            default:
                break;
        }

    }

    /**
     * A match that appears in both calendar answers is stored once, because mMatchIds is a set.
     */
    private void loadMatchId() {
        mMatchIds.clear();
        if (matchList != null) {
            for (Match match: matchList) {
                if (!match.isFinished() && !match.isLive() ) {
                    mMatchIds.add(match.id);
                }
            }
        }
    }


    /**
     * Does nothing unless both the indexes and the matches are non-empty and a filter exists. For
     * each index in turn, it collects the matches in the filter's competition (or in any
     * competition when the filter id is 0) whose month and year in the GMT calendar equal the
     * index's. These form one section titled with the month name and year. A month with no matches
     * gets no section, and a later index with a title already present adds nothing.
     */
    private void updateData(List<String> indexes, List<Match> matchList, int sectionNumber, Competition filter) {
        if ((indexes != null && !indexes.isEmpty()) && (matchList != null && !matchList.isEmpty()) && filter != null) {
            // A specific competition resets the scroll target to the first section; a match with
            // EXTRA_INDEX below can still override it.
            if (filter.id != 0) {
                sectionNumber = 0;
            }
            String index = getIntent().getStringExtra(EXTRA_INDEX);
            List<Pair<String, List<Match>>> data = new ArrayList<Pair<String, List<Match>>>();
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-0"));
            int i;
            for (i = 0; i < indexes.size(); i++) {
                String str = indexes.get(i);
                // Each index is parsed with this pattern, and the month and year it yields decide
                // which matches belong to its section.
                final Date date = DateUtils.parseDate("MM/dd/yyyy HH:mm:ss", str);
                String monthTitle = DateUtils.formatDate("LLLL yyyy", date);
                calendar.setTime(date);
                int indexMonth = calendar.get(Calendar.MONTH);
                int indexYear = calendar.get(Calendar.YEAR);
                List<Match> filteredMatches = new ArrayList<Match>();
                for (Match instance : matchList) {
                    if (filter.id == instance.compId || filter.id == 0) {
                        long dateTime = Utils.toDateTimeZone(instance.dateTime).getTime();
                        calendar.setTimeInMillis(dateTime);
                        int match_month = calendar.get(Calendar.MONTH);
                        int matchYear = calendar.get(Calendar.YEAR);
                        if (indexMonth == match_month) {
                            if (matchYear == indexYear) {
                                filteredMatches.add(instance);
                            }
                        }
                    }
                }
                if (!filteredMatches.isEmpty()) {
                    Pair<String, List<Match>> pair = getPair(monthTitle, data);
                    if (pair == null) {
                        data.add(Pair.create(monthTitle, filteredMatches));
                    }
                }
                // When this index equals the launch extra, the target becomes its section's
                // position in data. If no section was created for it, indexOf(null) gives -1 and
                // the loop below leaves pos at 0.
                if (TextUtils.equals(str, index)) {
                    sectionNumber = data.indexOf(getPair(monthTitle, data));
                }
            }
            // This turns a section number into a list row: each earlier section takes its match
            // count plus one row. Example: sections of 3 and 5 matches with sectionNumber 2 give
            // pos = (3+1)+(5+1) = 10.
            int pos = 0;
            for (i = 0; (i < sectionNumber) && (i < data.size()); i++) {
                pos = pos + data.get(i).second.size() + 1;
            }
            // When every competition is shown, the adapter gets all known competitions; otherwise
            // it gets only the filter itself.
            Map<Long, Competition> competitions = new HashMap<>();
            if (filter.id == 0) {
                competitions.putAll(mCompetitionsMap);
            } else {
                competitions.put(filter.id, filter);
            }
            mAdapter.setCompetitions(competitions);
            mAdapter.setData(data);
            mListView.setSelection(pos);
        }
    }

    /**
     * Linear search by title that returns the first pair whose title equals key, or null when none
     * does.
     */
    private Pair<String, List<Match>> getPair(String key, List<Pair<String, List<Match>>> list) {
        Iterator<Pair<String, List<Match>>> iterator = list.iterator();
        while (iterator.hasNext()) {
            Pair<String, List<Match>> pair = iterator.next();
            if (pair.first.equals(key)) {
                return pair;
            }
        }
        return null;
    }

    /**
     * Stops the refresh spinner as well, so every path that rebuilds the list also ends a
     * pull-to-refresh.
     */
    private void updateUI() {
        updateData(mIndexes, matchList, mSectionNumber, mSelectedCompetition);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCompetitionSelected(Competition cmp) {
        CompetitionPrefs.saveSelectedCompetition(this, cmp);
        mSelectedCompetition = cmp;
        updateUI();
    }

    @Override
    public void onTeamAlertsChange(boolean lineups, boolean events, boolean goals) {
        mTeamLineups = lineups;
        mTeamEvents = events;
        mTeamGoals = goals;
        invalidateOptionsMenu();
        long team = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, RequestManagerHelper.getRegisterTeamAlertBundle(team, 0, goals, events, lineups, getString(R.string.gcm_sender_id)));
        updateMatchAlerts();
    }

    /**
     * Copies the id set into an array for a single batch request, then replaces all local alerts
     * with the team flags for those ids, so local alerts for other matches are dropped. Nothing
     * happens while no upcoming match is known.
     */
    private void updateMatchAlerts() {
        if (!mMatchIds.isEmpty()) {
            String[] ids = new String[mMatchIds.size()];
            int i = 0;
            for (String id: mMatchIds) {
                ids[i++] = id;
            }
            loadRequest(DataService.WORKER_TYPE.REGISTER_BATCH_MATCH_ALERT,
                    RequestManagerHelper.getRegisterAllMatchBundle(ids, mTeamGoals, mTeamEvents, mTeamLineups, false));
            mAlerts.clear();
            for (String id: mMatchIds) {
                mAlerts.put(id, new AlertMatch(id, mTeamLineups, mTeamEvents, mTeamGoals));
            }
            mAdapter.setAlerts(mAlerts);
        }
    }

    /**
     * Passed to the adapter in onCreate. If any flag is on, the alert is stored and registered; if
     * all are off, it is removed and unregistered. In both cases the adapter is given the map
     * again.
     */
    private OnAlertsChangedListener mOnAlertsChangeListenr = new OnAlertsChangedListener() {
        @Override
        public void onChange(String matchId, boolean lineups, boolean events, boolean goals) {
            if (lineups || events || goals) {
                AlertMatch alert = new AlertMatch(matchId, lineups, events, goals);
                mAlerts.put(matchId, alert);
                loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, RequestManagerHelper.getRegisterMatchAlertBundle(matchId, goals, events, lineups));
            } else {
                mAlerts.remove(matchId);
                loadRequest(DataService.WORKER_TYPE.UNREGISTER_MATCH_ALERT, RequestManagerHelper.getUnregisterMatchAlertBundle(matchId));
            }
            mAdapter.setAlerts(mAlerts);
        }
    };

    /**
     * Callback for alert changes on a single match, implemented by mOnAlertsChangeListenr.
     */
    public interface OnAlertsChangedListener {

        void onChange(String matchId, boolean lineups, boolean events, boolean goals);
    }
}
