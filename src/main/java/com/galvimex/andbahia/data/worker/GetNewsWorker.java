package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads one page of the team site's news, a top-level JSON array, newest first. Without "page"
 * and "limit" in the request it asks for the first 20.
 */
public class GetNewsWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/noticias-json-api/?page=%d&limit=%d";

    public GetNewsWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return String.format(URL, requestBundle.getInt("page", 1), requestBundle.getInt("limit", 20));
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        ArrayList<News> news = new ArrayList<News>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                news.add(new News(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "error while parse news", e);
        }
        bundle.putParcelableArrayList("result", news);
        return bundle;
    }
}
