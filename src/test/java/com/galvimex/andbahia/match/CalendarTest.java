/*
 * Robolectric tests that drive the calendar screens through AppHost as a user would, covering the
 * year of month grids, one month's match list and the match details screen. The helper highlights
 * reads each month grid's private day-color array by reflection. The helper competitions walks the
 * flat match list of month-header strings and Match rows, checking each match's UTC month against
 * the header above it. Competition choices go through MatchScreens.tapMenu and chooseCompetition,
 * which settle the main looper after each tap, so assertions can read the screen right away. The
 * last test checks that the date formatting helpers give stable text when two threads use them at
 * once.
 */
package com.galvimex.andbahia.match;

import static com.galvimex.andbahia.match.MatchScreens.chooseCompetition;
import static com.galvimex.andbahia.match.MatchScreens.context;
import static com.galvimex.andbahia.match.MatchScreens.fragment;
import static com.galvimex.andbahia.match.MatchScreens.items;
import static com.galvimex.andbahia.match.MatchScreens.row;
import static com.galvimex.andbahia.match.MatchScreens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.CalendarActivity;
import com.galvimex.andbahia.phone.CalendarMatchesActivity;
import com.galvimex.andbahia.phone.MatchDetailsActivity;
import com.galvimex.andbahia.util.DateUtils;
import com.galvimex.andbahia.view.calendar.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    /**
     * Only the first twelve month_title texts are compared with this list, so grids after the
     * first year are not checked by name.
     */
    private static final List<String> MONTHS = Arrays.asList("JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO",
            "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO");

    /**
     * Drawer 20: the year's twelve month grids with the match days of the selected competition in
     * red; a highlighted month opens its matches, which are those days, and a match its details.
     */
    @Test
    public void calendarOpensAMonthsMatchesAndAMatch() {
        Activity screen = AppHost.launch(CalendarActivity.getLaunchIntent(context()));
        // The map is a LinkedHashMap filled in grid order, so the loop below visits the months as
        // they are laid out.
        Map<MonthView, Set<Integer>> months = highlights(screen);
        List<String> titles = new ArrayList<>();
        MonthView tapped = null;
        for (Map.Entry<MonthView, Set<Integer>> month : months.entrySet()) {
            titles.add(((TextView) month.getKey().findViewById(R.id.month_title)).getText().toString());
            // Picks the first month with at least one red day; highlights has already asserted
            // that such a month carries a non-null tag, which is read below.
            if (tapped == null && !month.getValue().isEmpty()) {
                tapped = month.getKey();
            }
        }
        // subList throws if fewer than twelve grids were found, which also fails the test.
        assertEquals(MONTHS, titles.subList(0, 12));
        assertNotNull(tapped);
        AppHost.screenshot(screen, "calendar");

        // Clicking the grid is what opens its month's matches; settle lets the new activity come
        // to the front before current() is read.
        tapped.performClick();
        AppHost.settle();
        Activity matches = AppHost.current();
        assertTrue(matches instanceof CalendarMatchesActivity);
        ListView list = matches.findViewById(R.id.list);
        // The grid's tag is a date string in "MM/dd/yyyy HH:mm:ss" form; reformatting it as "LLLL
        // yyyy" gives the month name and year, which is the text the matches list uses as that
        // month's section header.
        String header = DateUtils.formatDate("LLLL yyyy", DateUtils.parseDate("MM/dd/yyyy HH:mm:ss", (String) tapped.getTag()));
        int at = 0;
        // Scans with no upper bound, so it relies on the header being present in the list.
        while (!header.equals(list.getItemAtPosition(at))) {
            at++;
        }
        Set<Integer> days = new HashSet<>();
        // Collects the UTC day of month of each Match after the header until the next non-Match
        // item (the next header) or the last position, which every list walk here leaves out.
        for (int i = at + 1; i < list.getCount() - 1 && list.getItemAtPosition(i) instanceof Match; i++) {
            days.add(utc((Match) list.getItemAtPosition(i)).get(Calendar.DAY_OF_MONTH));
        }
        // The red days on the grid must be exactly the days of the listed matches, no more and no
        // fewer.
        assertEquals(months.get(tapped), days);
        AppHost.screenshot(matches, "calendar_month");

        Match match = (Match) list.getItemAtPosition(at + 1);
        // The click goes to the first match under the header, with a null view and the position
        // used as the id, which is enough for the list's item click listener.
        list.performItemClick(null, at + 1, at + 1);
        AppHost.settle();
        Activity details = AppHost.current();
        assertTrue(details instanceof MatchDetailsActivity);
        // The details screen shows the participants' names in the abbrev fields, in the same home
        // and away order as on the Match.
        assertEquals(match.part_a1_name, ((TextView) details.findViewById(R.id.abbrev_team_1)).getText().toString());
        assertEquals(match.part_b1_name, ((TextView) details.findViewById(R.id.abbrev_team_2)).getText().toString());
    }

    /** The calendar's competition choice changes the red days and is kept when the calendar opens again. */
    @Test
    public void theCalendarsCompetitionChoiceIsShownAndKept() {
        Activity screen = AppHost.launch(CalendarActivity.getLaunchIntent(context()));
        // Copying the values keeps grid order, so the two lists of day sets below are compared
        // month by month.
        List<Set<Integer>> brasileirao = new ArrayList<>(highlights(screen).values());
        tapMenu(screen, R.id.competitionButtun);
        chooseCompetition(screen, 20);
        List<Set<Integer>> baiano = new ArrayList<>(highlights(screen).values());
        // Choosing competition 20 must change at least one month's red days.
        assertNotEquals(brasileirao, baiano);
        // A freshly launched CalendarActivity must show the same days as after the choice, so the
        // choice has to outlive the activity that made it.
        assertEquals(baiano, new ArrayList<>(highlights(AppHost.launch(CalendarActivity.getLaunchIntent(context()))).values()));
    }

    /** The competition dialog lists "all competitions" once, also when the screen is made again (a rotation) while it is open. */
    @Test
    public void theCompetitionDialogListsAllCompetitionsOnceAfterARotation() {
        Activity screen = AppHost.launch(CalendarMatchesActivity.getLaunchIntent(context(), null));
        tapMenu(screen, R.id.competitionButtun);
        // recreate() rebuilds the activity while the dialog is showing; settle runs the rebuild,
        // and assertNotSame proves that a new instance was made.
        screen.recreate();
        AppHost.settle();
        Activity again = AppHost.current();
        assertNotSame(screen, again);
        // The dialog restored by the fragment manager is looked up in the new activity, not the
        // old one.
        ListView list = fragment(again, ChooseCompetitionDialog.class).getDialog().findViewById(R.id.list_view);
        int all = 0;
        for (Object competition : items(list.getAdapter())) {
            // Competition id 0 is the all-competitions entry; counting exactly one catches it
            // being added a second time when the dialog is restored.
            all += ((Competition) competition).id == 0 ? 1 : 0;
        }
        assertEquals(1, all);
    }

    /** A month's matches: each section holds its month's matches, of every competition or of the chosen one; bells work. */
    @Test
    public void monthMatchesAreGroupedByMonthAndFilteredByCompetition() {
        Activity screen = AppHost.launch(CalendarMatchesActivity.getLaunchIntent(context(), null));
        ListView list = screen.findViewById(R.id.list);
        // competitions also asserts that each row sits under its month's header and that no match
        // id repeats.
        assertTrue(competitions(list).size() > 1);
        int coming = 0;
        // Finds the first Match that is neither finished nor live; like the header scan above, the
        // loop has no bound and relies on such a match existing.
        while (!(list.getItemAtPosition(coming) instanceof Match) || ((Match) list.getItemAtPosition(coming)).isFinished()
                || ((Match) list.getItemAtPosition(coming)).isLive()) {
            coming++;
        }
        // row scrolls the position into sight first, so the bell checked is on a real on-screen
        // view.
        assertTrue("alerts are in, so a coming match's bell works", row(list, coming).findViewById(R.id.alerts).isEnabled());
        tapMenu(screen, R.id.competitionButtun);
        chooseCompetition(screen, 20);
        assertEquals(Collections.singleton(20L), competitions(list));
        tapMenu(screen, R.id.competitionButtun);
        // Choosing id 0 must bring back the matches of every competition.
        chooseCompetition(screen, 0);
        assertTrue(competitions(list).size() > 1);
    }

    /** A postponed match bound to a row last used by a played match gets a working bell, as a coming match does. */
    @Test
    public void aPostponedMatchOnARecycledRowGetsItsOwnBell() {
        Activity screen = AppHost.launch(CalendarMatchesActivity.getLaunchIntent(context(), null));
        ListView list = screen.findViewById(R.id.list);
        int played = -1;
        int postponed = -1;
        for (int i = 0; i < list.getCount() - 1; i++) {
            if (list.getItemAtPosition(i) instanceof Match) {
                Match match = (Match) list.getItemAtPosition(i);
                // Each ternary keeps the first index found and only fills a slot that is still -1.
                played = played < 0 && match.isFinished() ? i : played;
                postponed = postponed < 0 && !match.isFinished() && !match.isLive() ? i : postponed;
            }
        }
        // A fresh view for the played match has a disabled bell, which sets up the state the next
        // bind must undo.
        View row = list.getAdapter().getView(played, null, list);
        assertFalse(row.findViewById(R.id.alerts).isEnabled());
        ((Match) list.getItemAtPosition(postponed)).fk_status_id = Match.STATUS_POSTPONED;
        // Passing the played match's row as convertView copies how ListView recycles rows, so the
        // bind must enable the bell again instead of keeping the old state.
        row = list.getAdapter().getView(postponed, row, list);
        assertTrue("alerts are in, so the postponed match's bell works", row.findViewById(R.id.alerts).isEnabled());
    }

    /** When the calendar requests fail the list still replaces the spinner, and a pull then fills it. */
    @Test
    public void failedCalendarRequestsStillEndTheSpinner() {
        // The calendar worker's request, keyed by the worker type's ordinal, is invalidated before
        // the offline launch.
        WorkerService.invalidateRequest(DataService.WORKER_TYPE.GET_CALENDAR.ordinal());
        Activity screen = AppHost.offline(() -> AppHost.launch(CalendarMatchesActivity.getLaunchIntent(context(), null)));
        // Even though the requests fail, the progress view must be gone and the list shown in its
        // place.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The pull runs after AppHost.offline has returned, and it must fill the list with matches
        // from more than one competition.
        AppHost.pull(screen.findViewById(R.id.refresh_layout));
        assertTrue(competitions(list).size() > 1);
    }

    /** Competitions of the listed matches, checking on the way that each sits under its own month. */
    private static Set<Long> competitions(ListView list) {
        Set<Long> competitions = new HashSet<>();
        Set<String> ids = new HashSet<>();
        // Holds the most recent header; a Match seen before any header is compared with null and
        // fails.
        String header = null;
        for (int i = 0; i < list.getCount() - 1; i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof String) {
                header = (String) item;
            } else {
                Match match = (Match) item;
                // The header is compared with the match's time read in UTC, the same way the day
                // checks above read it.
                assertEquals(header, DateUtils.formatDate("LLLL yyyy", utc(match).getTime()));
                // Set.add returns false on a repeated id, so a match listed twice fails here.
                assertTrue(ids.add(match.id));
                competitions.add(match.compId);
            }
        }
        return competitions;
    }

    /** Each month grid of the calendar (latest year first) with its highlighted days, checking they are red. */
    private static Map<MonthView, Set<Integer>> highlights(Activity screen) {
        ExpandableListView years = screen.findViewById(R.id.list);
        // Groups are years and each child row holds two month views, so the loops visit every
        // month grid in order.
        ExpandableListAdapter adapter = years.getExpandableListAdapter();
        int red = context().getResources().getColor(R.color.bahia_red);
        Map<MonthView, Set<Integer>> months = new LinkedHashMap<>();
        for (int year = 0; year < adapter.getGroupCount(); year++) {
            for (int row = 0; row < adapter.getChildrenCount(year); row++) {
                // A null convertView makes the adapter inflate fresh views rather than return the
                // on-screen ones, so every row is built even if it was never scrolled into view.
                View child = adapter.getChildView(year, row, false, null, years);
                for (int id : new int[] {R.id.month_view1, R.id.month_view2}) {
                    MonthView month = child.findViewById(id);
                    // mColors is indexed by day of month; index 0 is skipped by the loop, and a
                    // nonzero entry marks a colored day.
                    int[] colors = ReflectionHelpers.getField(month.findViewById(R.id.month_grid), "mColors");
                    Set<Integer> days = new HashSet<>();
                    for (int day = 1; day < colors.length; day++) {
                        if (colors[day] != 0) {
                            assertEquals(red, colors[day]);
                            days.add(day);
                        }
                    }
                    // A month has a tag exactly when it has red days, because its tag is what
                    // leads to its matches.
                    assertEquals(days.isEmpty(), month.getTag() == null);
                    months.put(month, days);
                }
            }
        }
        return months;
    }

    private static Calendar utc(Match match) {
        // Reading the calendar in UTC makes the day and month independent of the machine's default
        // time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(Utils.toDateTimeZone(match.dateTime));
        return calendar;
    }

    /** The cached date formatters give two threads that share a pattern each its own date's text. */
    @Test
    public void sharedDateFormattersKeepEachThreadsDate() throws Exception {
        // Two formatters, one from the app and one from the utils library, are each run with the
        // same pattern.
        List<Function<Long, String>> formats = List.of(time -> DateUtils.formatDate("dd/MM/yyyy HH:mm", time),
                time -> com.galvimex.utils.Utils.formatDate("dd/MM/yyyy HH:mm", time));
        // Two threads, so that the two times in each round are formatted at the same moment.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            for (Function<Long, String> format : formats) {
                List<Future<Boolean>> runs = new ArrayList<>();
                // The two times are 0 ms and 10^12 ms after the epoch; each task repeats the
                // format 20000 times and returns false at the first text that differs from the one
                // computed on the test thread.
                for (long time : new long[]{0L, 1_000_000_000_000L}) {
                    String expected = format.apply(time);
                    runs.add(pool.submit(() -> {
                        for (int i = 0; i < 20000; i++) {
                            if (!expected.equals(format.apply(time))) {
                                return false;
                            }
                        }
                        return true;
                    }));
                }
                for (Future<Boolean> run : runs) {
                    // get() waits for the task and rethrows anything it threw, wrapped in an
                    // ExecutionException.
                    assertTrue(run.get());
                }
            }
        } finally {
            // Shutting down in finally keeps the pool's threads from outliving the test, even when
            // an assertion fails.
            pool.shutdown();
        }
    }
}
