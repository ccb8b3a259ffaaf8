/*
 * Holds one news item parsed from a JSON object, keeps its publication time also as epoch
 * milliseconds, and carries it through Android parcels. The JSON constructor derives news_img and
 * utcDate. The Parcel constructor restores both as stored values instead of deriving them again.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class News implements Parcelable {

	private static final String DESCRIPTION = "description";
	private static final String TITLE_INTRO = "title_intro";
	private static final String NEWS_URL = "news_url";
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String YOUTUBE_ID = "youtube_id";
	private static final String PUBDATE = "pubdate";
	private static final String NEWS_IMG = "news_img";

	public final String description;
	public final String title_intro;
	public final String news_url;
	public final String type;
	public final String title;
	public final long youtube_id;
	public final String pubdate;
	public final String news_img;
	public final long utcDate;
	
	/**
	 * This is the pattern for pubdate, applied in the device's default time zone. It is not
	 * parcelled, and each instance gets its own.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public News(JSONObject object) {
		super();
		description = DataUtil.manageString(object, DESCRIPTION);
		title_intro = DataUtil.manageString(object, TITLE_INTRO);
		news_url = DataUtil.manageString(object, NEWS_URL);
		type = DataUtil.manageString(object, TYPE);
		title = DataUtil.manageString(object, TITLE);
		youtube_id = DataUtil.manageLong(object, YOUTUBE_ID);
		pubdate = DataUtil.manageString(object, PUBDATE);
		// Only the first entry of the news_img array is kept, and a missing or empty array leaves
		// news_img null.
		String imgUrl = null;
		JSONArray array = object.optJSONArray(NEWS_IMG);
		if (array != null && array.length() > 0) {
			imgUrl = array.optString(0);
		}
		news_img = imgUrl;
		
		// Starts as the construction time, so a pubdate that fails to parse yields the current
		// time in utcDate and only a log line.
		Date date = new Date();
		try {
			date = dateFormat.parse(pubdate);
        } catch (ParseException e) {
        	Log.e("error: ", pubdate, e);
        }
		utcDate = date.getTime();
	}
	
	/**
	 * Reads in the order writeToParcel writes. utcDate is taken as stored, not parsed again from
	 * pubdate.
	 */
	public News(Parcel in) {
		description = in.readString();
		title_intro = in.readString();
		news_url = in.readString();
		type = in.readString();
		title = in.readString();
		youtube_id = in.readLong();
		pubdate = in.readString();
		news_img = in.readString();
		utcDate = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(description);
		dest.writeString(title_intro);
		dest.writeString(news_url);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeLong(youtube_id);
		dest.writeString(pubdate);
		dest.writeString(news_img);
		dest.writeLong(utcDate);
	}

	public static final Creator<News> CREATOR = new Creator<News>() {
		@Override
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
