/*
 * Builds the photos URL from the paging values in the request and parses the response into
 * PhotoFeed objects under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andbahia.data.bo.PhotoFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads one page ("page" from 1, "limit" photos) of the team site's photos, a top-level JSON
 * array. A missing "Filter" asks for all albums.
 */
public class GetPhotosWorker extends BaseNoUserAgentWorker {
    public static final String URL = "http://www.team-site.example/fotos-json-api/?page=%d&limit=%d&filter=%s";

    public GetPhotosWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle requestBundle) {
        // The defaults are page 1 and limit 30. Uri.encode escapes the filter, so spaces or an &
        // in it cannot break the query. For example, page 2 with no limit or filter gives
        // ...?page=2&limit=30&filter=all.
        return String.format(URL, requestBundle.getInt("page", 1), requestBundle.getInt("limit", 30),
                Uri.encode(requestBundle.getString("Filter", "all")));
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        ArrayList<PhotoFeed> photos = new ArrayList<PhotoFeed>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                photos.add(new PhotoFeed(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // Photos parsed before the error stay in the list, and "result" is still put, possibly
            // empty.
            Log.e(TAG, "error while parse photos", e);
        }
        bundle.putParcelableArrayList("result", photos);
        return bundle;
    }
}
