// Stands in for DataDroid's CommunicationHelper (com.foxykeep.datadroid), written from its callers:
// real HTTP GET/POST with HttpURLConnection.
package com.foxykeep.datadroid.helpers;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends one HTTP GET or POST through HttpURLConnection with 30-second connect and read timeouts,
 * adding the optional User-Agent and headers and, for POST, the params as a UTF-8 form. It reads
 * the error body when the status is 400 or more and decodes the body with the charset named in
 * Content-Type, else UTF-8. Any IOException or RuntimeException becomes an ApiException.
 */
public final class CommunicationHelper {

    public enum REQUEST_TYPE {
        GET, POST
    }

    /** A request that could not be sent or whose answer could not be read. */
    public static class ApiException extends Exception {
        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final int TIMEOUT_MS = 30000;
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private CommunicationHelper() {
    }

    /**
     * Sends one request. POST sends the params as a form. The body is decoded with the charset the
     * answer names, else as UTF-8.
     */
    public static URLConnectionResponse request(String url, REQUEST_TYPE type, List<Header> headers,
            List<NameValuePair> params, String userAgent) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(type.name());
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Header header : headers) {
                    connection.addRequestProperty(header.getName(), header.getValue());
                }
            }
            if (type == REQUEST_TYPE.POST) {
                HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            String contentType = connection.getContentType();
            Matcher m = CHARSET.matcher(contentType == null ? "" : contentType);
            String name = m.find() ? m.group(1).replace("\"", "") : "UTF-8";
            return new URLConnectionResponse(code, new String(body.toByteArray(), Charset.forName(name)));
        } catch (IOException | RuntimeException e) {
            throw new ApiException(type + " " + url + ": " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
