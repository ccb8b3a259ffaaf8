/*
 * Holds one photo's metadata from a JSON feed object, such as title, size, credits, location and
 * view count, and carries it through Android parcels. Every field is final and is set once, either
 * by the JSON constructor through DataUtil or by the Parcel constructor. The Parcel constructor
 * must read in the order writeToParcel writes.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PhotoFeed implements Parcelable {

	private static final String TITLE = "title";
	private static final String GEO_LON = "geo_lon";
	private static final String HEIGHT = "height";
	private static final String PROVIDER_ID = "provider_id";
	private static final String WIDTH = "width";
	private static final String DATE_SERVICE_TAKEN = "date_service_taken";
	private static final String CREDITS = "credits";
	private static final String GEO_LAT = "geo_lat";
	private static final String DATE_SERVICE_UPLOAD = "date_service_upload";
	private static final String URL = "url";
	private static final String HIMG_ID = "himg_id";
	private static final String NBVIEWS = "nbviews";

	/**
	 * The coordinates stay as strings and are not parsed here. date_service_taken is a string,
	 * while date_service_upload is read as a long.
	 */
	public final String title;
	public final String geo_lon;
	public final int height;
	public final long provider_id;
	public final int width;
	public final String date_service_taken;
	public final String credits;
	public final String geo_lat;
	public final long date_service_upload;
	public final String url;
	public final long himg_id;
	public final int nbviews;

	/**
	 * Reads each value by its feed key. ints and longs go through manageInt and manageLong, and
	 * the rest go through manageString.
	 */
	public PhotoFeed(JSONObject object) {
		super();
		title = DataUtil.manageString(object, TITLE);
		geo_lon = DataUtil.manageString(object, GEO_LON);
		height = DataUtil.manageInt(object, HEIGHT);
		provider_id = DataUtil.manageLong(object, PROVIDER_ID);
		width = DataUtil.manageInt(object, WIDTH);
		date_service_taken = DataUtil.manageString(object, DATE_SERVICE_TAKEN);
		credits = DataUtil.manageString(object, CREDITS);
		geo_lat = DataUtil.manageString(object, GEO_LAT);
		date_service_upload = DataUtil.manageLong(object, DATE_SERVICE_UPLOAD);
		url = DataUtil.manageString(object, URL);
		himg_id = DataUtil.manageLong(object, HIMG_ID);
		nbviews = DataUtil.manageInt(object, NBVIEWS);
	}

    /**
     * Strings, ints and longs are interleaved, so reading one out of order would misalign every
     * later value rather than just swap two.
     */
    public PhotoFeed(Parcel in) {
        title = in.readString();
        geo_lon = in.readString();
        height = in.readInt();
        provider_id = in.readLong();
        width = in.readInt();
        date_service_taken = in.readString();
        credits = in.readString();
        geo_lat = in.readString();
        date_service_upload = in.readLong();
        url = in.readString();
        himg_id = in.readLong();
        nbviews = in.readInt();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor.
        dest.writeString(title);
        dest.writeString(geo_lon);
        dest.writeInt(height);
        dest.writeLong(provider_id);
        dest.writeInt(width);
        dest.writeString(date_service_taken);
        dest.writeString(credits);
        dest.writeString(geo_lat);
        dest.writeLong(date_service_upload);
        dest.writeString(url);
        dest.writeLong(himg_id);
        dest.writeInt(nbviews);
	}

    /**
     * Lets Android rebuild PhotoFeed objects and arrays from parcels.
     */
    public static final Creator<PhotoFeed> CREATOR = new Creator<PhotoFeed>() {
        @Override
        public PhotoFeed createFromParcel(Parcel in) {
            return new PhotoFeed(in);
        }

        @Override
        public PhotoFeed[] newArray(int size) {
            return new PhotoFeed[size];
        }
    };

}
