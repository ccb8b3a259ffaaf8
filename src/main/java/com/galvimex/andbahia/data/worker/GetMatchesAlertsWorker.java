/*
 * Requests the match alerts registered for this device and app, keyed by the AlertHelper UUID and
 * the package name, and returns them as a list of AlertMatch under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andpush.data.AlertHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMatchesAlertsWorker extends BaseWorker {

    private static final String GET_MATCH_ALERTS = "http://www.feeds.example/gsmsocceralertes/getalertsmatch/%s/%s/1.ijson";

    private static final String FLUX = "flux";

    public GetMatchesAlertsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        // A new bundle is returned and the incoming one is ignored; if the text is not valid JSON
        // the exception is printed and the returned bundle has no "result".
        Bundle outBundle = new Bundle();

        try {
            JSONObject jReturn = new JSONObject(json);
            JSONArray flux = jReturn.optJSONArray(FLUX);

            ArrayList<AlertMatch> alertMatches = new ArrayList<AlertMatch>();
            // A missing or empty "flux" array still yields an empty list under "result".
            if(flux != null && flux.length() != 0) {
                for(int index = 0; index < flux.length(); index++) {
                    AlertMatch alertMatch = new AlertMatch(flux.getJSONObject(index),true);
                    alertMatches.add(alertMatch);
                }
            }

            outBundle.putParcelableArrayList("result", alertMatches);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outBundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        return String.format(GET_MATCH_ALERTS, AlertHelper.getUUID(mContext), mContext.getPackageName());
    }
}
