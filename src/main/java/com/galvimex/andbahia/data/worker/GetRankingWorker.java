/*
 * Posts a Standings request with R.string.team_id, the current year and the competition id from
 * the request Bundle, then turns RankingList into Ranking objects. Nothing is added unless the
 * base class's hasData and isValid both accept the response.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Ranking;
import com.galvimex.andbahia.helpers.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Fetches the current season's table of one competition with a "Standings" POST to the stats API.
 * The rows come back in table order, Parceler-wrapped under "Ranking".
 */
public class GetRankingWorker extends BaseJsonObjectWorker {

    /**
     * Travels as its ordinal under "rankType".
     */
    public enum RANK_TYPE {
        /**
         * This is the only constant, so its ordinal is 0.
         */
        GENERAL
    }

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String RANKING_LIST = "RankingList";

    public GetRankingWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {
        if (hasData(jsonObject) && isValid(jsonObject)) {
            try {
                final List<Ranking> rankings = new ArrayList<Ranking>();
                final JSONArray jArray = getData(jsonObject).getJSONArray(RANKING_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    rankings.add(new Ranking(jArray.getJSONObject(i)));
                }
                // Wrapped with Parceler, so readers call Parcels.unwrap to get the List<Ranking>
                // back.
                bundle.putParcelable("Ranking", Parcels.wrap(rankings));
            } catch (JSONException e) {
                // No "Ranking": the page shows its empty view.
            }
        }
        return bundle;
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return URL;
    }

    @Override
    public List<Header> getHeaders(String url, Bundle bundle, List<NameValuePair> nameValuePairs) {
        return getHeaderList();
    }

    @Override
    public List<NameValuePair> getParams(Bundle bundle) {
        final List<NameValuePair> nameValuePairs = getParamList();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", mContext.getString(R.string.team_id));
        map.put("seasonId", Utils.getCurrentYear());
        // A request without CompetitionId sends 0.
        map.put("competitionId", bundle.getLong("CompetitionId", 0));
        map.put("matchId", "");
        // StatsPar carries the four arguments as one JSON string, and StatsOp names the operation.
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "Standings"));
        return nameValuePairs;
    }
}
