/*
 * Builds the request URL for a user's recent media on the Instagram API and wraps the JSON
 * response in an InstagramFeeds parcelable stored under "result".
 */
package com.galvimex.andbahia.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.InstagramFeeds;

import org.json.JSONObject;

public class GetInstagramFeedWorker extends BaseJsonObjectWorker {

    private static final String URL = "https://api.instagram.com/v1/users/%s/media/recent?client_id=%s";

    public GetInstagramFeedWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject jsonData, Bundle bundle) {
        InstagramFeeds result =  new InstagramFeeds(jsonData);
        bundle.putParcelable("result", result);
        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // A "next_url" in the bundle is used as is, so a caller pages through the feed by passing
        // back the next-page link. Only when that link is absent or empty is the first-page URL
        // built, with the string resources as fallbacks for a missing "id" or "client_id".
        String url = bundle.getString("next_url");

        if(TextUtils.isEmpty(url)) {
            String id = bundle.getString("id",mContext.getString(R.string.instagram_user_id));
            String clientId = bundle.getString("client_id",mContext.getString(R.string.instagram_client_id));
            url = String.format(URL, id,clientId);
        }

        return url;
    }
}
