/*
 * Shows a match's line-ups as an expandable list with one group for each position that has
 * players, in the order goalkeeper, defence, midfield, attack. setData reads eight player lists
 * from a Bundle, copies them into the fields and wraps each home/away pair with any players in a
 * Group. getGroupView shows the group's title, and getChildView shows the home and away player at
 * the same index side by side. Player names are read through getGroup, not getChild.
 */
package com.galvimex.andbahia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.LineupPlayer;

import java.util.ArrayList;
import java.util.List;

public class LineUpAdapter extends BaseExpandableListAdapter {

    /**
     * Per-position player lists; setPlayerPosition swaps in new list objects on every setData, and
     * each Group holds these same lists.
     */
    private List<LineupPlayer> mPlayersAttackHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersDefenceHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersMidFielderHome = new ArrayList<>();
    private List<LineupPlayer> mPlayersGoalkeeperHome = new ArrayList<>();

    private List<LineupPlayer> mPlayersAttackAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersDefenceAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersMidFielderAway = new ArrayList<>();
    private List<LineupPlayer> mPlayersGoalkeeperAway = new ArrayList<>();

    /**
     * Groups shown in the list, built by setData only for positions where either side has players.
     */
    private List<Group> mData = new ArrayList<>();

    private Context mContext;

    public LineUpAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    /**
     * Rows pair players by index, so the longer side sets the count: 4 home and 5 away defenders
     * give 5 rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Group group = getGroup(groupPosition);
        return Math.max(group.home.size(), group.away.size());
    }

    @Override
    public Group getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    /**
     * Children have no item object or id of their own; getChildView reads the player names from
     * the Group instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                           .inflate(R.layout.match_details_players_list_header_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        // titleResId is a string resource id, so setText looks up the text from it.
        text.setText(getGroup(groupPosition).titleResId);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final ViewHolder holder;
        // ViewHolder stores itself as the view's tag in its constructor, so a recycled view yields
        // its holder through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_details_players_list_item, parent,
                                                                false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Group group = getGroup(groupPosition);
        // In a row past the end of one side, that side's name is hidden: with 4 home and 5 away
        // defenders, row 4 shows only the away player.
        if (childPosition < group.home.size()) {
            holder.homeName.setVisibility(View.VISIBLE);
            holder.homeName.setText(group.home.get(childPosition).personName);
        } else {
            holder.homeName.setVisibility(View.GONE);
        }
        if (childPosition < group.away.size()) {
            holder.awayName.setVisibility(View.VISIBLE);
            holder.awayName.setText(group.away.get(childPosition).personName);
        } else {
            holder.awayName.setVisibility(View.GONE);
        }
        // The last row of a group gets no divider.
        holder.divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * clearData runs first and empties the previous lists, which the old Groups share.
     * setPlayerPosition then swaps in fresh copies read from the bundle. A missing key gives an
     * empty list, so that position gets no Group unless the other side has players.
     */
    public void setData(Bundle bundle) {
        clearData();
        setPlayerPosition(bundle);
        if ((mPlayersGoalkeeperHome != null && !mPlayersGoalkeeperHome.isEmpty()) ||
            (mPlayersGoalkeeperAway != null && !mPlayersGoalkeeperAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_goalkeeper, mPlayersGoalkeeperHome,
                                mPlayersGoalkeeperAway));
        }

        if ((mPlayersDefenceHome != null && !mPlayersDefenceHome.isEmpty()) ||
            (mPlayersDefenceAway != null && !mPlayersDefenceAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_defense, mPlayersDefenceHome,
                                mPlayersDefenceAway));
        }

        if ((mPlayersMidFielderHome != null && !mPlayersMidFielderHome.isEmpty()) ||
            (mPlayersMidFielderAway != null && !mPlayersMidFielderAway.isEmpty())) {

            mData.add(new Group(R.string.match_details_players_header_midfield, mPlayersMidFielderHome,
                                mPlayersMidFielderAway));
        }

        if ((mPlayersAttackHome != null && !mPlayersAttackHome.isEmpty()) ||
            (mPlayersAttackAway != null && !mPlayersAttackAway.isEmpty())) {
            mData.add(new Group(R.string.match_details_players_header_attack, mPlayersAttackHome, mPlayersAttackAway));
        }
        notifyDataSetChanged();
    }

    private void clearData() {
        mData.clear();

        mPlayersAttackHome.clear();
        mPlayersDefenceHome.clear();
        mPlayersMidFielderHome.clear();
        mPlayersGoalkeeperHome.clear();

        mPlayersAttackAway.clear();
        mPlayersDefenceAway.clear();
        mPlayersMidFielderAway.clear();
        mPlayersGoalkeeperAway.clear();
    }

    /**
     * Replaces each list field with a copy of the list read from the bundle under its key, so a
     * later clearData never empties the bundle's own lists.
     */
    private boolean setPlayerPosition(Bundle bundle) {

        mPlayersAttackHome = getListFromBundle(bundle, "home_attack");
        mPlayersAttackAway = getListFromBundle(bundle, "away_attack");
        mPlayersDefenceHome = getListFromBundle(bundle, "home_defence");
        mPlayersDefenceAway = getListFromBundle(bundle, "away_defence");
        mPlayersMidFielderHome = getListFromBundle(bundle, "home_middle");
        mPlayersMidFielderAway = getListFromBundle(bundle, "away_middle");
        mPlayersGoalkeeperHome = getListFromBundle(bundle, "home_goalkeeper");
        mPlayersGoalkeeperAway = getListFromBundle(bundle, "away_goalkeeper");

        return false;
    }

    /**
     * A missing key yields an empty list, and the result is always a new ArrayList rather than the
     * bundle's own list.
     */
    private List<LineupPlayer> getListFromBundle(Bundle bundle, String key) {
        List<LineupPlayer> players = bundle.getParcelableArrayList(key);
        if (players == null) {
            players = new ArrayList<>();
        }
        return new ArrayList<>(players);
    }

    private class ViewHolder {
        TextView homeName;
        TextView awayName;
        View divider;

        private ViewHolder(View view) {
            homeName = (TextView) view.findViewById(R.id.home_player);
            awayName = (TextView) view.findViewById(R.id.away_player);
            divider = view.findViewById(R.id.divider);
            view.setTag(this);
        }
    }

    /**
     * One position's header and its two player lists; the lists are the adapter's own fields, not
     * copies.
     */
    public static class Group {
        final int titleResId;
        final List<LineupPlayer> home;
        final List<LineupPlayer> away;

        private Group(int titleResId, List<LineupPlayer> home, List<LineupPlayer> away) {
            this.titleResId = titleResId;
            this.home = home;
            this.away = away;
        }
    }
}
