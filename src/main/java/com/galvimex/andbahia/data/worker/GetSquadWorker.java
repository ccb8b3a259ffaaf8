/*
 * Turns the array into SquadPlayer objects under "result" of the bundle it was given; the URL
 * takes no request parameters.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.SquadPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the club's squad from the team site, a top-level JSON array in the order the site lists
 * the players.
 */
public class GetSquadWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/elenco-json-api/";

    public GetSquadWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        ArrayList<SquadPlayer> players = new ArrayList<SquadPlayer>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                players.add(new SquadPlayer(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Players parsed before the error are kept, and "result" is put even when the list is
            // empty.
            Log.e(TAG, "error while parse squad", e);
        }
        bundle.putParcelableArrayList("result", players);
        return bundle;
    }
}
