/*
 * Posts a "TeamCast" stats query for one match and turns the response into two parcelable player
 * lists, home under "Team1" and away under "Team2". getParams builds the form body from the match
 * id plus fixed team and season values. parseJson reads each team's player list and copies the
 * team's id and formation onto every player. loadPosition then numbers players within runs of the
 * same position before both lists go into the bundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.LineupPlayer;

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

public class GetMatchLineupWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";

    private static final String HOME_TEAM = "HomeTeamLineup";
    private static final String AWAY_TEAM = "AwayTeamLineup";
    private static final String PLAYER = "playerlist";
    private static final String FORMATION = "formation";
    private static final String TEAM_ID = "teamid";

    public GetMatchLineupWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        ArrayList<LineupPlayer> homePlayer = new ArrayList<LineupPlayer>();
        ArrayList<LineupPlayer> awayPlayer = new ArrayList<LineupPlayer>();
        // Both lists are always put, even without data, in which case they stay empty. If a
        // JSONException is thrown partway, players added before it are kept and the rest are
        // dropped.
        if (hasData(jsonData)) {
            try {
                JSONObject jHome = getData(jsonData).getJSONObject(HOME_TEAM);
                JSONObject jAway = getData(jsonData).getJSONObject(AWAY_TEAM);
                JSONArray homeArray = jHome.getJSONArray(PLAYER);
                JSONArray awayArray = jAway.getJSONArray(PLAYER);
                for (int i = 0; i < homeArray.length(); i++) {
                    LineupPlayer player = new LineupPlayer(homeArray.getJSONObject(i));
                    // teamid and formation belong to the team object, not the player, so every
                    // player gets the same values as its teammates.
                    player.teamId = jHome.getString(TEAM_ID);
                    player.formation = jHome.getString(FORMATION);
                    homePlayer.add(player);
                }
                for (int i = 0; i < awayArray.length(); i++) {
                    LineupPlayer player = new LineupPlayer(awayArray.getJSONObject(i));
                    player.teamId = jAway.getString(TEAM_ID);
                    player.formation = jAway.getString(FORMATION);
                    awayPlayer.add(player);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loadPosition(homePlayer);
        loadPosition(awayPlayer);
        bundle.putParcelableArrayList("Team1", homePlayer);
        bundle.putParcelableArrayList("Team2", awayPlayer);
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
        String id = bundle.getString("match_id");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", mContext.getString(R.string.team_id));
        // "seasonId" is one less than the current calendar year, read from the device clock at
        // call time.
        map.put("seasonId", getCurrentYear());
        map.put("competitionId", -1);
        map.put("matchId", id);
        // The whole query map is sent as a single JSON-encoded "StatsPar" form field, with
        // "StatsOp" naming the operation.
        parameterList.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        parameterList.add(new BasicNameValuePair("StatsOp", "TeamCast"));
        return parameterList;
    }

    private int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR) - 1;
    }

    /**
     * Gives each player its rank among the consecutive players sharing the same position.
     */
    private void loadPosition(List<LineupPlayer> playerList) {
        int index = 0;
        String position = null;
        for (LineupPlayer p : playerList) {
            // Example: positions G, D, D, M give indexes 0, 0, 1, 0. The counter resets whenever
            // the position changes, so a position that reappears after a different one starts
            // again at 0.
            if(p.position.equals(position)) index ++;
            else index = 0;
            position = p.position;
            p.loadPosition(index);
        }
    }
}
