/*
 * Downloads a JSON array from a fixed address through the base worker, wraps each element in a
 * HistoryScorersItem, and stores the list under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.HistoryScorersItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GetHistoryScorersWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/artilheiros-json-api/";

    public GetHistoryScorersWorker(Context context) {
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

        ArrayList<HistoryScorersItem> historyScorersItems = new ArrayList<HistoryScorersItem>();
        try {
            // The top level must be an array. optJSONObject gives null for any element that is not
            // an object, and that null is passed to the constructor. On a parse error, the items
            // built so far are still stored.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                historyScorersItems.add(new HistoryScorersItem(jsonArray.optJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e("zzz", "error while parse history scorers items", e);
        }

        bundle.putParcelableArrayList("result", historyScorersItems);
        return bundle;
    }
}
