/*
 * Stand-in server part (see StandInServer): Instagram's API v1 media list,
 * GET https://api.instagram.com/v1/users/<id>/media/recent?client_id=...[&count=n][&max_id=<media id>],
 * newest first, count (20 by default) posts older than max_id, with pagination.next_url while older
 * posts remain; each post with the fields the app reads (id, link, low_resolution image, likes and
 * comments counts). The accounts, how many posts and how often come from data/instagram.json; posts
 * are laid back in time from the moment the server starts, their pictures on www.media-host.example.
 * For tests: a POST to the same path makes the account post one now, kept while the server runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Instagram implements StandInServer.Handler {

    private static final String BASE = "https://api.instagram.com/v1/users/";
    private static final Pattern MEDIA = Pattern.compile("/v1/users/([^/]+)/media/recent/?");

    private static final class Post {
        long seq;
        long created;
        int likes;
        int comments;
    }

    private String clientId;
    /** Each user's posts, newest first. */
    private final Map<String, List<Post>> posts = new LinkedHashMap<>();

    private void load() throws IOException {
        if (clientId != null) {
            return;
        }
        final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/standin/data/instagram.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        final long now = System.currentTimeMillis();
        for (com.google.gson.JsonElement element : data.getAsJsonArray("users")) {
            final JsonObject user = element.getAsJsonObject();
            final String id = user.get("id").getAsString();
            final List<Post> list = new ArrayList<>();
            final long every = user.get("every_hours").getAsLong() * League.HOUR;
            for (int k = 0; k < user.get("posts").getAsInt(); k++) {
                final Post post = post(now - 25 * League.MINUTE - k * every);
                post.likes = (k * 131 + 57) % 2400 + 300;
                post.comments = (k * 17 + 5) % 120 + 4;
                list.add(post);
            }
            posts.put(id, list);
        }
        clientId = data.get("client_id").getAsString();
    }

    private static Post post(long created) {
        final Post post = new Post();
        post.created = created;
        post.seq = created / 1000 * 1000 + 42;
        return post;
    }

    @Override
    public synchronized StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        final Matcher media = MEDIA.matcher(request.path);
        // No client_id or access token is checked here, while Instagram's API v1 turned requests
        // without a valid one away with an error.
        if (!request.is("api.instagram.com") || !media.matches()) {
            return null;
        }
        load();
        final String userId = media.group(1);
        final List<Post> list = posts.get(userId);
        if ("POST".equals(request.method)) {
            final Post post = post(Math.max(System.currentTimeMillis(), list.get(0).created + 1000));
            list.add(0, post);
            return StandInServer.Reply.json("{\"data\":" + json(post, userId) + "}");
        }

        final int count = Math.min(33, Math.max(1, Integer.parseInt(request.params.getOrDefault("count", "20"))));
        final String maxId = request.params.get("max_id");
        final long below = maxId == null ? Long.MAX_VALUE : Long.parseLong(maxId.split("_")[0]);
        final JsonArray data = new JsonArray();
        Post last = null;
        int older = 0;
        for (Post post : list) {
            if (post.seq < below) {
                if (data.size() < count) {
                    data.add(json(post, userId));
                    last = post;
                } else {
                    older++;
                }
            }
        }
        final JsonObject pagination = new JsonObject();
        if (older > 0) {
            pagination.addProperty("next_url", BASE + userId + "/media/recent?client_id=" + clientId
                    + "&count=" + count + "&max_id=" + last.seq + "_" + userId);
        }
        // The reply holds only pagination and data, while Instagram's API v1 also sent a meta
        // object with the status code, and its pagination carried next_max_id beside next_url.
        final JsonObject reply = new JsonObject();
        reply.add("pagination", pagination);
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    private JsonObject json(Post post, String userId) {
        final String id = post.seq + "_" + userId;
        final JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("link", "https://www.instagram.com/p/" + Long.toString(post.seq, 36) + "/");
        final JsonObject image = new JsonObject();
        image.addProperty("url", "http://www.media-host.example/instagram/" + id + "_320.jpg");
        final JsonObject images = new JsonObject();
        images.add("low_resolution", image);
        json.add("images", images);
        final JsonObject likes = new JsonObject();
        likes.addProperty("count", post.likes);
        json.add("likes", likes);
        final JsonObject comments = new JsonObject();
        comments.addProperty("count", post.comments);
        json.add("comments", comments);
        return json;
    }
}
