/*
 * Models one head-to-head match: both teams' names, ids and picture flags, the final score, the
 * kick-off time and the goals as GameEvent objects. The JSON constructor parses a server object
 * and its "Goals" array, while the Parcel constructor rebuilds an instance from writeToParcel
 * output. Both Parcel sides must handle the same fields in the same order, with the goals list
 * last.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfrontationEvent implements Parcelable {

    private static final String ID = "id";
    private static final String PART_B1_ABBREV_NAME = "part_b1_abbrev_name";
    private static final String PART_A1_ABBREV_NAME = "part_a1_abbrev_name";
    private static final String PART_A1_NAME = "part_a1_name";
    private static final String DATETIME_UTC = "datetime_utc";
    private static final String FULL_SCORE_B = "full_score_b";
    private static final String FULL_SCORE_A = "full_score_a";
    private static final String PART_B1_NAME = "part_b1_name";
    private static final String GOALS = "Goals";
    private static final String A1_HAS_PIC = "a1_has_pic";
    private static final String B1_HAS_PIC = "b1_has_pic";
    private static final String PART_A1_ID = "part_a1_id";
    private static final String PART_B1_ID = "part_b1_id";


    /**
     * Never null: both constructors start it as a new empty list.
     */
    public final ArrayList<GameEvent> goals;
    public final String part_b1_abbrev_name;
    public final long part_a1_id;
    public final long part_b1_id;
    public final long id;
    public final boolean b1_has_pic;
    public final boolean a1_has_pic;
    public final String part_a1_abbrev_name;
    public final String part_a1_name;
    public final long datetime_utc;
    public final int full_score_b;
    public final int full_score_a;
    public final String part_b1_name;

    public ConfrontationEvent(JSONObject json) {
        id = DataUtil.manageLong(json, ID);
        part_b1_abbrev_name = DataUtil.manageString(json, PART_B1_ABBREV_NAME);
        part_a1_abbrev_name = DataUtil.manageString(json, PART_A1_ABBREV_NAME);
        part_a1_name = DataUtil.manageString(json, PART_A1_NAME);
        // The JSON value is multiplied by 1000 only here; the Parcel path copies the already
        // scaled number, so 1500000000 from JSON becomes 1500000000000 and keeps that value
        // through any number of parcel round trips.
        datetime_utc = DataUtil.manageLong(json, DATETIME_UTC) * 1000;
        full_score_b = DataUtil.manageInt(json, FULL_SCORE_B);
        full_score_a = DataUtil.manageInt(json, FULL_SCORE_A);
        part_b1_name = DataUtil.manageString(json, PART_B1_NAME);
        part_a1_id = DataUtil.manageLong(json, PART_A1_ID);
        part_b1_id = DataUtil.manageLong(json, PART_B1_ID);
        b1_has_pic = DataUtil.manageBoolean(json, B1_HAS_PIC, false);
        a1_has_pic = DataUtil.manageBoolean(json, A1_HAS_PIC, false);
        goals = new ArrayList<GameEvent>();

        // optJSONArray gives null when the key is absent or not an array, so a match without goals
        // keeps an empty list.
        JSONArray array = json.optJSONArray(GOALS);

        if(array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An entry that is not a JSON object throws here and is dropped, so the list
                    // can end up shorter than the array while the loop goes on with the next
                    // index.
                    goals.add(new GameEvent(array.getJSONObject(i)));
                } catch (JSONException e) {
                }
            }
        }
    }

    public ConfrontationEvent(final Parcel parcel) {
        this.id = parcel.readLong();
        this.part_b1_abbrev_name = parcel.readString();
        this.part_a1_abbrev_name = parcel.readString();
        this.part_a1_name = parcel.readString();
        this.datetime_utc = parcel.readLong();
        this.full_score_b = parcel.readInt();
        this.full_score_a = parcel.readInt();
        this.part_b1_name = parcel.readString();
        // Flags travel as single bytes, 1 for true and 0 for false, mirroring the writeByte calls.
        this.b1_has_pic = parcel.readByte() == 1;
        this.a1_has_pic = parcel.readByte() == 1;
        this.part_a1_id = parcel.readLong();
        this.part_b1_id = parcel.readLong();
        this.goals = new ArrayList<GameEvent>();
        // This class's loader is passed so readList can recreate the GameEvent items that
        // writeList stored.
        parcel.readList(goals, this.getClass().getClassLoader());

    }



    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.part_b1_abbrev_name);
        parcel.writeString(this.part_a1_abbrev_name);
        parcel.writeString(this.part_a1_name);
        parcel.writeLong(this.datetime_utc);
        parcel.writeInt(this.full_score_b);
        parcel.writeInt(this.full_score_a);
        parcel.writeString(this.part_b1_name);
        parcel.writeByte(this.b1_has_pic ? (byte) 0x01 : (byte) 0x00);
        parcel.writeByte(this.a1_has_pic ? (byte) 0x01 : (byte) 0x00);
        parcel.writeLong(this.part_a1_id);
        parcel.writeLong(this.part_b1_id);
        parcel.writeList(goals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ConfrontationEvent> CREATOR
            = new Parcelable.Creator<ConfrontationEvent>() {
        public ConfrontationEvent createFromParcel(Parcel in) {
            return new ConfrontationEvent(in);
        }

        public ConfrontationEvent[] newArray(int size) {
            return new ConfrontationEvent[size];
        }
    };

}
