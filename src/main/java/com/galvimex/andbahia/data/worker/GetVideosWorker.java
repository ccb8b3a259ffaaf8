/*
 * Downloads one fixed JSON endpoint, takes the array under its "items" key and builds a VideoFeed
 * from each entry. The list goes back under "result" in the caller's bundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.VideoFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the team site's videos: an object whose "items" each carry "id" and "snippet", as
 * VideoFeed reads them.
 */
public class GetVideosWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/videos-json-api/";

    public GetVideosWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        return URL;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        ArrayList<VideoFeed> videos = new ArrayList<VideoFeed>();
        try {
            // A body that is not an object, or has no "items" array, throws here before any
            // VideoFeed is built, giving an empty list. A bad item later on keeps the items parsed
            // before it.
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                videos.add(new VideoFeed(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "error while parse videos", e);
        }
        // The list is put even after a parse error, so callers still find a list under the key.
        bundle.putParcelableArrayList("result", videos);
        return bundle;
    }
}
