/*
 * Holds one page of Instagram feed items and the next_url for the following page. The JSON
 * constructor fills the list from the "data" array and reads the URL with the "pagination" and
 * "next_url" keys. The Parcel path uses InstagramFeed.CREATOR to rebuild the typed list that
 * writeToParcel wrote.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeeds implements Parcelable {

    private static final String DATA = "data";
    private static final String PAGINATION = "pagination";
    private static final String URL = "next_url";

    public final List<InstagramFeed> data;
    public final String next_url;

    /**
     * Private, so only CREATOR builds instances from a Parcel; the list must be read before the
     * string because writeToParcel writes it first.
     */
    private InstagramFeeds(final Parcel source) {
        this.data = source.createTypedArrayList(InstagramFeed.CREATOR);
        this.next_url = source.readString();
    }

    public InstagramFeeds(JSONObject obj) {
        data = new ArrayList<InstagramFeed>();
        JSONArray jsonData = obj.optJSONArray(DATA);
        // With no "data" array the list stays empty rather than null.
        if(jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                data.add(new InstagramFeed(jsonData.optJSONObject(i)));
            }
        }
        next_url = DataUtil.manageString(obj, PAGINATION, URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeString(next_url);
    }

    public static final Creator<InstagramFeeds> CREATOR = new Creator<InstagramFeeds>() {

        @Override
        public InstagramFeeds createFromParcel(Parcel source) {
            return new InstagramFeeds(source);
        }

        @Override
        public InstagramFeeds[] newArray(int size) {
            return new InstagramFeeds[size];
        }
    };

}
