/*
 * Holds a set of match statistics as integer counts, read from a JSON object keyed by the feed's
 * statistic names, and carries them through Android parcels. The JSON constructor maps each key
 * constant it reads to one field. The Parcel constructor and writeToParcel handle the same
 * seventeen ints in one fixed order.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class MatchStats implements Parcelable {

	/**
	 * These statistic names are used as JSON keys, and the field names differ from them. For
	 * example, won_corners fills corners and fk_foul_lost fills fouls.
	 */
	public static final String GOALS = "goals";
	public static final String PENALTIES = "penalties";
	public static final String SHOTS_TARGET = "ontarget_scoring_att";
	public static final String SHOTS_WIDE = "shot_off_target";
	public static final String SHOTS_BLOCKED = "blocked_scoring_att";
	public static final String SHOTS_WOODWORK = "";
	public static final String CORNERS = "won_corners";
	public static final String FREE_KICKS = "att_freekick_total";
	public static final String OFFSIDES = "total_offside";
	public static final String FOULS = "fk_foul_lost";
	public static final String GOAL_KICKS = "goal_kicks";
	public static final String THROW_INS = "accurate_throws";
	public static final String YELLOW_CARDS = "total_yel_card";
	public static final String RED_CARDS = "total_red_card";
	public static final String SUBSTITUTIONS = "subs_made";
	public static final String POSSESSION = "possession_percentage";
	public static final String ATTACK = "attacks";
	public static final String DANGERS_ATTACK = "dangerous_attacks";

	public static final String VALUE = "value";

	/**
	 * Each field is a count, except possession, which holds the possession_percentage value as an
	 * int.
	 */
	public int possession;
	public int goals;
	public int shots_wide;
	public int shots_target;
	public int shots_blocked;
	public int shots_woodwork;
	public int corners;
	public int free_kicks;
	public int offsides;
	public int yellow_cards;
	public int fouls;
	public int goal_kicks;
	public int throw_ins;
	public int penalties;
	public int substitutions;
	public int attacks;
	public int dangerous_attacks;

	public MatchStats() {
		super();
	}

	/**
	 * Reads each statistic with DataUtil.manageInt. Unlike in the parcel methods, the order of
	 * reads here does not matter.
	 */
	public MatchStats(JSONObject object) {
		super();
		shots_wide = DataUtil.manageInt(object, SHOTS_WIDE);
		shots_target = DataUtil.manageInt(object, SHOTS_TARGET);
		fouls = DataUtil.manageInt(object, FOULS);
		corners = DataUtil.manageInt(object, CORNERS);
		offsides = DataUtil.manageInt(object, OFFSIDES);
		possession = DataUtil.manageInt(object, POSSESSION);
		attacks = DataUtil.manageInt(object, ATTACK);
		dangerous_attacks = DataUtil.manageInt(object, DANGERS_ATTACK);
		free_kicks = DataUtil.manageInt(object, FREE_KICKS);
		goal_kicks = DataUtil.manageInt(object, GOAL_KICKS);
		goals = DataUtil.manageInt(object, GOALS);
		penalties = DataUtil.manageInt(object, PENALTIES);
		shots_blocked = DataUtil.manageInt(object, SHOTS_BLOCKED);
		shots_woodwork = DataUtil.manageInt(object, SHOTS_WOODWORK);
		substitutions = DataUtil.manageInt(object, SUBSTITUTIONS);
		throw_ins = DataUtil.manageInt(object, THROW_INS);
		yellow_cards = DataUtil.manageInt(object, YELLOW_CARDS);
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Every entry is an int, so swapping two
	 * lines would silently exchange their values without any error.
	 */
	public MatchStats(Parcel in) {
		shots_wide = in.readInt();
		shots_target = in.readInt();
		fouls = in.readInt();
		corners = in.readInt();
		offsides = in.readInt();
		possession = in.readInt();
		attacks = in.readInt();
		dangerous_attacks = in.readInt();
		free_kicks = in.readInt();
		goal_kicks = in.readInt();
		goals = in.readInt();
		penalties = in.readInt();
		shots_blocked = in.readInt();
		shots_woodwork = in.readInt();
		substitutions = in.readInt();
		throw_ins = in.readInt();
		yellow_cards = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is fixed to match the Parcel constructor.
		dest.writeInt(shots_wide);
		dest.writeInt(shots_target);
		dest.writeInt(fouls);
		dest.writeInt(corners);
		dest.writeInt(offsides);
		dest.writeInt(possession);
		dest.writeInt(attacks);
		dest.writeInt(dangerous_attacks);
		dest.writeInt(free_kicks);
		dest.writeInt(goal_kicks);
		dest.writeInt(goals);
		dest.writeInt(penalties);
		dest.writeInt(shots_blocked);
		dest.writeInt(shots_woodwork);
		dest.writeInt(substitutions);
		dest.writeInt(throw_ins);
		dest.writeInt(yellow_cards);
	}

	/**
	 * Android uses this to rebuild MatchStats objects and arrays from parcels.
	 */
	public static final Creator<MatchStats> CREATOR = new Creator<MatchStats>() {
		@Override
		public MatchStats createFromParcel(Parcel in) {
			return new MatchStats(in);
		}

		@Override
		public MatchStats[] newArray(int size) {
			return new MatchStats[size];
		}
	};
}
