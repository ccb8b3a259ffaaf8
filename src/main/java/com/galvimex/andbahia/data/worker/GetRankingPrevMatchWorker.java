/*
 * Posts the competition id and the current year to the stats API and builds Match objects from
 * MatchList. It sorts them by dateTime, converted with Utils.toLong, and then derives the day list
 * from the sorted matches. The matches go into a nested Bundle under GetCalendarByMonthWorker's
 * CALENDAR_MATCHES key. Nothing is added unless the base class's hasData and isValid both accept
 * the response.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.google.gson.Gson;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Fetches the current season's matches of the state championship, whose standings page lists
 * matches by day instead of a table, with a "CompetitionMatches" POST to the stats API. The
 * matches, in date order, go under "calendar_matches" of the "result" Bundle, and their days
 * ("dd/MM/yyyy", once each) under "Indexes".
 */
public class GetRankingPrevMatchWorker extends BaseJsonObjectWorker {

    /**
     * Sent as competitionId in every request; nothing in the request bundle can change it.
     */
    private static final int COMP_BAIANO = 20;
    private static final String URL = "http://apis.footballman.com.br/StatsAPI/StatsAPI.svc/GetStats";
    private static final String MATCH_LIST = "MatchList";

    public GetRankingPrevMatchWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonObject, Bundle bundle) {
        if (hasData(jsonObject) && isValid(jsonObject)) {
            try {
                final ArrayList<Match> matches = new ArrayList<Match>();
                final JSONArray jArray = getData(jsonObject).getJSONArray(MATCH_LIST);
                for (int i = 0; i < jArray.length(); i++) {
                    matches.add(new Match(mContext, jArray.getJSONObject(i)));
                }
                Collections.sort(matches, new Comparator<Match>() {
                    @Override
                    public int compare(Match lhs, Match rhs) {
                        // Long.compare returns the sign directly, which avoids the overflow that
                        // casting a difference of two longs to int could cause.
                        return Long.compare(Utils.toLong(lhs.dateTime), Utils.toLong(rhs.dateTime));
                    }
                });
                final ArrayList<String> days = new ArrayList<String>();
                // The matches are sorted first, so the days come out in chronological order.
                for (Match match : matches) {
                    final String day = Utils.format(match.dateTime, "dd/MM/yyyy");
                    // contains scans the list, so each day is kept once. For example, three
                    // matches whose days format as 03/02/yyyy, 03/02/yyyy and 10/02/yyyy give two
                    // entries.
                    if (!days.contains(day)) {
                        days.add(day);
                    }
                }
                // A nested Bundle, unlike the flat "Indexes" list put beside it.
                final Bundle result = new Bundle();
                result.putParcelableArrayList(GetCalendarByMonthWorker.CALENDAR_MATCHES, matches);
                bundle.putBundle("result", result);
                bundle.putStringArrayList("Indexes", days);
            } catch (JSONException e) {
                // Neither key is put: the page keeps what it shows.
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
        // teamId is left empty here, while the other stats workers send R.string.team_id.
        map.put("teamId", "");
        map.put("seasonId", Utils.getCurrentYear());
        map.put("competitionId", COMP_BAIANO);
        map.put("matchId", "");
        nameValuePairs.add(new BasicNameValuePair("StatsPar", new Gson().toJson(map)));
        nameValuePairs.add(new BasicNameValuePair("StatsOp", "CompetitionMatches"));
        return nameValuePairs;
    }
}
