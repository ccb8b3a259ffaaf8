/*
 * Holds one football match as parsed from a JSON feed object, and passes it between Android
 * components as a Parcelable. The JSON constructor fills the team, score, schedule and period
 * fields. The Context constructor then adds notification flags from cached alerts, and a match
 * alert takes precedence over the team alert. The status queries compare event_period and
 * scheduleStatus with fixed feed strings, and isLive also checks the kickoff time against the
 * clock. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * or a rebuilt copy gets shifted values.
 */
package com.galvimex.andbahia.data.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.helpers.Helper;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andpush.bo.Alert;
import com.galvimex.andpush.db.CacheHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Match implements Parcelable {
    /**
     * These are the event_period values that the state checks compare against. The checks use
     * equals, so they are case-sensitive and a differently cased feed value matches none of them.
     */
    private static final String STATE_LIVE = "Live";
    private static final String STATE_FINISHED = "FullTime";
    private static final String STATE_PREMATCH = "PreMatch";

    private static final String FIRST_HALF = "FirstHalf";
    private static final String SECOND_HALF = "SecondHalf";

    /**
     * These are the JSON keys read by the JSON constructor. ID, HOME_SCORE and AWAY_SCORE are
     * public and the rest are private.
     */
    public static final String ID = "uID";
    private static final String COMPETITION_ID = "competitionId";
    private static final String SEASON_ID = "seasonId";
    private static final String HOME_TEAM_REF = "homeTeamRef";
    private static final String HOME_TEAM = "homeTeam";
    private static final String HOME_TEAM_LOGO = "homeTeamLogo";
    public static final String HOME_SCORE = "homeScore";
    private static final String AWAY_TEAM_REF = "awayTeamRef";
    private static final String AWAY_TEAM = "awayTeam";
    private static final String AWAY_TEAM_LOGO = "awayTeamLogo";
    public static final String AWAY_SCORE = "awayScore";
    private static final String WINNER = "winner";
    private static final String PERIOD = "period";
    private static final String SEASON = "season";
    private static final String CITY = "city";
    private static final String STADIUM = "stadium";
    private static final String COMPETITION = "competition";
    private static final String GROUP_NAME = "groupname";
    private static final String ROUND_NUMBER = "roundnumber";
    private static final String ROUND_TYPE = "roundtype";
    private static final String DATE = "date";

    /**
     * These are the scheduleStatus values tested by isOfficial and isNotConfirmed.
     */
    private static final String SCHEDULE_STATUS = "schedule_status";
    private static final String SCHEDULE_OFFICAL = "official";
    private static final String SCHEDULE_NOT_CONFIRMED = "tbc";

    private static final String LEG = "leg";
    private static final String MATCH_TYPE = "match_type";
    private static final String FIRST_LEG_ID = "firstlegid";
    private static final String MATCH_DAY = "match_day";

    public String id;
    public long compId;
    public long seasonId;
    public String part_a1_id;
    public String part_b1_id;
    public String part_a1_name;
    public String part_b1_name;
    public String part_a1_abbrev_name;
    public String part_b1_abbrev_name;
    public int full_score_a;
    public int full_score_b;
    public String winner_id;
    public long fk_status_id;
    public long eventday;
    public String dateTime;
    public boolean is_live;
    public String roundType;
    public String event_period;
    public int minutes;
    public int minutes_extra;
    public int ps_a;
    public int ps_b;
    public String comp_name;
    public long sid;
    public String season_name;
    public String place_name;
    public String place_city_name;
    public String place_area_name;
    /**
     * Notification flags stay false until setAlerts runs, and the Context constructor always calls
     * it in one of its three branches.
     */
    public boolean is_alerted_gol = false;
    public boolean is_alerted_comp = false;
    public boolean is_alerted_inicio = false;
    public static final int STATUS_POSTPONED = 3;
    public static final int STATUS_SUSPENDED_FOREVER = 4;
    public static final int STATUS_CANCELLED = 5;
    public int matchDay;
    public int roundNumber;
    public String groupName;
    public String stadium;

    public String homeTeamLogo;
    public String awayTeamLogo;

    public String matchType;

    public String leg;
    public String legiId;
    private String scheduleStatus;

    /**
     * Holds the minute label cached by getMinutesTime. It is parcelled too, so a rebuilt copy
     * keeps the cached text.
     */
    public String mTime;

    private static final String APO = "'";
    private static final String PLUS = "+";

    public Match() {
        super();
    }

    /**
     * Reads every mapped field from the feed object through DataUtil. Fields with no key here keep
     * their Java defaults, among them minutes, minutes_extra, the abbreviated names, stadium and
     * is_live.
     */
    public Match(JSONObject object, boolean score) {
        super();
        id = DataUtil.manageString(object, ID);
        compId = DataUtil.manageLong(object, COMPETITION_ID);
        // compId must be assigned on the line above, because the competition name comes from
        // Helper.loadCompName(compId) and not from the JSON.
        comp_name = Helper.loadCompName(compId);
        seasonId = DataUtil.manageLong(object, SEASON_ID);
        season_name = DataUtil.manageString(object, SEASON);
        groupName = DataUtil.manageString(object, GROUP_NAME);
        roundNumber = DataUtil.manageInt(object, ROUND_NUMBER);
        roundType = DataUtil.manageString(object, ROUND_TYPE);
        dateTime = DataUtil.manageString(object, DATE);
        // The stadium key fills place_area_name, not the stadium field.
        place_area_name = DataUtil.manageString(object, STADIUM);
        place_city_name = DataUtil.manageString(object, CITY);

        part_a1_id = DataUtil.manageString(object, HOME_TEAM_REF);
        part_a1_name = DataUtil.manageString(object, HOME_TEAM);
        homeTeamLogo = DataUtil.manageString(object, HOME_TEAM_LOGO);

        full_score_a = DataUtil.manageInt(object, HOME_SCORE);
        part_b1_id = DataUtil.manageString(object, AWAY_TEAM_REF);
        part_b1_name = DataUtil.manageString(object, AWAY_TEAM);
        awayTeamLogo = DataUtil.manageString(object, AWAY_TEAM_LOGO);
        full_score_b = DataUtil.manageInt(object, AWAY_SCORE);
        winner_id = DataUtil.manageString(object, WINNER);
        event_period = DataUtil.manageString(object, PERIOD);

        matchDay = DataUtil.manageInt(object, MATCH_DAY);
        matchType = DataUtil.manageString(object, MATCH_TYPE);
        leg = DataUtil.manageString(object, LEG);
        legiId = DataUtil.manageString(object, FIRST_LEG_ID);
        scheduleStatus = DataUtil.manageString(object, SCHEDULE_STATUS);

    }

    /**
     * Builds the match from JSON and then sets the three alert flags from the cache. Both lookups
     * run before the choice is made, and the team lookup is keyed by the team_id string resource.
     */
    public Match(Context context, JSONObject object) {
        this(object, false);
        // id must already be set by this(object, false) for the match alert lookup to find
        // anything.
        Alert alert = CacheHelper.getMatchAlert(context, id);
        Alert teamAlert = CacheHelper.getTeamAlert(context,context.getString(R.string.team_id));

		/*
		 * Alerts set for the match take precedence,
		 * otherwise the alerts set for the team are used.
		 */
        if (alert != null) {
            // Positional mapping: score goes to is_alerted_gol, period to is_alerted_inicio and
            // lineup to is_alerted_comp.
            setAlerts(alert.isAlertScore, alert.isAlertPeriod, alert.isAlertLineup);
        } else if (teamAlert != null) {
            setAlerts(teamAlert.isAlertScore, teamAlert.isAlertPeriod, teamAlert.isAlertLineup);
        } else {
            setAlerts(false, false, false);
        }
    }

    public boolean isPreMatch() {
        return STATE_PREMATCH.equals(event_period);
    }

    public boolean isFinished() {
        return STATE_FINISHED.equals(event_period);
    }

    public boolean isFirstHalfTime() {
        return FIRST_HALF.equals(event_period);
    }

    public boolean isSecondHalfTime() {
        return SECOND_HALF.equals(event_period);
    }

    /**
     * Returns true when event_period is Live. For PreMatch, FirstHalf or SecondHalf it returns
     * true only if dateTime parses and lies before now, so a PreMatch game whose kickoff passed a
     * minute ago counts as live. FullTime, any other period, a null period or an unparseable date
     * give false.
     */
    public boolean isLive() {
        boolean isLive = false;
        if (STATE_LIVE.equals(event_period)) {
            isLive = true;
        } else if (isPreMatch() || isFirstHalfTime() || isSecondHalfTime()) {
            Date time = Utils.toDateTimeZone(dateTime);
            if (time != null) {
                isLive = time.before(Calendar.getInstance().getTime());
            }
        }
        return isLive;
    }

    public boolean isOfficial() {
        return SCHEDULE_OFFICAL.equals(scheduleStatus);
    }

    public boolean isNotConfirmed() {
        return SCHEDULE_NOT_CONFIRMED.equals(scheduleStatus);
    }


    /**
     * The parameter order here is gol, inicio, comp, while the field and parcel order is gol,
     * comp, inicio. Callers pass values by position.
     */
    public void setAlerts(boolean is_alerted_gol, boolean is_alerted_inicio, boolean is_alerted_comp) {
        this.is_alerted_gol = is_alerted_gol;
        this.is_alerted_inicio = is_alerted_inicio;
        this.is_alerted_comp = is_alerted_comp;
    }

    /**
     * Builds the label once and caches it in mTime. With minutes 45 and minutes_extra 2 the result
     * is 45'+2', and with minutes 90 and minutes_extra -1 it is 90'. With minutes -1 nothing is
     * built and the current mTime is returned. While mTime is non-empty, later changes to the
     * minutes are not reflected.
     */
    public String getMinutesTime() {
        if (TextUtils.isEmpty(mTime)) {
            if (minutes != -1) {
                mTime = minutes + APO;
            }
            // This appends only when minutes is not -1, which is exactly when mTime was just set
            // above, so there is always a minute part to extend.
            if (minutes != -1 && minutes_extra != -1) {
                mTime += (PLUS + minutes_extra + APO);
            }
        }
        return mTime;
    }

    /**
     * Rebuilds a match from a parcel. Each read must mirror the order and type used by
     * writeToParcel. Each boolean comes back from one byte, and any nonzero value means true.
     */
    protected Match(Parcel in) {
        id = in.readString();
        compId = in.readLong();
        seasonId = in.readLong();
        part_a1_id = in.readString();
        part_b1_id = in.readString();
        part_a1_name = in.readString();
        part_b1_name = in.readString();
        part_a1_abbrev_name = in.readString();
        part_b1_abbrev_name = in.readString();
        full_score_a = in.readInt();
        full_score_b = in.readInt();
        winner_id = in.readString();
        fk_status_id = in.readLong();
        eventday = in.readLong();
        dateTime = in.readString();
        is_live = in.readByte() != 0;
        roundType = in.readString();
        event_period = in.readString();
        minutes = in.readInt();
        minutes_extra = in.readInt();
        ps_a = in.readInt();
        ps_b = in.readInt();
        comp_name = in.readString();
        sid = in.readLong();
        season_name = in.readString();
        place_name = in.readString();
        place_city_name = in.readString();
        place_area_name = in.readString();
        is_alerted_gol = in.readByte() != 0;
        is_alerted_comp = in.readByte() != 0;
        is_alerted_inicio = in.readByte() != 0;
        matchDay = in.readInt();
        roundNumber = in.readInt();
        groupName = in.readString();
        stadium = in.readString();
        homeTeamLogo = in.readString();
        awayTeamLogo = in.readString();
        matchType = in.readString();
        leg = in.readString();
        legiId = in.readString();
        mTime = in.readString();
        scheduleStatus = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in the order the Parcel constructor reads them, including the private
        // scheduleStatus and the cached mTime. Booleans go out as 1 or 0.
        dest.writeString(id);
        dest.writeLong(compId);
        dest.writeLong(seasonId);
        dest.writeString(part_a1_id);
        dest.writeString(part_b1_id);
        dest.writeString(part_a1_name);
        dest.writeString(part_b1_name);
        dest.writeString(part_a1_abbrev_name);
        dest.writeString(part_b1_abbrev_name);
        dest.writeInt(full_score_a);
        dest.writeInt(full_score_b);
        dest.writeString(winner_id);
        dest.writeLong(fk_status_id);
        dest.writeLong(eventday);
        dest.writeString(dateTime);
        dest.writeByte((byte) (is_live ? 1 : 0));
        dest.writeString(roundType);
        dest.writeString(event_period);
        dest.writeInt(minutes);
        dest.writeInt(minutes_extra);
        dest.writeInt(ps_a);
        dest.writeInt(ps_b);
        dest.writeString(comp_name);
        dest.writeLong(sid);
        dest.writeString(season_name);
        dest.writeString(place_name);
        dest.writeString(place_city_name);
        dest.writeString(place_area_name);
        dest.writeByte((byte) (is_alerted_gol ? 1 : 0));
        dest.writeByte((byte) (is_alerted_comp ? 1 : 0));
        dest.writeByte((byte) (is_alerted_inicio ? 1 : 0));
        dest.writeInt(matchDay);
        dest.writeInt(roundNumber);
        dest.writeString(groupName);
        dest.writeString(stadium);
        dest.writeString(homeTeamLogo);
        dest.writeString(awayTeamLogo);
        dest.writeString(matchType);
        dest.writeString(leg);
        dest.writeString(legiId);
        dest.writeString(mTime);
        dest.writeString(scheduleStatus);
    }

    /**
     * Lets Android recreate Match objects and arrays from parcels through the protected Parcel
     * constructor.
     */
    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

}
