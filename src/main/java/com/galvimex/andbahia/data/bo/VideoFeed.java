/*
 * Holds one video entry taken from a nested JSON item, where title, description, publish time and
 * thumbnail sit under "snippet" and the video id sits under "id", and makes it Parcelable. The
 * JSON constructor stores the publish time after reformatting it through parseDate, and it leaves
 * the numeric id at its default of 0. The Parcel constructor and writeToParcel exchange the six
 * fields in one fixed order, with id first.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class VideoFeed implements Parcelable {

    private static final String ID = "id";
    private static final String VIDEO_ID = "videoId";
    private static final String URL = "url";
    private static final String SNIPPET = "snippet";
    private static final String TITLE = "title";
    private static final String DESC = "description";
    private static final String PUBLISHED_AT = "publishedAt";
    private static final String THUMBNAILS = "thumbnails";
    private static final String HIGH = "high";

    /**
     * Not set by the JSON constructor, so it stays 0 unless a caller assigns it; it is still
     * parcelled.
     */
    public long id;
    public String thumb_lnk;
    public String date_pub;
    public String v_lnk;
    public String v_title;
    public String v_desc;

    /**
     * Leaves every field at its default, for callers that fill the public fields themselves.
     */
    public VideoFeed() {
    }

    public VideoFeed(JSONObject json) {
        // manageString takes a path of keys here, so the thumbnail comes from snippet, then
        // thumbnails, then high, then url.
        thumb_lnk = DataUtil.manageString(json, SNIPPET, THUMBNAILS, HIGH, URL);
        date_pub = parseDate(DataUtil.manageString(json, SNIPPET, PUBLISHED_AT));
        // v_lnk holds the bare videoId value from the id object, not a full address.
        v_lnk = DataUtil.manageString(json, ID, VIDEO_ID);
        v_title = DataUtil.manageString(json, SNIPPET, TITLE);
        v_desc = DataUtil.manageString(json, SNIPPET, DESC);
    }

    /**
     * Parcel Operations
     * ====================================
     */

    public VideoFeed(Parcel in) {
        // Read order must match writeToParcel exactly, starting with the long id.
        id = in.readLong();
        thumb_lnk = in.readString();
        date_pub = in.readString();
        v_lnk = in.readString();
        v_title = in.readString();
        v_desc = in.readString();
    }

    /**
     * Used by the Android framework to rebuild VideoFeed objects from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<VideoFeed> CREATOR = new Parcelable.Creator<VideoFeed>() {
        @Override
        public VideoFeed createFromParcel(Parcel in) {
            return new VideoFeed(in);
        }

        @Override
        public VideoFeed[] newArray(int size) {
            return new VideoFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as a long, and the five strings follow in constructor order.
        dest.writeLong(id);
        dest.writeString(thumb_lnk);
        dest.writeString(date_pub);
        dest.writeString(v_lnk);
        dest.writeString(v_title);
        dest.writeString(v_desc);
    }

    /**
     * Turns text shaped like yyyy-MM-ddTHH:mm:ss.SSS into dd-MM-yyyy; parse reads from the start
     * and ignores trailing characters such as a zone suffix. Both formats use the default locale
     * and time zone. When the text does not match from its start, the ParseException is logged and
     * the input is returned unchanged.
     */
    private String parseDate(String sDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date date = sdf.parse(sDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sDate;
    }

}
