/*
 * Holds an alert record for a team, filled from a JSON object and carried through an Android
 * Parcel. The JSON constructor fills every field through DataUtil under the key constants. The
 * Parcel constructor reads the fields back in the order writeToParcel wrote them. Most fields are
 * final, but t_temp, t_card, t_comp, t_but and fk_comp_id can still be assigned after
 * construction.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamAlert implements Parcelable{

	private static final String T_LNG = "t_lng";
	private static final String T_ID = "t_id";
	private static final String T_TEMP = "t_temp";
	private static final String TEAM_NAME = "team_name";
	private static final String HAS_PHOTO = "has_photo";
	private static final String ID = "id";
	private static final String T_CARD = "t_card";
	private static final String T_COMP = "t_comp";
	private static final String T_UID = "t_uid";
	private static final String T_BUT = "t_but";
	private static final String FK_TEAM_ID = "fk_team_id";
	private static final String FK_COMP_ID = "fk_comp_id";
	private static final String T_TOKEN = "t_token";
	private static final String T_DATE = "t_date";
	private static final String T_BUNDLE = "t_bundle";

	public final String t_lng;
	public final long t_id;
	public int t_temp;
	public final String team_name;
	public final boolean has_photo;
	public final long id;
	public int t_card;
	public int t_comp;
	public final String t_uid;
	public int t_but;
	public final String fk_team_id;
	/**
	 * Both constructors overwrite the 0 initializer, one from JSON and one from the parcel.
	 */
	public long fk_comp_id = 0;
	public final String t_token;
	public final long t_date;
	public final String t_bundle;

	public TeamAlert(JSONObject json) {
		t_lng = DataUtil.manageString(json, T_LNG);
		t_id = DataUtil.manageLong(json, T_ID);
		t_temp = DataUtil.manageInt(json, T_TEMP);
		team_name = DataUtil.manageString(json, TEAM_NAME);
		// false is passed to manageBoolean as the fallback value for has_photo.
		has_photo = DataUtil.manageBoolean(json, HAS_PHOTO, false);
		id = DataUtil.manageLong(json, ID);
		t_card = DataUtil.manageInt(json, T_CARD);
		t_comp = DataUtil.manageInt(json, T_COMP);
		t_uid = DataUtil.manageString(json, T_UID);
		t_but = DataUtil.manageInt(json, T_BUT);
		fk_team_id = DataUtil.manageString(json, FK_TEAM_ID);
		fk_comp_id = DataUtil.manageLong(json, FK_COMP_ID);
		t_token = DataUtil.manageString(json, T_TOKEN);
		t_date = DataUtil.manageLong(json, T_DATE);
		t_bundle = DataUtil.manageString(json, T_BUNDLE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(t_lng);
		dest.writeLong(t_id);
		dest.writeInt(t_temp);
		dest.writeString(team_name);
		// has_photo travels as a single byte, 1 for true and 0 for false. The Parcel constructor
		// maps 1 back to true and any other byte to false.
		dest.writeByte((byte) (has_photo ? 0x01 : 0x00));
		dest.writeLong(id);
		dest.writeInt(t_card);
		dest.writeInt(t_comp);
		dest.writeString(t_uid);
		dest.writeInt(t_but);
		dest.writeString(fk_team_id);
		dest.writeLong(fk_comp_id);
		dest.writeString(t_token);
		dest.writeLong(t_date);
		dest.writeString(t_bundle);

	}

	/**
	 * Reads with the same order and types that writeToParcel used. Swapping any two reads would
	 * shift every field after them.
	 */
	public TeamAlert(Parcel source) {
		t_lng = source.readString();
		t_id = source.readLong();
		t_temp = source.readInt();
		team_name = source.readString();
		has_photo = source.readByte() == 1;
		id = source.readLong();
		t_card = source.readInt();
		t_comp = source.readInt();
		t_uid = source.readString();
		t_but = source.readInt();
		fk_team_id = source.readString();
		fk_comp_id = source.readLong();
		t_token = source.readString();
		t_date = source.readLong();
		t_bundle = source.readString();
	}

	public static final Creator<TeamAlert> CREATOR = new Creator<TeamAlert>() {

		@Override
		public TeamAlert createFromParcel(Parcel source) {
			return new TeamAlert(source);
		}

		@Override
		public TeamAlert[] newArray(int size) {
			return new TeamAlert[size];
		}
	};

}
