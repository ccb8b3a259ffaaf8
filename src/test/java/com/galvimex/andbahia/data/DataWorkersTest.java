package com.galvimex.andbahia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.ConfrontationEvent;
import com.galvimex.andbahia.data.bo.ConfrontationTabRow;
import com.galvimex.andbahia.data.bo.LineupPlayer;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.Ranking;
import com.galvimex.andbahia.data.bo.TeamAlert;
import com.galvimex.andbahia.data.bo.TimelineEvent;
import com.galvimex.andbahia.data.worker.GetMatchLineupWorker;
import com.galvimex.andbahia.data.worker.GetMatchPlayersWorker;
import com.galvimex.andbahia.data.worker.GetMatchSheetHeadWorker;
import com.galvimex.andbahia.data.worker.GetMatchesAlertsWorker;
import com.galvimex.andbahia.data.worker.GetMatchsConfrontationsWorker;
import com.galvimex.andbahia.data.worker.GetPrevNextMatchWorker;
import com.galvimex.andbahia.data.worker.GetRankingWorker;
import com.galvimex.andbahia.data.worker.GetTeamAlertsWorker;
import com.galvimex.andbahia.data.worker.GetTimelineEventsWorker;
import com.galvimex.andbahia.manager.BundleManager;
import com.galvimex.andpush.db.CacheHelper;
import com.galvimex.andpush.workers.RegisterMatchAlertGSM;
import com.galvimex.andpush.workers.RegisterTeamAlertGSM;
import com.galvimex.andpush.workers.UnRegisterMatchAlertGSM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The data workers as the screens run them (request bundles from RequestManagerHelper), reading
 * what the stand-in server works out from its matches.
 */
