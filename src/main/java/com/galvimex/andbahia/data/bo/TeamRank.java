/*
 * Holds one team's row in a standings table, filled from a JSON object and written to an Android
 * Parcel. The JSON constructor fills every field through DataUtil under the key constants. The
 * Parcel constructor reads them back in the order writeToParcel writes them, so the two must
 * change together.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class TeamRank implements Parcelable{

	private static final String ID = "teamref";
	private static final String TEAM_NAME = "team";
	private static final String COMPETITION = "competition";
	private static final String GROUP = "group";
	private static final String POSITION = "position";
	private static final String GAME = "games";
	private static final String WIN = "wins";
	private static final String DRAW = "draws";
	private static final String LOSS = "loss";
	private static final String GOAL = "goals";
	private static final String OWN_GOAL = "ownGoals";
	private static final String GOAL_BALANCE = "goalBalance";
	private static final String POINT = "points";
	private static final String TEAM_LOGO = "TeamLogo";

	/**
	 * Every field is public and non-final, so callers can change a row after it is built.
	 */
	public String id;
	public String name;
	public String competition;
	public String group;
	public int position;
	public int game;
	public int win;
	public int draw;
	public int lost;
	public int goal;
	public int ownGoal;
	/**
	 * goalBalance is taken as sent under "goalBalance"; it is not computed here from goal and
	 * ownGoal.
	 */
	public int goalBalance;
	public int point;
	public String teamLogo;

	public TeamRank(JSONObject json) {

		id = DataUtil.manageString(json, ID);
		name = DataUtil.manageString(json, TEAM_NAME);
		competition = DataUtil.manageString(json, COMPETITION);
		group = DataUtil.manageString(json, GROUP);
		position = DataUtil.manageInt(json, POSITION);
		game = DataUtil.manageInt(json, GAME);
		win = DataUtil.manageInt(json,
				WIN);
		draw = DataUtil.manageInt(json, DRAW);
		lost = DataUtil.manageInt(json, LOSS);
		goal = DataUtil.manageInt(json, GOAL);
		ownGoal = DataUtil.manageInt(json, OWN_GOAL);
		goalBalance = DataUtil.manageInt(json, GOAL_BALANCE);
		point = DataUtil.manageInt(json, POINT);
		teamLogo = DataUtil.manageString(json, TEAM_LOGO);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(competition);
		dest.writeString(group);
		dest.writeInt(position);
		dest.writeInt(game);
		dest.writeInt(win);
		dest.writeInt(draw);
		dest.writeInt(lost);
		dest.writeInt(goal);
		dest.writeInt(ownGoal);
		dest.writeInt(goalBalance);
		dest.writeInt(point);
		dest.writeString(teamLogo);
	}

	/**
	 * Mirrors writeToParcel: four strings, then nine ints from position to point, then teamLogo as
	 * a string. Breaking this order misreads every value after the break.
	 */
	public TeamRank(Parcel source) {
		id = source.readString();
		name = source.readString();
		competition = source.readString();
		group = source.readString();
		position = source.readInt();
		game = source.readInt();
		win = source.readInt();
		draw = source.readInt();
		lost = source.readInt();
		goal = source.readInt();
		ownGoal = source.readInt();
		goalBalance = source.readInt();
		point = source.readInt();
		teamLogo = source.readString();
	}

	public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {

		@Override
		public Ranking createFromParcel(Parcel source) {
			return null;
		}

		@Override
		public Ranking[] newArray(int size) {
			return new Ranking[size];
		}
	};

}
