/*
 * One row of a head-to-head comparison table: a row name and one numeric value for each of the two
 * teams. It is parsed from a JSON object with "row", "t1" and "t2" keys or rebuilt from a Parcel
 * in the same order that writeToParcel uses.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ConfrontationTabRow implements Parcelable {

    private static final String ROW_NAME = "row";
    private static final String TEAM1 = "t1";
    private static final String TEAM2 = "t2";

    // row names
    public static final String WINS = "wins";
    public static final String LOST = "lost";
    public static final String DRAW = "draw";
    public static final String POINTS = "points";
    public static final String GOALS_AGAINST = "goalsagainst";
    public static final String GOALS_FOR = "goalsfor";
    public static final String NUM_MATCH = "num_match";

    /**
     * Holds the server string as it arrives, because the parser does not check it against WINS,
     * LOST and the other names above, so unknown names pass through. For example, row "wins" with
     * t1 3 and t2 1 reads as 3 wins against 1.
     */
    public final String row;
    public final long t1;
    public final long t2;

    public ConfrontationTabRow(JSONObject json) {
        row = DataUtil.manageString(json, ROW_NAME);
        t1 = DataUtil.manageLong(json, TEAM1);
        t2 = DataUtil.manageLong(json, TEAM2);
    }

    public ConfrontationTabRow(final Parcel parcel) {
        this.row = parcel.readString();
        this.t1 = parcel.readLong();
        this.t2 = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.row);
        parcel.writeLong(this.t1);
        parcel.writeLong(this.t2);
    }

    public static final Parcelable.Creator<ConfrontationTabRow> CREATOR
            = new Parcelable.Creator<ConfrontationTabRow>() {
        public ConfrontationTabRow createFromParcel(Parcel in) {
            return new ConfrontationTabRow(in);
        }

        public ConfrontationTabRow[] newArray(int size) {
            return new ConfrontationTabRow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
