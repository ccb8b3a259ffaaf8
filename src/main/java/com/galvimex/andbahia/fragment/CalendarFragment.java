/*
 * Shows a list of years, each with twelve small month views, and highlights the days on which the
 * selected competition has a match. onViewCreated starts two GET_CALENDAR requests and one
 * GET_COMPETITIONS request. The calendar responses append month index strings and matches to
 * shared lists, and the UI is rebuilt only once both have arrived. The selected competition comes
 * from CompetitionPrefs in onStart, from a preference listener registered between onStart and
 * onStop, or from a default picked when competitions load. updateUI chooses which competitions
 * count, updateData groups highlighted days by year and month, and the inner CalendarAdapter draws
 * two MonthViews per child row.
 */
package com.galvimex.andbahia.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.helpers.Helper;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.phone.CalendarMatchesActivity;
import com.galvimex.andbahia.util.CompetitionPrefs;
import com.galvimex.andbahia.util.DateUtils;
import com.galvimex.andbahia.view.calendar.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CalendarFragment extends NetcoDataFragment {

    /**
     * Must equal the number of GET_CALENDAR loadRequest calls in onViewCreated, because the UI is
     * rebuilt only when this many calendar responses have been counted.
     */
    private static final int CALENDAR_REQUESTS = 2;

    private ExpandableListView mList;
    private ViewSwitcher mSwitcher;

    private List<Competition> mCompetitions;
    private Map<Long, Competition> mCompetitionsMap = new HashMap<Long, Competition>();
    private Competition mSelectedCompetition;

    /**
     * Counts successful calendar responses and goes back to 0 once CALENDAR_REQUESTS is reached.
     */
    private int calendarResponses;
    /**
     * Month index strings from every calendar response, parsed in updateData with the pattern
     * "MM/dd/yyyy HH:mm:ss". Each one becomes at most one highlighted month.
     */
    private List<String> mIndexes = new ArrayList<>();
    private List<Match> matchList = new ArrayList<>();

    /**
     * Reacts only to the "com.galvimex.sportspro.ID" key. It rereads the selection through
     * CompetitionPrefs and redraws, so a choice made in ChooseCompetitionDialog shows up without
     * reloading data.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, "com.galvimex.sportspro.ID")) {
                mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(getActivity());
                updateUI();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and calendar_menu, with the competition button,
        // is inflated.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.calendar_fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.calendar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.competitionButtun:
                    // The dialog is offered only after GET_COMPETITIONS has returned a non-empty
                    // list. Before that, the button does nothing.
                    if (mCompetitions != null && !mCompetitions.isEmpty()) {
                        ChooseCompetitionDialog.
                                newInstance(mCompetitions, true).
                                show(getChildFragmentManager(), CalendarFragment.class.getSimpleName());
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        mList = (ExpandableListView) view.findViewById(R.id.list);
        mList.setEmptyView(findViewById(R.id.empty));
        // Returning true consumes group clicks, so the year groups expanded in updateData can't be
        // collapsed by the user.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Both calendar requests differ only in their boolean flag, and their results are merged
        // into mIndexes and matchList.
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR,
                RequestManagerHelper.getCalendarByMonthWorker(RequestManagerHelper.ORDER.ASCENDING, true));
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR,
                RequestManagerHelper.getCalendarByMonthWorker(RequestManagerHelper.ORDER.ASCENDING, false));
        loadRequest(DataService.WORKER_TYPE.GET_COMPETITIONS, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        if (workerType == DataService.WORKER_TYPE.GET_COMPETITIONS) {
            mCompetitions = payload.getParcelableArrayList("result");
            if (mCompetitions != null) {
                mCompetitionsMap.clear();
                // Moving competition 363 to the front happens before the default is chosen, and
                // the map is rebuilt from the whole list. A saved selection is kept; only a
                // newly chosen default is saved.
                order(mCompetitions);
                if (mSelectedCompetition == null) {
                    mSelectedCompetition = getDefaultComp();
                    CompetitionPrefs.saveSelectedCompetition(getActivity(), mSelectedCompetition);
                }
                for (Competition competition : mCompetitions) {
                    mCompetitionsMap.put(competition.id, competition);
                }
                updateUI();
            }
        } else if (workerType == DataService.WORKER_TYPE.GET_CALENDAR) {
            // Example: the first calendar response raises the count to 1 and only stores data. The
            // second raises it to 2, which resets it to 0, flips the switcher and calls updateUI.
            // Arrival order doesn't matter because both responses only append.
            calendarResponses++;
            List<String> indexes = payload.getStringArrayList("Indexes");
            if (indexes != null) mIndexes.addAll(indexes);
            List<Match> matches = payload.getParcelableArrayList("calendar_matches");
            if (matches != null) matchList.addAll(matches);
            if (calendarResponses == CALENDAR_REQUESTS) {
                calendarResponses = 0;
                // Shows the ViewSwitcher's second child once all calendar data is in.
                mSwitcher.setDisplayedChild(1);
                updateUI();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(getActivity(), "Calendário");
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
        // If nothing has been saved yet, the selection stays null and updateUI waits until the
        // competitions response picks a default.
        mSelectedCompetition = CompetitionPrefs.getSelectedCompetition(getActivity());
        if (mSelectedCompetition != null) {
            updateUI();
        }
    }

    /**
     * Swaps rather than shifts: for example, [A, B, X, C], where X has id Helper.CAMP_BRASILEIRO,
     * becomes [X, B, A, C]. Only positions 0 and 2 change.
     */
    private void order(List<Competition> list) {
        int index = getIndexCompBrazil(list);
        if (index != Integer.MIN_VALUE) {
            Collections.swap(list, index, 0);
        }
    }

    /**
     * Linear search by id. Integer.MIN_VALUE, not -1, marks "not found", and order checks for
     * exactly that value.
     */
    private int getIndexCompBrazil(List<Competition> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == Helper.CAMP_BRASILEIRO) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Falls back to the first competition when none has id Helper.CAMP_BRASILEIRO. It needs a
     * non-empty mCompetitions, because get(0) throws on an empty list.
     */
    private Competition getDefaultComp() {
        for (Competition c : mCompetitions) {
            if (c.id == Helper.CAMP_BRASILEIRO) return c;
        }
        return mCompetitions.get(0);
    }

    /**
     * A selected id of 0 passes the full competition map, so matches of every loaded competition
     * are highlighted. Any other id builds a one-entry map, so only that competition's matches
     * count.
     */
    private void updateUI() {
        if (mSelectedCompetition == null) {
            return;
        }
        if (mSelectedCompetition.id == 0) {
            updateData(mIndexes, matchList, mCompetitionsMap);
        } else {
            final Map<Long, Competition> map = new HashMap<>();
            map.put(mSelectedCompetition.id, mSelectedCompetition);
            updateData(mIndexes, matchList, map);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).
                unregisterOnSharedPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * For each month index it scans every match, so the cost is indexes times matches. A day is
     * highlighted when the match falls in the same month and year and its compId is a key of
     * competitionMap. Returns without touching the list when either list is null.
     */
    private void updateData(List<String> indexList, List<Match> matchList, Map<Long, Competition> competitionMap) {
        if (indexList == null || matchList == null) return;
        // One UTC calendar is reused for the index date and then for each match. That is why month
        // and year are read into locals before the inner loop overwrites it.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Reverse key order puts later years before earlier ones. The adapter copies the map into
        // a map with the same ordering, so group 0 is the latest year.
        final Map<Integer, Map<Integer, MonthColors>> matchMap = new TreeMap<>(Collections.reverseOrder());
        for (final String index : indexList) {
            final Date date = DateUtils.parseDate("MM/dd/yyyy HH:mm:ss", index);
            calendar.setTimeInMillis(date.getTime());
            final int month = calendar.get(Calendar.MONTH);
            final int year = calendar.get(Calendar.YEAR);
            final MonthColors color = new MonthColors(index);
            for (final Match match : matchList) {
                long dateTime = Utils.toDateTimeZone(match.dateTime).getTime();
                calendar.setTimeInMillis(dateTime);
                if (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year) {
                    if (competitionMap.containsKey(match.compId)) {
                        // Days are map keys, so several matches on the same day leave one
                        // highlight entry for that day.
                        color.addMatch(calendar.get(Calendar.DAY_OF_MONTH), getResources().getColor(R.color.bahia_red));
                    }
                }
            }
            Map<Integer, MonthColors> colorMap;
            // The year entry is created even when this month gets no highlights, so a year can
            // appear as a group with no highlighted months.
            if (matchMap.containsKey(year)) {
                colorMap = matchMap.get(year);
            } else {
                colorMap = new HashMap<>();
                matchMap.put(year, colorMap);
            }
            // Months without highlighted days are left out, which makes bindMonthView give them a
            // null tag and no click target.
            if (!color.getColors().isEmpty()) {
                colorMap.put(month, color);
            }
        }
        final CalendarAdapter adapter = new CalendarAdapter();
        adapter.setData(matchMap);
        mList.setAdapter(adapter);
        // Every year group is expanded right after the adapter is set. Together with the consumed
        // group clicks, this keeps all years open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mList.expandGroup(i);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // An error from any request only flips the switcher. It does not change calendarResponses
        // or rebuild the list.
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Pairs the month's index string, later passed to CalendarMatchesActivity, with a day-to-color
     * map sorted by day.
     */
    private final class MonthColors {
        private final String mIndex;
        private final Map<Integer, Integer> mColors;

        public MonthColors(String index) {
            mIndex = index;
            mColors = new TreeMap<>();
        }

        public void addMatch(int day, int color) {
            mColors.put(day, color);
        }

        public Map<Integer, Integer> getColors() {
            return mColors;
        }

        public String getIndex() {
            return mIndex;
        }
    }

    private class CalendarAdapter extends BaseExpandableListAdapter {

        /**
         * Reads the index string that bindMonthView stores as the MonthView's tag. Months with no
         * highlights carry a null tag, so tapping them opens nothing.
         */
        private View.OnClickListener mMonthClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String index = (String)v.getTag();
                if (index != null) {
                    v.getContext().startActivity(CalendarMatchesActivity.getLaunchIntent(v.getContext(), index));
                }

            }
        };

        /**
         * The adapter's own copy of the year map, ordered with later years first so group
         * positions match the order built in updateData.
         */
        private Map<Integer, Map<Integer, MonthColors>> mData = new TreeMap<>(Collections.<Integer>reverseOrder());

        public void setData(final Map<Integer, Map<Integer, MonthColors>> data) {
            mData.clear();
            if (data != null) {
                mData.putAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // six rows of two months each
            return 6;
        }

        @Override
        public Integer getGroup(int groupPosition) {
            // Copies the key set into a list on every call to look up the year at a position. The
            // value returned is the year shown in the header and used to fetch that year's months.
            final List<Integer> list = new ArrayList<Integer>(mData.keySet());
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Ids are all 0 and hasStableIds returns false, so the list cannot rely on ids to track
         * rows.
         */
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header, parent, false);
            }
            final TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(String.valueOf(getGroup(groupPosition)));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // Click listeners are attached only when a row is inflated. A recycled row keeps them,
            // and only the tags change on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_child, parent, false);
                holder = new ChildViewHolder(convertView);
                holder.month1.setOnClickListener(mMonthClickListener);
                holder.month2.setOnClickListener(mMonthClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final int year = getGroup(groupPosition);
            // This map is never null for a shown group, because updateData puts a map for every
            // year it adds.
            final Map<Integer, MonthColors> months = mData.get(year);
            // Each of the six child rows covers two zero-based Calendar months. Example:
            // childPosition 3 gives startMonth 6 for month1 and 7 for month2.
            int startMonth = 0 + 2 * childPosition;
            bindMonthView(holder.month1, months, year, startMonth++);
            bindMonthView(holder.month2, months, year, startMonth);
            return convertView;
        }

        private void bindMonthView(final MonthView monthView, final Map<Integer, MonthColors> months, int year, int month) {
            // Highlights are cleared first because a recycled MonthView may still show another
            // month's days.
            monthView.clearHighlights();
            monthView.setMonth(year, month);
            if (months.containsKey(month)) {
                monthView.highlightDays(months.get(month).getColors());
                monthView.setTag(months.get(month).getIndex());
            } else {
                // Clearing the tag stops a recycled view from opening the index of the month it
                // showed before.
                monthView.setTag(null);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable. Month taps are handled by the MonthView click listeners
            // instead.
            return false;
        }

        private class ChildViewHolder {
            public final MonthView month1;
            public final MonthView month2;

            public ChildViewHolder(View view) {
                month1 = (MonthView) view.findViewById(R.id.month_view1);
                month2 = (MonthView) view.findViewById(R.id.month_view2);
            }

        }
    }


}
