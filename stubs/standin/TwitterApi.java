/*
 * Stand-in server part (see StandInServer): Twitter's API 1.1 as the app's Twitter stand-in calls
 * it on api.twitter.com: guest tokens (oauth2/token), the sign-in of the local account
 * (oauth/access_token, xAuth style), user timelines by screen name, the signed-in account's home
 * timeline, search, show, retweet/unretweet and favourite create/destroy, with count / max_id
 * (inclusive) paging; for tests, x_auth_username signs in a named account and
 * statuses/update posts a tweet now. The accounts, how often each tweets and what it
 * says come from data/twitter.json; the tweets are laid back in time from the moment the server
 * starts. Tokens, favourites, retweets and new tweets are kept while it runs; a token it did not
 * issue gets error 89 (invalid or expired token).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers api.twitter.com calls from in-memory accounts and tweets that load builds from the data
 * file on the first call. handle then runs each answer under the object's lock, so the counters
 * and maps change one request at a time. Requests past the two sign-in paths must pass the token
 * check before the read and write branches run.
 */
final class TwitterApi implements StandInServer.Handler {

    private static final long TWITTER_EPOCH = 1288834974657L;
    private static final Pattern RETWEET = Pattern.compile("/1\\.1/statuses/(un)?retweet/(\\d+)\\.json");

    private static final class Account {
        long id;
        String screenName;
        String name;
        Set<String> follows = new HashSet<>();
    }

    private static final class Status {
        long id;
        long created;
        Account author;
        String text;
        Status retweetOf;
        int favoriteCount;
        int retweetCount;
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<Long, Status> statuses = new ConcurrentHashMap<>();
    private final Set<String> appTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Account> userTokens = new ConcurrentHashMap<>();
    /** Favourites and retweets of the signed-in accounts: "account id/tweet id". */
    private final Set<String> favorites = ConcurrentHashMap.newKeySet();
    private final Map<String, Status> retweets = new ConcurrentHashMap<>();
    private Account localAccount;

    private synchronized void load() throws IOException {
        if (localAccount != null) {
            return;
        }
        final JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/standin/data/twitter.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        final long now = System.currentTimeMillis();
        final JsonArray list = data.getAsJsonArray("accounts");
        for (int a = 0; a < list.size(); a++) {
            final JsonObject item = list.get(a).getAsJsonObject();
            final Account account = new Account();
            account.id = item.get("id").getAsLong();
            account.screenName = item.get("screen_name").getAsString();
            account.name = item.get("name").getAsString();
            if (item.has("follows")) {
                for (JsonElement follow : item.getAsJsonArray("follows")) {
                    account.follows.add(follow.getAsString());
                }
            }
            accounts.add(account);
            final JsonArray texts = item.getAsJsonArray("texts");
            final long every = item.get("every_minutes").getAsLong() * League.MINUTE;
            for (int k = 0; k < item.get("tweets").getAsInt(); k++) {
                final Status status = add(account, texts.get(k % texts.size()).getAsString(),
                        now - (a + 1) * 7 * League.MINUTE - k * every);
                status.favoriteCount = (k * 37 + a * 11) % 90 + 3;
                status.retweetCount = (k * 13 + a * 5) % 40 + 1;
            }
        }
        localAccount = account(data.get("local_account").getAsString());
    }

    private Status add(Account author, String text, long created) {
        final Status status = new Status();
        status.author = author;
        status.text = text;
        status.created = created;
        // Ids keep Twitter's snowflake layout, with milliseconds since its epoch above bit 22, but
        // the account's list position takes the bits Twitter gives to the machine id, and a clash
        // is settled by adding one.
        long id = ((created - TWITTER_EPOCH) << 22) | (accounts.indexOf(author) << 12);
        while (statuses.containsKey(id)) {
            id++;
        }
        status.id = id;
        statuses.put(id, status);
        return status;
    }

