/*
 * Fetches head-to-head data for two teams and returns it in a new bundle. Past meetings go in as
 * ConfrontationEvent objects under "result", table rows as ConfrontationTabRow objects under
 * "Rows", and the two team names under "Team1" and "Team2". The parts are read in that order, so a
 * failure stops the parts after it while keeping those already put.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbahia.data.bo.ConfrontationEvent;
import com.galvimex.andbahia.data.bo.ConfrontationTabRow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchsConfrontationsWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://www.feeds.example/gsmsoccerexp/get_team_head_to_head/%s/%s.ijson";

    private static final String FLUX = "flux";
    private static final String INDEX = "index";

    private static final String EVENTS = "events";


    private static final String TABLE = "table";
    private static final String TABLE2 = "table";


    private static final String T1 = "t1";
    private static final String T2 = "t2";

    public GetMatchsConfrontationsWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        String teamId1 = bundle.getString("TeamId");
        // Missing team ids become "null" in the URL.
        String teamId2 = bundle.getString("TeamId2");

        // The team ids fill the two path segments in order, "TeamId" first and "TeamId2" second.
        return String.format(URL, teamId1, teamId2);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        Bundle outBundle = new Bundle();
        try {
            // getJSONObject and getJSONArray throw when "flux" or "events" is missing, so nothing
            // is put in that case.
            JSONArray events = jsonData.getJSONObject(FLUX).getJSONArray(EVENTS);
            ArrayList<ConfrontationEvent> confrontationEvents = new ArrayList<>();
            if(events != null && events.length() != 0) {
                for(int index = 0; index < events.length(); index++) {
                    ConfrontationEvent event = new ConfrontationEvent(events.getJSONObject(index));
                    confrontationEvents.add(event);
                }
            }

            outBundle.putParcelableArrayList("result", confrontationEvents);
            // "flux" is already known to exist here, but a missing "table" array throws, leaving
            // "result" in the bundle without "Rows".
            JSONArray table = jsonData.optJSONObject(FLUX).getJSONArray(TABLE);
            ArrayList<ConfrontationTabRow> confrontationTabRows = new ArrayList<>();
            if(table != null && table.length() != 0) {
                for(int index = 0; index < table.length(); index++) {
                    ConfrontationTabRow tabRow = new ConfrontationTabRow(table.getJSONObject(index));
                    confrontationTabRows.add(tabRow);
                }
            }
            outBundle.putParcelableArrayList("Rows", confrontationTabRows);
            try {
                // Team names come from the second element of the top-level "index" array. Any
                // failure here is swallowed by its own catch, so the events and rows stay and only
                // the names are absent.
                JSONObject indexOne = jsonData.getJSONArray(INDEX).getJSONObject(1);
                JSONObject t = indexOne.getJSONObject("table");
                outBundle.putString("Team1", DataUtil.manageString(t, T1));
                outBundle.putString("Team2", DataUtil.manageString(t, T2));
            } catch (Exception e) {}
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outBundle;
    }
}
