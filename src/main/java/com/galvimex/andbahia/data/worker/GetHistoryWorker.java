/*
 * Downloads a JSON array from a fixed address through the base worker, wraps each element in a
 * HistoryItem, and stores the list under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.HistoryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetHistoryWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/historia-json-api/";

    public GetHistoryWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        // start() already passes a non-null bundle; this guard covers direct callers.
        if (bundle == null) {
            bundle = new Bundle();
        }

        ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
        try {
            // The top level must be an array. optJSONObject gives null for any element that is not
            // an object, and that null is passed to the constructor. On a parse error, the items
            // built so far are still stored.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                historyItems.add(new HistoryItem(jsonArray.optJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e("zzz", "error while parse history items", e);
        }

        bundle.putParcelableArrayList("result", historyItems);
        return bundle;
    }
}