    private Account account(String screenName) {
        for (Account account : accounts) {
            if (account.screenName.equalsIgnoreCase(screenName)) {
                return account;
            }
        }
        return null;
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws IOException {
        if (!request.is("api.twitter.com")) {
            return null;
        }
        load();
        synchronized (this) {
            return answer(request);
        }
    }

    private StandInServer.Reply answer(StandInServer.Request request) {
        final String path = request.path;
        // Any credentials and grant_type are ignored and each call gets a new token, unlike
        // Twitter, which checks the app's Basic credentials and hands back the app's existing
        // bearer token.
        if (path.equals("/oauth2/token")) {
            final String token = "AAAA" + UUID.randomUUID().toString().replace("-", "");
            appTokens.add(token);
            return StandInServer.Reply.json("{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\"}");
        }
        if (path.equals("/oauth/access_token")) {
            // x_auth_password is not read, so no password is checked here, unlike Twitter's xAuth.
            final String name = request.params.get("x_auth_username");
            final Account account = name == null ? localAccount : account(name);
            final String token = account.id + "-" + UUID.randomUUID().toString().replace("-", "");
            userTokens.put(token, account);
            return new StandInServer.Reply(200, "text/plain; charset=utf-8", ("oauth_token=" + token
                    + "&user_id=" + account.id + "&screen_name=" + account.screenName).getBytes(StandardCharsets.UTF_8));
        }

        // Every other call needs a token this server issued; a call without one gets 89 too.
        final String authorization = Objects.toString(request.header("Authorization"), "");
        // Only the token is looked at; the OAuth signature, nonce and timestamp go unchecked,
        // where Twitter rejects a request whose signature does not verify.
        final Matcher oauthToken = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(authorization);
        final Account user = oauthToken.find() ? userTokens.get(oauthToken.group(1)) : null;
        if (user == null && !(authorization.startsWith("Bearer ") && appTokens.contains(authorization.substring(7)))) {
            return error(401, 89, "Invalid or expired token.");
        }

        switch (path) {
            case "/1.1/statuses/user_timeline.json": {
                final Account author = account(request.params.get("screen_name"));
                return StandInServer.Reply.json(timeline(request, user, s -> s.author == author).toString());
            }
            case "/1.1/statuses/home_timeline.json":
                return StandInServer.Reply.json(timeline(request, user,
                        s -> s.author == user || user.follows.contains(s.author.screenName)).toString());
            case "/1.1/search/tweets.json": {
                final String query = request.params.getOrDefault("q", "");
                final String[] terms = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
                // Only statuses is written; Twitter's search answer also carries search_metadata.
                final JsonObject search = new JsonObject();
                search.add("statuses", timeline(request, user, s -> {
                    if (s.retweetOf != null) {
                        return false;
                    }
                    for (String term : terms) {
                        if (!s.text.toLowerCase(Locale.ROOT).contains(term)) {
                            return false;
                        }
                    }
                    return true;
                }));
                return StandInServer.Reply.json(search.toString());
            }
            case "/1.1/statuses/show.json":
                return reply(status(request.params.get("id")), user);
            default:
                break;
        }

        if (!"POST".equals(request.method)) {
            return error(404, 34, "Sorry, that page does not exist.");
        }
        if (path.equals("/1.1/statuses/update.json")) {
            return reply(add(user, request.params.getOrDefault("status", ""), System.currentTimeMillis()), user);
        }
        if (path.equals("/1.1/favorites/create.json") || path.equals("/1.1/favorites/destroy.json")) {
            Status status = status(request.params.get("id"));
            status = status.retweetOf != null ? status.retweetOf : status;
            final String key = user.id + "/" + status.id;
            // Favouriting twice raises the count twice here, whereas Twitter answers with error
            // 139.
            if (path.endsWith("create.json")) {
                favorites.add(key);
                status.favoriteCount++;
            } else {
                favorites.remove(key);
                status.favoriteCount--;
            }
            return reply(status, user);
        }
        final Matcher retweet = RETWEET.matcher(path);
        if (retweet.matches()) {
            Status status = statuses.get(Long.parseLong(retweet.group(2)));
            status = status.retweetOf != null ? status.retweetOf : status;
            final String key = user.id + "/" + status.id;
            // A second retweet of the same tweet makes another copy here; Twitter refuses it with
            // error 327.
            if (retweet.group(1) == null) {
                final Status copy = add(user, "RT @" + status.author.screenName + ": " + status.text, System.currentTimeMillis());
                copy.retweetOf = status;
                status.retweetCount++;
                retweets.put(key, copy);
                return reply(copy, user);
            }
            final Status copy = retweets.remove(key);
            if (copy != null) {
                statuses.remove(copy.id);
                status.retweetCount--;
            }
            return reply(status, user);
        }
        return error(404, 34, "Sorry, that page does not exist.");
    }

    private Status status(String id) {
        return statuses.get(Long.parseLong(id));
    }

    /** The matching tweets, newest first, count (20 by default, 200 at most) of them at or below max_id. */
    private JsonArray timeline(StandInServer.Request request, Account user, Predicate<Status> filter) {
        final int count = Math.min(200, Math.max(1, Integer.parseInt(request.params.getOrDefault("count", "20"))));
        final long maxId = Long.parseLong(request.params.getOrDefault("max_id", String.valueOf(Long.MAX_VALUE)));
        final JsonArray page = new JsonArray();
        statuses.values().stream()
                .filter(s -> s.id <= maxId && filter.test(s))
                .sorted(Comparator.comparingLong((Status s) -> s.id).reversed())
                .limit(count)
                .forEach(s -> page.add(json(s, user)));
        return page;
    }

    private StandInServer.Reply reply(Status status, Account user) {
        return StandInServer.Reply.json(json(status, user).toString());
    }

    /** A tweet as the API writes it, favorited/retweeted as the signed-in account sees it. */
    private JsonObject json(Status status, Account user) {
        final Status original = status.retweetOf != null ? status.retweetOf : status;
        final SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final JsonObject json = new JsonObject();
        // Twitter also sends id_str, entities and a full user object with its id; only these
        // fields are written here.
        json.addProperty("id", status.id);
        json.addProperty("created_at", format.format(new Date(status.created)));
        json.addProperty("text", status.text);
        final JsonObject author = new JsonObject();
        author.addProperty("name", status.author.name);
        author.addProperty("screen_name", status.author.screenName);
        author.addProperty("profile_image_url", "http://www.media-host.example/twitter/" + status.author.screenName + "_normal.png");
        json.add("user", author);
        json.addProperty("favorite_count", status.retweetOf != null ? 0 : status.favoriteCount);
        json.addProperty("retweet_count", original.retweetCount);
        json.addProperty("favorited", user != null && favorites.contains(user.id + "/" + original.id));
        json.addProperty("retweeted", user != null && retweets.containsKey(user.id + "/" + original.id));
        if (status.retweetOf != null) {
            json.add("retweeted_status", json(status.retweetOf, user));
        }
        return json;
    }

    private static StandInServer.Reply error(int status, int code, String message) {
        return StandInServer.Reply.status(status, "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }
}
