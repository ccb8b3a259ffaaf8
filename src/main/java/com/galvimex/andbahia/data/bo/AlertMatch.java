/*
 * Holds a match id with three on/off alert flags (goals, events, lineups) and carries them between
 * Android components as a Parcelable. It is built from values, from a JSON object whose numeric
 * fields become the flags, or from a Parcel written by writeToParcel, and the Parcel read and
 * write must keep the same field order.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class AlertMatch implements Parcelable {

    private static final String A_BUT = "a_but";
    private static final String A_TIME = "a_time";
    private static final String A_COMP = "a_comp";
    private static final String ID = "id";

    public final String id;
    public final boolean events;
    public final boolean goals;
    public final boolean lineups;

    public AlertMatch (final String id, final boolean lineups, final boolean events, final boolean goals) {
        this.lineups = lineups;
        this.events = events;
        this.goals = goals;
        this.id = id;
    }

    /**
     * Each flag is true for any nonzero number, so 2 or -1 also count as on, and only 0 turns a
     * flag off.
     */
    public AlertMatch(JSONObject json, boolean isAlerted) {
        goals = DataUtil.manageInt(json, A_BUT) != 0;
        events = DataUtil.manageInt(json, A_TIME) != 0;
        lineups = DataUtil.manageInt(json, A_COMP) != 0;
        id = DataUtil.manageString(json, ID);
    }

    /**
     * Reads goals, events, lineups, then id, matching writeToParcel; this is the parcel order, not
     * the argument order of the value constructor.
     */
    public AlertMatch(Parcel parcel) {
        goals = parcel.readInt() != 0;
        events = parcel.readInt() != 0;
        lineups = parcel.readInt() != 0;
        id = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(goals ? 1 : 0);
        parcel.writeInt(events ? 1 : 0);
        parcel.writeInt(lineups ? 1 : 0);
        parcel.writeString(id);
    }

    public static final Creator<AlertMatch> CREATOR = new Creator<AlertMatch>() {
        @Override
        public AlertMatch createFromParcel(Parcel parcel) {
            return new AlertMatch(parcel);
        }

        @Override
        public AlertMatch[] newArray(int size) {
            return new AlertMatch[size];
        }
    };


}
