/*
 * Robolectric tests of the match details screen, reached the way a user reaches it. open()
 * launches the month matches list, taps the first match the predicate accepts and asserts that the
 * details activity is now in front. The tests then find the pager's page fragments with
 * MatchScreens.fragment, change pages with setCurrentItem, and advance the clock so that loads
 * finish before reading. Where a screen does not show its state, handler messages and private
 * fields are read by reflection. The last two tests feed JSON directly to workers and model
 * classes without any screen.
 */
package com.galvimex.andbahia.match;

import static com.galvimex.andbahia.match.MatchScreens.context;
import static com.galvimex.andbahia.match.MatchScreens.fragment;
import static com.galvimex.andbahia.match.MatchScreens.items;
import static com.galvimex.andbahia.match.MatchScreens.team;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.LineupPlayer;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.MatchStats;
import com.galvimex.andbahia.data.bo.TeamAlert;
import com.galvimex.andbahia.data.bo.TimelineEvent;
import com.galvimex.andbahia.data.worker.GetMatchStatsWorker;
import com.galvimex.andbahia.data.worker.GetMatchsConfrontationsWorker;
import com.galvimex.andbahia.data.worker.GetTeamAlertsWorker;
import com.galvimex.andbahia.fragment.dialog.AlertsDialogFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsEventsFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsLastClashesFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsLineupsFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsPlayersFragment;
import com.galvimex.andbahia.fragment.match.MatchDetailsStatsFragment;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.CalendarActivity;
import com.galvimex.andbahia.phone.CalendarMatchesActivity;
import com.galvimex.andbahia.phone.MatchDetailsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchDetailsTest {

    /**
     * A coming match: "-" scores and its date, the countdown page alone, and the alerts menu once
     * the device's alerts are in. Saving the dialog registers the team and the match alerts, flags
     * in their order (lineups, events, goals), which the server answers back.
     */
    @Test
    public void aComingMatchCountsDownAndRegistersItsAlerts() {
        // A coming match here is one that is not finished, not live and has status 0.
        Match match = open(m -> !m.isFinished() && !m.isLive() && m.fk_status_id == 0);
        Activity screen = AppHost.current();
        assertEquals("-", text(screen, R.id.score_1));
        assertEquals("-", text(screen, R.id.score_2));
        // The pattern puts a literal newline between the date and the time, and "h" is appended
        // after the time.
        assertEquals(Utils.format(match.dateTime, "dd/MM'\n'HH:mm") + "h", text(screen, R.id.competition_time));
        // A coming match has a single page in the pager.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.graphic).isShown());
        // The alerts menu item only shows once the device's alerts have loaded.
        assertTrue(menu(screen).findItem(R.id.alerts_menu).isVisible());
        AppHost.screenshot(screen, "match_coming");

        // alertSwitches returns the switches in the order lineups, events, goals; only the first
        // one is left on.
        List<SwitchCompat> switches = alertSwitches(screen);
        switches.get(0).setChecked(true);
        switches.get(1).setChecked(false);
        switches.get(2).setChecked(false);
        fragment(screen, AlertsDialogFragment.class).getDialog().findViewById(R.id.save).performClick();
        AppHost.settle();
        // The icon must now be the one created from the enabled-alerts drawable, read back through
        // the drawable's shadow.
        assertEquals(R.drawable.ic_action_alerts_enabled,
                shadowOf(menu(screen).findItem(R.id.alerts_menu).getIcon()).getCreatedFromResId());

        // Opening the details again for the same match shows whether the saved switches come back
        // as they were set.
        MatchDetailsActivity.launch(screen, match, true);
        AppHost.settle();
        List<Boolean> saved = new ArrayList<>();
        for (SwitchCompat s : alertSwitches(AppHost.current())) {
            saved.add(s.isChecked());
        }
        assertEquals(Arrays.asList(true, false, false), saved);
        TeamAlert teamAlert = null;
        // The worker is run directly with an empty bundle to see what the server now holds; its
        // list is read from the key "result".
        Bundle teams = new GetTeamAlertsWorker(context()).start(new Bundle());
        for (TeamAlert alert : teams.<TeamAlert>getParcelableArrayList("result")) {
            // Keeps the last alert whose team id equals the app's team_id string; calling equals
            // on team() keeps a null fk_team_id from throwing.
            teamAlert = team().equals(alert.fk_team_id) ? alert : teamAlert;
        }
        assertNotNull(teamAlert);
        // The flags must match the switches: the first set and the other two cleared.
        assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(teamAlert.t_comp, teamAlert.t_temp, teamAlert.t_but));
    }

    /** A coming match's countdown ticks while its screen is shown and stops when the screen is closed. */
    @Test
    public void closingAComingMatchStopsItsCountdown() {
        open(m -> !m.isFinished() && !m.isLive() && m.fk_status_id == 0);
        MatchDetailsEventsFragment events = fragment(AppHost.current(), MatchDetailsEventsFragment.class);
        // The fragment's private handler and its static timer message code are read by reflection,
        // since the countdown shows no state that could be asserted.
        Handler ticks = ReflectionHelpers.getField(events, "mHandler");
        int tick = ReflectionHelpers.getStaticField(MatchDetailsEventsFragment.class, "MSG_TIMER");
        AppHost.advance(3000);
        // After 3 s the countdown still has its next tick queued.
        assertTrue(ticks.hasMessages(tick));
        AppHost.current().finish();
        AppHost.advance(3000);
        // Once the activity is finished and another 3 s have passed, no tick is queued, so the
        // loop did not keep running.
        assertFalse(ticks.hasMessages(tick));
    }

    /** A played match: events with the players' names, lineups on the pitch, stats bars, head-to-head and players by position. */
    @Test
    public void aPlayedMatchShowsEventsLineupsStatsHeadToHeadAndPlayers() {
        // Asks for a finished match of competition 363 with at least one goal, so the goal count
        // below is checked against a nonzero score.
        Match match = open(m -> m.isFinished() && m.compId == 363 && m.full_score_a + m.full_score_b > 0);
        Activity screen = AppHost.current();
        assertEquals(String.valueOf(match.full_score_a), text(screen, R.id.score_1));
        assertEquals(String.valueOf(match.full_score_b), text(screen, R.id.score_2));
        ViewPager pager = screen.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // The five pages and their titles, in order, for a played match.
        assertEquals(Arrays.asList("Lances", "Escalações", "Estatísticas", "Confrontos", "Jogadores"), titles);

        ListView events = fragment(screen, MatchDetailsEventsFragment.class).getView().findViewById(R.id.list);
        int goals = 0;
        // Counts the timeline's "Goals" events; each must name a player and belong to one of the
        // two sides.
        for (Object item : items(events.getAdapter())) {
            if (item instanceof TimelineEvent && "Goals".equals(((TimelineEvent) item).type)) {
                TimelineEvent goal = (TimelineEvent) item;
                assertNotNull(goal.person_name);
                assertTrue(goal.fk_team_id.equals(match.part_a1_id) || goal.fk_team_id.equals(match.part_b1_id));
                goals++;
            }
        }
        // The number of goal events must equal the sum of the full-time score.
        assertEquals(match.full_score_a + match.full_score_b, goals);
        AppHost.screenshot(screen, "match_events");

        pager.setCurrentItem(1);
        // Advancing 1 s after each page change lets that page's request finish before it is read.
        AppHost.advance(1000);
        ViewGroup home = fragment(screen, MatchDetailsLineupsFragment.class).getView().findViewById(R.id.home);
        ViewGroup away = fragment(screen, MatchDetailsLineupsFragment.class).getView().findViewById(R.id.away);
        // Each side shows eleven players, and the first child must sit higher on the pitch than
        // the eleventh.
        assertEquals(11, home.getChildCount());
        assertEquals(11, away.getChildCount());
        assertTrue("goalkeeper above the strikers", home.getChildAt(0).getTop() < home.getChildAt(10).getTop());
        AppHost.screenshot(screen, "match_lineups");

        pager.setCurrentItem(2);
        AppHost.advance(1000);
        assertTrue(((ListView) fragment(screen, MatchDetailsStatsFragment.class).getView().findViewById(R.id.list)).getCount() > 5);
        AppHost.screenshot(screen, "match_stats");

        pager.setCurrentItem(3);
        AppHost.advance(1000);
        assertTrue(((ExpandableListView) fragment(screen, MatchDetailsLastClashesFragment.class).getView()
                .findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() > 0);
        AppHost.screenshot(screen, "match_clashes");

        pager.setCurrentItem(4);
        AppHost.advance(1000);
        // The players page groups players into four position groups.
        assertEquals(4, ((ExpandableListView) fragment(screen, MatchDetailsPlayersFragment.class).getView()
                .findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
        AppHost.screenshot(screen, "match_players");
    }

    /** The players page loaded again from the same answer still lists every position. */
    @Test
    public void thePlayersLoadedAgainStayListed() {
        Match match = open(m -> m.isFinished() && m.compId == 363);
        Activity screen = AppHost.current();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(4);
        AppHost.advance(1000);
        MatchDetailsPlayersFragment players = fragment(screen, MatchDetailsPlayersFragment.class);
        ExpandableListView list = players.getView().findViewById(R.id.list);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        // Reissues the players request for the same match, so the answer is loaded a second time
        // into the fragment that already shows it.
        players.loadRequest(DataService.WORKER_TYPE.GET_MATCH_PLAYERS, RequestManagerHelper.getMatchTimelineBundle(match.id));
        AppHost.settle();
        // The second load must leave the four groups in place.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }

    /** A live match's score is asked for again every 25 s while its screen is in front, and not while it is away. */
    @Test
    public void aLiveMatchsScoreIsPolledEvery25SecondsWhileShown() {
        open(Match::isLive);
        Activity screen = AppHost.current();
        assertEquals("Ao Vivo", text(screen, R.id.competition_time));
        TextView score = screen.findViewById(R.id.score_1);
        assertTrue(score.getText().toString().matches("\\d+"));
        // The score is overwritten with "?" so that the next poll shows up as digits replacing it.
        score.setText("?");
        AppHost.advance(20000);
        // At 20 s no poll has written the score yet.
        assertEquals("?", score.getText().toString());
        AppHost.advance(6000);
        // By 26 s the score holds digits again, so the poll falls between 20 and 26 s.
        assertTrue(score.getText().toString().matches("\\d+"));

        // Launching the calendar moves the details screen away from the front; 30 s later the
        // score must still be "?".
        AppHost.launch(CalendarActivity.getLaunchIntent(context()));
        score.setText("?");
        AppHost.advance(30000);
        assertEquals("?", score.getText().toString());
    }

    /** A five-line formation (4-1-2-1-2) puts each midfielder on his own line, from the right. */
    @Test
    public void aFiveLineFormationPlacesEachMidfieldLine() throws Exception {
        List<String> placed = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each player is a bare midfielder with the formation "41212", and loadPosition(i)
            // places him as the i-th midfielder.
            LineupPlayer player = new LineupPlayer(new JSONObject().put("position", "Midfielder"));
            player.formation = "41212";
            player.loadPosition(i);
            placed.add(player.positionX + "/" + player.positionY);
        }
        // Index 0 goes to the DM line in the center, 1 and 2 share the M line on the right and
        // left, and 3 goes to the AM line in the center.
        assertEquals(Arrays.asList("DM/C", "M/CR", "M/CL", "AM/C"), placed);
    }

    /**
     * Feed answers: shots on target come from their own statistic, a head-to-head answer without
     * its "flux" gives no rows, and an event keeps its message and period through a parcel.
     */
    @Test
    public void feedAnswersAreReadIntoTheirOwnFields() throws Exception {
        // Both a shots-on-target entry (4) and another pass entry (11) are present, so reading the
        // wrong entry would give 11 instead of 4.
        JSONObject stats = new JSONObject("{\"statslist\":[{\"type\":\"ontarget_scoring_att\",\"value\":4},"
                + "{\"type\":\"accurate_chipped_pass\",\"value\":11}]}");
        // The same stats object is used for both teams; only home_stats is read back.
        Bundle result = new GetMatchStatsWorker(context()).parseJson(new JSONObject().put("status", "OK")
                .put("data", new JSONObject().put("HomeTeamStats", stats).put("AwayTeamStats", stats)), new Bundle());
        assertEquals(4, ((MatchStats) result.getParcelable("home_stats")).shots_target);

        // An answer without the "flux" key gives an empty result bundle.
        assertTrue(new GetMatchsConfrontationsWorker(context()).parseJson(new JSONObject(), new Bundle()).isEmpty());

        TimelineEvent start = new TimelineEvent(new JSONObject("{\"type\":\"start\",\"minute\":0,\"period\":2,\"comment\":\"Começa o segundo tempo\"}"));
        Parcel parcel = Parcel.obtain();
        start.writeToParcel(parcel, 0);
        // The parcel must be rewound before it is read, or createFromParcel would start at the end
        // of what was written.
        parcel.setDataPosition(0);
        TimelineEvent copy = TimelineEvent.CREATOR.createFromParcel(parcel);
        // The message comes from "comment", and period 2 comes back as "2H".
        assertEquals(Arrays.asList("Começa o segundo tempo", "2H"), Arrays.asList(copy.message, copy.period));
    }

    /** Opens, from a month's matches, the first match that fits, as a person taps it. */
    private static Match open(Predicate<Match> which) {
        ListView list = AppHost.launch(CalendarMatchesActivity.getLaunchIntent(context(), null)).findViewById(R.id.list);
        // The last position is left out here too, as in the list walks of the calendar tests.
        for (int i = 0; i < list.getCount() - 1; i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Match && which.test((Match) item)) {
                // The tap uses a null view and the position as the id, which is enough for the
                // list's item click listener.
                list.performItemClick(null, i, i);
                AppHost.settle();
                assertTrue(AppHost.current() instanceof MatchDetailsActivity);
                return (Match) item;
            }
        }
        // Thrown when no listed match fits, so a missing kind of match fails the test with a clear
        // message.
        throw new AssertionError("no such match");
    }

    /** Opens the alerts dialog from the menu: the lineups, events and goals switches. */
    private static List<SwitchCompat> alertSwitches(Activity screen) {
        // The menu tap goes through the activity's shadow; settle lets the dialog fragment be
        // added before it is looked up.
        shadowOf(screen).clickMenuItem(R.id.alerts_menu);
        AppHost.settle();
        AlertsDialogFragment dialog = fragment(screen, AlertsDialogFragment.class);
        List<SwitchCompat> switches = new ArrayList<>();
        for (int row : new int[] {R.id.lineups, R.id.events, R.id.goals}) {
            // Each alert row in the dialog carries its own switch_button, reached through the
            // row's id.
            switches.add((SwitchCompat) dialog.getDialog().findViewById(row).findViewById(R.id.switch_button));
        }
        return switches;
    }

    private static Menu menu(Activity screen) {
        // The alerts action lives on the toolbar's menu, which is read here instead of the
        // activity's options menu.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
