/*
 * Stand-in server part (see StandInServer): the stats API, POST
 * http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats with form fields StatsOp (the
 * operation) and StatsPar (JSON: teamId, seasonId, competitionId, matchId), answered from League in
 * the envelope the datadroid stand-in's BaseJsonObjectWorker reads: {"status":"OK","data":{...}},
 * or {"status":"ERROR","message":...,"data":null} for an unknown operation or id.
 * Operations: AllTeamMatches, Competitions, CompetitionMatches, MatchRTResult, MatchStatistics,
 * TeamCast, and for the club's own screens TeamLastAndNext (its last, live and next matches),
 * Standings (a competition season's table) and MatchEvents (a match's timeline).
 * In a table row "ownGoals" are the goals the team scored and "goals" all goals of its matches,
 * so "goals" minus "ownGoals" are the goals it conceded.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class StatsApi implements StandInServer.Handler {

    private static final League WORLD = League.WORLD;

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        if (!request.is("apis.footballman.com.br") || !request.path.equals("/StatsAPI/StatsAPI.svc/GetStats")) {
            return null;
        }
        String op = request.params.getOrDefault("StatsOp", "");
        JsonObject par = JsonParser.parseString(request.params.get("StatsPar")).getAsJsonObject();
        long now = System.currentTimeMillis();
        long teamId = number(par, "teamId");
        long seasonId = number(par, "seasonId");
        long compId = number(par, "competitionId");
        League.Game game = WORLD.byId.get(par.has("matchId") && !par.get("matchId").isJsonNull()
                ? par.get("matchId").getAsString() : "");
        JsonObject data = new JsonObject();
        switch (op) {
            case "AllTeamMatches":
            case "CompetitionMatches": {
                JsonArray list = new JsonArray();
                for (League.Game g : WORLD.games) {
                    if (g.season.seasonId == seasonId && (op.equals("AllTeamMatches") ? g.has(teamId) : g.season.compId == compId)) {
                        list.add(g.json(now));
                    }
                }
                data.add("MatchList", list);
                break;
            }
            case "TeamLastAndNext": {
                JsonArray list = new JsonArray();
                League.Game last = null;
                League.Game next = null;
                for (League.Game g : WORLD.games) {
                    if (!g.has(teamId)) {
                        continue;
                    }
                    if (g.finished(now)) {
                        last = g;
                    } else if (g.live(now)) {
                        list.add(g.json(now));
                    } else if (next == null) {
                        next = g;
                    }
                }
                if (last != null) {
                    list.add(last.json(now));
                }
                if (next != null) {
                    list.add(next.json(now));
                }
                data.add("MatchList", sortByDate(list));
                break;
            }
            case "Competitions": {
                JsonArray list = new JsonArray();
                for (League.Season s : WORLD.seasons) {
                    if (s.has(teamId) && (s.seasonId == seasonId || playedIn(s, seasonId))) {
                        JsonObject c = new JsonObject();
                        c.addProperty("competition_id", s.compId);
                        c.addProperty("competition_name", s.name);
                        c.addProperty("season_id", s.seasonId);
                        c.addProperty("season_name", String.valueOf(s.seasonId));
                        list.add(c);
                    }
                }
                data.add("competitionsList", list);
                break;
            }
            case "Standings": {
                League.Season season = WORLD.season(compId, seasonId);
                if (season == null) {
                    return error("unknown competition season");
                }
                data.add("RankingList", table(season, now));
                break;
            }
            case "MatchRTResult":
                if (game == null) {
                    return error("unknown match");
                }
                data.addProperty("homeScore", game.live(now) || game.finished(now) ? game.score(now)[0] : -1);
                data.addProperty("awayScore", game.live(now) || game.finished(now) ? game.score(now)[1] : -1);
                break;
            case "MatchStatistics":
                if (game == null) {
                    return error("unknown match");
                }
                data.add("HomeTeamStats", statistics(game, game.home, now));
                data.add("AwayTeamStats", statistics(game, game.away, now));
                break;
            case "TeamCast":
                if (game == null) {
                    return error("unknown match");
                }
                data.add("HomeTeamLineup", lineup(game, game.home, now));
                data.add("AwayTeamLineup", lineup(game, game.away, now));
                break;
            case "MatchEvents":
                if (game == null) {
                    return error("unknown match");
                }
                data.add("EventList", timeline(game, now));
                break;
            default:
                return error("unknown operation " + op);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.add("data", data);
        return StandInServer.Reply.json(answer.toString());
    }

    private static StandInServer.Reply error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ERROR");
        answer.addProperty("message", message);
        answer.add("data", JsonNull.INSTANCE);
        return StandInServer.Reply.json(answer.toString());
    }

    /** A number given as a number or a numeric string; -1 when absent or empty. */
    private static long number(JsonObject par, String key) {
        try {
            return par.has(key) && !par.get(key).isJsonNull() ? Long.parseLong(par.get(key).getAsString()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A season labelled with an earlier year whose matches are played in this one. */
    private static boolean playedIn(League.Season season, long year) {
        for (League.Game g : WORLD.games) {
            if (g.season == season && String.valueOf(year).equals(League.date(g.kickoff).substring(6, 10))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray sortByDate(JsonArray list) {
        List<JsonObject> sorted = new ArrayList<>();
        list.forEach(e -> sorted.add(e.getAsJsonObject()));
        sorted.sort(Comparator.comparingLong(m -> WORLD.byId.get(m.get("uID").getAsString()).kickoff));
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    /**
     * Each group's table from its finished matches: 3 points a win, 1 a draw; ordered by points,
     * wins, goal balance, goals scored, then name.
     */
    static JsonArray table(League.Season season, long now) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, List<Long>> group : season.groups.entrySet()) {
            List<int[]> stats = new ArrayList<>();
            List<League.Team> teams = new ArrayList<>();
            for (long id : group.getValue()) {
                teams.add(WORLD.teams.get(id));
                stats.add(new int[6]); // games, wins, draws, losses, scored, conceded
            }
            for (League.Game g : WORLD.games) {
                if (g.season == season && g.finished(now) && group.getValue().contains(g.home.id)) {
                    int[] score = g.score(now);
                    count(stats.get(teams.indexOf(g.home)), score[0], score[1]);
                    count(stats.get(teams.indexOf(g.away)), score[1], score[0]);
                }
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < teams.size(); i++) {
                order.add(i);
            }
            order.sort(Comparator.comparingInt((Integer i) -> -points(stats.get(i)))
                    .thenComparingInt(i -> -stats.get(i)[1])
                    .thenComparingInt(i -> -(stats.get(i)[4] - stats.get(i)[5]))
                    .thenComparingInt(i -> -stats.get(i)[4])
                    .thenComparing(i -> teams.get(i).name));
            int position = 1;
            for (int i : order) {
                int[] s = stats.get(i);
                League.Team team = teams.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("teamref", String.valueOf(team.id));
                row.addProperty("team", team.name);
                row.addProperty("competition", season.name);
                row.addProperty("group", group.getKey());
                row.addProperty("position", position++);
                row.addProperty("games", s[0]);
                row.addProperty("wins", s[1]);
                row.addProperty("draws", s[2]);
                row.addProperty("loss", s[3]);
                row.addProperty("goals", s[4] + s[5]);
                row.addProperty("ownGoals", s[4]);
                row.addProperty("goalBalance", s[4] - s[5]);
                row.addProperty("points", points(s));
                row.addProperty("TeamLogo", team.logo());
                rows.add(row);
            }
        }
        return rows;
    }

    private static void count(int[] s, int scored, int conceded) {
        s[0]++;
        s[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
        s[4] += scored;
        s[5] += conceded;
    }

    private static int points(int[] s) {
        return 3 * s[1] + s[2];
    }

    /** Goals, cards and substitutions from the events so far; the rest grows with the minutes played. */
    private static JsonObject statistics(League.Game game, League.Team team, long now) {
        int minute = Math.max(game.minute(now), 0);
        Random random = new Random(Long.parseLong(game.id) * 7 + team.id);
        int possession = 40 + new Random(Long.parseLong(game.id)).nextInt(21);
        int[] counts = new int[3];
        for (League.Event e : game.happened(now)) {
            int kind = List.of("goal", "yellow card", "substitution").indexOf(e.kind);
            if (e.player.teamId == team.id && kind >= 0) {
                counts[kind]++;
            }
        }
        Object[][] stats = {
                {"possession_percentage", minute == 0 ? 0 : team == game.home ? possession : 100 - possession},
                {"goals", counts[0]},
                {"total_yel_card", counts[1]},
                {"subs_made", counts[2]},
                {"won_corners", random.nextInt(10) * minute / 90},
                {"fk_foul_lost", (6 + random.nextInt(12)) * minute / 90},
                {"total_offside", random.nextInt(6) * minute / 90},
                {"ontarget_scoring_att", (counts[0] + random.nextInt(7)) * minute / 90},
                {"shot_off_target", random.nextInt(9) * minute / 90},
                {"blocked_scoring_att", random.nextInt(5) * minute / 90},
                {"att_freekick_total", (5 + random.nextInt(12)) * minute / 90},
                {"goal_kicks", (3 + random.nextInt(8)) * minute / 90},
                {"accurate_throws", (10 + random.nextInt(15)) * minute / 90},
        };
        JsonArray list = new JsonArray();
        for (Object[] s : stats) {
            JsonObject stat = new JsonObject();
            stat.addProperty("type", (String) s[0]);
            stat.addProperty("value", (Integer) s[1]);
            list.add(stat);
        }
        JsonObject result = new JsonObject();
        result.addProperty("teamid", String.valueOf(team.id));
        result.add("statslist", list);
        return result;
    }

    /** Starters by line, then substitutes; published an hour before kick-off. */
    private static JsonObject lineup(League.Game game, League.Team team, long now) {
        JsonArray players = new JsonArray();
        if (now >= game.kickoff - League.HOUR) {
            for (int i = 0; i < team.players.size(); i++) {
                League.Person p = team.players.get(i);
                JsonObject player = person(p);
                player.addProperty("position", i < 11 ? League.Person.POSITIONS[p.line] : "Substitute");
                players.add(player);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("teamid", String.valueOf(team.id));
        result.addProperty("formation", team.formation);
        result.add("playerlist", players);
        return result;
    }

    static JsonObject person(League.Person p) {
        JsonObject player = new JsonObject();
        player.addProperty("id", String.valueOf(p.id));
        player.addProperty("known", p.name);
        player.addProperty("firstname", p.first());
        player.addProperty("lastname", p.last());
        player.addProperty("shirtnumber", String.valueOf(p.shirt));
        return player;
    }

    /** The events so far, oldest first, with the start, half time and end of the match as comments. */
    private static JsonArray timeline(League.Game game, long now) {
        JsonArray list = new JsonArray();
        int minute = game.minute(now);
        if (minute < 0) {
            return list;
        }
        list.add(event("start", 0, 1, null, null, "Começa a partida"));
        boolean half = false;
        for (League.Event e : game.happened(now)) {
            if (!half && e.minute > 45) {
                list.add(event("comment", 45, 1, null, null, "Fim do primeiro tempo"));
                half = true;
            }
            list.add(event(e.kind, e.minute, e.minute > 45 ? 2 : 1, e.player, e.second, null));
        }
        if (!half && minute > 45) {
            list.add(event("comment", 45, 1, null, null, "Fim do primeiro tempo"));
        }
        if (game.finished(now)) {
            list.add(event("end 14", 90, 2, null, null, "Fim de jogo"));
        }
        return list;
    }

    private static JsonObject event(String type, int minute, int period, League.Person p1, League.Person p2, String comment) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("minute", minute);
        e.addProperty("period", period);
        if (p1 != null) {
            e.addProperty("player_ref1", String.valueOf(p1.id));
        }
        if (p2 != null) {
            e.addProperty("player_ref2", String.valueOf(p2.id));
        }
        if (comment != null) {
            e.addProperty("comment", comment);
        }
        return e;
    }
}
