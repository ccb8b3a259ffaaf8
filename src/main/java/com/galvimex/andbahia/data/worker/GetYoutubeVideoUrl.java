/*
 * Builds a YouTube watch-page address from the "video_id" parameter and pulls the first stream URL
 * out of the returned page text. getUrl and parseJson both override BaseWorker. parseJson takes
 * the text after the fmt_stream_map marker up to the first "}]," and parses it as a JSON array. It
 * then stores the first entry's "url" value, unescaped, under "result" in resultBundle.
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetYoutubeVideoUrl extends BaseWorker {

    private static final String URL = "url";

    public GetYoutubeVideoUrl(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle params) {
        final String videoId = params.getString("video_id");
        return "http://www.youtube.com/watch?v="+videoId;
    }

    @Override
    public Bundle parseJson(String jsonResponse, Bundle resultBundle) {
        int markerIndex = jsonResponse.indexOf("\"fmt_stream_map\\\": ");
        // The marker is 19 characters long (quote, fmt_stream_map, backslash, quote, colon,
        // space), so +19 starts the substring right after it.
        String streamMap = jsonResponse.substring(markerIndex+19);
        int index = streamMap.indexOf("}],");
        // Keeping index + 2 characters ends the text at "}]", so the JSON array is closed. Escaped
        // quotes are turned back into plain quotes so JSONArray can parse it.
        streamMap = streamMap.substring(0, index + 2).replace("\\\"", "\"").replace("\\\"", "'");
        JSONArray array = null;
        try {
            array = new JSONArray(streamMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the text did not parse or held no entries, the bundle is returned without a "result"
        // key.
        if (array == null || array.length() == 0) {
            return resultBundle;
        }
        JSONObject obj = array.optJSONObject(0);
        if (obj != null) {
            String result = DataUtil.manageString(obj, URL).replace("\\u0026", "&").replace("\\/", "/");
            resultBundle.putString("result", result);
        }
        return resultBundle;
    }
}
