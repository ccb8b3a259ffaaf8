/*
 * Feeds a sectioned match calendar list. setData flattens titled groups of matches into one list
 * of header strings and Match rows, and a single blank spacer row follows them. getItemViewType
 * classifies each position, newView builds the matching row, and bindView fills match rows from
 * the match plus the alert and competition maps that setAlerts and setCompetitions supply. A bell
 * click opens one row's alert box by storing its match id. Save reports the three checkbox states
 * to whichever listener the constructor received, then an exit animation clears the selection.
 * Every state change calls notifyDataSetChanged so that visible rows rebind.
 */
package com.galvimex.andbahia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.fragment.standings.StandingsPrevMatchPage;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.phone.CalendarMatchesActivity;
import com.galvimex.andbahia.util.AppHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.utils.adapter.FooterSectionListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter implements FooterSectionListAdapter {

    /**
     * View type ids from getItemViewType; they must stay between 0 and TYPE_COUNT - 1, because
     * getViewTypeCount reports TYPE_COUNT and the list recycles rows per type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MATCH_ODD = 1;
    private static final int TYPE_MATCH_EVEN = 2;
    private static final int TYPE_SPACE = 3;

    private static final int TYPE_COUNT = 4;

    /**
     * Flattened rows: a String for each section title, followed by that section's Match objects,
     * in input order.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Alert settings keyed by match id; a match missing here is shown with all three checkboxes
     * off.
     */
    private Map<String, AlertMatch> mAlerts = new HashMap<>();
    /**
     * Id of the one match whose alert box is open; empty means none is open, and holding a single
     * id allows at most one open box.
     */
    private String mSelectedMatchId = "";

    private Context mContext;
    private int mSectionCount;
    /**
     * Stays false until setAlerts is first called; until then upcoming matches get a disabled
     * bell.
     */
    private boolean mIsAlertsSet;

    /**
     * Only one of these two listeners is set, by whichever constructor was used; the Save click
     * calls each one that is non-null.
     */
    private CalendarMatchesActivity.OnAlertsChangedListener mOnAlertsChangedListener;
    private StandingsPrevMatchPage.OnAlertsChangedListener mOnAlertChangedListener;

    /**
     * Competitions whose matches get the coloured bar; only the keys are read.
     */
    private Map<Long, Competition> mCompetitionMap = new HashMap<>();

    public CalendarAdapter(final Context context, StandingsPrevMatchPage.OnAlertsChangedListener listener) {
        mOnAlertChangedListener = listener;
        mContext = context;
    }

    public CalendarAdapter(CalendarMatchesActivity context,
                           CalendarMatchesActivity.OnAlertsChangedListener mOnAlertsChangeListener) {
        mOnAlertsChangedListener = mOnAlertsChangeListener;
        mContext = context;
    }

    /**
     * Merges into the existing map instead of replacing it, so competitions from earlier calls
     * stay; a null map only triggers a rebind.
     */
    public void setCompetitions(Map<Long, Competition> competitions) {
        if (competitions != null) {
            mCompetitionMap.putAll(competitions);
        }
        notifyDataSetChanged();
    }

    /**
     * data and each section's match list must be non-null. Example: section A with two matches and
     * section B with one give mData [A, m1, m2, B, m3], mSectionCount 2 and getCount 6.
     */
    public void setData(List<Pair<String, List<Match>>> data) {
        mSectionCount = data.size();
        mData.clear();
        for (Pair<String, List<Match>> section : data) {
            mData.add(section.first);
            for (Match match : section.second) {
                mData.add(match);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces all alerts, lets later binds enable bells through mIsAlertsSet, and closes any open
     * alert box by clearing the selection.
     */
    public void setAlerts(Map<String, AlertMatch> alerts) {
        mAlerts.clear();
        mIsAlertsSet = true;
        mSelectedMatchId = "";
        if (alerts != null) {
            mAlerts.putAll(alerts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The one position past mData is the spacer row; getItem returns null there.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever setData changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands back a recycled view only for the same view type, so a non-null
        // convertView already has the right layout and, for match rows, the MatchViewHolder tag
        // that bindView reads.
        if (convertView == null) {
            convertView = newView(position, parent);
        }
        bindView(convertView, position);
        return convertView;
    }

    private View newView(int position, ViewGroup parent) {
        final int type = getItemViewType(position);
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case TYPE_HEADER: {
                view = inflater.inflate(R.layout.list_item_header, parent, false);
            }
            break;
            // The spacer is an empty View with the m1 dimension as its minimum height; it holds no
            // data and bindView leaves it untouched.
            case TYPE_SPACE: {
                view = new View(parent.getContext());
                view.setMinimumHeight(parent.getResources().getDimensionPixelOffset(R.dimen.m1));
            }
            break;
            default: {
                view = inflater.inflate(R.layout.calendar_list_item_match, parent, false);
                // The holder is tagged on the row and on both buttons so the shared click
                // listeners can reach the row's widgets, and through the alerts_box tag, its
                // match.
                final MatchViewHolder holder = new MatchViewHolder(view);
                view.setTag(holder);
                holder.alerts.setTag(holder);
                holder.save.setTag(holder);
                holder.alerts.setOnClickListener(mOnBellClickListner);
                holder.save.setOnClickListener(mOnSaveButtonClickListener);
            }
        }

        return view;
    }

    private void bindView(View converView, int position) {
        final int type = getItemViewType(position);
        final Object item = getItem(position);
        // The spacer type matches no case here, so nothing is bound for it.
        switch (type) {
            case TYPE_HEADER: {
                bindHeaderView(converView, (String) item);
            }
            break;
            case TYPE_MATCH_ODD:
            case TYPE_MATCH_EVEN: {
                bindMatchView(converView, (Match) item, position);
            }
            break;
        }
    }

    private void bindHeaderView(View converView, String title) {
        ((TextView) converView.findViewById(R.id.text)).setText(title);
    }

    private void bindMatchView(final View convertView, final Match match, int position) {
        final MatchViewHolder holder = (MatchViewHolder) convertView.getTag();

        holder.day.setText(Utils.format(match.dateTime, "dd"));
        holder.dayOfWeek.setText(Utils.format(match.dateTime, "EEE"));
        // Only membership in the map matters. Otherwise the bar is made transparent so a reused
        // row does not keep an old colour.
        if (mCompetitionMap.containsKey(match.compId)) {
            holder.colorBar.setBackgroundColor(mContext.getResources().getColor(R.color.bahia_blue));
        } else {
            holder.colorBar.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.team1Name.setText(match.part_a1_name);
        holder.team2Name.setText(match.part_b1_name);

        // The stadium line is hidden when the place name is null or empty.
        if (match.place_name != null && !match.place_name.isEmpty()) {
            holder.stadium_name.setVisibility(View.VISIBLE);
            holder.stadium_name.setText(match.place_name);
        } else {
            holder.stadium_name.setVisibility(View.GONE);
        }

        // The match is stored on alerts_box so the bell and Save listeners know which match the
        // row shows at click time.
        holder.alerts_box.setTag(match);
        holder.alerts_box.setVisibility(mSelectedMatchId.equals(match.id) ? View.VISIBLE : View.GONE);
        // Rows that are not selected drop any animation left over from an earlier open or close,
        // so a reused row does not show it.
        if (!mSelectedMatchId.equals(match.id)) {
            holder.alerts_box.setAnimation(null);
        }

        // For statuses this check accepts, the status text takes the time slot. The score shows
        // only when both scores are zero or more; otherwise the score area is hidden and the
        // start-time slot shows the unknown-time text.
        if (AppHelper.isMatchCancel((int) match.fk_status_id)) {
            holder.time.setVisibility(View.VISIBLE);
            holder.startTime.setVisibility(View.GONE);

            if ((match.full_score_a >= 0) && (match.full_score_b >= 0)) {
                holder.scoreContainer.setVisibility(View.VISIBLE);
                holder.team1Score.setText(String.valueOf(match.full_score_a));
                holder.team2Score.setText(String.valueOf(match.full_score_b));
            } else {
                holder.scoreContainer.setVisibility(View.INVISIBLE);
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTime.setText(R.string.match_time_unknown);
            }

            holder.time.setText(AppHelper.getMatchStatusString(mContext, (int) match.fk_status_id).toUpperCase());
            holder.competition.setText(match.comp_name);

            // For any status other than 3, the bell is disabled. A postponed match (status 3) gets
            // its bell and boxes set as an upcoming match does.
            if (match.fk_status_id != Match.STATUS_POSTPONED) {
                holder.alerts.setEnabled(false);
                holder.alerts.setActivated(false);
            } else {
                // A match with no saved alert is shown as a new all-false AlertMatch. The bell is
                // enabled only once setAlerts has run, and it is activated when any of the three
                // flags is true.
                AlertMatch alert = mAlerts.containsKey(match.id) ? mAlerts.get(match.id)
                                                                 : new AlertMatch(match.id, false, false, false);
                holder.alerts.setEnabled(mIsAlertsSet);
                holder.lineups.setChecked(alert.lineups);
                holder.events.setChecked(alert.events);
                holder.goals.setChecked(alert.goals);
                holder.alerts.setActivated(alert.lineups | alert.events | alert.goals);
            }

            // all other matches
        } else {
            // Finished and live matches show the kick-off time in the time slot and get a disabled
            // bell; a live match shows blank scores.
            if (match.isFinished() || match.isLive()) {
                holder.time.setVisibility(View.VISIBLE);
                holder.startTime.setVisibility(View.GONE);
                holder.scoreContainer.setVisibility(View.VISIBLE);

                if (match.isLive()) {
                    holder.team1Score.setText("");
                    holder.team2Score.setText("");
                } else {
                    holder.team1Score.setText(String.valueOf(match.full_score_a));
                    holder.team2Score.setText(String.valueOf(match.full_score_b));
                }

                holder.time.setText(Utils.format(match.dateTime, "HH:mm"));
                holder.alerts.setEnabled(false);
                holder.alerts.setActivated(false);

            } else {
                // Upcoming match: the score and time slots become INVISIBLE, which keeps their
                // space, while the start-time slot shows the kick-off time.
                holder.scoreContainer.setVisibility(View.INVISIBLE);
                holder.time.setVisibility(View.INVISIBLE);
                holder.startTime.setVisibility(View.VISIBLE);
                holder.startTime.setText(Utils.format(match.dateTime, "HH:mm"));

                // The checkboxes are set on every bind, falling back to all false, because a
                // reused row may still show another match's choices. Before alerts are loaded,
                // only the bell is disabled and the checkboxes are left as they are.
                if (mIsAlertsSet) {
                    holder.alerts.setEnabled(true);
                    if (mAlerts.containsKey(match.id)) {
                        AlertMatch alert = mAlerts.get(match.id);
                        holder.lineups.setChecked(alert.lineups);
                        holder.events.setChecked(alert.events);
                        holder.goals.setChecked(alert.goals);
                        holder.alerts.setActivated(alert.lineups | alert.events | alert.goals);
                    } else {
                        holder.lineups.setChecked(false);
                        holder.events.setChecked(false);
                        holder.goals.setChecked(false);
                        holder.alerts.setActivated(false);
                    }
                } else {
                    holder.alerts.setEnabled(false);
                }
            }

            // A live match shows the live label in place of the competition name.
            if (match.isLive()) {
                holder.competition.setText(convertView.getContext().getString(R.string.live));
            } else {
                holder.competition.setText(match.comp_name);
            }
        }

        holder.team1Logo.setUrl(match.homeTeamLogo);
        holder.team2Logo.setUrl(match.awayTeamLogo);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with mData [A, m1, m2, B, m3]: positions 0 and 3 are headers, 1 is odd, 2 and 4
        // are even, and 5 is the spacer. Parity counts header rows too, and newView gives both
        // match types the same layout.
        if (position == getCount() - 1) {
            return TYPE_SPACE;
        }
        final Object item = getItem(position);
        if (item instanceof String) {
            return TYPE_HEADER;
        } else {
            return position % 2 == 0 ? TYPE_MATCH_EVEN : TYPE_MATCH_ODD;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Headers and the spacer cannot be clicked; match rows can.
     */
    @Override
    public boolean isEnabled(int position) {
        final int type = getItemViewType(position);
        return type != TYPE_HEADER && type != TYPE_SPACE;
    }

    /**
     * isSection and getSectionsCount serve FooterSectionListAdapter; the count comes from the last
     * setData call.
     */
    @Override
    public boolean isSection(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    @Override
    public int getSectionsCount() {
        return mSectionCount;
    }

    /**
     * Holds the match row's child views, found once in newView, so each bind avoids new
     * findViewById lookups.
     */
    private static class MatchViewHolder {
        final TextView team1Name, team2Name, team1Score, team2Score, stadium_name;
        final TextView day, dayOfWeek, time, competition, startTime;
        final View colorBar, container, scoreContainer;
        final AsyncImageView team1Logo, team2Logo;
        final ImageView alerts;
        final View alerts_box;
        final Checkable lineups, events, goals;
        final Button save;

        private MatchViewHolder(View view) {
            team1Name = (TextView) view.findViewById(R.id.team1_name);
            team2Name = (TextView) view.findViewById(R.id.team2_name);
            team1Score = (TextView) view.findViewById(R.id.team1_score);
            team2Score = (TextView) view.findViewById(R.id.team2_score);
            stadium_name = (TextView) view.findViewById(R.id.stadium_name);
            day = (TextView) view.findViewById(R.id.day);
            dayOfWeek = (TextView) view.findViewById(R.id.day_of_week);
            time = (TextView) view.findViewById(R.id.competition_time);
            competition = (TextView) view.findViewById(R.id.competition);
            startTime = (TextView) view.findViewById(R.id.start_time);
            colorBar = view.findViewById(R.id.color_bar);
            container = view.findViewById(R.id.competion_time_stadium);
            scoreContainer = view.findViewById(R.id.score_container);
            team1Logo = (AsyncImageView) view.findViewById(R.id.team1_logo);
            team2Logo = (AsyncImageView) view.findViewById(R.id.team2_logo);
            alerts = (ImageView) view.findViewById(R.id.alerts);
            alerts_box = view.findViewById(R.id.alerts_box);
            lineups = (Checkable) view.findViewById(R.id.lineup_checkbox);
            events = (Checkable) view.findViewById(R.id.events_checkbox);
            goals = (Checkable) view.findViewById(R.id.goals_checkbox);
            save = (Button) view.findViewById(R.id.save);
        }
    }


    /**
     * Opens the clicked row's alert box with a right-to-left slide and stores its match id as the
     * selection. The rebind then hides the box in any other row that had it open. setFillBefore
     * applies the animation's first frame before it starts.
     */
    private View.OnClickListener mOnBellClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MatchViewHolder holder = (MatchViewHolder) v.getTag();
            holder.alerts_box.setVisibility(View.VISIBLE);
            Match match = (Match) holder.alerts_box.getTag();
            mSelectedMatchId = match.id;
            Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.right_to_left_in);
            anim.setFillBefore(true);
            holder.alerts_box.startAnimation(anim);
            notifyDataSetChanged();
        }
    };

    /**
     * Reads the three checkboxes and passes them with the match id to the set listener. The box
     * then slides out, and the selection stays set until mListener clears it when the animation
     * ends.
     */
    private View.OnClickListener mOnSaveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MatchViewHolder holder = (MatchViewHolder) v.getTag();
            Match match = (Match) holder.alerts_box.getTag();
            if (mOnAlertsChangedListener != null) {
                mOnAlertsChangedListener.onChange(match.id, holder.lineups.isChecked(),
                                                  holder.events.isChecked(), holder.goals.isChecked());
            }
            if (mOnAlertChangedListener != null) {
                mOnAlertChangedListener.onChange(match.id, holder.lineups.isChecked(),
                                                 holder.events.isChecked(), holder.goals.isChecked());
            }
            Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.left_to_right_out);
            anim.setAnimationListener(mListener);
            holder.alerts_box.startAnimation(anim);
        }
    };

    /**
     * Runs after the Save slide-out: clearing the selection and rebinding hides the box in every
     * row. Start and repeat need no action.
     */
    private Animation.AnimationListener mListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mSelectedMatchId = "";
            notifyDataSetChanged();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
