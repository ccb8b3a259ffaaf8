/*
 * Posts a MatchEvents request with R.string.team_id and the request's match_id, and builds
 * TimelineEvent objects from EventList. It then fills in each event's names and team from the
 * cached lineup players. The second person of an event gets only a name, never a team. Nothing is
 * added unless the base class's hasData and isValid both accept the response.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.LineupPlayer;
import com.galvimex.andbahia.data.bo.TimelineEvent;
import com.galvimex.andbahia.helpers.Constants;
import com.galvimex.andbahia.manager.BundleManager;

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

/**
 * Fetches a match's events, oldest first, with a "MatchEvents" POST to the stats API. The events
 * name players by id only: names and teams come from the lineups' players, which the lineups page
 * keeps under "PlayerList" in BundleManager; without them those fields stay null.
 */
public class GetTimelineEventsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String EVENT_LIST = "EventList";

    public GetTimelineEventsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {
        if (hasData(jsonObject) && isValid(jsonObject)) {
            try {
                // Read once per parse, not once per event; it is null when no lineup players were
                // stored.
                final List<LineupPlayer> players = BundleManager.with().get(Constants.Bundle.PLAYER_LIST);
                final ArrayList<TimelineEvent> events = new ArrayList<TimelineEvent>();
                final JSONArray jArray = getData(jsonObject).getJSONArray(EVENT_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    final TimelineEvent event = new TimelineEvent(jArray.getJSONObject(i));
                    if (players != null) {
                        // Every player is checked against every event, so the cost grows with
                        // events times players.
                        for (LineupPlayer player : players) {
                            // The first person supplies both the name and the team, and fk_team_id
                            // is overwritten with the lineup's team.
                            if (player.id.equals(event.fk_person_id)) {
                                event.person_name = player.personName;
                                event.fk_team_id = player.teamId;
                            } else if (player.id.equals(event.fk_person_id2)) {
                                event.person_name2 = player.personName;
                            }
                        }
                    }
                    events.add(event);
                }
                // Put only after the loop, so a JSON error partway through returns no events at
                // all.
                bundle.putParcelableArrayList("result", events);
            } catch (JSONException e) {
                // No "result": the page shows its empty view.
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
        map.put("seasonId", -1);
        map.put("competitionId", -1);
        // The match comes from the request's "match_id" string, while season and competition are
        // sent as -1.
        map.put("matchId", bundle.getString("match_id"));
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "MatchEvents"));
        return nameValuePairs;
    }
}
