/*
 * Sends a POST whose form parameters name the stats operation and carry its arguments as a JSON
 * string built by Gson. It then turns the MatchList of the answer into Match objects, which
 * LastAndNext collects. The shared header list from getHeaderList goes with the request.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.LastAndNext;
import com.galvimex.andbahia.data.bo.Match;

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
 * Fetches the team's last finished match, its live ones and its next one, in date order, with a
 * "TeamLastAndNext" POST to the stats API. They come back Parceler-wrapped under "result".
 */
public class GetPrevNextMatchWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String MATCH_LIST = "MatchList";

    public GetPrevNextMatchWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {
        // Parsing runs only when the base class's hasData and isValid both accept the response;
        // otherwise the bundle comes back without "result".
        if (hasData(jsonObject) && isValid(jsonObject)) {
            try {
                final LastAndNext lastAndNext = new LastAndNext();
                final JSONArray jArray = getData(jsonObject).getJSONArray(MATCH_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    // Each match is built with mContext, and LastAndNext's addMatch decides where
                    // each match goes.
                    lastAndNext.addMatch(new Match(mContext, jArray.getJSONObject(i)));
                }
                // Wrapped with Parceler, so readers must call Parcels.unwrap to get the list back.
                bundle.putParcelable("result", Parcels.wrap(lastAndNext.getMatchList()));
            } catch (JSONException e) {
                // No "result": the screen shows its empty state.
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
        // Only the team is fixed here: season and competition are sent as -1 and matchId as an
        // empty string.
        map.put("seasonId", -1);
        map.put("competitionId", -1);
        map.put("matchId", "");
        // Gson turns the map into one JSON object string, for example with seasonId -1,
        // competitionId -1 and matchId "", which is sent as the StatsPar form field.
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "TeamLastAndNext"));
        return nameValuePairs;
    }
}
