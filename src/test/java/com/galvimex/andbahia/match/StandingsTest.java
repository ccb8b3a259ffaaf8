/*
 * Drives the standings screen under Robolectric using the shared MatchScreens helpers and AppHost.
 * Each test launches StandingsActivity and may pick another competition through the menu dialog.
 * It then reads the adapters behind the pager and list views to check order, grouping and
 * highlighted rows. The private helpers find the Baiano list, locate a match's alert bell, toggle
 * its lineups alert through the row's save button, and check which player rows are activated.
 * Every interaction is followed by AppHost.settle or advance so that posted work and replies land
 * before the assertions run.
 */
package com.galvimex.andbahia.match;

import static com.galvimex.andbahia.match.MatchScreens.chooseCompetition;
import static com.galvimex.andbahia.match.MatchScreens.context;
import static com.galvimex.andbahia.match.MatchScreens.fragment;
import static com.galvimex.andbahia.match.MatchScreens.row;
import static com.galvimex.andbahia.match.MatchScreens.tapMenu;
import static com.galvimex.andbahia.match.MatchScreens.team;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.adapter.CalendarAdapter;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.Player;
import com.galvimex.andbahia.data.bo.Ranking;
import com.galvimex.andbahia.fragment.standings.CardsPage;
import com.galvimex.andbahia.fragment.standings.StandingsPage;
import com.galvimex.andbahia.fragment.standings.StandingsPrevMatchPage;
import com.galvimex.andbahia.fragment.standings.TopScorersPage;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.StandingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Native graphics mode makes Robolectric draw the views for real, so the AppHost.screenshot calls
 * capture rendered rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandingsTest {

    /** Drawer 30: Brasileirão's table in the server's order with the club's row checked, then its scorers and cards. */
    @Test
    public void standingsShowTheTableWithTheClubsRowThenScorersAndCards() {
        Activity screen = AppHost.launch(StandingsActivity.getLaunchIntent(context()));
        ViewPager pager = screen.findViewById(R.id.pager);
        // The three page titles must come back from the pager adapter in exactly this order.
        assertEquals(Arrays.asList("BRASILEIRÃO", "ARTILHEIROS", "CARTÕES"), titles(pager.getAdapter()));

        ListView table = screen.findViewById(R.id.list_view);
        // An empty table would pass the order loop below without checking anything, so at least
        // eight rows are required.
        assertTrue(table.getCount() >= 8);
        for (int i = 0; i < table.getCount(); i++) {
            Ranking rank = (Ranking) table.getItemAtPosition(i);
            // Positions follow list order, so row 0 must carry position 1 and row 7 position 8.
            assertEquals(i + 1, rank.position);
            // Points must never rise down the table, with the first row skipped because it has no
            // row above it. For example, 30, 28, 28 passes, while 28 followed by 29 fails.
            assertTrue(i == 0 || ((Ranking) table.getItemAtPosition(i - 1)).point >= rank.point);
        }
        // If no row is checked, this is -1, getItemAtPosition yields null, and the cast and field
        // read below make the test fail.
        int club = table.getCheckedItemPosition();
        assertEquals(team(), ((Ranking) table.getItemAtPosition(club)).id);
        // The activated state is read from the drawn row, as a separate check from the list's
        // checked position.
        View row = row(table, club);
        assertTrue(row.isActivated());
        assertEquals("Bahia", ((TextView) row.findViewById(R.id.label)).getText().toString());
        AppHost.screenshot(screen, "standings");

        pager.setCurrentItem(1);
        // Advancing the clock gives the pager's scroll and the new page's loading time to run
        // before its fragment view is queried.
        AppHost.advance(1000);
        assertClubRowsActivated(fragment(screen, TopScorersPage.class).getView().findViewById(R.id.list));
        AppHost.screenshot(screen, "standings_scorers");
        pager.setCurrentItem(2);
        AppHost.advance(1000);
        assertClubRowsActivated(fragment(screen, CardsPage.class).getView().findViewById(R.id.list));
    }

    /** A grouped competition chosen in the dialog shows its matches under "Nª Rodada", each round holding its own matches. */
    @Test
    public void theChosenGroupedCompetitionShowsItsMatchesByRound() {
        Activity screen = AppHost.launch(StandingsActivity.getLaunchIntent(context()));
        tapMenu(screen, R.id.competitionButtun);
        chooseCompetition(screen, 700);
        ViewPager pager = screen.findViewById(R.id.pager);
        // Only the first page title is checked after competition 700 is picked.
        assertEquals("COPA DO NORDESTE", pager.getAdapter().getPageTitle(0).toString());

        ListView list = screen.findViewById(R.id.list_view);
        // The adapter mixes String round headers with Match rows, so the headers are collected in
        // the order they appear.
        List<String> rounds = new ArrayList<>();
        int finished = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof String) {
                rounds.add((String) item);
                continue;
            }
            Match match = (Match) item;
            // A match's round number must equal the count of headers seen so far. A match under
            // the second header must therefore have matchDay 2, and a match placed before any
            // header would need matchDay 0.
            assertEquals(rounds.size(), match.matchDay);
            if (match.isFinished()) {
                // Passing a null convertView builds a fresh row, so score texts are checked even
                // for positions that are not on screen.
                View row = list.getAdapter().getView(i, null, list);
                assertEquals(String.valueOf(match.full_score_a), ((TextView) row.findViewById(R.id.score_a)).getText().toString());
                assertEquals(String.valueOf(match.full_score_b), ((TextView) row.findViewById(R.id.score_b)).getText().toString());
                finished++;
            }
        }
        assertEquals(Arrays.asList("1ª Rodada", "2ª Rodada", "3ª Rodada"), rounds);
        // This guards against a list with no finished matches, which would leave the score
        // comparison unchecked.
        assertTrue(finished > 0);
        AppHost.screenshot(screen, "standings_groups");
    }

    /** The grouped competition's page shown again (its view made again, as back from the back stack) numbers its rounds from 1 again. */
    @Test
    public void aGroupedCompetitionsPageShownAgainNumbersItsRoundsFromOne() {
        Activity screen = AppHost.launch(StandingsActivity.getLaunchIntent(context()));
        tapMenu(screen, R.id.competitionButtun);
        chooseCompetition(screen, 700);
        StandingsPage page = fragment(screen, StandingsPage.class);
        FragmentManager pages = page.getFragmentManager();
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, as a return from the back stack does.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        // Settling lets the rebuilt view's data load before the headers are read.
        AppHost.settle();
        List<String> rounds = new ArrayList<>();
        ListView list = page.getView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof String) {
                rounds.add((String) list.getItemAtPosition(i));
            }
        }
        assertEquals(Arrays.asList("1ª Rodada", "2ª Rodada", "3ª Rodada"), rounds);
    }

    /**
     * Baiano: its matches each once, under their own date; the bell of a coming match registers its
     * alert, which the server answers back, and unticking all unregisters it; the page reloads itself.
     */
    @Test
    public void baianoListsMatchesUnderTheirDatesWithAlertBells() {
        Activity screen = AppHost.launch(StandingsActivity.getLaunchIntent(context()));
        tapMenu(screen, R.id.competitionButtun);
        chooseCompetition(screen, 20);
        ListView list = baianoList(screen);
        String date = null;
        String coming = null;
        Set<String> ids = new HashSet<>();
        // The final list position is left out of this scan, as it is in bell.
        for (int i = 0; i < list.getCount() - 1; i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof String) {
                date = (String) item;
                continue;
            }
            Match match = (Match) item;
            // Each match's date, formatted as dd/MM/yyyy, must equal the most recent header above
            // it.
            assertEquals(date, Utils.format(match.dateTime, "dd/MM/yyyy"));
            // Set.add returns false for an id already seen, so a match listed twice fails here.
            assertTrue(ids.add(match.id));
            // The first match that is neither finished nor live is the one whose alert gets
            // toggled below.
            if (coming == null && !match.isFinished() && !match.isLive()) {
                coming = match.id;
            }
        }
        assertNotNull(coming);
        AppHost.screenshot(screen, "standings_baiano");

        setLineupsAlert(list, coming, true);
        // A fresh launch builds the list anew, so the bell's activated state comes from reloaded
        // data rather than from state left on the old row.
        list = baianoList(AppHost.launch(StandingsActivity.getLaunchIntent(context())));
        assertTrue(bell(list, coming).isActivated());
        setLineupsAlert(list, coming, false);
        list = baianoList(AppHost.launch(StandingsActivity.getLaunchIntent(context())));
        assertFalse(bell(list, coming).isActivated());

        ((CalendarAdapter) list.getAdapter()).setData(new ArrayList<>());
        // The adapter is emptied first, so only the page's own reload within 30 s of clock can
        // refill it.
        AppHost.advance(30000);
        assertTrue(list.getCount() > 1);
    }

    /**
     * This list belongs to the StandingsPrevMatchPage fragment's view, not to the activity-level
     * list_view the table tests read.
     */
    private static ListView baianoList(Activity screen) {
        return fragment(screen, StandingsPrevMatchPage.class).getView().findViewById(R.id.list);
    }

    /**
     * Matches are scanned by id, and the alerts view of that match's drawn row is returned. When
     * the id is absent, an AssertionError naming it fails the test.
     */
    private static View bell(ListView list, String matchId) {
        for (int i = 0; i < list.getCount() - 1; i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Match && ((Match) item).id.equals(matchId)) {
                return row(list, i).findViewById(R.id.alerts);
            }
        }
        throw new AssertionError("no match " + matchId);
    }

    private static void setLineupsAlert(ListView list, String matchId, boolean on) {
        View bell = bell(list, matchId);
        // A disabled bell would make the click below do nothing, so it must be enabled.
        assertTrue(bell.isEnabled());
        bell.performClick();
        // The bell is looked up again after the click, in case the click redrew the list. Its
        // grandparent is taken as the row that holds the checkbox and the save button.
        View row = (View) bell(list, matchId).getParent().getParent();
        ((Checkable) row.findViewById(R.id.lineup_checkbox)).setChecked(on);
        row.findViewById(R.id.save).performClick();
        // Settling after save lets the alert request and its reply finish before the caller
        // relaunches the screen.
        AppHost.settle();
    }

    /**
     * Each player row must be activated exactly when the player's tid matches team(). The club
     * flag then requires at least one such row, so an all-false list cannot pass.
     */
    private static void assertClubRowsActivated(ListView list) {
        boolean club = false;
        for (int i = 0; i < list.getCount(); i++) {
            // tid is turned into a String because team() is compared as a String here, just as it
            // is against Ranking.id above.
            boolean ours = String.valueOf(((Player) list.getItemAtPosition(i)).tid).equals(team());
            assertEquals(ours, list.getAdapter().getView(i, null, list).isActivated());
            club |= ours;
        }
        assertTrue(club);
    }

    /**
     * Collects the page titles in pager order, for comparison with a List literal.
     */
    private static List<String> titles(PagerAdapter pages) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        return titles;
    }
}
