/*
 * Holds one row of a player's career history. It is created from a JSON object when Player reads
 * its "historic" array, and travels inside Player's Parcel as a list element. The JSON constructor
 * reads each field through DataUtil using the key constants. writeToParcel and the Parcel
 * constructor must keep the same field order and types, because the Parcel stores values without
 * field names.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PlayerHistoric implements Parcelable {

    /**
     * JSON keys read by the JSON constructor; each must match the server field exactly, including
     * case.
     */
    private final static String SID = "sid";
    private final static String ACT_TEAM = "act_team";
    private final static String YELLOW_CARDS = "yellow_cards";
    private final static String SECOND_YELLOW_CARDS = "second_yellow_cards";
    private final static String TEAM_NAME = "team_name";
    private final static String HAS_PHOTO = "has_photo";
    private final static String APPEARANCES = "appearances";
    private final static String CID = "cid";
    private final static String C_NAME = "c_name";
    private final static String MINUTES_PLAYED = "minutes_played";
    private final static String GOALS = "goals";
    private final static String S_NAME = "s_name";
    private final static String TID = "tid";
    private final static String RED_CARDS = "red_cards";

    /**
     * Every field is final and set once by one of the two constructors.
     */
    public final long sid;
    public final boolean act_team;
    public final int yellow_cards;
    public final int second_yellow_cards;
    public final String team_name;
    public final boolean has_photo;
    public final int appearances;
    public final long cid;
    public final String c_name;
    public final int minutes_played;
    public final int goals;
    public final int s_name;
    public final long tid;
    public final int red_cards;

    /**
     * Reads one history entry; Player calls this only for elements of "historic" that are JSON
     * objects.
     */
    public PlayerHistoric(final JSONObject object) {
        sid = DataUtil.manageLong(object, SID);
        act_team = DataUtil.manageBoolean(object, ACT_TEAM, false);
        yellow_cards = DataUtil.manageInt(object, YELLOW_CARDS);
        second_yellow_cards = DataUtil.manageInt(object, SECOND_YELLOW_CARDS);
        team_name = DataUtil.manageString(object, TEAM_NAME);
        has_photo = DataUtil.manageBoolean(object, HAS_PHOTO, false);
        appearances = DataUtil.manageInt(object, APPEARANCES);
        cid = DataUtil.manageLong(object, CID);
        c_name = DataUtil.manageString(object, C_NAME);
        minutes_played = DataUtil.manageInt(object, MINUTES_PLAYED);
        goals = DataUtil.manageInt(object, GOALS);
        s_name = DataUtil.manageInt(object, S_NAME);
        tid = DataUtil.manageLong(object, TID);
        red_cards = DataUtil.manageInt(object, RED_CARDS);
    }

    /**
     * Mirrors writeToParcel field by field (longs, bytes for booleans, ints and strings) in the
     * same sequence. Adding a field means adding it at the same position on both sides.
     */
    public PlayerHistoric(Parcel input) {
        sid = input.readLong();
        // 1 means true; any other byte reads as false.
        act_team = (input.readByte() == 1);
        yellow_cards =  input.readInt();
        second_yellow_cards = input.readInt();
        team_name = input.readString();
        has_photo = (input.readByte() == 1);
        appearances = input.readInt();
        cid =  input.readLong();
        c_name = input.readString();
        minutes_played = input.readInt();
        goals = input.readInt();
        s_name = input.readInt();
        tid = input.readLong();
        red_cards = input.readInt();
    }

    /**
     * Used by Parcel.readList in Player, through the class loader Player passes, to rebuild each
     * history entry.
     */
    public static final Creator<PlayerHistoric> CREATOR
            = new Creator<PlayerHistoric>() {
        public PlayerHistoric createFromParcel(Parcel in) {
            return new PlayerHistoric(in);
        }

        public PlayerHistoric[] newArray(int size) {
            return new PlayerHistoric[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the wire format and must stay in step with the Parcel constructor.
        dest.writeLong(sid);
        dest.writeByte((byte) (act_team ? 1 : 0));
        dest.writeInt(yellow_cards);
        dest.writeInt(second_yellow_cards);
        dest.writeString(team_name);
        dest.writeByte((byte) (has_photo ? 1 : 0));
        dest.writeInt(appearances);
        dest.writeLong(cid);
        dest.writeString(c_name);
        dest.writeInt(minutes_played);
        dest.writeInt(goals);
        dest.writeInt(s_name);
        dest.writeLong(tid);
        dest.writeInt(red_cards);
    }
}
