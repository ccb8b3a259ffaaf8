/*
 * Stand-in server part (see StandInServer): the sports feeds at www.feeds.example and
 * feeds.example (.ijson, read without the stats API's envelope: "flux" and "index" at the top),
 * answered from League and from the alerts PushApi stores:
 *   gsmsoccerexp/get_booking_ranks/<competition>/<season>.ijson   players' cards, from the events
 *   gsmsoccerexp/get_goal_ranks/<competition>/<season>.ijson      top scorers, from the events
 *   gsmsoccerexp/list_teams_lineup/<match>/<language>.ijson       both starting elevens by position
 *   gsmsoccerexp/get_match_sheet_head/<match>/<language>/0.ijson  the match as the stats API gives it
 *   gsmsoccerexp/get_team_head_to_head/<team>/<team>.ijson        the two teams' finished matches
 *   gsmsocceralertes/getalertsmatch/<device>/<package>/1.ijson    the device's match alerts
 *   gsmsocceralertes/getalertsteam/<device>/<package>/1.ijson     the device's team alerts
 * An unknown match answers 404; an unknown competition season or device an empty list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Feeds implements StandInServer.Handler {

    private static final League WORLD = League.WORLD;
    private static final Pattern PATH = Pattern.compile("/(gsmsoccerexp|gsmsocceralertes)/(\\w+)/([^/]+)/([^/]+?)(?:/[^/]+)?\\.ijson");
    private static final String[] LINES = {"Goalkeeper", "Defender", "Midfielder", "Forward"};

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        Matcher m = PATH.matcher(request.path);
        if (!(request.is("www.feeds.example") || request.is("feeds.example")) || !m.matches()) {
            return null;
        }
        long now = System.currentTimeMillis();
        String a = m.group(3);
        String b = m.group(4);
        League.Game game = WORLD.byId.get(a);
        JsonObject answer = new JsonObject();
        switch (m.group(2)) {
            case "get_booking_ranks":
            case "get_goal_ranks":
                answer.add("flux", ranks(WORLD.season(number(a), number(b)), m.group(2).equals("get_goal_ranks"), now));
                break;
            case "list_teams_lineup":
                if (game == null) {
                    return StandInServer.Reply.status(404, "{\"error\":\"unknown match\"}");
                }
                JsonArray index = new JsonArray();
                JsonObject flux = new JsonObject();
                for (int line = 0; line < LINES.length; line++) {
                    index.add(LINES[line]);
                    flux.add(LINES[line], lineup(game, line, now));
                }
                answer.add("index", index);
                answer.add("flux", flux);
                break;
            case "get_match_sheet_head":
                if (game == null) {
                    return StandInServer.Reply.status(404, "{\"error\":\"unknown match\"}");
                }
                answer.add("flux", game.json(now));
                break;
            case "get_team_head_to_head":
                return headToHead(WORLD.teams.get(number(a)), WORLD.teams.get(number(b)), now);
            case "getalertsmatch":
                answer.add("flux", PushApi.matchAlerts(a));
                break;
            case "getalertsteam":
                answer.add("flux", PushApi.teamAlerts(a));
                break;
            default:
                return StandInServer.Reply.status(404, "{\"error\":\"unknown feed\"}");
        }
        return StandInServer.Reply.json(answer.toString());
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Players with a goal (scorers: most goals first) or a card (cards: most red, then most yellow
     * first) in the season's matches so far; "points" is the number of matches they played.
     */
    private static JsonArray ranks(League.Season season, boolean goals, long now) {
        Map<League.Person, int[]> counts = new LinkedHashMap<>(); // goals, yellow, red, matches
        for (League.Game g : WORLD.games) {
            if (g.season != season || g.minute(now) < 0) {
                continue;
            }
            List<League.Event> happened = g.happened(now);
            for (League.Team team : new League.Team[]{g.home, g.away}) {
                for (League.Person p : team.players.subList(0, 11)) {
                    counts.computeIfAbsent(p, k -> new int[4])[3]++;
                }
            }
            for (League.Event e : happened) {
                int[] c = counts.computeIfAbsent(e.kind.equals("substitution") ? e.second : e.player, k -> new int[4]);
                int kind = List.of("goal", "yellow card", "red card", "substitution").indexOf(e.kind);
                c[kind]++;
            }
        }
        List<League.Person> players = new ArrayList<>();
        for (Map.Entry<League.Person, int[]> e : counts.entrySet()) {
            if (goals ? e.getValue()[0] > 0 : e.getValue()[1] + e.getValue()[2] > 0) {
                players.add(e.getKey());
            }
        }
        Comparator<League.Person> order = goals
                ? Comparator.comparingInt((League.Person p) -> -counts.get(p)[0])
                : Comparator.comparingInt((League.Person p) -> -counts.get(p)[2]).thenComparingInt(p -> -counts.get(p)[1]);
        players.sort(order.thenComparing(p -> p.name));
        JsonArray list = new JsonArray();
        int rank = 1;
        for (League.Person p : players) {
            int[] c = counts.get(p);
            JsonObject player = new JsonObject();
            player.addProperty("id", p.id);
            player.addProperty("pid", p.id);
            player.addProperty("p_name", p.name);
            player.addProperty("tid", p.teamId);
            player.addProperty("team_name", WORLD.teams.get(p.teamId).name);
            player.addProperty("t_has_photo", true);
            player.addProperty("rank", rank++);
            player.addProperty("ngoals", c[0]);
            player.addProperty("yellow_cards", c[1]);
            player.addProperty("red_cards", c[2]);
            player.addProperty("points", c[3]);
            player.addProperty("nappear", c[3]);
            list.add(player);
        }
        return list;
    }

    /** One row per pair of starters of that line, home under t1 and away under t2, once published. */
    private static JsonArray lineup(League.Game game, int line, long now) {
        JsonArray rows = new JsonArray();
        if (now < game.kickoff - League.HOUR) {
            return rows;
        }
        List<League.Person> home = onLine(game.home, line);
        List<League.Person> away = onLine(game.away, line);
        for (int i = 0; i < Math.max(home.size(), away.size()); i++) {
            JsonObject row = new JsonObject();
            if (i < home.size()) {
                row.add("t1", player(home.get(i), line));
            }
            if (i < away.size()) {
                row.add("t2", player(away.get(i), line));
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<League.Person> onLine(League.Team team, int line) {
        List<League.Person> list = new ArrayList<>();
        for (League.Person p : team.players.subList(0, 11)) {
            if (p.line == line) {
                list.add(p);
            }
        }
        return list;
    }

    private static JsonObject player(League.Person p, int line) {
        JsonObject player = StatsApi.person(p);
        player.addProperty("position", League.Person.POSITIONS[line]);
        return player;
    }

    /**
     * The two teams' finished matches, newest first, each with its goals; and a table of matches,
     * wins, draws, losses and goals of each team in them (t1 the first team of the request).
     */
    private static StandInServer.Reply headToHead(League.Team t1, League.Team t2, long now) {
        if (t1 == null || t2 == null) {
            return StandInServer.Reply.status(404, "{\"error\":\"unknown team\"}");
        }
        JsonArray events = new JsonArray();
        int[][] stats = new int[2][6]; // matches, wins, draws, losses, scored, conceded
        for (int k = WORLD.games.size() - 1; k >= 0; k--) {
            League.Game g = WORLD.games.get(k);
            if (!g.finished(now) || !g.has(t1.id) || !g.has(t2.id)) {
                continue;
            }
            int[] score = g.score(now);
            JsonObject match = new JsonObject();
            match.addProperty("id", Long.parseLong(g.id));
            match.addProperty("datetime_utc", g.kickoff / 1000);
            match.addProperty("part_a1_id", g.home.id);
            match.addProperty("part_a1_name", g.home.name);
            match.addProperty("part_a1_abbrev_name", g.home.abbrev);
            match.addProperty("a1_has_pic", true);
            match.addProperty("full_score_a", score[0]);
            match.addProperty("part_b1_id", g.away.id);
            match.addProperty("part_b1_name", g.away.name);
            match.addProperty("part_b1_abbrev_name", g.away.abbrev);
            match.addProperty("b1_has_pic", true);
            match.addProperty("full_score_b", score[1]);
            JsonArray goals = new JsonArray();
            int[] running = new int[2];
            for (League.Event e : g.events) {
                if (e.kind.equals("goal")) {
                    boolean home = e.player.teamId == g.home.id;
                    running[home ? 0 : 1]++;
                    JsonObject goal = new JsonObject();
                    goal.addProperty("minute", e.minute);
                    goal.addProperty("person_name", e.player.name);
                    goal.addProperty("fk_person_id", e.player.id);
                    goal.addProperty("fk_team_id", e.player.teamId);
                    goal.addProperty("is_home", home);
                    goal.addProperty("type", "G");
                    goal.addProperty("score", running[0] + "-" + running[1]);
                    goals.add(goal);
                }
            }
            match.add("Goals", goals);
            events.add(match);
            boolean firstAtHome = g.home.id == t1.id;
            count(stats[0], score[firstAtHome ? 0 : 1], score[firstAtHome ? 1 : 0]);
            count(stats[1], score[firstAtHome ? 1 : 0], score[firstAtHome ? 0 : 1]);
        }
        JsonArray table = new JsonArray();
        String[] rows = {"num_match", "wins", "draw", "lost", "goalsfor", "goalsagainst"};
        for (int i = 0; i < rows.length; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("row", rows[i]);
            row.addProperty("t1", stats[0][i]);
            row.addProperty("t2", stats[1][i]);
            table.add(row);
        }
        JsonObject flux = new JsonObject();
        flux.add("events", events);
        flux.add("table", table);
        JsonObject names = new JsonObject();
        names.addProperty("t1", t1.name);
        names.addProperty("t2", t2.name);
        JsonObject first = new JsonObject();
        first.addProperty("events", "Confrontos");
        JsonObject second = new JsonObject();
        second.add("table", names);
        JsonArray index = new JsonArray();
        index.add(first);
        index.add(second);
        JsonObject answer = new JsonObject();
        answer.add("index", index);
        answer.add("flux", flux);
        return StandInServer.Reply.json(answer.toString());
    }

    private static void count(int[] s, int scored, int conceded) {
        s[0]++;
        s[scored > conceded ? 1 : scored == conceded ? 2 : 3]++;
        s[4] += scored;
        s[5] += conceded;
    }
}
