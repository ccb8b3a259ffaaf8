/*
 * Shows a match's event timeline and, for matches not yet played, a live countdown to kick-off.
 * onViewCreated picks the page: the countdown (content switcher child 1) for matches that are not
 * finished, not live and not cancelled, started through the once-a-second mHandler ticks. While
 * the match is live at onResume, the run task polls GET_MATCH_EVENTS every WAIT ms until onPause.
 * Each result is reversed, interleaved with LineEvent spacers by getItemsInOrder and handed to
 * TimelineAdapter. eventList outlives the view, so a recreated view shows the last result at once,
 * and broadcast updates reach onDataUpdated to switch pages.
 */
package com.galvimex.andbahia.fragment.match;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.TimelineEvent;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.util.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatchDetailsEventsFragment extends MatchDetailsFragment {

    /**
     * Delay between timeline polls while the match is live: 25,000 ms.
     */
    private static final int WAIT = 25 * 1000;

    /**
     * Message code that mHandler reacts to for countdown ticks.
     */
    private static final int MSG_TIMER = 1123;

    private ViewSwitcher mSwitcher;
    private ViewSwitcher mCountDownMatchSwitcher;
    private ViewSwitcher mNextMatchSwitcher;
    private ImageView mCircleCountDown;
    private ViewSwitcher mLiveMatchSwitcher;
    private TextView mDays;
    private TextView mHours;
    private TextView mMinutes;
    private TextView mSeconds;
    private TextView mTitleDays;
    private TextView mEmptyView;
    private ListView mListView;
    /**
     * Taken from the match's part_a1_id; events whose team id equals it are drawn on the home
     * (left) side.
     */
    private String homeTeamId;
    private TimelineAdapter mAdaper;
    /**
     * Last timeline result, already reversed in place. It is kept on the fragment rather than the
     * view, so onViewCreated can repopulate a new list without another request.
     */
    private List<TimelineEvent> eventList;

    private final Handler handler = new Handler();

    /**
     * Polling task that reposts itself after each run, forming a loop that only onPause breaks.
     * The first poll happens WAIT ms after onResume, not immediately.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            // Invalidated before request() so the same worker type is issued again rather than
            // treated as the earlier load.
            invalidateRequest(DataService.WORKER_TYPE.GET_MATCH_EVENTS);
            request();
            handler.postDelayed(run, WAIT);
        }
    };

    /**
     * Ticks once a second to redraw the countdown. It stops rescheduling once the kick-off time
     * has passed; that last tick lets updateTime switch to its "started" state. Pending ticks are
     * dropped with the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER: {
                    updateTime();
                    // Keeps ticking while kick-off is still ahead or exactly now. Once the time
                    // has passed, no new tick is queued, so the loop ends by itself.
                    if (getMatchTime() >= System.currentTimeMillis()) {
                        sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.match_details_events_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first: the parent reads mMatch from the arguments there, and everything below
        // depends on it.
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.content_switcher);
        mNextMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.next_match_switcher);
        mLiveMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.live_match_switcher);
        mCountDownMatchSwitcher = (ViewSwitcher) view.findViewById(R.id.countdown_match_switcher);
        mCircleCountDown = (ImageView) view.findViewById(R.id.graphic);
        mDays = (TextView) view.findViewById(R.id.day);
        mHours = (TextView) view.findViewById(R.id.hour);
        mMinutes = (TextView) view.findViewById(R.id.minute);
        mSeconds = (TextView) view.findViewById(R.id.second);
        mTitleDays = (TextView) view.findViewById(R.id.title_days);
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        mAdaper = new TimelineAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setEmptyView(mEmptyView);
        mListView.setAdapter(mAdaper);
        // Defaults: timeline page and the live switcher's first child, until a result or the
        // countdown case changes them.
        mSwitcher.setDisplayedChild(0);
        mLiveMatchSwitcher.setDisplayedChild(0);
        ((TextView) findViewById(R.id.about_to_being_label)).setText(R.string.match_details_about_to_begin);
        if (mMatch != null) {
            homeTeamId = mMatch.part_a1_id;

            // Only a match that is still to be played gets the countdown page, the spinning
            // graphic and the tick loop. Live, finished and cancelled matches stay on the timeline
            // page.
            if (!mMatch.isFinished() && !mMatch.isLive() && !AppHelper.isMatchCancel((int)mMatch.fk_status_id)) {
                mSwitcher.setDisplayedChild(1);
                mCircleCountDown.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_infinity));

                // Draws the countdown right away so the first second isn't blank, then hands over
                // to the 1 s ticks.
                updateTime();
                mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
            }
        }
        // Reuses a result that arrived before this view existed. It was already reversed, so it is
        // not reversed again.
        if(eventList != null) {
            mLiveMatchSwitcher.setDisplayedChild(1);
            mAdaper.setData(getItemsInOrder(eventList));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling is only set up when the match is live at resume time; a match that goes live
        // later starts polling on the next resume.
        if (mMatch.isLive()) {
            handler.postDelayed(run, WAIT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(run);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued countdown ticks so none touch views that no longer exist.
        mHandler.removeMessages(MSG_TIMER);
    }

    public void request() {
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_EVENTS, RequestManagerHelper.getMatchTimelineBundle(mMatch.id));
    }

    /**
     * The isAdded guard is needed because getString needs an attached fragment and a late tick may
     * arrive after detach. Example: diff = 90,061,000 ms gives days 1, hours 25 % 24 = 1, mins
     * 1501 % 60 = 1, secs 90061 % 60 = 1. With days at least 1 only the day count is shown, with
     * the singular label for exactly 1. Under a day it shows zero-padded HH, MM and SS.
     */
    private void updateTime() {
        if (isAdded()) {
            long matchTime = getMatchTime();
            long diff = matchTime - System.currentTimeMillis();
            if (diff >= 0) {
                long days = diff / DateUtils.DAY_IN_MILLIS;
                long hours = diff / DateUtils.HOUR_IN_MILLIS % 24;
                long mins = diff / DateUtils.MINUTE_IN_MILLIS % 60;
                long secs = diff / DateUtils.SECOND_IN_MILLIS % 60;

                if (days >= 1) {
                    mTitleDays
                            .setText(days > 1 ? getString(R.string.match_details_countdown_days)
                                    : getString(R.string.match_details_countdown_day));
                    mCountDownMatchSwitcher.setDisplayedChild(1);
                    mDays.setText(days + "");
                } else {
                    mCountDownMatchSwitcher.setDisplayedChild(0);
                    mHours.setText(String.format("%02d", hours));
                    mMinutes.setText(String.format("%02d", mins));
                    mSeconds.setText(String.format("%02d", secs));
                }
            } else {
                // Kick-off has passed: the next-match switcher flips to its second child instead
                // of showing a negative countdown.
                mNextMatchSwitcher.setDisplayedChild(1);
            }
        }
    }

    /**
     * Uses the parsed dateTime string; when that gives zero or a negative value it falls back to
     * the match's eventday value.
     */
    private long getMatchTime() {
        long dateTime = Utils.toDateTimeZone(mMatch.dateTime).getTime();
        if (dateTime <= 0) {
            dateTime = mMatch.eventday;
        }
        return dateTime;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {
        if (workerType == DataService.WORKER_TYPE.GET_MATCH_EVENTS) {
            // Leaves the first child of the live switcher even when the result holds no list, so
            // the list or its empty view becomes visible.
            mLiveMatchSwitcher.setDisplayedChild(1);
            eventList = bundle.getParcelableArrayList("result");
            if (eventList != null) {
                // Reverses in place, so the stored eventList keeps this order for later reuse in
                // onViewCreated.
                Collections.reverse(eventList);
                mAdaper.setData(getItemsInOrder(eventList));
            }
        }
    }

    // Places a spacer line between each pair of consecutive events
    private ArrayList<Object> getItemsInOrder(List<TimelineEvent> list) {
        ArrayList<Object> items = new ArrayList<>();
        if (list.isEmpty()) {
            return items;
        }
        items.add(list.get(0));
        // Example: [A, B, C] becomes [A, Line(A,B), B, Line(B,C), C], so n events give 2n − 1
        // rows.
        for (int i = 1; i < list.size(); i++) {
            items.add(new LineEvent(list.get(i - 1), list.get(i)));
            items.add(list.get(i));
        }
        return items;
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Shows the same child as on success, so the list page, with its old data or empty view,
        // appears on failure too.
        mLiveMatchSwitcher.setDisplayedChild(1);
    }

    @Override
    protected void onDataUpdated(Match match) {
        if (match != null && isAdded()) {
            // Live, finished or cancelled matches move to the timeline page. Otherwise the
            // countdown is redrawn and its tick loop restarted.
            if (match.isFinished() || match.isLive() || AppHelper.isMatchCancel((int)match.fk_status_id)) {
                mSwitcher.setDisplayedChild(0);
            } else {
                mSwitcher.setDisplayedChild(1);
                updateTime();
                // Clearing queued ticks first keeps a single loop; without it each update would
                // add another chain and the display would refresh several times a second.
                mHandler.removeMessages(MSG_TIMER);
                mHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
            }
        }
    }

    /**
     * Renders the mixed list from getItemsInOrder: TimelineEvent rows as message or player rows,
     * and LineEvent rows as spacers whose height follows the minute gap.
     */
    private class TimelineAdapter extends ArrayListAdapter<Object> {

        private static final int TYPE_START_END = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MESSAGE = 2;
        private static final int TYPE_LINE = 3;
        private static final int TYPE_COUNT = 4;

        @Override
        public int getCount() {
            // Evaluates to the data size either way; an empty list gives 0.
            return getData().isEmpty() ? 0 : getData().size();
        }

        @Override
        public Object getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view;
            // Anything not matched, including TYPE_LINE, falls through to the spacer layout.
            switch (type) {
                case TYPE_START_END: {
                    view = loadStartEndView(position, convertView, parent);
                    break;
                }
                case TYPE_ITEM: {
                    view = loadItemView(position, convertView, parent);
                    break;
                }
                case TYPE_MESSAGE: {
                    view = loadMessageView(position, convertView, parent);
                    break;
                }
                case TYPE_LINE:
                default: {
                    view = loadLineView(position, convertView, parent);
                }
            }
            return view;
        }

        private int getIconByType(TimelineEvent event){
            // Goal codes share one icon, and red and second-yellow codes share another. Any
            // unknown code gets the whistle icon.
            switch (event.type_code) {
                case "G":
                case "OG":
                case "PG":
                    return R.drawable.ic_events_goal;
                case "YC":
                    return R.drawable.ic_events_yellow_card;
                case "RC":
                case "Y2C":
                    return R.drawable.ic_events_red_card;
                case "substitution":
                    return R.drawable.ic_events_subs;
                default:
                    return R.drawable.ic_events_whistle;
            }
        }

        private View loadItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a ViewHolder, which tags itself onto the view; recycled rows reuse that
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_events_list_item,
                        parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TimelineEvent item = (TimelineEvent) getItem(position);
            holder.minute.setText(item.minute + "'");

            // Both sides' visibility, balloon and second-name state are set on every call because
            // a recycled row may carry the other side's settings.
            if (homeTeamId.equals(item.fk_team_id)) {
                holder.home_team.setVisibility(View.VISIBLE);
                holder.away_team.setVisibility(View.INVISIBLE);
                holder.balloon.setImageResource(R.drawable.ic_balloon_left);
                holder.home_player_name.setText(item.person_name);
                holder.home_icon.setImageResource(getIconByType(item));
                // The second name is shown only when the event's type is "substitution" and is
                // otherwise set GONE, resetting recycled rows.
                if(TextUtils.equals(item.type, "substitution")){
                    holder.home_player_name2.setVisibility(View.VISIBLE);
                    holder.home_player_name2.setText(item.person_name2);
                } else {
                    holder.home_player_name2.setVisibility(View.GONE);
                }

            } else {
                holder.home_team.setVisibility(View.INVISIBLE);
                holder.away_team.setVisibility(View.VISIBLE);
                holder.balloon.setImageResource(R.drawable.ic_balloon_right);
                holder.away_player_name.setText(item.person_name);
                holder.away_icon.setImageResource(getIconByType(item));
                if(TextUtils.equals(item.type, "substitution")){
                    holder.away_player_name2.setVisibility(View.VISIBLE);
                    holder.away_player_name2.setText(item.person_name2);
                } else {
                    holder.away_player_name2.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private View loadLineView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.match_details_events_line_list_item,
                        viewGroup, false);
            }

            LineEvent event = (LineEvent) getItem(position);

            // Height is the minimum plus one step per minute between the two events. Example: prev
            // minute 67 and next minute 60 add 7 steps. A negative gap, say 30 then 45, is clamped
            // to 0, so only the minimum height is used.
            int height = viewGroup.getResources().getDimensionPixelSize(R.dimen.match_details_line_min_height);
            height += Math.max(event.prev.minute - event.next.minute, 0)* viewGroup.getResources().getDimensionPixelSize(R.dimen.match_details_line_step);

            // The cast holds because the row was inflated against the ListView parent, which gives
            // it list layout params.
            AbsListView.LayoutParams param = (AbsListView.LayoutParams) convertView.getLayoutParams();

            param.height = height;

            convertView.setLayoutParams(param);

            return convertView;
        }

        private View loadMessageView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.match_event_item, viewGroup,
                        false);
            }
            TimelineEvent event = (TimelineEvent) getItem(position);
            TextView textMessage = (TextView) convertView.findViewById(R.id.text);

            // Minutes of zero or less hide the time block; later minutes show it again on recycled
            // views. The minute text is set in both cases.
            if (event.minute <= 0) {
                convertView.findViewById(R.id.view_time).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_time).setVisibility(View.VISIBLE);
            }

            TextView textMinute = (TextView) convertView.findViewById(R.id.minute);
            textMessage.setText(event.message);
            textMinute.setText(event.minute + "'");
            return convertView;
        }

        private View loadStartEndView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_details_terminal_event_list_item,
                        parent, false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.text);
            // Position 0 shows the lower-cased end-of-match string; any other position shows the
            // start-of-match string.
            textView.setText(position == 0 ? parent.getResources().getString(R.string.match_details_end_of_match)
                    .toLowerCase() : parent.getResources().getString(R.string.match_details_start_of_match).toLowerCase());

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType can return, 0 through 3, for the list to
            // recycle rows by type.
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            int result;
            if (item instanceof TimelineEvent) {
                TimelineEvent event = (TimelineEvent) item;
                // Events of type "comment", "start" or "end 14" use the message layout; all other
                // events use the player row. Non-event items, the LineEvent spacers, use the line
                // layout.
                if (event.type.equals("comment") || event.type.equals("start") || event.type.equals("end 14")) {
                    result = TYPE_MESSAGE;
                } else {
                    result = TYPE_ITEM;
                }
            } else {
                result = TYPE_LINE;
            }
            return result;
        }

        /**
         * Caches the row's subviews so recycled rows skip repeated findViewById lookups; the
         * constructor stores it as the view's tag.
         */
        private class ViewHolder {
            View home_team;
            View away_team;
            TextView minute;
            TextView home_player_name;
            TextView home_player_name2;
            TextView away_player_name;
            TextView away_player_name2;
            ImageView balloon;
            ImageView home_icon;
            ImageView away_icon;

            ViewHolder(View view) {
                minute = (TextView) view.findViewById(R.id.minute);
                home_player_name = (TextView) view.findViewById(R.id.home_player_name);
                home_player_name2 = (TextView) view.findViewById(R.id.home_player_name2);
                away_player_name = (TextView) view.findViewById(R.id.away_player_name);
                away_player_name2 = (TextView) view.findViewById(R.id.away_player_name2);
                balloon = (ImageView) view.findViewById(R.id.balloon);
                home_icon = (ImageView) view.findViewById(R.id.home_icon);
                away_icon = (ImageView) view.findViewById(R.id.away_icon);
                home_team = view.findViewById(R.id.home_team);
                away_team = view.findViewById(R.id.away_team);
                view.setTag(this);
            }
        }
    }

    /**
     * Spacer between two neighbouring events. The adapter reads both minutes to size the gap.
     */
    public class LineEvent {

        private TimelineEvent prev;
        private TimelineEvent next;

        public LineEvent(TimelineEvent prev, TimelineEvent next) {
            this.prev = prev;
            this.next = next;
        }

    }

}
