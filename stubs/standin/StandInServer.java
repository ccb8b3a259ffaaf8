/*
 * Stand-in server: answers, on this machine, the outside services the app calls (the stats API,
 * the feeds, the team site, the push-alert API, Instagram, Twitter's API and the image hosts),
 * which can't be reached here. A hosts file (stubs/standin/hosts, -Djdk.net.hosts.file) points
 * their names at 127.0.0.1; this server listens there on port 80 (HTTP) and 443 (TLS, with the
 * key the build makes in target/standin.jks). Each service is one Handler below; answers are
 * computed from the request and the JSON data files in stubs/standin/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One outside service: answers the requests it knows, null for the others. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final List<Handler> HANDLERS = Arrays.asList(
            new StatsApi(), new Feeds(), new PushApi(), new TeamSite(),
            new Instagram(), new TwitterApi(), new Images());

    private static HttpServer http;
    private static HttpsServer https;

    private StandInServer() {
    }

    /** Starts the server once per JVM (also across class loaders); later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", StandInServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        String store = System.getProperty("javax.net.ssl.trustStore", "target/standin.jks");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServer::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty("standin.running", "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + http.getAddress().getPort()
                + " and :" + https.getAddress().getPort());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = null;
            for (Handler handler : HANDLERS) {
                reply = handler.handle(request);
                if (reply != null) {
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.status(404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            reply = Reply.status(500, "{\"error\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** What a handler reads of a request: method, host (without port), path, query and form parameters, headers. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(bytes);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(bytes.toString(StandardCharsets.UTF_8));
            }
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public boolean is(String hostName) {
            return host.equals(hostName);
        }
    }

    /** A status, a content type and a body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return status(200, json);
        }

        public static Reply status(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
