/*
 * Downloads one fixed JSON endpoint and turns each element of its top-level array into a Title.
 * The list goes back under "result" in the same bundle the request came with.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.Title;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the club's titles from the team site, a top-level JSON array.
 */
public class GetTitlesWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/titulos-json-api/";

    public GetTitlesWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        // The list fills as parsing goes. If the third element is not an object, the first two
        // Titles are still returned; a body that is not an array at all leaves it empty.
        ArrayList<Title> titles = new ArrayList<Title>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                titles.add(new Title(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "error while parse titles", e);
        }
        // The list is put even after a parse error, so a failed parse still yields a list under
        // "result".
        bundle.putParcelableArrayList("result", titles);
        return bundle;
    }
}
