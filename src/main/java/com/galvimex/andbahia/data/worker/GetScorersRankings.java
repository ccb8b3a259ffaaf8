/*
 * Requests a feed URL built from the competition and season ids in the request, and turns each
 * object of the response's "flux" array into a Player.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbahia.data.bo.Player;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a competition season's top scorers, most goals first, under "result".
 */
public class GetScorersRankings extends BaseJsonObjectWorker {

    private static final String FLUX = "flux";

    /**
     * The first placeholder is the competition id and the second is the season id.
     */
    private static final String GET_GOAL_RANKINGS = "http://feeds.example/gsmsoccerexp/get_goal_ranks/%s/%s.ijson";

    public GetScorersRankings(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle bundle) {
        // A fresh Bundle, so none of the request bundle's keys come back with the answer.
        Bundle result = new Bundle();
        try {
            final JSONArray flux = obj.getJSONArray(FLUX);
            ArrayList<Player> scorers = new ArrayList<Player>();
            for (int i = 0; i < flux.length(); i++) {
                scorers.add(new Player(mContext, flux.getJSONObject(i)));
            }
            result.putParcelableArrayList("result", scorers);
        } catch (JSONException e) {
            // On a JSON error the returned Bundle has no "result" at all, not even an empty list.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        // Missing ids read as 0. For example, competition 7 and season 12 give
        // .../get_goal_ranks/7/12.ijson.
        return String.format(GET_GOAL_RANKINGS, requestBundle.getLong("CompetitionId"), requestBundle.getLong("SeasonId"));
    }
}
