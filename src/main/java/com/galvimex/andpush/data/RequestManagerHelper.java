/*
 * Builds argument Bundles for push-alert requests. Each static factory allocates a new Bundle and
 * fills it under the key constants declared here, so whatever reads the Bundle must use the same
 * keys and the same value types. Team requests carry long ids, match requests carry string ids,
 * and the remaining factories carry a parcelable alert, a key string or tag lists. No state is
 * kept between calls, so the methods can be called in any order.
 */
package com.galvimex.andpush.data;

import android.os.Bundle;

import com.galvimex.andpush.PushAlert;

import java.util.ArrayList;

public class RequestManagerHelper {
	public static final String TEAM_ID = "teamId"; // long
	public static final String TEAM_IDS = "teamIds";
	public static final String TEAM_ID_2 = "teamId2";
	public static final String COMPETITION_ID = "compId"; // long
	public static final String MATCH_ID = "matchId";
	public static final String RECEIVER_RESULT = "result";
	public static final String RECEIVER_ROWS = "rows";
	public static final String RECEIVER_TABLE_TITLE_1 = "t1";
	public static final String RECEIVER_TABLE_TITLE_2 = "t2";
	public static final String GAMEWEEK = "gameweek";
	public static final String DATE = "date";
	public static final String IS_GAMEWEEK = "isGameWeek";
	public static final String CURRENT_IDX = "currentIdx";
	public static final String INDEXES = "indexes";

	public static final String ROUND_ID = "roundId";
	public static final String SEASON_ID = "seasonId";
	public static final String POSITION_SELECTED = "positionSelected";
	public static final String ACBUT = "ACBUT";
	public static final String ACTEMP = "ACTEMP";
	public static final String ACCOM = "ACCOM";
	public static final String ACCARD = "ACCARD";
	public static final String PERSON_ID = "personId";
	public static final String RANKING = "RANKING";
	public static final String HISTORIC = "HISTORIC";
	public static final String TEAM = "team";
	public static final String MATCH = "match";
	public static final String INDEX = "index";
	public static final String TAGS_ADD = "TAGS_ADD"; // ArrayList
	public static final String TAGS_REMOVE = "TAGS_REMOVE"; // ArrayList
	public static final String KEY = "KEY"; // String
	public static final String TEAM_ALERTS = "team_alerts";

	public static final String REGISTRATION_ID = "REGISTRATION_ID";

	/**
	 * ALERT
	 */
	public static final String ALERT = "ALERT";

	/**
	 * Unlike the all-teams variant, this one also stores the registration id under
	 * REGISTRATION_ID. The competition id and the three flags use the same keys as the other team
	 * bundles.
	 */
	public static Bundle getRegisterTeamAlertBundle(final long teamId,
			final long compId, final boolean acBut, final boolean acTemp,
			final boolean acCom, final String regId) {
		Bundle args = new Bundle();
		args.putLong(TEAM_ID, teamId);
		args.putLong(COMPETITION_ID, compId);
		args.putBoolean(ACBUT, acBut);
		args.putBoolean(ACTEMP, acTemp);
		args.putBoolean(ACCOM, acCom);
		args.putString(REGISTRATION_ID, regId);
		return args;
	}

	/**
	 * Teams are flattened into one comma-separated string under TEAM_IDS rather than stored as a
	 * list. For teams [5, 12] the builder holds "5,12," and the trim below leaves "5,12". The list
	 * must be non-null, since the for-each loop dereferences it.
	 */
	public static Bundle getRegisterAllTeamsAlertBundle(
			final ArrayList<Long> teams, final long compId, final boolean acBut,
			final boolean acTemp, final boolean acCom) {
		Bundle args = new Bundle();
		StringBuilder teamIds = new StringBuilder();
		for (Long team : teams) {
			teamIds.append(team);
			teamIds.append(COMMA);
		}
		// drop the trailing comma
		if (teamIds.length() > 0) {
			// Guarded by the length check, so an empty team list, which appends no comma, never
			// reaches setLength(-1), which would throw.
			teamIds.setLength(teamIds.length() - 1);
		}
		args.putString(TEAM_IDS, teamIds.toString());
		args.putLong(COMPETITION_ID, compId);
		args.putBoolean(ACBUT, acBut);
		args.putBoolean(ACTEMP, acTemp);
		args.putBoolean(ACCOM, acCom);
		return args;
	}

	/**
	 * Used only as the separator in getRegisterAllTeamsAlertBundle. As a compile-time constant it
	 * can be referenced there even though it is declared later.
	 */
	private final static String COMMA = ",";

	public static Bundle getNotificationDetailsBundle(
			final PushAlert pushAlert) {
		Bundle args = new Bundle();
		args.putParcelable(ALERT, pushAlert);
		return args;
	}

	/**
	 * MATCH_ID holds a single String here but a String array in getRegisterAllMatchBundle, so a
	 * reader must call getString or getStringArray to match the factory that built the Bundle.
	 */
	public static Bundle getRegisterMatchAlertBundle(final String matchId,
			final boolean acBut, final boolean acTemp, final boolean acCom) {
		Bundle args = new Bundle();
		args.putString(MATCH_ID, matchId);
		args.putBoolean(ACBUT, acBut);
		args.putBoolean(ACTEMP, acTemp);
		args.putBoolean(ACCOM, acCom);
		return args;
	}

	public static Bundle getUnregisterMatchAlertBundle(final String matchId) {
		Bundle args = new Bundle();
		args.putString(MATCH_ID, matchId);
		return args;
	}

	/**
	 * Uses the same keys as the two-argument overload, with the competition fixed at 0 so
	 * COMPETITION_ID is still present in the Bundle.
	 */
	public static Bundle getUnregisterTeamAlertBundle(final long teamId) {
		Bundle args = new Bundle();
		args.putLong(TEAM_ID, teamId);
		args.putLong(COMPETITION_ID, 0l);
		return args;
	}

	public static Bundle getUnregisterTeamAlertBundle(final long teamId,
			final long competition) {
		Bundle args = new Bundle();
		args.putLong(TEAM_ID, teamId);
		args.putLong(COMPETITION_ID, competition);
		return args;
	}

	/**
	 * Only this factory adds the ACCARD flag alongside the other three.
	 */
	public static Bundle getRegisterAllMatchBundle(final String[] matchIds,
			final boolean acBut, final boolean acTemp, final boolean acCom,
			final boolean acCard) {
		Bundle args = new Bundle();
		args.putStringArray(MATCH_ID, matchIds);
		args.putBoolean(ACBUT, acBut);
		args.putBoolean(ACTEMP, acTemp);
		args.putBoolean(ACCOM, acCom);
		args.putBoolean(ACCARD, acCard);
		return args;
	}

	public static Bundle getRegisterNSAPIBundle(final String nsApiKey) {
		Bundle args = new Bundle();
		args.putString(KEY, nsApiKey);
		return args;
	}

	/**
	 * A null list is left out entirely, so the reader sees the key as absent rather than mapped to
	 * null. Two null arguments give an empty Bundle.
	 */
	public static Bundle getRegisterNSAPIMatchBundle(
			final ArrayList<String> tagsAdd, ArrayList<String> tagsRemove) {
		Bundle args = new Bundle();
		if (tagsAdd != null)
			args.putStringArrayList(TAGS_ADD, tagsAdd);
		if (tagsRemove != null)
			args.putStringArrayList(TAGS_REMOVE, tagsRemove);
		return args;
	}
}
