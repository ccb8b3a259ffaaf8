/*
 * Posts a "MatchRTResult" stats query for the match id given under "uID" and returns the home and
 * away scores as ints in the bundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.helpers.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchResultWorker extends BaseJsonObjectWorker {

    private static final String TAG = GetMatchResultWorker.class.getSimpleName();
    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";

    public GetMatchResultWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        // Without data the bundle is returned unchanged.
        if (hasData(jsonData)) {
            JSONObject j = getData(jsonData);
                // Both scores are read before either is put, so if either key is missing the error
                // is logged and the bundle gets neither score.
                try {
                    int score1 = j.getInt("homeScore");
                    int score2 = j.getInt("awayScore");
                    // A score of -1 is reported as 0, e.g. homeScore -1 and awayScore 2 become 0
                    // and 2.
                    score1 = score1 == -1 ? 0 : score1;
                    score2 = score2 == -1 ? 0 : score2;
                    bundle.putInt("homeScore", score1);
                    bundle.putInt("awayScore", score2);
                } catch (JSONException e) {
                    Logger.logDebug(TAG, e.getMessage());
                }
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
    public List<Header> getHeaders(String url, Bundle parameters, List<NameValuePair> parameterList) {
        return getHeaderList();
    }

    @Override
    public List<NameValuePair> getParams(Bundle bundle) {
        List<NameValuePair> parameterList = getParamList();

        Map<String, Object> map = new HashMap<String, Object>();
        // This query sends an empty teamId and -1 for both seasonId and competitionId, leaving the
        // match id as the only value taken from the caller.
        map.put("teamId", "");
        map.put("seasonId", -1);
        map.put("competitionId", -1);
        map.put("matchId", bundle.getString("uID"));

        parameterList.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        parameterList.add(new BasicNameValuePair("StatsOp", "MatchRTResult"));
        return parameterList;
    }
}
