/*
 * Shows a match's statistics as a list of rows, one per statistic, each comparing the home and
 * away value with a pair of proportional bars. When the view is created the fragment sends a
 * GET_MATCH_STATS request for the match id. The success callback reads a home and an away
 * MatchStats from the result bundle, and prepareStatItems turns them into rows for StatsAdapter.
 * Both the success and the error callback switch the ViewSwitcher to its second child. A ListView
 * empty view covers the case where no rows come back.
 */
package com.galvimex.andbahia.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.MatchStats;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsStatsFragment extends MatchDetailsFragment{

    private StatsAdapter mAdapter;
    private ViewSwitcher mSwitcher;
    private ListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.match_details_stats_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The switcher is not changed here; only the request callbacks move it to its second
        // child.
        mSwitcher = (ViewSwitcher)view.findViewById(R.id.content_switcher);
        final View empty = view.findViewById(R.id.empty);

        mAdapter = new StatsAdapter();
        mListView = (ListView)view.findViewById(R.id.list);
        // While the adapter holds no items, the list shows this empty view, so a reply with
        // missing stats still gives visible feedback.
        mListView.setEmptyView(empty);
        mListView.setAdapter(mAdapter);

        // mMatch comes from MatchDetailsFragment and must be set before the view is created,
        // because its id keys the request.
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_STATS, RequestManagerHelper.getMatchStatsBundle(mMatch.id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultData) {
        // The switcher changes before the null check, so a null result still leaves the second
        // child showing, over an empty list.
        mSwitcher.setDisplayedChild(1);
        if (resultData == null)
            return;
        switch (type) {
            case GET_MATCH_STATS:
                final MatchStats home_stats = resultData.getParcelable("home_stats");
                final MatchStats away_stats = resultData.getParcelable("away_stats");
                // Both sides are required: with only one team's stats, the list is set to empty
                // rather than showing half-filled rows.
                if (home_stats != null && away_stats != null) {
                    mAdapter.setData(prepareStatItems(home_stats, away_stats));
                } else {
                    mAdapter.setData(new ArrayList<StatsAdapter.StatItem>());
                }
                break;
        }
    }

    /**
     * Builds rows in a fixed order, skipping any statistic where either team's value is negative.
     * For example, corners 5 home and -1 away gives no corners row, while fouls 0 and 3 gives a
     * row, because zero passes the check.
     */
    private List<StatsAdapter.StatItem> prepareStatItems(MatchStats home_stats, MatchStats away_stats) {
        final List<StatsAdapter.StatItem> data = new ArrayList<>();
        if (home_stats.attacks >= 0 && away_stats.attacks >= 0) {
        }
        if (home_stats.corners >= 0 && away_stats.corners >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_corners, home_stats.corners, away_stats.corners));
        }
        if (home_stats.dangerous_attacks >= 0 && away_stats.dangerous_attacks >= 0) {
        }
        if (home_stats.fouls >= 0 && away_stats.fouls >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_fouls, home_stats.fouls, away_stats.fouls));
        }
        if (home_stats.free_kicks >= 0 && away_stats.free_kicks >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_free_kicks, home_stats.free_kicks, away_stats.free_kicks));
        }
        if (home_stats.goal_kicks >= 0 && away_stats.goal_kicks >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_goal_kicks, home_stats.goal_kicks, away_stats.goal_kicks));
        }
        if (home_stats.goals >= 0 && away_stats.goals >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_goals, home_stats.goals, away_stats.goals));
        }
        if (home_stats.offsides >= 0 && away_stats.offsides >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_offsides, home_stats.offsides, away_stats.offsides));
        }
        if (home_stats.possession >= 0 && away_stats.possession >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_possession, home_stats.possession, away_stats.possession));
        }
        if (home_stats.shots_blocked >= 0 && away_stats.shots_blocked >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_shots_blocked, home_stats.shots_blocked, away_stats.shots_blocked));
        }
        if (home_stats.shots_target >= 0 && away_stats.shots_target >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_shots_target, home_stats.shots_target, away_stats.shots_target));
        }
        if (home_stats.shots_wide >= 0 && away_stats.shots_wide >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_stats_shots_wide, home_stats.shots_wide, away_stats.shots_wide));
        }
        if (home_stats.shots_woodwork >= 0 && away_stats.shots_woodwork >= 0) {
        }
        if (home_stats.substitutions >= 0 && away_stats.substitutions >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_substit, home_stats.substitutions, away_stats.substitutions));
        }
        if (home_stats.throw_ins >= 0 && away_stats.throw_ins >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_throw_ins, home_stats.throw_ins, away_stats.throw_ins));
        }
        if (home_stats.yellow_cards >= 0 && away_stats.yellow_cards >= 0) {
            data.add(new StatsAdapter.StatItem(R.string.match_details_header_yellow_cards, home_stats.yellow_cards, away_stats.yellow_cards));
        }
        return data;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultData) {
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Renders each StatItem as a title, two numbers and two bar pairs whose sizes follow the two
     * values.
     */
    private static class StatsAdapter extends ArrayListAdapter<StatsAdapter.StatItem> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard view recycling: a new row is inflated only when there is nothing to reuse,
            // and a reused row already carries its ViewHolder as its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_stats_list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final StatItem item = getItem(position);
            holder.text.setText(item.titleResId);
            holder.home_stat.setText(String.valueOf(item.homeValue));
            holder.away_stat.setText(String.valueOf(item.awayValue));
            // Each side's bar pair gets weights of its own value and the opponent's value, so its
            // filled part grows with its share of the total. For home 6 and away 2, home_filled
            // gets 6 and home_empty 2, while away_filled gets 2 and away_empty 6. If both values
            // are 0, all four weights are 0.
            setWeight(holder.home_filled, item.homeValue);
            setWeight(holder.home_empty, item.awayValue);
            setWeight(holder.away_filled, item.awayValue);
            setWeight(holder.away_empty, item.homeValue);
            // The comparison is strict, so on a tie (3 and 3) the away bar gets the primary color
            // and the home bar the secondary.
            if (item.homeValue > item.awayValue) {
                holder.home_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_primary_color));
                holder.away_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_secondary_color));
            } else {
                holder.away_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_primary_color));
                holder.home_filled.setBackgroundColor(parent.getResources().getColor(R.color.match_details_stats_secondary_color));
            }
            return convertView;
        }

        /**
         * The cast requires each bar to sit directly in a LinearLayout; any other parent's params
         * would throw ClassCastException. Setting the params again makes the view lay itself out
         * with the new weight.
         */
        private void setWeight(View view, float weight) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = weight;
            view.setLayoutParams(lp);
        }

        private static class ViewHolder {
            TextView text;
            TextView home_stat;
            TextView away_stat;
            View home_empty;
            View away_empty;
            View home_filled;
            View away_filled;

            private ViewHolder(View convertView) {
                text = (TextView) convertView.findViewById(R.id.text);
                home_stat = (TextView) convertView.findViewById(R.id.home_stat);
                away_stat = (TextView) convertView.findViewById(R.id.away_stat);
                home_empty = convertView.findViewById(R.id.home_empty);
                away_empty = convertView.findViewById(R.id.away_empty);
                home_filled = convertView.findViewById(R.id.home_filled);
                away_filled = convertView.findViewById(R.id.away_filled);
                // Storing the holder as the tag here is what lets getView's reuse branch recover
                // it with getTag.
                convertView.setTag(this);
            }
        }

        /**
         * An immutable row: a string resource id for the title, which is passed to setText(int),
         * plus the home and away values.
         */
        public static class StatItem {
            final int titleResId;
            final int homeValue;
            final int awayValue;

            public StatItem(int titleResId, int homeValue, int awayValue) {
                this.titleResId = titleResId;
                this.homeValue = homeValue;
                this.awayValue = awayValue;
            }
        }
    }
}
