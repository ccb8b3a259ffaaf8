/*
 * Lists matches in date sections, filtered by a chosen competition, and lets the user set goal,
 * event and lineup alerts per match or for the favourite team. onViewCreated starts requests for
 * matches by date, competitions and stored match alerts, plus a 30-second auto refresh of the
 * matches. Each success branch stores its piece and, for matches and competitions, calls updateUI.
 * updateUI rebuilds the sections only once dates, matches and a competition are all present, so
 * responses may arrive in any order. A matches response also records ids of matches neither
 * finished nor live and then requests team alerts. Alert changes from the adapter listener or the
 * alerts dialog edit mAlerts, send register or unregister requests and push the map back to the
 * adapter.
 */
package com.galvimex.andbahia.fragment.standings;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.adapter.CalendarAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.TeamAlert;
import com.galvimex.andbahia.fragment.dialog.AlertsDialogFragment;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.phone.MatchDetailsActivity;
import com.galvimex.andbahia.util.AppHelper;
import com.galvimex.andbahia.util.CompetitionPrefs;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.utils.HeaderSectionSimpleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandingsPrevMatchPage extends NetcoDataFragment implements ChooseCompetitionDialog.OnCompetitionSelectedListener, AlertsDialogFragment.OnTeamAlertsChangedListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HeaderSectionSimpleListView mListView;

    /**
     * Section dates from "Indexes", in the order received. Each one must equal a match dateTime
     * formatted as dd/MM/yyyy to collect that match.
     */
    private List<String> mIndexes;
    /**
     * Response bundle whose match list sits under "calendar_matches".
     */
    private Bundle mMatches;
    private List<Competition> mCompetitions;

    private Competition mSelectedCompetition;
    private CalendarAdapter mAdapter;
    /**
     * Filled from GET_COMPETITIONS and handed whole to the adapter when the "all" entry with id 0
     * is selected.
     */
    private Map<Long, Competition> mCompetitionsMap = new HashMap<Long, Competition>();
    /**
     * Keyed by match id. It is replaced wholesale by GET_MATCHES_ALERTS and updateMatchAlerts,
     * edited per match by the listener, and given to the adapter after each change.
     */
    private Map<String, AlertMatch> mAlerts = new HashMap<String, AlertMatch>();
    /**
     * Rebuilt on every matches response, and used as the target set for batch alert registration.
     */
    private Set<String> mMatchIds = new HashSet<String>();
    /**
     * Favourite-team alert flags, set from GET_TEAM_ALERTS or from the alerts dialog.
     */
    private boolean mTeamLineups;
    private boolean mTeamEvents;
    private boolean mTeamGoals;
    private boolean mIsAlertsLoaded;

    /**
     * All three flags false removes the match and unregisters it; otherwise the entry is replaced
     * and registered. AlertMatch takes lineups, events, goals, while the bundle helper takes
     * goals, events, lineups.
     */
    private OnAlertsChangedListener mOnAlertsChangeListenr = new OnAlertsChangedListener() {
        @Override
        public void onChange(String matchId, boolean teamLineups, boolean teamEvents, boolean teamGoals) {
            if (!teamLineups && !teamEvents && !teamGoals) {
                mAlerts.remove(matchId);
                loadRequest(DataService.WORKER_TYPE.UNREGISTER_MATCH_ALERT, RequestManagerHelper.getUnregisterMatchAlertBundle(matchId));
            } else {
                AlertMatch alert = new AlertMatch(matchId, teamLineups, teamEvents, teamGoals);
                mAlerts.put(matchId, alert);
                loadRequest(DataService.WORKER_TYPE.REGISTER_MATCH_ALERT, RequestManagerHelper.getRegisterMatchAlertBundle(matchId, teamGoals, teamEvents, teamLineups));
            }
            mAdapter.setAlerts(mAlerts);
        }
    };

    public static StandingsPrevMatchPage newInstance() {
        Bundle args = new Bundle();
        StandingsPrevMatchPage fragment = new StandingsPrevMatchPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_matches;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reissues the matches and competitions requests. Stored match
                // alerts are not reloaded.
                invalidateRequest(DataService.WORKER_TYPE.GET_RANKINGS_PREV_NEXT);
                loadRequest(DataService.WORKER_TYPE.GET_RANKINGS_PREV_NEXT, new Bundle());
                loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
            }
        });
        mAdapter = new CalendarAdapter(getActivity().getApplicationContext(), mOnAlertsChangeListenr);
        mListView = (HeaderSectionSimpleListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Match) {
                    MatchDetailsActivity.launch(getActivity(), (Match) obj, true);
                }
            }
        });

        loadRequest(DataService.WORKER_TYPE.GET_RANKINGS_PREV_NEXT, new Bundle());
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
        loadRequest(DataService.WORKER_TYPE.GET_MATCHES_ALERTS, new Bundle());

        // 30000 ms is 30 s, and only the matches request repeats.
        addAutoRefresh(new Bundle(), 30000L, DataService.WORKER_TYPE.GET_RANKINGS_PREV_NEXT);

        // Id 0 is the value updateData treats as "no competition filter". An existing selection is
        // kept.
        if (mSelectedCompetition == null) {
            mSelectedCompetition = new Competition(0L, getString(R.string.calendar_all_competitions), 0L);
        }
        // If no data has arrived yet, updateData does nothing and this only clears the refresh
        // indicator.
        updateUI();
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE req, Bundle payload) {
        super.onRequestFinishedError(req, payload);
        // The list keeps its previous sections, and only the spinner stops.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE req, Bundle payload) {
        switch (req) {
            case GET_RANKINGS_PREV_NEXT:
                findViewById(R.id.progress).setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mIndexes = payload.getStringArrayList("Indexes");
                mMatches = payload.getBundle("result");
                // The ids are refreshed before any later batch registration, so updateMatchAlerts
                // targets the current pending matches.
                fillMatchIds();
                updateUI();
                // Team alerts are requested again after each matches response, including auto
                // refreshes, with a null bundle.
                loadRequest(DataService.WORKER_TYPE.GET_TEAM_ALERTS, null);
                break;
            case GET_COMPETITIONS:
                mCompetitions = payload.getParcelableArrayList("result");
                // The map is cleared and then rebuilt so dropped competitions disappear. A null
                // list leaves it empty.
                mCompetitionsMap.clear();
                if(mCompetitions != null) {
                    for(Competition competition : mCompetitions) {
                        mCompetitionsMap.put(competition.id, competition);
                    }
                }
                updateUI();
                break;
            case GET_MATCHES_ALERTS:
                List<AlertMatch> alerts = payload.getParcelableArrayList("result");
                // A null result counts as no alerts and so clears every local alert.
                if (alerts == null) alerts = new ArrayList<AlertMatch>();
                mAlerts.clear();
                for(AlertMatch alert : alerts) {
                    mAlerts.put(alert.id, alert);
                }
                mAdapter.setAlerts(mAlerts);
                break;
            case GET_TEAM_ALERTS:
                mIsAlertsLoaded = true;
                String teamId = getString(R.string.team_id);
                List<TeamAlert> teamAlerts = payload.getParcelableArrayList("result");
                if (teamAlerts == null) teamAlerts = new ArrayList<TeamAlert>();
                for (TeamAlert alert : teamAlerts) {
                    // Only the favourite team's first entry is used, and each flag is true when
                    // its field is nonzero. If no entry matches, the flags keep their previous
                    // values.
                    if (teamId.equals(alert.fk_team_id)) {
                        mTeamLineups = alert.t_comp != 0;
                        mTeamEvents = alert.t_temp != 0;
                        mTeamGoals = alert.t_but != 0;
                        break;
                    }
                }
                break;
        }
    }

    private void fillMatchIds() {
        mMatchIds.clear();
        if (mMatches != null) {
            List<Match> matches = mMatches.getParcelableArrayList("calendar_matches");
            if(matches != null) {
                for (Match match : matches) {
                    if (!match.isFinished() && !match.isLive()) {
                        mMatchIds.add(match.id);
                    }
                }
            }
        }
    }

    /**
     * For each date in order, it keeps matches whose formatted date equals it and whose compId
     * equals cmp.id, or all of them when cmp.id is 0. Dates left with no matches produce no
     * section. For example, three dates where only the first and third have matches yield two
     * sections.
     */
    private void updateData(List<String> dates, Bundle matches, Competition cmp) {
        if(dates != null && matches != null && cmp != null) {
            List<Pair<String, List<Match>>> sections = new ArrayList<Pair<String, List<Match>>>();
            List<Match> allMatches = matches.getParcelableArrayList("calendar_matches");
            for(int i = 0; i < dates.size(); i++) {
                String date = dates.get(i);
                List<Match> matchesForDateFiltered = new ArrayList<Match>();
                for(Match match : allMatches) {
                    if((cmp.id == match.compId || cmp.id == 0L) && date.equals(Utils.format(match.dateTime, "dd/MM/yyyy"))) {
                        matchesForDateFiltered.add(match);
                    }
                }
                if(!matchesForDateFiltered.isEmpty()) {
                    sections.add(Pair.create(date, matchesForDateFiltered));
                }
            }
            int pos = 0;
            Map<Long, Competition> competitionMap = new HashMap<Long, Competition>();
            // The adapter gets every known competition for "all", or just the selected one
            // otherwise.
            if(cmp.id == 0L) {
                competitionMap.putAll(mCompetitionsMap);
            } else {
                competitionMap.put(cmp.id, cmp);
            }
            mAdapter.setCompetitions(competitionMap);
            mAdapter.setData(sections);
            // pos stays 0, so every rebuild, including each 30-second refresh, scrolls the list
            // back to the top.
            mListView.setSelection(pos);
        }
    }

    private void updateUI() {
        updateData(mIndexes, mMatches, mSelectedCompetition);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCompetitionSelected(Competition cmp) {
        // The choice is persisted first, then applied by rebuilding the sections from the data
        // already held.
        CompetitionPrefs.saveSelectedCompetition(getActivity(), cmp);
        mSelectedCompetition = cmp;
        updateUI();
    }

    /**
     * Stores the new favourite-team flags and registers them for the team id from resources, which
     * must parse as a long. The same flags are then applied to every pending match.
     */
    @Override
    public void onTeamAlertsChange(boolean teamLineups, boolean teamEvents, boolean teamGoals) {
        //only for favorite team
        mTeamLineups = teamLineups;
        mTeamEvents = teamEvents;
        mTeamGoals = teamGoals;
        long teamId = Long.parseLong(getString(R.string.team_id));
        loadRequest(DataService.WORKER_TYPE.REGISTER_TEAM_ALERT, RequestManagerHelper.getRegisterTeamAlertBundle(teamId, 0L, teamGoals, teamEvents, teamLineups, getString(R.string.gcm_sender_id)));
        updateMatchAlerts();
    }

    private void updateMatchAlerts() {
        // With no pending matches nothing is sent and mAlerts is left as it was.
        if(!mMatchIds.isEmpty()) {
            String[] keys = new String[mMatchIds.size()];
            int i = 0;
            // The set is copied into an array because the batch bundle helper takes String[].
            for (String key : mMatchIds) keys[i++] = key;
            loadRequest(DataService.WORKER_TYPE.REGISTER_BATCH_MATCH_ALERT, RequestManagerHelper.getRegisterAllMatchBundle(keys, mTeamGoals, mTeamEvents, mTeamLineups, false));
            // Local alerts become exactly the pending matches with the team flags, and entries for
            // any other match are dropped.
            mAlerts.clear();
            for (String key : mMatchIds) mAlerts.put(key, new AlertMatch(key, mTeamLineups, mTeamEvents, mTeamGoals));
            mAdapter.setAlerts(mAlerts);
        }
    }

    /**
     * Callback through which the adapter reports one match's new alert flags.
     */
    public interface OnAlertsChangedListener {
        public void onChange(String matchId, boolean teamLineups, boolean teamEvents, boolean teamGoals);
    }
}
