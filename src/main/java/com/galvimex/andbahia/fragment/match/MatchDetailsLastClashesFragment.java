/*
 * Shows the past meetings between the two sides of the current match. A confrontations request
 * starts once the view exists, and its result feeds a nested adapter. The adapter turns each past
 * event into an expandable group whose children are that event's goals. When summary rows arrive,
 * it appends one final group that never expands and shows a head-to-head table. Group type decides
 * which layout and binding path a position takes, so getGroupCount, getGroupType and
 * isNextHistoryGroup must agree on where the summary group sits.
 */
package com.galvimex.andbahia.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.ConfrontationEvent;
import com.galvimex.andbahia.data.bo.ConfrontationTabRow;
import com.galvimex.andbahia.data.bo.GameEvent;
import com.galvimex.andbahia.util.AppHelper;
import com.galvimex.andbahia.util.DateUtils;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDetailsLastClashesFragment extends MatchDetailsFragment {
    private ViewSwitcher mSwitcher;
    private LastClashesAdapter mAdapter;
    private ExpandableListView mList;

    @Override
    protected int getLayoutId() {
        return R.layout.match_details_last_clashes_fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mSwitcher = (ViewSwitcher) v.findViewById(R.id.content_switcher);
        // The adapter keeps the current match's two participant ids, but only the summary group
        // uses them, to pick its two logos; match groups use each event's own ids.
        mAdapter = new LastClashesAdapter(mMatch.part_a1_id, mMatch.part_b1_id);
        mList = (ExpandableListView) v.findViewById(R.id.list);
        // While the adapter reports no groups, the list shows this empty view instead.
        mList.setEmptyView(v.findViewById(R.id.empty));
        mList.setAdapter(mAdapter);

        // Both participant ids go into the request, and the outcome comes back through
        // onRequestFinishedSuccess or onRequestFinishedError with this worker type.
        loadRequest(DataService.WORKER_TYPE.GET_CONFRONTATIONS,
                RequestManagerHelper.getConfrontationsBundle(mMatch.part_a1_id, mMatch.part_b1_id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        // The switcher moves to its second child before the worker type is checked, so it flips
        // even for results this fragment does not handle.
        mSwitcher.setDisplayedChild(1);
        switch (workerType) {
            case GET_CONFRONTATIONS:
                // Past events come under the key "result" and summary rows under "Rows"; either
                // may be null, which setData treats as an empty list.
                List<ConfrontationEvent> events = data.getParcelableArrayList("result");
                List<ConfrontationTabRow> rows = data.getParcelableArrayList("Rows");
                mAdapter.setData(events, rows);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        // On failure the adapter keeps its lists as they are, which before any success means both
        // are empty and the empty view shows.
        mSwitcher.setDisplayedChild(1);
    }

    private static class LastClashesAdapter extends BaseExpandableListAdapter {
        /**
         * There are two group types: ordinary past-match groups and the single trailing summary
         * group. getGroupTypeCount reports this, so the list only hands back a recycled view of
         * the same type, which keeps the ViewHolder cast in getMatchGroupView valid.
         */
        private static final int GROUP_COUNT = 2;
        private static final int GROUP_TYPE_MATCH = 0;
        private static final int GROUP_TYPE_HISTORY = 1;

        /**
         * Both lists start empty and are only cleared and refilled, never replaced, so the adapter
         * never holds null.
         */
        private List<ConfrontationEvent> mEvents = new ArrayList<>();
        private List<ConfrontationTabRow> mRows = new ArrayList<>();

        private final String mT1Id;
        private final String mT2Id;

        private LastClashesAdapter(String t1Id, String t2Id) {
            mT1Id = t1Id;
            mT2Id = t2Id;
        }

        /**
         * Copies the given items into the adapter's own lists. It notifies once, after both lists
         * are refilled, so counts and types are read from a consistent state.
         */
        public void setData(List<ConfrontationEvent> events, List<ConfrontationTabRow> rows) {
            mEvents.clear();
            if (events != null) {
                mEvents.addAll(events);
            }
            mRows.clear();
            if (rows != null) {
                mRows.addAll(rows);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // Gives one group per past event, plus one summary group when any row exists. For
            // example, 3 events with rows give 4 groups, and 3 events without rows give 3.
            int result = mEvents.size();
            if (!mRows.isEmpty()) {
                result++;
            }
            return result;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int result = 0;
            switch (getGroupType(groupPosition)) {
                case GROUP_TYPE_MATCH:
                    ConfrontationEvent match = mEvents.get(groupPosition);
                    // Every goal of the event becomes one child row.
                    result = match.goals.size();
                    break;
                case GROUP_TYPE_HISTORY:
                    // The summary group never has children, so it never expands.
                    result = 0;
                    break;
            }
            return result;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getGroupTypeCount() {
            return GROUP_COUNT;
        }

        @Override
        public int getGroupType(int groupPosition) {
            // Only the last position can be the summary group, and only when rows exist. With 3
            // events and rows, position 3 is the summary and positions 0 to 2 are matches, which
            // keeps mEvents.get(groupPosition) in range for match groups.
            if (groupPosition == getGroupCount() - 1 && !mRows.isEmpty()) {
                return GROUP_TYPE_HISTORY;
            } else {
                return GROUP_TYPE_MATCH;
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final View v;
            switch (getGroupType(groupPosition)) {
                case GROUP_TYPE_HISTORY:
                    // The summary is bound from the whole adapter state, so it needs no position.
                    v = getHistoryGroupView(convertView, parent);
                    break;
                default:
                    v = getMatchGroupView(groupPosition, isExpanded, convertView, parent);
                    break;
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            View result;
            if (convertView == null) {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_child_item, parent, false);
                holder = new ChildViewHolder(result);
                // The child holder is tagged here, whereas ViewHolder tags itself in its
                // constructor.
                result.setTag(holder);
            } else {
                result = convertView;
                holder = (ChildViewHolder) result.getTag();
            }

            ConfrontationEvent event = mEvents.get(groupPosition);
            GameEvent goal = event.goals.get(childPosition);

            // The running score is a dash-separated pair: "2 - 1" splits to "2 " and " 1", which
            // are trimmed to "2" and "1". Any other shape leaves both score views untouched.
            String[] scoreArray = goal.score.split("-");
            if (scoreArray.length == 2) {
                holder.team1_score.setText(scoreArray[0].trim());
                holder.team2_score.setText(scoreArray[1].trim());
            }

            // A home goal fills the left name and time and hides the right pair; an away goal does
            // the reverse. Both branches set all four visibilities because the recycled view may
            // come from the other side.
            if (goal.is_home) {
                holder.name1.setText(goal.person_name);
                holder.time1.setText(getEventTimeString(goal));

                holder.name1.setVisibility(View.VISIBLE);
                holder.time1.setVisibility(View.VISIBLE);

                holder.name2.setVisibility(View.GONE);
                holder.time2.setVisibility(View.GONE);
            } else {
                holder.name2.setText(goal.person_name);
                holder.time2.setText(getEventTimeString(goal));

                holder.name1.setVisibility(View.GONE);
                holder.time1.setVisibility(View.GONE);

                holder.name2.setVisibility(View.VISIBLE);
                holder.time2.setVisibility(View.VISIBLE);
            }

            // Hides the divider only on the last goal of the group directly above the summary
            // group; getMatchGroupView applies the matching rule to that group's header.
            if (isLastChild && isNextHistoryGroup(groupPosition)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return result;
        }

        private boolean isNextHistoryGroup(int groupPosition) {
            // True when the next position exists and is the summary group; the bound check stops
            // the last group from asking about a position past the end.
            return groupPosition + 1 < getGroupCount() && getGroupType(groupPosition + 1) == GROUP_TYPE_HISTORY;
        }

        private View getHistoryGroupView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_history_list_item, parent, false);
                // Made clickable so the row handles taps itself instead of passing them to the
                // list as group clicks.
                convertView.setClickable(true);
            }
            //Match
            for (ConfrontationEvent match : mEvents) {
                // The loop body runs at most once and reads only the first event's picture flags,
                // while the ids come from the fragment's match. With no events, the logos are not
                // set.
                AsyncImageView team1logo = (AsyncImageView) convertView.findViewById(R.id.team1_logo);
                team1logo.setUrl(AppHelper.getTeamLogoUrl(mT1Id, match.a1_has_pic));
                AsyncImageView team2logo = (AsyncImageView) convertView.findViewById(R.id.team2_logo);
                team2logo.setUrl(AppHelper.getTeamLogoUrl(mT2Id, match.b1_has_pic));
                break;
            }
            //History
            final Map<String, ConfrontationTabRow> rowMap = new HashMap<>();
            // Rows are keyed by their row name; if two rows share a name, the later one wins.
            for (ConfrontationTabRow row : mRows) {
                rowMap.put(row.row, row);
            }

            // The three arrays run in parallel: index i ties a container view, its title string
            // and its row key. For example, index 1 shows the "wins" row under the victories
            // title.
            final int[] viewIds = new int[]{R.id.matches, R.id.won, R.id.draw, R.id.lost};
            final int[] titles = new int[]{R.string.match_details_clashes_games, R.string.match_details_clashes_victories, R.string.match_details_clashes_draws, R.string.match_details_clashes_losses};
            final String[] rows = new String[]{"num_match", "wins", "draw", "lost"};
            for (int i = 0; i < viewIds.length; i++) {
                LinearLayout child = (LinearLayout) convertView.findViewById(viewIds[i]);
                ConfrontationTabRow row = rowMap.get(rows[i]);
                // A key with no row hides its container, so a recycled summary view shows no stale
                // values.
                if (row != null) {
                    child.setVisibility(View.VISIBLE);
                    fillRow(child, titles[i], row.t1, row.t2);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Writes a title and the two team values into a container whose children use the ids
         * title, team1_value and team2_value.
         */
        private void fillRow(View parent, int titleSourceId, long home, long away) {
            final TextView title = (TextView) parent.findViewById(R.id.title);
            title.setText(titleSourceId);
            final TextView homeValue = (TextView) parent.findViewById(R.id.team1_value);
            homeValue.setText(String.valueOf(home));
            final TextView awayValue = (TextView) parent.findViewById(R.id.team2_value);
            awayValue.setText(String.valueOf(away));
        }

        private View getMatchGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View result;
            if (convertView == null) {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_last_clashes_match_item, parent, false);
                // The ViewHolder constructor tags the view itself, so the recycled branch can read
                // the holder back.
                holder = new ViewHolder(result);
            } else {
                result = convertView;
                holder = (ViewHolder) result.getTag();
            }
            ConfrontationEvent event = mEvents.get(groupPosition);
            // Match groups use the event's own participant ids, turned into strings, not the
            // fragment's ids.
            holder.team1Logo.setUrl(AppHelper.getTeamLogoUrl(String.valueOf(event.part_a1_id), event.a1_has_pic));
            holder.team2Logo.setUrl(AppHelper.getTeamLogoUrl(String.valueOf(event.part_b1_id), event.b1_has_pic));

            holder.team1Name.setText(event.part_a1_abbrev_name);
            holder.team2Name.setText(event.part_b1_abbrev_name);
            holder.score1.setText(String.valueOf(event.full_score_a));
            holder.score2.setText(String.valueOf(event.full_score_b));
            // Dates are shown as day/month/two-digit year.
            holder.competitionTime.setText(DateUtils.formatDate("dd/MM/yy", event.datetime_utc));

            int childrenCount = getChildrenCount(groupPosition);
            // INVISIBLE rather than GONE keeps the indicator's space in the layout when the event
            // has no goals.
            holder.group_indicator.setVisibility(childrenCount > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.group_indicator.setImageResource(isExpanded ? R.drawable.ic_collapse : R.drawable.ic_expand);

            // Directly above the summary group, the header hides its divider unless it is expanded
            // with goals showing. In that case the header keeps its divider and the last goal row
            // hides its own instead.
            if (isNextHistoryGroup(groupPosition) && !(isExpanded && childrenCount != 0)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return result;
        }

        private class ViewHolder {
            AsyncImageView team1Logo;
            AsyncImageView team2Logo;
            TextView team1Name;
            TextView team2Name;
            TextView score1;
            TextView score2;
            TextView competitionTime;

            ImageView group_indicator;

            View divider;

            private ViewHolder(View v) {
                team1Logo = (AsyncImageView) v.findViewById(R.id.flag_team_1);
                team2Logo = (AsyncImageView) v.findViewById(R.id.flag_team_2);
                team1Name = (TextView) v.findViewById(R.id.abbrev_team_1);
                team2Name = (TextView) v.findViewById(R.id.abbrev_team_2);
                score1 = (TextView) v.findViewById(R.id.score_1);
                score2 = (TextView) v.findViewById(R.id.score_2);
                competitionTime = (TextView) v.findViewById(R.id.competition_time);
                group_indicator = (ImageView) v.findViewById(R.id.group_indicator);
                divider = v.findViewById(R.id.divider);
                v.setTag(this);
            }
        }

        private class ChildViewHolder {
            final TextView team1_score;
            final TextView team2_score;
            final TextView time1;
            final TextView time2;
            final TextView name1;
            final TextView name2;
            final View divider;

            public ChildViewHolder(View v) {
                team1_score = (TextView) v.findViewById(R.id.team1_score);
                team2_score = (TextView) v.findViewById(R.id.team2_score);
                time1 = (TextView) v.findViewById(R.id.time1);
                time2 = (TextView) v.findViewById(R.id.time2);
                name1 = (TextView) v.findViewById(R.id.name1);
                name2 = (TextView) v.findViewById(R.id.name2);
                divider = v.findViewById(R.id.divider);
            }
        }

        private String getEventTimeString(GameEvent goal) {
            // Shows the minutes with an apostrophe, plus added time when it is positive: 45 and 2
            // give "45'+2", while 90 and 0 give "90'".
            String result = goal.minutes + "'";
            if (goal.minutes_extra > 0) {
                result = result + "+" + goal.minutes_extra;
            }
            return result;
        }
    }
}
