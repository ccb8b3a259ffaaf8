/*
 * Fetches every match of a team for one season by POSTing a JSON-encoded parameter map to a stats
 * endpoint. It returns the matches with a second list that holds one sample date for each month.
 * getParams records in a field whether the current season was asked for, and parseJson reads that
 * field to decide whether to filter. getParams must therefore run on the same instance before
 * parseJson, or the field's default of false applies.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Helper;
import com.galvimex.andbahia.helpers.Utils;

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

public class GetCalendarByMonthWorker extends BaseJsonObjectWorker {

    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String MATCH_LIST = "MatchList";

    public static final String CALENDAR_MATCHES = "calendar_matches";

    /**
     * Written by getParams and read by parseJson; it starts false, which means the filter is
     * applied.
     */
    private boolean currentYear;

    public GetCalendarByMonthWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle bundle) {
        ArrayList<Match> matches = new ArrayList<Match>();
        try {
            // If parsing fails partway, the matches built before the failure stay in the list and
            // are still returned.
            final JSONArray jArray = getData(obj).getJSONArray(MATCH_LIST);
            for (int i = 0; i < jArray.length(); i++) {
                matches.add(new Match(mContext, jArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.d("BaseJsonObjectWorker", e.getMessage());
        }
        // For the previous season, only matches whose compId equals Helper.CAMP_NORDESTE are kept.
        if (!isCurrentYear()) {
            matches = getByComp(Helper.CAMP_NORDESTE, matches);
        }
        bundle.putParcelableArrayList(CALENDAR_MATCHES, matches);
        // For example, dateTimes in months 3, 3 and 4 give two entries: the first date seen in
        // month 3 and the first in month 4. The year is not compared.
        bundle.putStringArrayList("Indexes", getIndexList(matches));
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
        // TeamId falls back to the team_id string resource when the request bundle has none.
        final String teamId = bundle.getString("TeamId", mContext.getString(R.string.team_id));
        setCurrentYear(bundle.getBoolean("CurrentYear", true));
        final int year = Utils.getCurrentYear();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("teamId", teamId);
        // With current year Y, seasonId is Y by default and Y-1 when the bundle sets CurrentYear
        // to false.
        map.put("seasonId", (isCurrentYear()) ? year : year - 1);
        map.put("competitionId", -1);
        map.put("matchId", "");
        // Gson turns the map into JSON text, which is sent as the StatsPar form value together
        // with the operation name in StatsOp.
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "AllTeamMatches"));
        return nameValuePairs;
    }

    /**
     * Keeps the original order and returns a new list; the input list is not changed.
     */
    private ArrayList<Match> getByComp(int comp, List<Match> matches) {
        final ArrayList<Match> nord_matches = new ArrayList<Match>();
        for (Match match : matches) {
            if (match.compId == comp) {
                nord_matches.add(match);
            }
        }
        return nord_matches;
    }

    /**
     * Each match is checked against every index kept so far, so the work grows with matches times
     * months.
     */
    private ArrayList<String> getIndexList(List<Match> matches) {
        final ArrayList<String> indexes = new ArrayList<String>();
        for (Match match : matches) {
            if (!contain(match.dateTime, indexes)) {
                indexes.add(match.dateTime);
            }
        }
        return indexes;
    }

    private boolean contain(String index, List<String> indexes) {
        for (String idx : indexes) {
            if (getMonth(index).equals(getMonth(idx))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calendar.MONTH counts from 0, so adding 1 gives "1" through "12"; the date text is converted
     * by Utils.toDate.
     */
    private String getMonth(String date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(Utils.toDate(date));
        return String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    private boolean isCurrentYear() {
        return currentYear;
    }

    private void setCurrentYear(boolean currentYear) {
        this.currentYear = currentYear;
    }
}
