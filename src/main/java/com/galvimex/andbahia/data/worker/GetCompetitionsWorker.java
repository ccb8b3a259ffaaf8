/*
 * POSTs a team and current-season request with the operation "Competitions" to a stats endpoint.
 * From the list in the response, it keeps only competitions whose id is 700 or whose season is the
 * current year, and stores them under "result". A JSON error makes parseJson return null instead
 * of a bundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Competition;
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

public class GetCompetitionsWorker extends BaseJsonObjectWorker {

    /**
     * A competition with this id is kept whatever its season.
     */
    private static final int COMP_NORDESTE = 700;
    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String COMPETITION_LIST = "competitionsList";

    public GetCompetitionsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle bundle) {
        try {
            // Without data, the bundle goes back unchanged and has no "result" entry.
            if (hasData(obj)) {
                ArrayList<Competition> competitions = new ArrayList<Competition>();
                final JSONArray jArray = getData(obj).getJSONArray(COMPETITION_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    Competition competition = new Competition(jArray.getJSONObject(i));
                    // With current year Y, a competition with id 700 and seasonId Y-1 is kept,
                    // while one with another id and seasonId Y-1 is dropped.
                    if (competition.id == COMP_NORDESTE || competition.seasonId == Utils.getCurrentYear()) {
                        competitions.add(competition);
                    }
                }
                bundle.putParcelableArrayList("result", competitions);
            }
        } catch (JSONException e) {
            // Any partial list is discarded and the caller receives null.
            bundle = null;
        }
        return bundle;
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }

    @Override
    public String getUrl(Bundle bundle) {
        return URL;
    }

    @Override
    public List<Header> getHeaders(String url, Bundle bundle, List<NameValuePair> nameValuePairs) {
        return getHeaderList();
    }

    @Override
    public List<NameValuePair> getParams(Bundle bundle) {
        final List<NameValuePair> nameValuePairs = getParamList();
        // TeamId falls back to the team_id string resource.
        final String teamId = bundle.getString("TeamId", mContext.getString(R.string.team_id));
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", teamId);
        // The season here is always the current year, whatever the request bundle holds.
        map.put("seasonId", Utils.getCurrentYear());
        map.put("competitionId", -1);
        map.put("matchId", "");
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "Competitions"));
        return nameValuePairs;
    }

}
