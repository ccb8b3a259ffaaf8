/*
 * Builds an immutable squad player record from a JSON object and moves it through an Android
 * Parcel. The JSON constructor reads each field with DataUtil under the key constants. It takes
 * the image from the first entry of an array and turns the birth date text into epoch
 * milliseconds. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and with the same types, since CREATOR rebuilds the object by reading them back in sequence.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquadPlayer implements Parcelable {

	private static final String IMG_URL = "img_url";
	private static final String PLAYER_NAME = "nome";
	private static final String ID = "player_id";
	private static final String PLAYER_POSITION = "posicao";
	private static final String TSHIRT_NUMBER = "camisa";
	private static final String PLAYER_CITY = "naturalidade";
	private static final String PLAYER_BIRTHDATE = "nascimento";
	private static final String PLAYER_HEIGHT = "altura";
	private static final String PLAYER_WEIGHT = "peso";
	private static final String PLAYER_ARRIVAL = "player_arrival";
	private static final String PLAYER_NUMBER_MATCHES = "player_number_matches";
	private static final String PLAYER_CAREER = "carreira";
	private static final String PLAYER_DESCRIPTION = "descricao";

	public final String img_url;
	public final String player_name;
	public final String id;
	public final String player_position;
	public final long tshirt_number;
	public final String player_city;
	/**
	 * Birth date as milliseconds since the epoch, or 0 when the text could not be parsed.
	 */
	public final long player_birthdate;
	public final String player_height;
	public final String player_weight;
	public final String player_arrival;
	public final String player_number_matches;
	public final String career;
	public final String description;

	public SquadPlayer(JSONObject json) {
		// img_url is final, so its value is worked out in a local first. It stays null when
		// "imagem" is missing or an empty array; otherwise it takes the array's first element as a
		// string.
		String img_url = null;
		final JSONArray imgsArray = json.optJSONArray("imagem");
		if (imgsArray != null && imgsArray.length() > 0) {
			img_url = imgsArray.optString(0);
		}
		this.img_url = img_url;
		player_name = DataUtil.manageString(json, PLAYER_NAME);
		id = DataUtil.manageString(json, ID);
		player_position = DataUtil.manageString(json, PLAYER_POSITION);
		tshirt_number = DataUtil.manageLong(json, TSHIRT_NUMBER);
		player_city = DataUtil.manageString(json, PLAYER_CITY);
		career = DataUtil.manageString(json, PLAYER_CAREER);
		description = DataUtil.manageString(json, PLAYER_DESCRIPTION);

		Date nb = null;
		try {
			// The text is read as yyyyMMdd in the default time zone and locale, so "19900215"
			// becomes local midnight of 15 February 1990, stored below as milliseconds.
			nb = new SimpleDateFormat("yyyyMMdd").parse(DataUtil.manageString(
					json, PLAYER_BIRTHDATE));
		} catch (ParseException e) {
			// an unparseable birth date leaves the timestamp at 0
		}
		player_birthdate = nb != null ? nb.getTime() : 0l;
		player_height = DataUtil.manageString(json, PLAYER_HEIGHT);
		player_weight = DataUtil.manageString(json, PLAYER_WEIGHT);
		player_arrival = DataUtil.manageString(json, PLAYER_ARRIVAL);
		player_number_matches = DataUtil.manageString(json,
				PLAYER_NUMBER_MATCHES);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img_url);
		dest.writeString(player_name);
		dest.writeString(id);
		dest.writeString(player_position);
		// Longs go out with writeLong and must come back with readLong at the same position, or
		// every later field is misread.
		dest.writeLong(tshirt_number);
		dest.writeString(player_city);
		dest.writeLong(player_birthdate);
		dest.writeString(player_height);
		dest.writeString(player_weight);
		dest.writeString(player_arrival);
		dest.writeString(player_number_matches);
		dest.writeString(career);
		dest.writeString(description);
	}

	/**
	 * Reads the fields in the exact order writeToParcel wrote them; CREATOR calls this to rebuild
	 * an instance.
	 */
	public SquadPlayer(Parcel source) {
		img_url = source.readString();
		player_name = source.readString();
		id = source.readString();
		player_position = source.readString();
		tshirt_number = source.readLong();
		player_city = source.readString();
		player_birthdate = source.readLong();
		player_height = source.readString();
		player_weight = source.readString();
		player_arrival = source.readString();
		player_number_matches = source.readString();
		career = source.readString();
		description = source.readString();
	}

	public static final Creator<SquadPlayer> CREATOR = new Creator<SquadPlayer>() {

		@Override
		public SquadPlayer createFromParcel(Parcel source) {
			return new SquadPlayer(source);
		}

		@Override
		public SquadPlayer[] newArray(int size) {
			return new SquadPlayer[size];
		}
	};

}
