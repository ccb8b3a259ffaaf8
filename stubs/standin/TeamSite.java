/*
 * Stand-in server part (see StandInServer): the club's site, www.team-site.example, whose JSON
 * pages (top-level arrays, except the videos' {"items":[...]}) come from
 * stubs/standin/data/club.json, dated relative to now:
 *   /historia-json-api/                 history items
 *   /artilheiros-json-api/              all-time scorers, most goals first
 *   /noticias-json-api/?page=&limit=    news, newest first, with the club's recent results
 *   /fotos-json-api/?page=&limit=       photos, newest first
 *   /videos-json-api/                   videos, newest first
 *   /titulos-json-api/                  titles
 *   /elenco-json-api/                   the squad
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class TeamSite implements StandInServer.Handler {

    private static final JsonObject CLUB = League.read("club.json");
    private static final String SITE = "http://www.team-site.example/";
    private static final String MEDIA = "http://www.media-host.example/";

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) {
        if (!request.is("www.team-site.example")) {
            return null;
        }
        long now = System.currentTimeMillis();
        JsonElement answer;
        switch (request.path) {
            case "/historia-json-api/":
                answer = CLUB.get("history");
                break;
            case "/artilheiros-json-api/": {
                List<JsonElement> scorers = new ArrayList<>();
                CLUB.getAsJsonArray("scorers").forEach(scorers::add);
                scorers.sort(Comparator.comparingInt(s -> -s.getAsJsonObject().get("gols").getAsInt()));
                answer = array(scorers);
                break;
            }
            case "/noticias-json-api/":
                answer = page(news(now), request);
                break;
            case "/fotos-json-api/":
                answer = page(photos(now), request);
                break;
            case "/videos-json-api/": {
                JsonObject videos = new JsonObject();
                videos.add("items", videos(now));
                answer = videos;
                break;
            }
            case "/titulos-json-api/":
                answer = CLUB.get("titles");
                break;
            case "/elenco-json-api/":
                answer = squad();
                break;
            default:
                return StandInServer.Reply.status(404, "{\"error\":\"not found\"}");
        }
        return StandInServer.Reply.json(answer.toString());
    }

    private static JsonArray array(List<JsonElement> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** Page "page" (from 1) of "limit" items. */
    private static JsonArray page(List<JsonElement> items, StandInServer.Request request) {
        int limit = Integer.parseInt(request.params.get("limit"));
        int from = (Integer.parseInt(request.params.getOrDefault("page", "1")) - 1) * limit;
        return array(items.subList(Math.min(Math.max(from, 0), items.size()), Math.min(Math.max(from + limit, 0), items.size())));
    }

    /** The data's news and one item for each of the club's matches finished in the last week, newest first. */
    private static List<JsonElement> news(long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<long[]> order = new ArrayList<>();
        List<JsonElement> items = new ArrayList<>();
        for (League.Game g : League.WORLD.games) {
            if (g.has(League.WORLD.clubId) && g.finished(now) && now - g.kickoff < 7 * League.DAY) {
                int[] score = g.score(now);
                long at = g.kickoff + League.Game.LENGTH * League.MINUTE;
                items.add(news(format, String.format("%s %d x %d %s", g.home.name, score[0], score[1], g.away.name),
                        g.season.name + ", " + g.round + "ª rodada", "Partida disputada em " + g.home.stadium + ", " + g.home.city + ".",
                        at, "jogo-" + g.id));
                order.add(new long[]{at, items.size() - 1});
            }
        }
        int i = 0;
        for (JsonElement e : CLUB.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            long at = now - n.get("hoursAgo").getAsLong() * League.HOUR;
            items.add(news(format, n.get("title").getAsString(), n.has("intro") ? n.get("intro").getAsString() : null,
                    n.get("text").getAsString(), at, "noticia-" + ++i));
            order.add(new long[]{at, items.size() - 1});
        }
        order.sort(Comparator.comparingLong(o -> -o[0]));
        List<JsonElement> sorted = new ArrayList<>();
        order.forEach(o -> sorted.add(items.get((int) o[1])));
        return sorted;
    }

    private static JsonObject news(SimpleDateFormat format, String title, String intro, String text, long at, String slug) {
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        if (intro != null) {
            n.addProperty("title_intro", intro);
        }
        n.addProperty("description", text);
        n.addProperty("type", "noticia");
        n.addProperty("pubdate", format.format(new Date(at)));
        n.addProperty("news_url", SITE + "noticias/" + slug);
        JsonArray images = new JsonArray();
        images.add(MEDIA + "noticias/" + slug + ".jpg");
        n.add("news_img", images);
        return n;
    }

    /** "count" photos, one every six hours, going round the albums. */
    private static List<JsonElement> photos(long now) {
        JsonObject data = CLUB.getAsJsonObject("photos");
        JsonArray albums = data.getAsJsonArray("albums");
        List<JsonElement> photos = new ArrayList<>();
        for (int i = 1; i <= data.get("count").getAsInt(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("himg_id", 5000 + i);
            p.addProperty("title", albums.get(i % albums.size()).getAsString() + " " + i);
            p.addProperty("url", MEDIA + "fotos/" + (5000 + i) + ".jpg");
            p.addProperty("width", 1024);
            p.addProperty("height", 683);
            p.addProperty("credits", data.get("credits").getAsString());
            p.addProperty("date_service_upload", (now - i * 6 * League.HOUR) / 1000);
            p.addProperty("nbviews", 40 * i % 997);
            photos.add(p);
        }
        return photos;
    }

    private static JsonArray videos(long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray items = new JsonArray();
        for (JsonElement e : CLUB.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            String id = v.get("id").getAsString();
            JsonObject video = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("videoId", id);
            video.add("id", ids);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", v.get("title").getAsString());
            snippet.addProperty("description", v.get("description").getAsString());
            snippet.addProperty("publishedAt", format.format(new Date(now - v.get("daysAgo").getAsLong() * League.DAY)));
            JsonObject high = new JsonObject();
            high.addProperty("url", MEDIA + "videos/" + id + ".jpg");
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", high);
            snippet.add("thumbnails", thumbnails);
            video.add("snippet", snippet);
            items.add(video);
        }
        return items;
    }

    /** The squad as listed, each with a photo and a line about the player. */
    private static JsonArray squad() {
        JsonArray squad = new JsonArray();
        for (JsonElement e : CLUB.getAsJsonArray("squad")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long id = p.get("player_id").getAsLong();
            JsonArray images = new JsonArray();
            images.add(MEDIA + "gsm_medias/soccer/persons/" + (id / 1000 + 1) * 1000 + "/" + id + ".jpg");
            p.add("imagem", images);
            p.addProperty("descricao", p.get("nome").getAsString() + ", " + p.get("posicao").getAsString().toLowerCase(Locale.ROOT)
                    + ", veste a camisa " + p.get("camisa").getAsInt() + ".");
            squad.add(p);
        }
        return squad;
    }
}