@RunWith(RobolectricTestRunner.class)
public class DataWorkersTest {

    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        standin.StandInServer.start();
    }

    private Match liveMatch() {
        List<Match> matches = Parcels.unwrap(new GetPrevNextMatchWorker(context).start(new Bundle()).getParcelable("result"));
        for (Match match : matches) {
            if (match.isLive()) {
                return match;
            }
        }
        throw new AssertionError("no live match");
    }

    @Test
    public void tableIsOrderedByPointsAndCountsEveryPlayedMatch() {
        Bundle result = new GetRankingWorker(context).start(RequestManagerHelper.getRankingBundle(363,
                GetRankingWorker.RANK_TYPE.GENERAL, true, false));
        List<Ranking> table = Parcels.unwrap(result.getParcelable("Ranking"));
        int wins = 0, losses = 0, scored = 0, conceded = 0;
        for (int i = 0; i < table.size(); i++) {
            Ranking row = table.get(i);
            assertEquals(i + 1, row.position);
            assertEquals(row.game, row.win + row.draw + row.lost);
            assertEquals(row.point, 3 * row.win + row.draw);
            assertTrue(i == 0 || table.get(i - 1).point >= row.point);
            wins += row.win;
            losses += row.lost;
            scored += row.ownGoal;
            conceded += row.goal - row.ownGoal;
        }
        assertTrue(wins > 0);
        assertEquals(wins, losses);
        assertEquals(scored, conceded);
    }

    @Test
    public void prevNextHasThePlayedTheLiveAndTheNextMatchInDateOrder() {
        List<Match> matches = Parcels.unwrap(new GetPrevNextMatchWorker(context).start(null).getParcelable("result"));
        assertEquals(3, matches.size());
        assertTrue(matches.get(0).isFinished());
        assertTrue(matches.get(1).isLive());
        assertTrue(matches.get(2).isPreMatch() && !matches.get(2).isLive());
        String team = context.getString(R.string.team_id);
        for (Match match : matches) {
            assertTrue(team.equals(match.part_a1_id) || team.equals(match.part_b1_id));
        }
    }

    @Test
    public void headToHeadOfTheMatchTeamsAddsUpTheirMeetings() {
        Match match = liveMatch();
        Bundle result = new GetMatchsConfrontationsWorker(context).start(
                RequestManagerHelper.getConfrontationsBundle(match.part_a1_id, match.part_b1_id));
        List<ConfrontationEvent> events = result.getParcelableArrayList("result");
        assertFalse(events.isEmpty());
        int firstWins = 0;
        for (ConfrontationEvent event : events) {
            boolean firstAtHome = match.part_a1_id.equals(String.valueOf(event.part_a1_id));
            assertTrue(firstAtHome || match.part_a1_id.equals(String.valueOf(event.part_b1_id)));
            int diff = event.full_score_a - event.full_score_b;
            firstWins += (firstAtHome ? diff > 0 : diff < 0) ? 1 : 0;
            assertEquals(event.full_score_a + event.full_score_b, event.goals.size());
        }
        List<ConfrontationTabRow> rows = result.getParcelableArrayList("Rows");
        for (ConfrontationTabRow row : rows) {
            if (row.row.equals(ConfrontationTabRow.NUM_MATCH)) {
                assertEquals(events.size(), row.t1);
            } else if (row.row.equals(ConfrontationTabRow.WINS)) {
                assertEquals(firstWins, row.t1);
            }
        }
        assertEquals(match.part_a1_name, result.getString("Team1"));
    }

    @Test
    public void matchWorkersFindTheMatchByTheIdTheScreensPut() {
        Match match = liveMatch();
        Match head = new GetMatchSheetHeadWorker(context).start(RequestManagerHelper.getMatchParams(match.id)).getParcelable("result");
        assertEquals(match.id, head.id);
        Bundle players = new GetMatchPlayersWorker(context).start(RequestManagerHelper.getMatchTimelineBundle(match.id));
        assertEquals(1, players.<LineupPlayer>getParcelableArrayList(RequestManagerHelper.PLAYER_HOME_GOALKEEPER).size());
        assertFalse(players.<LineupPlayer>getParcelableArrayList(RequestManagerHelper.PLAYER_AWAY_ATTACK).isEmpty());
    }

    @Test
    public void timelineNamesPlayersAndTeamsFromTheLineups() {
        Match match = liveMatch();
        Bundle lineups = new GetMatchLineupWorker(context).start(RequestManagerHelper.getMatchStatsBundle(match.id));
        List<LineupPlayer> players = new ArrayList<>(lineups.<LineupPlayer>getParcelableArrayList("Team1"));
        players.addAll(lineups.<LineupPlayer>getParcelableArrayList("Team2"));
        BundleManager.with().put("PlayerList", players);
        List<TimelineEvent> events = new GetTimelineEventsWorker(context)
                .start(RequestManagerHelper.getMatchTimelineBundle(match.id)).getParcelableArrayList("result");
        int named = 0;
        for (TimelineEvent event : events) {
            if (event.fk_person_id != null) {
                assertNotNull(event.person_name);
                assertTrue(event.fk_team_id.equals(match.part_a1_id) || event.fk_team_id.equals(match.part_b1_id));
                named++;
            }
            assertTrue(event == events.get(0) || events.get(events.indexOf(event) - 1).minute <= event.minute);
        }
        assertTrue(named > 0);
    }

    @Test
    public void alertsRegisteredAreAnsweredBackAndDropped() {
        String matchId = liveMatch().id;
        assertNotNull(new RegisterMatchAlertGSM(context).start(
                com.galvimex.andpush.data.RequestManagerHelper.getRegisterMatchAlertBundle(matchId, true, false, true)));
        assertNotNull(new RegisterTeamAlertGSM(context).start(com.galvimex.andpush.data.RequestManagerHelper
                .getRegisterTeamAlertBundle(1620L, 0L, false, true, false, "sender")));

        List<AlertMatch> alerts = new GetMatchesAlertsWorker(context).start(null).getParcelableArrayList("result");
        assertEquals(1, alerts.size());
        assertEquals(matchId, alerts.get(0).id);
        assertTrue(alerts.get(0).goals && !alerts.get(0).events && alerts.get(0).lineups);
        List<TeamAlert> teams = new GetTeamAlertsWorker(context).start(null).getParcelableArrayList("result");
        assertEquals("1620", teams.get(0).fk_team_id);
        assertTrue(teams.get(0).t_but == 0 && teams.get(0).t_temp != 0 && teams.get(0).t_comp == 0);
        assertNotNull(CacheHelper.getMatchAlert(context, matchId));

        new UnRegisterMatchAlertGSM(context).start(com.galvimex.andpush.data.RequestManagerHelper.getUnregisterMatchAlertBundle(matchId));
        assertTrue(new GetMatchesAlertsWorker(context).start(null).getParcelableArrayList("result").isEmpty());
        assertNull(CacheHelper.getMatchAlert(context, matchId));
    }
}
