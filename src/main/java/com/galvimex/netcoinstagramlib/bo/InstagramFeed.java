package com.galvimex.netcoinstagramlib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One Instagram post of a media list. Two posts are equal when their ids are, so a page or a
 * refresh that brings a post again can be told apart from new ones.
 */
public class InstagramFeed implements Parcelable {

    public final String id;
    public final String link;
    public final Image low_resolution;
    public final int likesCount;
    public final int commentsCount;

    public InstagramFeed(JSONObject obj) {
        id = obj.optString("id");
        link = obj.optString("link");
        final JSONObject images = obj.optJSONObject("images");
        low_resolution = new Image(images != null ? images.optJSONObject("low_resolution") : null);
        final JSONObject likes = obj.optJSONObject("likes");
        likesCount = likes != null ? likes.optInt("count") : 0;
        final JSONObject comments = obj.optJSONObject("comments");
        commentsCount = comments != null ? comments.optInt("count") : 0;
    }

    private InstagramFeed(Parcel source) {
        id = source.readString();
        link = source.readString();
        low_resolution = new Image(source.readString());
        likesCount = source.readInt();
        commentsCount = source.readInt();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InstagramFeed && id.equals(((InstagramFeed) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(link);
        dest.writeString(low_resolution.url);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
    }

    public static final Creator<InstagramFeed> CREATOR = new Creator<InstagramFeed>() {

        @Override
        public InstagramFeed createFromParcel(Parcel source) {
            return new InstagramFeed(source);
        }

        @Override
        public InstagramFeed[] newArray(int size) {
            return new InstagramFeed[size];
        }
    };

    /**
     * One size of the post's picture.
     */
    public static class Image {
        public final String url;

        Image(JSONObject obj) {
            url = obj != null ? obj.optString("url", null) : null;
        }

        Image(String url) {
            this.url = url;
        }
    }
}
