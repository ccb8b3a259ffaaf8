// Stands in for DataDroid's BaseJsonObjectWorker (com.foxykeep.datadroid), written from its callers.
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseWorker whose answer is one JSON object, handed to parseJson(JSONObject, Bundle); a body
 * that is not a JSON object makes the request fail.
 *
 * The stats API (POST form fields StatsOp and StatsPar) answers in one envelope:
 * <pre>
 *   {"status": "OK", "data": { ...the operation's fields, e.g. "MatchList": [...] } }
 *   {"status": "ERROR", "message": "why", "data": null}
 * </pre>
 * isValid: "status" is "OK". hasData: "data" is a JSON object. getData: that object (or null).
 * The feeds (.ijson) are read without the envelope ("flux", "index" at the top level).
 */
public abstract class BaseJsonObjectWorker extends BaseWorker {

    private static final String STATUS = "status";
    private static final String STATUS_OK = "OK";
    private static final String DATA = "data";

    public BaseJsonObjectWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        try {
            return parseJson(new JSONObject(json), bundle);
        } catch (JSONException e) {
            throw new IllegalArgumentException("answer is not a JSON object", e);
        }
    }

    public abstract Bundle parseJson(JSONObject json, Bundle bundle);

    protected boolean isValid(JSONObject json) {
        return STATUS_OK.equals(json.optString(STATUS));
    }

    protected boolean hasData(JSONObject json) {
        return json.optJSONObject(DATA) != null;
    }

    protected JSONObject getData(JSONObject json) {
        return json.optJSONObject(DATA);
    }

    /** A new list with the headers every JSON request sends; callers may add to it. */
    protected List<Header> getHeaderList() {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Accept", "application/json"));
        return headers;
    }

    /** A new, empty list for the request's form fields. */
    protected List<NameValuePair> getParamList() {
        return new ArrayList<NameValuePair>();
    }
}
