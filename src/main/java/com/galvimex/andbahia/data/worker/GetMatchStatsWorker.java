/*
 * Posts a "MatchStatistics" stats query for one match and turns each team's stats list into a
 * MatchStats parcelable. parseJson reaches both team objects through the response data and hands
 * each to loadStat, which maps typed entries onto MatchStats fields. The results are put under
 * "home_stats" and "away_stats".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.MatchStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchStatsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";

    private static final String TEAM_HOME_STATS = "HomeTeamStats";
    private static final String TEAM_AWAY_STATS = "AwayTeamStats";
    private static final String STATS_LIST = "statslist";

    public GetMatchStatsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        // Without data the bundle is returned unchanged. The home and away objects are both read
        // before either is put, so if either team object is missing, neither stats key is set.
        if (hasData(jsonData)) {
            try {
                MatchStats homeMatchStat = loadStat(getData(jsonData).getJSONObject(TEAM_HOME_STATS));
                MatchStats awayMatchStat = loadStat(getData(jsonData).getJSONObject(TEAM_AWAY_STATS));
                bundle.putParcelable("home_stats", homeMatchStat);
                bundle.putParcelable("away_stats", awayMatchStat);
            } catch (JSONException e) {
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
        // The explicit null default makes a missing "match_id" a null matchId in the query map.
        String id = bundle.getString("match_id", null);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", mContext.getString(R.string.team_id));
        // seasonId and competitionId are sent as -1 here, while teamId comes from the team_id
        // string resource.
        map.put("seasonId", -1);
        map.put("competitionId", -1);
        map.put("matchId", id);
        parameterList.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        parameterList.add(new BasicNameValuePair("StatsOp", "MatchStatistics"));
        return parameterList;
    }

    /**
     * Builds one MatchStats from an object's "statslist" array, where each entry carries a "type"
     * name and a "value". Entries are handled in array order, so a type that repeats keeps its
     * last value, and types not matched below leave their fields at the MatchStats defaults. If
     * the array is missing or an entry is not an object, the JSONException is swallowed and the
     * stats filled so far are returned, never null.
     */
    private MatchStats loadStat(JSONObject jObject) {
        MatchStats matchStats = new MatchStats();
        JSONArray jArray = null;
        try {
            jArray = jObject.getJSONArray(STATS_LIST);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject j = jArray.getJSONObject(i);
                String type = DataUtil.manageString(j, "type");
                // An entry whose type comes back null is skipped without stopping the loop.
                if (type == null) continue;
                // Each branch compares the type with a fixed key and stores the entry's value in
                // one field; e.g. type "won_corners" with value 7 sets corners to 7.
                if (type.equals("attacks")) {
                    matchStats.attacks = DataUtil.manageInt(j, "value");
                } else if (type.equals("won_corners")) {
                    matchStats.corners = DataUtil.manageInt(j, "value");
                } else if (type.equals("fk_foul_lost")) {
                    matchStats.fouls = DataUtil.manageInt(j, "value");
                } else if (type.equals("total_offside")) {
                    matchStats.offsides = DataUtil.manageInt(j, "value");
                } else if (type.equals("possession_percentage")) {
                    matchStats.possession = DataUtil.manageInt(j, "value");
                } else if (type.equals("ontarget_scoring_att")) {
                    matchStats.shots_target = DataUtil.manageInt(j, "value");
                } else if (type.equals("att_freekick_total")) {
                    matchStats.free_kicks = DataUtil.manageInt(j, "value");
                } else if (type.equals("goal_kicks")) {
                    matchStats.goal_kicks = DataUtil.manageInt(j, "value");
                } else if (type.equals("")) {
                    matchStats.shots_woodwork = DataUtil.manageInt(j, "value");
                } else if (type.equals("accurate_throws")) {
                    matchStats.throw_ins = DataUtil.manageInt(j, "value");
                } else if (type.equals("total_yel_card")) {
                    matchStats.yellow_cards = DataUtil.manageInt(j, "value");
                } else if (type.equals("blocked_scoring_att")) {
                    matchStats.shots_blocked = DataUtil.manageInt(j, "value");
                } else if (type.equals("shot_off_target")) {
                    matchStats.shots_wide = DataUtil.manageInt(j, "value");
                } else if (type.equals("goals")) {
                    matchStats.goals = DataUtil.manageInt(j, "value");
                } else if (type.equals("subs_made")) {
                    matchStats.substitutions = DataUtil.manageInt(j, "value");
                } else if (type.equals("total_red_card")) {
                } else if (type.equals("penalties")) {
                }
            }
        } catch (JSONException e1) {
        }
        return matchStats;
    }
}
