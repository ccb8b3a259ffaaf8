/*
 * Shows the standings for the competition passed in the fragment's arguments. Competitions played
 * in groups get a match list, and all others get a ranking table. onViewCreated reads the
 * competition, builds both adapters and starts one request through loadData.
 * onRequestFinishedSuccess then picks a path by worker type. A ranking list goes to
 * StandingsAdapter with the favourite team's row selected and checked. A match list is sorted by
 * match day and labelled with round names, which uses roundNumber and lastMatchDay as a running
 * counter reset on each load. It is then grouped by match day, sorted by time inside each group
 * and handed to the group adapter.
 */
package com.galvimex.andbahia.fragment.standings;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.Ranking;
import com.galvimex.andbahia.data.worker.GetRankingWorker;
import com.galvimex.andbahia.helpers.Helper;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.parceler.Parcels;

public class StandingsPage extends NetcoDataFragment {

    /**
     * Key that newInstance writes and onViewCreated reads, so both must use this same constant.
     */
    private static final String EXTRA_COMPETITION = "extra_cmp";

    /**
     * The competition travels in the argument bundle, which Android keeps when it recreates the
     * fragment, instead of in a constructor.
     */
    public static StandingsPage newInstance(Competition cmp) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_COMPETITION, cmp);
        StandingsPage fragment = new StandingsPage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list alternates between two adapters, and loadStand and loadStandGroup each install
     * their own before filling it.
     */
    private ListView mList;
    private ViewSwitcher mSwitcher;

    /**
     * Set in onViewCreated and read by loadData and onStart for its id and name.
     */
    private Competition competition;
    private StandingsAdapter mAdapter;
    private GroupAdapter mGroupAdapter;

    /**
     * roundNumber counts the distinct "Round" match days seen, and lastMatchDay holds the previous one.
     * Both start again from 0 on every load.
     */
    private int roundNumber;
    private int lastMatchDay;

    @Override
    protected int getLayoutId() {
        return R.layout.standigs_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        // Must be read before loadData below, which branches on competition.id.
        competition = getArguments().getParcelable(EXTRA_COMPETITION);

        mAdapter = new StandingsAdapter(getActivity());
        mGroupAdapter = new GroupAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list_view);
        // Single-choice mode is what lets loadStand mark the favourite team's row as checked.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(mAdapter);
        // The empty view appears whenever the current adapter has no items, for example after a
        // null ranking payload.
        mList.setEmptyView(empty);
        // The request starts only after the views and adapters exist, because the success
        // callbacks write into them.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, so returning to the screen logs it again.
        AnalyticsHandler.with().logScreenView(getActivity(), "Classificação / " + competition.competitionName);
    }

    private void loadData() {
        // these competitions are played in groups
        if (competition.id == Helper.CAMP_NORDESTE || competition.id == Helper.CAMP_COPA_BRASIL || competition.id == Helper.COMP_LIBERTADORES) {
            // Both branches send the same general-ranking bundle, and only the worker type
            // differs; onRequestFinishedSuccess dispatches on that type.
            loadRequest(DataService.WORKER_TYPE.GET_GROUP_RANKINGS, RequestManagerHelper.getRankingBundle(competition.id, GetRankingWorker.RANK_TYPE.GENERAL, true, false));
        } else {
            loadRequest(DataService.WORKER_TYPE.GET_RANKINGS, RequestManagerHelper.getRankingBundle(competition.id, GetRankingWorker.RANK_TYPE.GENERAL, true, false));
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE req, Bundle payload) {
        // Child 1 is shown for either worker type, hiding the loader before the data is bound.
        mSwitcher.setDisplayedChild(1);
        if (req == DataService.WORKER_TYPE.GET_RANKINGS) {
            // The column header is only meaningful for the ranking table, so the group branch
            // hides it.
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            loadStand(payload);
        } else if (req == DataService.WORKER_TYPE.GET_GROUP_RANKINGS) {
            findViewById(R.id.header).setVisibility(View.GONE);
            loadStandGroup(payload);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE req, Bundle payload) {
        // On error only the loader is hidden, and the list keeps its previous adapter contents or
        // shows the empty view.
        mSwitcher.setDisplayedChild(1);
    }

    private void loadStand(Bundle payload) {
        // The ranking list arrives as a Parceler-wrapped parcelable under the key "Ranking".
        List<Ranking> rankingList = Parcels.unwrap(payload.getParcelable("Ranking"));
        if (rankingList == null) {
            // A missing list clears the table, and the adapter currently on the list is left as it
            // is.
            mAdapter.setData(new ArrayList<Object>());
        } else {
            mList.setAdapter(mAdapter);
            mAdapter.setData(new ArrayList<Object>(rankingList));
            // Scrolls to the favourite team and highlights it. If the team is absent, row 0 is
            // selected and checked.
            int position = getScrollPosition(rankingList);
            mList.setSelection(position);
            mList.setItemChecked(position, true);
            mSwitcher.setDisplayedChild(1);
            findViewById(R.id.header).setVisibility(View.VISIBLE);
        }
    }

    private void loadStandGroup(Bundle payload) {
        // Group competitions deliver matches under "Match_List" instead of rankings.
        List<Match> matchs = payload.getParcelableArrayList("Match_List");
        if (matchs == null) {
            List<Pair<String, List<Match>>> matchsList = new ArrayList<>();
            mGroupAdapter.setData(matchsList);
        } else {
            // Sort by matchDay first, because setGroupName numbers rounds by counting changes of
            // matchDay and getPairList groups by first appearance. For example, days 3,1,3,2
            // become 1,2,3,3 and are labelled "1ª", "2ª", "3ª Rodada" when roundNumber starts at 0.
            Collections.sort(matchs, new Comparator<Match>() {
                @Override
                public int compare(Match lhs, Match rhs) {
                    return Integer.compare(lhs.matchDay, rhs.matchDay);
                }
            });
            // Resetting both counters makes round numbering restart on every load or refresh.
            // Without it, numbers would keep growing across loads.
            roundNumber = 0;
            lastMatchDay = 0;
            for (Match match : matchs) {
                // setGroupName writes groupName into each match, and this relies on the ascending
                // matchDay order produced above.
                setGroupName(match);
            }

            // Groups come out in ascending match-day order, each titled with its first match's
            // groupName.
            List<Pair<String, List<Match>>> matchsList = getPairList(matchs);
            // Sorting happens inside each group only, so the group order set by match day is kept.
            orderByDate(matchsList);

            mList.setAdapter(mGroupAdapter);
            mGroupAdapter.setData(matchsList);

            // The index is computed over the matchDay-sorted flat list, not over the grouped rows,
            // and is passed straight to setSelection.
            scrollToDate(Calendar.getInstance().getTimeInMillis(), matchs);
        }

    }

    /**
     * Flattens each pair into two consecutive entries, title then its match list. For example, two
     * groups give four entries: title1, list1, title2, list2.
     */
    private List<Object> toList(List<Pair<String, List<Match>>> matchs) {
        List<Object> list = new ArrayList<>();
        for (Pair<String, List<Match>> item : matchs) {
            list.add(item.first);
            list.add(item.second);
        }
        return list;
    }

    /**
     * Compares each ranking id with the team_id string resource and returns the first matching
     * index, or 0 when no row matches.
     */
    private int getScrollPosition(List<Ranking> rankingList) {
        String team = getString(R.string.team_id);
        for (int i = 0; i < rankingList.size(); i++) {
            String id = rankingList.get(i).id;
            if (team.equals(id)) return i;
        }
        return 0;
    }

    /**
     * Each group's list is sorted in place by dateTime converted through Utils.toLong.
     * Collections.sort is stable, so matches with equal times keep their previous order.
     */
    public void orderByDate (List<Pair<String, List<Match>>> matchsList)
    {
        for (Pair<String, List<Match>> key : matchsList) {
            Collections.sort(key.second, new Comparator<Match>() {
                @Override
                public int compare(Match lhs, Match rhs) {
                    return Long.compare(Utils.toLong(lhs.dateTime), Utils.toLong(rhs.dateTime));
                }
            });
        }
    }

    /**
     * A negative position only occurs for a null or empty list, and then the scroll position is
     * left unchanged.
     */
    private void scrollToDate(long currentTime, List<Match> matches) {
        int position = getNextToDateMatchIndex(currentTime, matches);
        if (position >= 0) {
            mList.setSelection(position);
        }
    }

    /**
     * @return index of the last match not later than currentTime (0 if none), or -1 if matches is null or empty
     */
    private int getNextToDateMatchIndex(long currentTime, List<Match> matches) {
        // The loop stops at the first match whose time is after currentTime. For example, times
        // 10, 20, 30 with currentTime 25 give 1, and currentTime 5 gives 0.
        int res = -1;
        if (matches == null || matches.isEmpty()) return res;
        int matchDayIndex = 0;
        for (int i = 0; i < matches.size(); i++) {
            Match dateInfo = matches.get(i);
            long prevMatchTime = Utils.toLong(dateInfo.dateTime);
            if (prevMatchTime > currentTime) break;
            matchDayIndex = i;
        }
        return matchDayIndex;
    }

    /**
     * Only "Round" matches use the counter: matchDays 1, 1, 2 give roundNumber 1, 1, 2, so the
     * labels are "1ª", "1ª", "2ª Rodada". A roundType not listed here leaves groupName untouched.
     * roundType must be non-null because equals is called on it.
     */
    private void setGroupName(Match match) {
        if (match.roundType.equals("Round")) {
            if (match.matchDay != lastMatchDay) {
                roundNumber++;
                lastMatchDay = match.matchDay;
            }
            match.groupName = String.format(Locale.getDefault(), "%dª Rodada", roundNumber);
        } else if (match.roundType.equals("Qualifier Round")) {
            // matchType exactly "1st Leg" gives the first-leg label, and any other value gives the
            // second-leg label.
            match.groupName = match.matchType.equals("1st Leg") ? "Fase prévia(Ida)" : "Fase prévia(Volta)";
        } else if (match.roundType.equals("Round of 8")) {
            match.groupName = "Oitavas de final";
        } else if (match.roundType.equals("Quarter-Finals")) {
            match.groupName = "Quartas de final";
        } else if (match.roundType.equals("Semi-Finals")) {
            match.groupName = "Semi-finais";
        } else if (match.roundType.equals("3rd and 4th Place")) {
            match.groupName = "3º e 4º lugar";
        } else if (match.roundType.equals("Final")) {
            match.groupName = "Final";
        }
    }

    /**
     * Grouping uses only matchDay, so matches of different round types on the same day share one
     * group under the first match's name. LinkedHashMap keeps first-appearance order, which is
     * ascending because the input is sorted.
     */
    private List<Pair<String, List<Match>>> getPairList(List<Match> matchs) {
        List<Pair<String, List<Match>>> matchsList = new ArrayList<>();
        Map<Integer, List<Match>> newGroupMatchs = new LinkedHashMap<>();
        for (Match match : matchs) {
            List<Match> rowMatchs = newGroupMatchs.get(match.matchDay);
            if(rowMatchs == null) {
                List<Match> t = new ArrayList<>();
                t.add(match);
                newGroupMatchs.put(match.matchDay, t);
            } else rowMatchs.add(match);
        }

        for (Map.Entry<Integer, List<Match>> entry : newGroupMatchs.entrySet()) {
            matchsList.add(Pair.create(entry.getValue().get(0).groupName, entry.getValue()));
        }
        return matchsList;
    }

    /**
     * Holds mixed Objects. Ranking items use the standings row layout, and every other item uses
     * the header layout, which shows text only when the item is a String.
     */
    private class StandingsAdapter extends ArrayListAdapter<Object> {

        private static final int HEADER_GROUP = 0;
        private static final int ITEM_RANKING = 1;
        private static final int ITEM_MATCH = 2;
        /**
         * ListView recycles views per type, so this count must cover every value getItemViewType
         * can return.
         */
        private static final int TYPE_COUNT = 3;

        private Context context;

        public StandingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            // A view is inflated only when none is recycled. Recycled views come from the same
            // type, so the tag cast below matches the layout that was inflated.
            if (convertView == null) {
                if (type == ITEM_RANKING || type == ITEM_MATCH) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.standings_page_list_item, parent, false);
                    ViewHolder holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else if (type == HEADER_GROUP) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.list_item_header, parent, false);
                    TitleViewHolder holder = new TitleViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            if (type == ITEM_RANKING || type == ITEM_MATCH) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                Object object = getItem(position);
                if (object instanceof Match) loadMatch(holder, (Match) object);
                else if (object instanceof Ranking) loadRank(holder, (Ranking) object);
            } else if (type == HEADER_GROUP) {
                TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
                Object item = getItem(position);
                if (item instanceof String) {
                    String title = (String) item;
                    holder.title.setText(title);
                }
            }

            return convertView;
        }

        /**
         * Only the favourite team's ranking row is enabled. Headers and other teams' rows cannot
         * be clicked or highlighted.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItem(position) instanceof Ranking && context.getResources()
                    .getString(R.string.team_id)
                    .equals(String.valueOf(((Ranking) getItem(position)).id));
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the backing list directly, so the position must be within getData's bounds.
            Object o = getData().get(position);
            return o instanceof Ranking ? ITEM_RANKING : HEADER_GROUP;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        private class TitleViewHolder {
            final TextView title;

            TitleViewHolder(View root) {
                title = (TextView) root.findViewById(R.id.text);
            }
        }

        /**
         * Inherits the title lookup, so row views also search for R.id.text in the row layout.
         */
        private class ViewHolder extends TitleViewHolder {
            final TextView position;
            final ImageView image;
            final TextView label;
            final TextView points;
            final TextView played_matchs;
            final TextView won;
            final TextView draw;
            final TextView lost;
            final TextView goals_for;
            final TextView goals_againt;

            ViewHolder(View root) {
                super(root);
                position = (TextView) root.findViewById(R.id.position);
                image = (ImageView) root.findViewById(R.id.image);
                label = (TextView) root.findViewById(R.id.label);
                points = (TextView) root.findViewById(R.id.points);
                played_matchs = (TextView) root.findViewById(R.id.played_matchs);
                won = (TextView) root.findViewById(R.id.won);
                draw = (TextView) root.findViewById(R.id.draw);
                lost = (TextView) root.findViewById(R.id.lost);
                goals_for = (TextView) root.findViewById(R.id.goals_for);
                goals_againt = (TextView) root.findViewById(R.id.goals_agains);
            }
        }
    }

    private void loadMatch(StandingsAdapter.ViewHolder holder, Match r) {

    }

    private void loadRank(StandingsAdapter.ViewHolder holder, Ranking r) {
        // Picasso's fit() defers loading until the ImageView has been measured and then scales the
        // logo to its size, cropping it to the center.
        Picasso.with(mAppContext).load(r.teamLogo).centerCrop().fit().into(holder.image);
        holder.label.setText(r.name);
        holder.position.setText(String.valueOf(r.position));
        holder.points.setText(String.valueOf(r.point));
        holder.won.setText(String.valueOf(r.win));
        holder.draw.setText(String.valueOf(r.draw));
        holder.played_matchs.setText(String.valueOf(r.game));
        holder.goals_for.setText(String.valueOf(r.ownGoal));
        // The against column is derived, not read. For example, goal 30 and ownGoal 18 show 12.
        holder.goals_againt.setText(String.valueOf(r.goal - r.ownGoal));
        holder.lost.setText(String.valueOf(r.lost));
    }

}
