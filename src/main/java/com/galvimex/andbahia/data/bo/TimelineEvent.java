/*
 * Turns one match timeline entry from JSON into an event, carries it through an Android Parcel and
 * sorts events by time. The JSON constructor branches on the raw "type" text. Card and goal
 * entries are renamed to the group names Bookings and Goals and given a short type_code, while
 * substitutions keep their type. Start, end and any other entry get a minute, a period label and a
 * message. Fields a branch does not set stay null or zero, and type_code stays "FAKE".
 * TIME_COMPARATOR puts the latest events first.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.Comparator;

import org.json.JSONObject;

public class TimelineEvent implements Parcelable {

	public static final String PLAYER_2 = "player_ref2";
	public static final String PLAYER_1 = "player_ref1";
	public static final String MESSAGE = "comment";
	public static final String MINUTE = "minute";
	public static final String TYPE = "type";
	public static final String YELLOW_SECOND_CARD = "second yellow card";
	public static final String YELLOW_CARD = "yellow card";
	public static final String RED_CARD = "red card";
	public static final String START = "start";
	public static final String END = "end";
	public static final String END_1 = "end 1";
	public static final String END_2 = "end 2";
	public static final String END_GAME = "end 14";
	public static final String GOAL = "goal";
	public static final String OWN_GOAL = "own goal";
	public static final String SUBSTITUTION = "substitution";
	public static final String MATCH_PERIOD = "period";

	public static final String TIMES = "Times";
	public static final String GOALS = "Goals";
	public static final String BOOKINGS = "Bookings";

	public static final String TYPE_SUBSTITUTION_IN = "SubsIn";
	public static final String TYPE_SUBSTITUTION_OUT = "SubsOut";

	public static final String TYPE_CODE_GOAL = "G";
	public static final String TYPE_CODE_FAKE = "FAKE";
	public static final String TYPE_CODE_OWN_GOAL = "OG";
	public static final String TYPE_CODE_PENALTY_GOAL = "PG";
	public static final String TYPE_CODE_RED_CARD = "RC";
	public static final String TYPE_CODE_YELLOW_CARD = "YC";
	public static final String TYPE_CODE_SUBS_IN = "SubsIn";
	public static final String TYPE_CODE_SUBS_OUT = "SubsOut";
	public static final String TYPE_CODE_YELLOW_RED_CARD = "Y2C";

	public String type;
	public String message;
	public int minute;
	public String fk_person_id;
	public String fk_person_id2;
	public boolean is_home;
	public String person_name;
	public String person_name2;
	public String score;
	public String fk_team_id;
	public int minute_extra;
	public String type_code = TYPE_CODE_FAKE;
	public String teamName;
	public String period;

	public TimelineEvent(JSONObject json) {
		type = DataUtil.manageString(json, TYPE);
		// startsWith(END) matches "end", "end 1", "end 2" and "end 14" alike, so every end marker
		// takes this branch.
		if (type.equals(START) || type.startsWith(END)) {

			minute = DataUtil.manageInt(json, MINUTE);
			// The period number gets an "H" suffix, so period 2 becomes "2H".
			period = DataUtil.manageInt(json, MATCH_PERIOD) + "H";
			message = DataUtil.manageString(json, MESSAGE);

		} else if (type.equals(YELLOW_CARD)
				|| type.equals(YELLOW_SECOND_CARD) || type.equals(RED_CARD)) {
			if (type.equals(YELLOW_CARD)) {
				type_code = TYPE_CODE_YELLOW_CARD;
			} else if (type.equals(YELLOW_SECOND_CARD)) {
				type_code = TYPE_CODE_YELLOW_RED_CARD;
			} else if (type.equals(RED_CARD)) {
				type_code = TYPE_CODE_RED_CARD;
			}
			fk_person_id = DataUtil.manageString(json, PLAYER_1);
			minute = DataUtil.manageInt(json, MINUTE);
			// type is overwritten only after type_code has been picked from the raw value above.
			type = BOOKINGS;
		} else if (type.equals(GOAL) || type.equals(OWN_GOAL)) {
			fk_person_id = DataUtil.manageString(json, PLAYER_1);
			// Each goal event stores a score of the text "1", one goal.
			score = "1";
			minute = DataUtil.manageInt(json, MINUTE);
			type = GOALS;
			// type already holds "Goals" here, so the raw type is read again from the JSON to tell
			// an own goal ("OG") from a normal goal ("G").
			type_code = OWN_GOAL.equals(DataUtil.manageString(json, TYPE)) ? TYPE_CODE_OWN_GOAL : TYPE_CODE_GOAL;
		} else if (type.equals(SUBSTITUTION)) {
			fk_person_id = DataUtil.manageString(json, PLAYER_1);
			fk_person_id2 = DataUtil.manageString(json, PLAYER_2);
			minute = DataUtil.manageInt(json, MINUTE);
			// Substitutions keep type as "substitution" and put the same text in type_code, not
			// one of the SubsIn or SubsOut codes. player_ref1 and player_ref2 go to fk_person_id
			// and fk_person_id2.
			type_code = SUBSTITUTION;

		} else {
			minute = DataUtil.manageInt(json, MINUTE);
			period = DataUtil.manageInt(json, MATCH_PERIOD) + "H";
			message = DataUtil.manageString(json, MESSAGE);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(minute);
		dest.writeString(fk_person_id);
		dest.writeString(fk_person_id2);
		dest.writeString(person_name);
		dest.writeString(person_name2);
		dest.writeString(score);
		dest.writeString(fk_team_id);
		dest.writeString(type);
		dest.writeInt(minute_extra);
		// is_home travels as a long, 1 or 0, and the Parcel constructor treats only 1 as true.
		dest.writeLong(is_home ? 1 : 0);
		dest.writeString(type_code);
		dest.writeString(message);
		dest.writeString(period);
		dest.writeString(teamName);
	}

	/**
	 * Reads the fields in writeToParcel's order; CREATOR rebuilds events through this constructor.
	 */
	public TimelineEvent(Parcel source) {
		minute = source.readInt();
		fk_person_id = source.readString();
		fk_person_id2 = source.readString();
		person_name = source.readString();
		person_name2 = source.readString();
		score = source.readString();
		fk_team_id = source.readString();
		type = source.readString();
		minute_extra = source.readInt();
		is_home = source.readLong() == 1;
		type_code = source.readString();
		message = source.readString();
		period = source.readString();
		teamName = source.readString();
	}

	public static final Creator<TimelineEvent> CREATOR = new Creator<TimelineEvent>() {

		@Override
		public TimelineEvent createFromParcel(Parcel source) {
			return new TimelineEvent(source);
		}

		@Override
		public TimelineEvent[] newArray(int size) {
			return new TimelineEvent[size];
		}
	};

	public static final Comparator<TimelineEvent> TIME_COMPARATOR = new Comparator<TimelineEvent>() {

		@Override
		public int compare(TimelineEvent lhs, TimelineEvent rhs) {
			// Sorts latest first. A positive result puts lhs after rhs, so minute 45 sorts after
			// minute 90. Equal minutes fall back to minute_extra, so 45+3 comes before 45+1.
			return rhs.minute == lhs.minute ? rhs.minute_extra
					- lhs.minute_extra : rhs.minute - lhs.minute;
		}
	};

}
