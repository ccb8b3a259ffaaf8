/*
 * Fetches every match of one competition, with an empty team id, by POSTing a parameter map with
 * the operation "CompetitionMatches". It returns the matches under "Match_List". The season sent
 * depends on the competition id, and the year comes from this class's own calendar lookup.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupRankingWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String MATCH_LIST = "MatchList";

    /**
     * The context handed to each Match built in parseJson.
     */
    private final Context context;

    public GetGroupRankingWorker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {

        // Both base-class checks must pass, or the bundle is returned unchanged without
        // "Match_List".
        if (hasData(jsonObject) && isValid(jsonObject)) {
            try {
                final ArrayList<Match> matches = new ArrayList<Match>();
                // The list is stored only after the loop ends, so a JSON error drops all of it and
                // the bundle has no "Match_List".
                final JSONArray jArray = getData(jsonObject).getJSONArray(MATCH_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    matches.add(new Match(context, jArray.getJSONObject(i)));
                }
                bundle.putParcelableArrayList("Match_List", matches);
            } catch (JSONException e) {
                //Do nothing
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
        // A missing CompetitionId reads as 0.
        final long compId = bundle.getLong("CompetitionId", 0);
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", "");
        // With current year Y, Helper.CAMP_NORDESTE is asked for season Y-1 and any other
        // competition for season Y.
        map.put("seasonId", (compId == Helper.CAMP_NORDESTE) ? getCurrentYear()-1 : getCurrentYear() );
        map.put("competitionId", compId);
        map.put("matchId", "");
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "CompetitionMatches"));
        return nameValuePairs;
    }

    /**
     * The year comes from the device clock in the default calendar and time zone.
     */
    private int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
