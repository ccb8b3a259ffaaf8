/*
 * Builds the URL from the device's AlertHelper UUID and the package name, then parses "flux" into
 * TeamAlert objects placed in a fresh Bundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andbahia.data.bo.TeamAlert;
import com.galvimex.andpush.data.AlertHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the teams that have alerts for this device, named as GetMatchesAlertsWorker names it: its
 * AlertHelper UUID and the app package name.
 */
public class GetTeamAlertsWorker extends BaseWorker {

    private static final String GET_TEAM_ALERTS = "http://www.feeds.example/gsmsocceralertes/getalertsteam/%s/%s/1.ijson";

    private static final String FLUX = "flux";

    public GetTeamAlertsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        Bundle outBundle = new Bundle();
        try {
            // optJSONArray returns null when flux is absent or is not an array; the null check in
            // the loop then yields an empty "result" list instead of an exception.
            JSONArray flux = new JSONObject(json).optJSONArray(FLUX);
            ArrayList<TeamAlert> teamAlerts = new ArrayList<TeamAlert>();
            for (int index = 0; flux != null && index < flux.length(); index++) {
                teamAlerts.add(new TeamAlert(flux.getJSONObject(index)));
            }
            outBundle.putParcelableArrayList("result", teamAlerts);
        } catch (JSONException e) {
            // Invalid JSON or a bad element leaves the returned Bundle without "result".
            e.printStackTrace();
        }
        return outBundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(GET_TEAM_ALERTS, AlertHelper.getUUID(mContext), mContext.getPackageName());
    }
}
