/*
 * Builds a booking-ranking feed URL from a competition id and a season id, and turns the "flux"
 * array in the response into Player objects stored under "result".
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

public class GetCardsRankings extends BaseJsonObjectWorker {

    private static final String FLUX = "flux";

    private static final String GET_CARDS_RANKINGS = "http://feeds.example/gsmsoccerexp/get_booking_ranks/%s/%s.ijson";

    public GetCardsRankings(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle bundle) {
        // Starts a new bundle and ignores the one passed in. On a JSON error, nothing is stored
        // under "result" and the empty bundle is returned.
        Bundle result = new Bundle();
        try {

            final JSONArray flux = obj.getJSONArray(FLUX);
            ArrayList<Player> cardsRankings = new ArrayList<Player>();
            for (int i = 0; i < flux.length(); i++) {
                cardsRankings.add(new Player(mContext, flux.getJSONObject(i)));
            }
            result.putParcelableArrayList("result", cardsRankings);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        // A missing id reads as 0. The competition id fills the first slot and the season the
        // second, so CompetitionId 5 with SeasonId 9 gives a path ending in /5/9.ijson.
        long seasonIdCards = requestBundle.getLong("SeasonId");
        long compId = requestBundle.getLong("CompetitionId");

        return String.format(GET_CARDS_RANKINGS, compId, seasonIdCards);
    }
}
