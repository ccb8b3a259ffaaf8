/*
 * Stand-in server part (see StandInServer): the push-alert API at www.push.example that the andpush
 * workers call (their URLs are andpush string resources). Form fields: device and package name
 * every time; goals, events, lineups (and cards) as 1 or 0.
 *   POST /nsapi/register    a team's alerts (team, competition, registration)
 *   POST /nsapi/tags        alerts of one or more matches (matches: ids separated by commas)
 *   POST /nsapi/unregister  drops the alerts of the matches
 * The registrations are kept per device while the server runs and answered back by the feeds'
 * getalertsmatch and getalertsteam.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushApi implements StandInServer.Handler {

    private static final Map<String, Map<String, JsonObject>> MATCHES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JsonObject>> TEAMS = new ConcurrentHashMap<>();

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        if (!request.is("www.push.example") || !request.path.startsWith("/nsapi/")) {
            return null;
        }
        String device = request.params.get("device");
        Map<String, JsonObject> matches = MATCHES.computeIfAbsent(device, k -> new ConcurrentHashMap<>());
        String[] ids = request.params.getOrDefault("matches", "").split(",");
        switch (request.path) {
            case "/nsapi/register": {
                String team = request.params.getOrDefault("team", "");
                JsonObject alert = new JsonObject();
                alert.addProperty("id", Math.abs((device + team).hashCode()));
                alert.addProperty("fk_team_id", team);
                alert.addProperty("fk_comp_id", Long.parseLong(request.params.getOrDefault("competition", "0")));
                League.Team known = League.WORLD.teams.get(Long.parseLong(team.isEmpty() ? "-1" : team));
                alert.addProperty("team_name", known == null ? "" : known.name);
                alert.addProperty("has_photo", known != null);
                alert.addProperty("t_but", flag(request, "goals"));
                alert.addProperty("t_temp", flag(request, "events"));
                alert.addProperty("t_comp", flag(request, "lineups"));
                alert.addProperty("t_card", flag(request, "cards"));
                alert.addProperty("t_uid", device);
                alert.addProperty("t_token", request.params.getOrDefault("registration", ""));
                alert.addProperty("t_bundle", request.params.getOrDefault("package", ""));
                alert.addProperty("t_lng", "pt");
                alert.addProperty("t_date", System.currentTimeMillis() / 1000);
                TEAMS.computeIfAbsent(device, k -> new ConcurrentHashMap<>()).put(team, alert);
                break;
            }
            case "/nsapi/tags":
                for (String id : ids) {
                    if (!id.isEmpty()) {
                        JsonObject alert = new JsonObject();
                        alert.addProperty("id", id);
                        alert.addProperty("a_but", flag(request, "goals"));
                        alert.addProperty("a_time", flag(request, "events"));
                        alert.addProperty("a_comp", flag(request, "lineups"));
                        matches.put(id, alert);
                    }
                }
                break;
            case "/nsapi/unregister":
                for (String id : ids) {
                    matches.remove(id);
                }
                break;
            default:
                return StandInServer.Reply.status(404, "{\"status\":\"ERROR\",\"message\":\"unknown call\"}");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        return StandInServer.Reply.json(answer.toString());
    }

    private static int flag(StandInServer.Request request, String name) {
        return "1".equals(request.params.get(name)) ? 1 : 0;
    }

    static JsonArray matchAlerts(String device) {
        JsonArray list = new JsonArray();
        MATCHES.getOrDefault(device, Map.of()).values().forEach(list::add);
        return list;
    }

    static JsonArray teamAlerts(String device) {
        JsonArray list = new JsonArray();
        TEAMS.getOrDefault(device, Map.of()).values().forEach(list::add);
        return list;
    }
}
