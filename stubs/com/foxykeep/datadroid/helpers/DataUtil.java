// Stands in for DataDroid's DataUtil (com.foxykeep.datadroid), written from its callers: JSON
// readers for the business objects and the request the workers without user agent send.
package com.foxykeep.datadroid.helpers;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The value under the last key, the keys before it naming nested objects, as a String; null
     * when an object, a key or the value (JSON null) is missing.
     */
    public static String manageString(JSONObject json, String... keys) {
        Object value = value(json, keys);
        return value == null ? null : String.valueOf(value);
    }

    /** The value as an int (numbers and numeric strings); -1 when missing or not a number. */
    public static int manageInt(JSONObject json, String key) {
        return json == null ? -1 : json.optInt(key, -1);
    }

    /** The value as a long (numbers and numeric strings); -1 when missing or not a number. */
    public static long manageLong(JSONObject json, String key) {
        return json == null ? -1L : json.optLong(key, -1L);
    }

    /** true/false, "true"/"false", or a number (non-zero is true); defaultValue otherwise. */
    public static boolean manageBoolean(JSONObject json, String key, boolean defaultValue) {
        Object value = value(json, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        } else if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(s);
            }
            try {
                return Double.parseDouble(s) != 0;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static Object value(JSONObject json, String... keys) {
        for (int i = 0; json != null && i < keys.length - 1; i++) {
            json = json.optJSONObject(keys[i]);
        }
        if (json == null) {
            return null;
        }
        Object value = json.opt(keys[keys.length - 1]);
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Sends the request with no User-Agent header of the app's own (see CommunicationHelper.request
     * for params).
     */
    public static URLConnectionResponse requestMoreWithOutUserAgent(Context context, String url,
            CommunicationHelper.REQUEST_TYPE type, List<Header> headers, HttpEntity entity,
            List<NameValuePair> params, String charset, boolean acceptAllCertificates)
            throws CommunicationHelper.ApiException {
        return CommunicationHelper.request(url, type, headers, params, null);
    }
}
