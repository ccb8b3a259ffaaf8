/*
 * Models one match event, read from a JSON object or restored from a Parcel. The JSON constructor
 * copes with two spellings of the minute fields, picks the player name by event type, accepts
 * is_home as a boolean or a number and takes the text from "text" or "message". writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEvent implements Parcelable {

    private static final String ID = "id";
    private static final String SCORE = "score";
    private static final String MINUTES = "minutes";
    private static final String MINUTE = "minute";
    private static final String FK_PERSON_ID = "fk_person_id";
    private static final String FK_PERSON_IN_ID = "fk_person_in_id";
    private static final String FK_PERSON_OUT_ID = "fk_person_out_id";
    private static final String PERSON_NAME = "person_name";
    private static final String PERSON_NAME_IN = "person_name_in";
    private static final String PERSON_NAME_OUT = "person_name_out";
    private static final String TEAM_NAME = "team_name";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String POINTS = "points";
    private static final String TYPE = "type";
    private static final String MINUTES_EXTRA = "minutes_extra";
    private static final String MINUTE_EXTRA = "minute_extra";
    private static final String TYPE_CODE = "type_code";
    private static final String IS_HOME = "is_home";
    private static final String MATCH_PERIOD = "match_period";
    private static final String TEXT = "text";
    private static final String MESSAGE = "message";
    public static final String SUBS_IN = "SubsIn";
    public static final String SUBS_OUT = "SubsOut";

    public final int minutes;
    public final long fk_person_id;
    public final String person_name;
    public final String team_name;
    public final String score;
    public final long fk_team_id;
    public final int points;
    public final String type;
    public final int minutes_extra;
    public final String type_code;
    public final long fk_person_in_id;
    public final long fk_person_out_id;
    /**
     * Not final, unlike the other fields, and starts false; the JSON constructor sets it only in
     * some branches, so every other case leaves it false.
     */
    public boolean is_home;
    public final int id;
    public final String match_period;
    public final String text;
    

    public GameEvent(JSONObject json) {

        id = DataUtil.manageInt(json, ID);
        // The code treats -1 as no value for "minutes" and then reads "minute" instead; if both
        // give -1, minutes stays -1 and is logged at the end.
        if(DataUtil.manageInt(json, MINUTES) != -1)
            this.minutes = DataUtil.manageInt(json, MINUTES);
        else
            this.minutes = DataUtil.manageInt(json, MINUTE);
        this.fk_person_id = DataUtil.manageLong(json, FK_PERSON_ID);
        this.fk_person_in_id = DataUtil.manageLong(json, FK_PERSON_IN_ID);
        this.fk_person_out_id = DataUtil.manageLong(json, FK_PERSON_OUT_ID);
        this.team_name = DataUtil.manageString(json, TEAM_NAME);
        this.score = DataUtil.manageString(json, SCORE);
        this.fk_team_id = DataUtil.manageLong(json, FK_TEAM_ID);
        this.points = DataUtil.manageInt(json, POINTS);
        this.type= DataUtil.manageString(json, TYPE);
        // Same fallback in the opposite order: "minute_extra" is tried first, then
        // "minutes_extra".
        if(DataUtil.manageInt(json, MINUTE_EXTRA) != -1)
            this.minutes_extra = DataUtil.manageInt(json, MINUTE_EXTRA);
        else
            this.minutes_extra = DataUtil.manageInt(json, MINUTES_EXTRA);
        this.type_code= DataUtil.manageString(json, TYPE_CODE);

        // Substitutions keep the player under their own keys: a "SubsIn" event takes
        // person_name_in, a "SubsOut" event takes person_name_out, and every other or empty type
        // takes person_name.
        if(!TextUtils.isEmpty(this.type) && this.type.equals(SUBS_IN)) {
            this.person_name = DataUtil.manageString(json, PERSON_NAME_IN);
        } else if(!TextUtils.isEmpty(this.type) && this.type.equals(SUBS_OUT)) {
            this.person_name = DataUtil.manageString(json, PERSON_NAME_OUT);
        } else {
            this.person_name = DataUtil.manageString(json, PERSON_NAME);
        }

        // getBoolean succeeds for a JSON boolean or the strings "true" and "false"; true sets the
        // flag, while false leaves it at its default false.
        try {
            if (json.getBoolean(IS_HOME)) {
                this.is_home = true;
            }
        } catch (JSONException e){
            if (DataUtil.manageInt(json, IS_HOME) != 0){
                if (DataUtil.manageInt(json, IS_HOME) == 1){
                    this.is_home = true;
                }
            } else {
                this.is_home = false;
            }
        }

        this.match_period = DataUtil.manageString(json, MATCH_PERIOD);

        // "text" wins over "message", and if neither gives a string, text becomes the empty
        // string, so this path never leaves it null.
        if (DataUtil.manageString(json, TEXT) != null){
            text = DataUtil.manageString(json, TEXT);
        } else if (DataUtil.manageString(json, MESSAGE) != null) {
            text = DataUtil.manageString(json, MESSAGE);
        } else {
            text = "";
        }

        // Only logs; the -1 value is kept and parcelled like any other.
        if (minutes == -1 || minutes_extra == -1) {
            Log.d("___BO EXCPETION___", "minutes are unhandled");
        }
        
    }

    public GameEvent(final Parcel parcel) {
        this.minutes = parcel.readInt();
        this.fk_person_id = parcel.readLong();
        this.person_name = parcel.readString();
        this.team_name = parcel.readString();
        this.score = parcel.readString();
        this.fk_team_id = parcel.readLong();
        this.points = parcel.readInt();
        this.type = parcel.readString();
        this.minutes_extra = parcel.readInt();
        this.type_code = parcel.readString();
        this.fk_person_in_id = parcel.readLong();
        this.fk_person_out_id = parcel.readLong();
        // is_home travels as an int, 1 for true and 0 for false, while ConfrontationEvent uses
        // bytes for its flags.
        this.is_home = parcel.readInt() == 1;
        this.id = parcel.readInt();
        this.match_period = parcel.readString();
        this.text = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.minutes);
        parcel.writeLong(this.fk_person_id);
        parcel.writeString(this.person_name);
        parcel.writeString(this.team_name);
        parcel.writeString(this.score);
        parcel.writeLong(this.fk_team_id);
        parcel.writeInt(this.points);
        parcel.writeString(this.type);
        parcel.writeInt(this.minutes_extra);
        parcel.writeString(this.type_code);
        parcel.writeLong(this.fk_person_in_id);
        parcel.writeLong(this.fk_person_out_id);
        parcel.writeInt(this.is_home ? 1 : 0);
        parcel.writeInt(this.id);
        parcel.writeString(this.match_period);
        parcel.writeString(this.text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameEvent> CREATOR
            = new Parcelable.Creator<GameEvent>() {
        public GameEvent createFromParcel(Parcel in) {
            return new GameEvent(in);
        }

        public GameEvent[] newArray(int size) {
            return new GameEvent[size];
        }
    };
}
