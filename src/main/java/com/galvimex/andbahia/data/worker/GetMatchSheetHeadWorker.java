/*
 * Fetches the head section of a match sheet for a match id and language and stores it as a Match
 * parcelable under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.util.LocaleUtils;

import org.json.JSONObject;

public class GetMatchSheetHeadWorker extends BaseJsonObjectWorker {


    private static final String URL = "http://www.feeds.example/gsmsoccerexp/get_match_sheet_head/%s/%s/0.ijson";
    private static final String FLUX = "flux";

    public GetMatchSheetHeadWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        // optJSONObject returns null when "flux" is missing or is not an object, so such a
        // response leaves the bundle without "result" instead of throwing.
        JSONObject matchJson = jsonData.optJSONObject(FLUX);
        if(matchJson != null) {
            Match match = new Match(mContext,matchJson);
            bundle.putParcelable("result", match);
        }
        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        String mId = bundle.getString("match_id");
        // A missing "match_id" becomes "null". The language segment comes from LocaleUtils.
        return String.format(URL, mId, LocaleUtils.getSupportedLanguage());
    }
}
