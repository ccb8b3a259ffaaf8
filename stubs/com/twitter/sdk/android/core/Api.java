/*
 * Part of the Twitter SDK stand-in: one HTTPS call to Twitter's API (answered here by the stand-in
 * server), run off the main thread, its JSON read into the models, the outcome handed to the
 * Callback on the main thread.
 */
package com.twitter.sdk.android.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Api {

    static final String BASE_URL = "https://api.twitter.com/";

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private Api() {
    }

    /** Parameters in order; null values are left out. */
    public static Map<String, Object> params(Object... keysAndValues) {
        final Map<String, Object> result = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                result.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return result;
    }

    /** Calls the API with the session (none when null) and reads the answer as type. */
    public static <T> void call(final Session session, final String method, final String path,
                                final Map<String, Object> params, final Type type, final Callback<T> callback) {
        run(new Work<T>() {
            @Override
            public T run() throws IOException {
                return GSON.fromJson(fetch(session, method, path, params), type);
            }
        }, callback);
    }

    interface Work<T> {
        T run() throws IOException;
    }

    static <T> void run(final Work<T> work, final Callback<T> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable done;
                try {
                    final T data = work.run();
                    done = () -> callback.success(new Result<>(data));
                } catch (TwitterException e) {
                    done = () -> callback.failure(e);
                } catch (IOException | RuntimeException e) {
                    done = () -> callback.failure(new TwitterException("Twitter request failed", e));
                }
                new Handler(Looper.getMainLooper()).post(done);
            }
        });
    }

    /** The body of a successful answer; an error status becomes a TwitterApiException. */
    static String fetch(Session session, String method, String path, Map<String, Object> params) throws IOException {
        final StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        final boolean post = "POST".equals(method);
        final String url = BASE_URL + path + (!post && query.length() > 0 ? "?" + query : "");
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // The session's header goes out unsigned, with no OAuth 1.0a signature, which the real
            // SDK computes for calls made with a signed-in account's session.
            if (session != null) {
                connection.setRequestProperty("Authorization", session.authorization());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            final int status = connection.getResponseCode();
            final String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 400) {
                int code = 0;
                String message = body;
                try {
                    final JsonArray errors = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("errors");
                    final JsonObject error = errors.get(0).getAsJsonObject();
                    code = error.get("code").getAsInt();
                    message = error.get("message").getAsString();
                } catch (RuntimeException e) {
                    // not an API error body: keep the status alone
                }
                throw new TwitterApiException(status, code, message);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
