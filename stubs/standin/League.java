/*
 * Stand-in server part (see StandInServer): the football world behind the stats API and the feeds
 * the app reads. From stubs/standin/data/football.json (teams, competitions and their schedule
 * rules) and the club's squad in club.json it works out every match of each competition season
 * (round robin), dated relative to the moment the server starts: the club's match in the middle
 * round kicks off 35 minutes before, so there is always a finished season, played matches, a live
 * match and upcoming ones. Each match's lineups and events (goals, cards, substitutions) follow
 * from its id; score, period, tables, scorers and cards follow from the events up to now.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class League {

    static final long MINUTE = 60000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    /** Kick-off offsets of the matches of one round, by their place in it (the club's comes first). */
    private static final long[] SLOTS = {0, -3 * HOUR, 3 * HOUR, DAY};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss").withZone(ZoneOffset.UTC);
    static final String LOGO = "http://www.media-host.example/gsm_medias/soccer/teams/%1$d/%1$d.png";

    static final League WORLD = new League();

    final long clubId;
    /** Kick-off of the club's live match; every date is worked out from it. */
    final long anchor;
    /** The current season: the year the server started in. */
    final int year;
    final Map<Long, Team> teams = new LinkedHashMap<>();
    final List<Season> seasons = new ArrayList<>();
    final List<Game> games = new ArrayList<>();
    final Map<String, Game> byId = new LinkedHashMap<>();

    static JsonObject read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/data", file)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private League() {
        long start = System.currentTimeMillis();
        anchor = start / (5 * MINUTE) * (5 * MINUTE) - 35 * MINUTE;
        year = Instant.ofEpochMilli(start).atZone(ZoneOffset.UTC).getYear();
        JsonObject data = read("football.json");
        clubId = data.get("club").getAsLong();
        JsonArray first = data.getAsJsonArray("firstNames");
        JsonArray last = data.getAsJsonArray("lastNames");
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("teams")) {
            Team team = new Team(e.getAsJsonObject());
            teams.put(team.id, team);
            if (team.id == clubId) {
                team.squadFrom(read("club.json").getAsJsonArray("squad"));
            } else {
                team.squadFrom(first, last, index);
            }
            index++;
        }
        for (JsonElement e : data.getAsJsonArray("competitions")) {
            JsonObject c = e.getAsJsonObject();
            Season season = new Season(c.get("id").getAsLong(), year + c.get("season").getAsInt(), c.get("name").getAsString());
            seasons.add(season);
            long firstKickoff = anchor + (long) (c.get("first").getAsDouble() * DAY);
            long every = (long) (c.get("every").getAsDouble() * DAY);
            boolean twice = c.has("double") && c.get("double").getAsBoolean();
            Map<String, List<Long>> groups = new LinkedHashMap<>();
            if (c.has("groups")) {
                for (Map.Entry<String, JsonElement> g : c.getAsJsonObject("groups").entrySet()) {
                    groups.put(g.getKey(), ids(g.getValue().getAsJsonArray()));
                }
            } else {
                groups.put(null, ids(c.getAsJsonArray("teams")));
            }
            int slot = 0;
            List<List<long[]>> rounds = new ArrayList<>();
            for (Map.Entry<String, List<Long>> g : groups.entrySet()) {
                season.groups.put(g.getKey(), g.getValue());
                List<List<long[]>> pairs = roundRobin(g.getValue(), twice);
                for (int r = 0; r < pairs.size(); r++) {
                    if (rounds.size() <= r) {
                        rounds.add(new ArrayList<>());
                    }
                    for (long[] p : pairs.get(r)) {
                        rounds.get(r).add(new long[]{p[0], p[1], slot});
                    }
                }
                slot++;
            }
            String[] names = groups.keySet().toArray(new String[0]);
            for (int r = 0; r < rounds.size(); r++) {
                List<long[]> round = rounds.get(r);
                round.sort(Comparator.comparing((long[] p) -> p[0] != clubId && p[1] != clubId));
                for (int i = 0; i < round.size(); i++) {
                    long[] p = round.get(i);
                    String id = String.valueOf(((season.compId * 100 + season.seasonId % 100) * 100 + r + 1) * 10 + i);
                    long seed = ((season.compId * 10 + year - season.seasonId) * 100 + r + 1) * 10 + i + data.get("seed").getAsLong();
                    Game game = new Game(id, seed, season, names[(int) p[2]], r + 1, teams.get(p[0]), teams.get(p[1]),
                            firstKickoff + r * every + SLOTS[i % SLOTS.length]);
                    games.add(game);
                    byId.put(id, game);
                }
            }
        }
        games.sort(Comparator.comparingLong(g -> g.kickoff));
    }

    private static List<Long> ids(JsonArray array) {
        List<Long> ids = new ArrayList<>();
        array.forEach(e -> ids.add(e.getAsLong()));
        return ids;
    }

    /** The circle method: each team meets each other once per half, home and away alternating. */
    private static List<List<long[]>> roundRobin(List<Long> teams, boolean twice) {
        List<Long> t = new ArrayList<>(teams);
        int n = t.size();
        List<List<long[]>> rounds = new ArrayList<>();
        for (int r = 0; r < n - 1; r++) {
            List<long[]> round = new ArrayList<>();
            for (int i = 0; i < n / 2; i++) {
                long a = t.get(i);
                long b = t.get(n - 1 - i);
                round.add((r + i) % 2 == 0 ? new long[]{a, b} : new long[]{b, a});
            }
            rounds.add(round);
            t.add(1, t.remove(n - 1));
        }
        if (twice) {
            for (int r = 0; r < n - 1; r++) {
                List<long[]> round = new ArrayList<>();
                for (long[] p : rounds.get(r)) {
                    round.add(new long[]{p[1], p[0]});
                }
                rounds.add(round);
            }
        }
        return rounds;
    }

    Season season(long compId, long seasonId) {
        for (Season s : seasons) {
            if (s.compId == compId && s.seasonId == seasonId) {
                return s;
            }
        }
        return null;
    }

    static String date(long millis) {
        return DATE.format(Instant.ofEpochMilli(millis));
    }

    static final class Team {
        final long id;
        final String name;
        final String abbrev;
        final String city;
        final String stadium;
        final String formation;
        /** Eleven starters by line (goalkeeper, defenders, midfielders, strikers), then the substitutes. */
        final List<Person> players = new ArrayList<>();

        Team(JsonObject json) {
            id = json.get("id").getAsLong();
            name = json.get("name").getAsString();
            abbrev = json.get("abbrev").getAsString();
            city = json.get("city").getAsString();
            stadium = json.get("stadium").getAsString();
            formation = json.get("formation").getAsString();
        }

        String logo() {
            return String.format(LOGO, id);
        }

        /** Lines of the formation: 1 goalkeeper, then the digits, the last being the strikers and those between midfielders. */
        private int[] lines() {
            int mid = 0;
            for (int i = 1; i < formation.length() - 1; i++) {
                mid += formation.charAt(i) - '0';
            }
            return new int[]{1, formation.charAt(0) - '0', mid, formation.charAt(formation.length() - 1) - '0'};
        }

        /** The club's players: the first ones of each line in squad order start, then five substitutes. */
        void squadFrom(JsonArray squad) {
            int[] lines = lines();
            List<Person> rest = new ArrayList<>();
            List<List<Person>> byLine = new ArrayList<>();
            for (int l = 0; l < 4; l++) {
                byLine.add(new ArrayList<>());
            }
            for (JsonElement e : squad) {
                JsonObject p = e.getAsJsonObject();
                int line = Person.line(p.get("posicao").getAsString());
                Person person = new Person(p.get("player_id").getAsLong(), p.get("nome").getAsString(),
                        p.get("camisa").getAsInt(), line, id);
                (byLine.get(line).size() < lines[line] ? byLine.get(line) : rest).add(person);
            }
            byLine.forEach(players::addAll);
            players.addAll(rest.subList(0, Math.min(5, rest.size())));
        }

        /** Other teams' sixteen players, named from the name lists. */
        void squadFrom(JsonArray first, JsonArray last, int index) {
            int[] lines = lines();
            int n = 0;
            for (int line = 0; line < 4; line++) {
                for (int k = 0; k < lines[line]; k++, n++) {
                    players.add(person(first, last, index, n, line));
                }
            }
            int[] subs = {0, 1, 2, 2, 3};
            for (int line : subs) {
                players.add(person(first, last, index, n++, line));
            }
        }

        private Person person(JsonArray first, JsonArray last, int index, int n, int line) {
            String name = first.get((index * 5 + n * 7) % first.size()).getAsString() + " "
                    + last.get((index * 11 + n * 3) % last.size()).getAsString();
            return new Person(id * 100 + n + 1, name, n < 11 ? n + 1 : n + 2, line, id);
        }
    }

    static final class Person {
        static final String[] POSITIONS = {"Goalkeeper", "Defender", "Midfielder", "Striker"};
        final long id;
        final String name;
        final int shirt;
        final int line;
        final long teamId;

        Person(long id, String name, int shirt, int line, long teamId) {
            this.id = id;
            this.name = name;
            this.shirt = shirt;
            this.line = line;
            this.teamId = teamId;
        }

        static int line(String posicao) {
            switch (posicao) {
                case "Goleiro":
                    return 0;
                case "Zagueiro":
                case "Lateral":
                    return 1;
                case "Volante":
                case "Meia":
                    return 2;
                default:
                    return 3;
            }
        }

        String first() {
            int space = name.indexOf(' ');
            return space < 0 ? name : name.substring(0, space);
        }

        String last() {
            int space = name.indexOf(' ');
            return space < 0 ? "" : name.substring(space + 1);
        }
    }

    /** One competition in one season, with its groups (one unnamed group for a league). */
    static final class Season {
        final long compId;
        final long seasonId;
        final String name;
        final Map<String, List<Long>> groups = new LinkedHashMap<>();

        Season(long compId, long seasonId, String name) {
            this.compId = compId;
            this.seasonId = seasonId;
            this.name = name;
        }

        boolean has(long teamId) {
            return groups.values().stream().anyMatch(g -> g.contains(teamId));
        }
    }

    /** A match event: kind is goal, yellow card, red card or substitution. */
    static final class Event {
        final String kind;
        final int minute;
        final Person player;
        final Person second;

        Event(String kind, int minute, Person player, Person second) {
            this.kind = kind;
            this.minute = minute;
            this.player = player;
            this.second = second;
        }
    }

    static final class Game {
        static final int LENGTH = 95;
        final String id;
        final Season season;
        final String group;
        final int round;
        final Team home;
        final Team away;
        final long kickoff;
        /** The whole match's events in minute order; the ones up to the current minute have happened. */
        final List<Event> events = new ArrayList<>();
        final Random random;

        /** The seed names the match within its competition, so every year's world plays the same way. */
        Game(String id, long seed, Season season, String group, int round, Team home, Team away, long kickoff) {
            this.id = id;
            this.season = season;
            this.group = group;
            this.round = round;
            this.home = home;
            this.away = away;
            this.kickoff = kickoff;
            random = new Random(seed);
            play(home, new int[]{0, 1, 1, 1, 2, 2, 3}[random.nextInt(7)]);
            play(away, new int[]{0, 0, 1, 1, 2, 3}[random.nextInt(6)]);
            events.sort(Comparator.comparingInt(e -> e.minute));
        }

        private void play(Team team, int goals) {
            List<Person> starters = team.players.subList(0, 11);
            List<Event> subs = new ArrayList<>();
            List<Person> bench = new ArrayList<>(team.players.subList(11, team.players.size()));
            bench.removeIf(p -> p.line == 0);
            for (int i = 0; i < 3 && !bench.isEmpty(); i++) {
                Person out = starters.get(1 + random.nextInt(10));
                if (subs.stream().noneMatch(s -> s.player == out)) {
                    Person in = bench.stream().filter(p -> p.line == out.line).findFirst().orElse(bench.get(0));
                    bench.remove(in);
                    subs.add(new Event("substitution", 55 + 10 * i + random.nextInt(8), out, in));
                }
            }
            events.addAll(subs);
            for (int i = 0; i < goals; i++) {
                int minute = 1 + random.nextInt(90);
                events.add(new Event("goal", minute, onPitch(starters, subs, minute, true), null));
            }
            int cards = random.nextInt(4);
            for (int i = 0; i < cards; i++) {
                int minute = 5 + random.nextInt(85);
                events.add(new Event("yellow card", minute, onPitch(starters, subs, minute, false), null));
            }
            if (random.nextInt(12) == 0) {
                int minute = 30 + random.nextInt(60);
                events.add(new Event("red card", minute, onPitch(starters, subs, minute, false), null));
            }
        }

        /** Someone on the pitch at that minute, strikers twice as likely to score. */
        private Person onPitch(List<Person> starters, List<Event> subs, int minute, boolean scorer) {
            List<Person> pitch = new ArrayList<>();
            for (Person p : starters) {
                Person now = p;
                for (Event s : subs) {
                    if (s.player == p && s.minute < minute) {
                        now = s.second;
                    }
                }
                if (now.line > 0) {
                    pitch.add(now);
                    if (scorer && now.line == 3) {
                        pitch.add(now);
                    }
                }
            }
            return pitch.get(random.nextInt(pitch.size()));
        }

        /** Minutes played at that time: negative before kick-off, at most 90. */
        int minute(long now) {
            long elapsed = (now - kickoff) / MINUTE;
            return elapsed < 0 ? -1 : (int) Math.min(elapsed, 90);
        }

        boolean finished(long now) {
            return now >= kickoff + LENGTH * MINUTE;
        }

        boolean live(long now) {
            return now >= kickoff && !finished(now);
        }

        String period(long now) {
            return finished(now) ? "FullTime" : !live(now) ? "PreMatch" : minute(now) <= 45 ? "FirstHalf" : "SecondHalf";
        }

        List<Event> happened(long now) {
            int minute = minute(now);
            List<Event> list = new ArrayList<>();
            for (Event e : events) {
                if (e.minute <= minute) {
                    list.add(e);
                }
            }
            return list;
        }

        /** Goals of the home and away team at that time. */
        int[] score(long now) {
            int[] score = new int[2];
            for (Event e : happened(now)) {
                if (e.kind.equals("goal")) {
                    score[e.player.teamId == home.id ? 0 : 1]++;
                }
            }
            return score;
        }

        boolean has(long teamId) {
            return home.id == teamId || away.id == teamId;
        }

        /** The match as the stats API and the match sheet name its fields. */
        JsonObject json(long now) {
            JsonObject m = new JsonObject();
            int[] score = score(now);
            m.addProperty("uID", id);
            m.addProperty("competitionId", season.compId);
            m.addProperty("seasonId", season.seasonId);
            m.addProperty("season", String.valueOf(season.seasonId));
            m.addProperty("competition", season.name);
            m.addProperty("groupname", group);
            m.addProperty("roundnumber", round);
            m.addProperty("roundtype", "Round");
            m.addProperty("match_day", round);
            m.addProperty("date", date(kickoff));
            m.addProperty("stadium", home.stadium);
            m.addProperty("city", home.city);
            m.addProperty("homeTeamRef", String.valueOf(home.id));
            m.addProperty("homeTeam", home.name);
            m.addProperty("homeTeamLogo", home.logo());
            m.addProperty("homeScore", live(now) || finished(now) ? score[0] : -1);
            m.addProperty("awayTeamRef", String.valueOf(away.id));
            m.addProperty("awayTeam", away.name);
            m.addProperty("awayTeamLogo", away.logo());
            m.addProperty("awayScore", live(now) || finished(now) ? score[1] : -1);
            if (finished(now) && score[0] != score[1]) {
                m.addProperty("winner", String.valueOf(score[0] > score[1] ? home.id : away.id));
            }
            m.addProperty("period", period(now));
            m.addProperty("schedule_status", "official");
            return m;
        }
    }
}
