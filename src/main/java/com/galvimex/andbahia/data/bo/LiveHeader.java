/*
 * Holds the header of one event between two participants, covering venue, competition, period,
 * clock and scores. It is built once and then never changes, since every data field is final. The
 * JSON constructor reads each value through DataUtil by its key constant. The Parcel constructor
 * and writeToParcel carry the same fields in one matching order, so an instance can cross a Parcel
 * and come back equal field by field. isFinished is the only derived query and checks the period
 * code.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class LiveHeader implements Parcelable {

    // DATA
    public final String part_b1_abbrev_name;
    public final long fk_status_id;
    public final long part_b1_id;
    public final String winner_status;
    public final String part_a1_abbrev_name;
    public final String part_a1_name;
    public final String place_name;
    public final long fk_place_id;
    public final String place_area_name;
    public final String place_geo_lon;
    public final String comp_name;
    public final long id;
    public final String a1_match_history;
    public final String b1_match_history;
    public final long winner_id;
    public final int halftime_score_a;
    public final boolean b1_has_pic;
    /**
     * The extra minutes stay a string, while minutes is parsed as an int.
     */
    public final String minutes_extra;
    public final boolean a1_has_pic;
    public final long part_a1_id;
    public final int halftime_score_b;
    public final int minutes;
    public final String event_period;
    public final int gameweek;
    public final long place_area_id;
    /**
     * Holds the JSON value multiplied by 1000, not the raw number; eventday is scaled the same
     * way.
     */
    public final long datetime_utc;
    public final int full_score_b;
    public final int full_score_a;
    public final long eventday;
    public final String part_b1_name;
    public final String place_geo_lat;
    public final String place_city_name;
    public final boolean is_live;
    /**
     * Holds the JSON key for rnd_form_type. Unlike the other keys it is an instance field,
     * initialized at its declaration and therefore set before the constructor body reads it.
     */
    private final String RND_FORM_TYPE = "rnd_form_type";
    public final long fk_compc_id;
    public final int ps_a;
    public final int ps_b;
    public final int rnd_form_type;


    /**
     * True only when event_period is exactly "FT". TextUtils.isEmpty guards the null and empty
     * cases, so a header without a period counts as not finished.
     */
    public boolean isFinished() {
        return !TextUtils.isEmpty(event_period) && event_period.equals(FT);
    }

    // CONSTANTS

    private static final String
            FULL_SCORE_A = "full_score_a",
            FULL_SCORE_B = "full_score_b",
            COMP_NAME = "comp_name",
            PLACE_GEO_LAT = "place_geo_lat",
            PLACE_GEO_LON = "place_geo_lon",
            PLACE_AREA_ID = "place_area_id",
            PLACE_AREA_NAME = "place_area_name",
            FK_PLACE_ID = "fk_place_id",
            PLACE_NAME = "place_name",
            PLACE_CITY_NAME = "place_city_name",
            FT = "FT";

    /**
     * Key strings passed to DataUtil; each must match the JSON field name exactly or that field is
     * not read from its intended key.
     */
    private static final String
            ID = "id",
            EVENTDAY = "eventday",
            PART_A1_ID = "part_a1_id",
            PART_A1_NAME = "part_a1_name",
            PART_A1_ABBREV_NAME = "part_a1_abbrev_name",
            PART_B1_ID = "part_b1_id",
            PART_B1_NAME = "part_b1_name",
            PART_B1_ABBREV_NAME = "part_b1_abbrev_name",
            DATETIME_UTC = "datetime_utc",
            MINUTES = "minutes",
            MINUTES_EXTRA = "minutes_extra",
            EVENT_PERIOD = "event_period",
            GAMEWEEK = "gameweek",
            HALFTIME_SCORE_A = "halftime_score_a",
            HALFTIME_SCORE_B = "halftime_score_b",
            IS_LIVE = "is_live",
            WINNER_ID = "winner_id",
            WINNER_STATUS = "winner_status",
            A1_MATCH_HISTORY = "a1_match_history",
            B1_MATCH_HISTORY = "b1_match_history",
            A1_HAS_PIC = "a1_has_pic",
            B1_HAS_PIC = "b1_has_pic",
            FK_STATUS_ID = "fk_status_id",
            FK_COMPC_ID = "fk_compc_id",
            PS_A = "ps_a",
            PS_B = "ps_b";

    // CONSTRUCTOR
    public LiveHeader(JSONObject json) {
        part_b1_abbrev_name = DataUtil.manageString(json, PART_B1_ABBREV_NAME);
        fk_status_id = DataUtil.manageLong(json, FK_STATUS_ID);
        part_b1_id = DataUtil.manageLong(json, PART_B1_ID);
        winner_status = DataUtil.manageString(json, WINNER_STATUS);
        part_a1_abbrev_name = DataUtil.manageString(json, PART_A1_ABBREV_NAME);
        part_a1_name = DataUtil.manageString(json, PART_A1_NAME);
        place_name = DataUtil.manageString(json, PLACE_NAME);
        fk_place_id = DataUtil.manageLong(json, FK_PLACE_ID);
        place_area_name = DataUtil.manageString(json, PLACE_AREA_NAME);
        place_geo_lon = DataUtil.manageString(json, PLACE_GEO_LON);
        comp_name = DataUtil.manageString(json, COMP_NAME);
        id = DataUtil.manageLong(json, ID);
        a1_match_history = DataUtil.manageString(json, A1_MATCH_HISTORY);
        b1_match_history = DataUtil.manageString(json, B1_MATCH_HISTORY);
        winner_id = DataUtil.manageLong(json, WINNER_ID);
        halftime_score_a = DataUtil.manageInt(json, HALFTIME_SCORE_A);
        b1_has_pic = DataUtil.manageBoolean(json, B1_HAS_PIC, false);
        minutes_extra = DataUtil.manageString(json, MINUTES_EXTRA);
        a1_has_pic = DataUtil.manageBoolean(json, A1_HAS_PIC, false);
        part_a1_id = DataUtil.manageLong(json, PART_A1_ID);
        halftime_score_b = DataUtil.manageInt(json, HALFTIME_SCORE_B);
        minutes = DataUtil.manageInt(json, MINUTES);
        event_period = DataUtil.manageString(json, EVENT_PERIOD);
        gameweek = DataUtil.manageInt(json, GAMEWEEK);
        place_area_id = DataUtil.manageLong(json, PLACE_AREA_ID);
        // Both times are scaled by 1000 at parse time, e.g. 1400000000 becomes 1400000000000. The
        // Parcel path copies the already scaled value and does not multiply again.
        datetime_utc = DataUtil.manageLong(json, DATETIME_UTC)*1000;
        full_score_b = DataUtil.manageInt(json, FULL_SCORE_B);
        full_score_a = DataUtil.manageInt(json, FULL_SCORE_A);
        eventday = DataUtil.manageLong(json, EVENTDAY)*1000;
        part_b1_name = DataUtil.manageString(json, PART_B1_NAME);
        place_geo_lat = DataUtil.manageString(json, PLACE_GEO_LAT);
        place_city_name = DataUtil.manageString(json, PLACE_CITY_NAME);
        is_live = DataUtil.manageBoolean(json, IS_LIVE, false);
        fk_compc_id = DataUtil.manageLong(json, FK_COMPC_ID);
        ps_a = DataUtil.manageInt(json, PS_A);
        ps_b = DataUtil.manageInt(json, PS_B);
        rnd_form_type = DataUtil.manageInt(json, RND_FORM_TYPE);
    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them, since a Parcel has no keys.
     * Any mismatch in order or type shifts every later value.
     */
    public LiveHeader(Parcel in) {
        part_b1_abbrev_name = in.readString();
        fk_status_id = in.readLong();
        part_b1_id = in.readLong();
        winner_status = in.readString();
        part_a1_abbrev_name = in.readString();
        part_a1_name = in.readString();
        place_name = in.readString();
        fk_place_id = in.readLong();
        place_area_name = in.readString();
        place_geo_lon = in.readString();
        comp_name = in.readString();
        id = in.readLong();
        a1_match_history = in.readString();
        b1_match_history = in.readString();
        winner_id = in.readLong();
        halftime_score_a = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and only 1 reads back as true.
        b1_has_pic = in.readByte() == 1;
        minutes_extra = in.readString();
        a1_has_pic = in.readByte() == 1;
        part_a1_id = in.readLong();
        halftime_score_b = in.readInt();
        minutes = in.readInt();
        event_period = in.readString();
        gameweek = in.readInt();
        place_area_id = in.readLong();
        datetime_utc = in.readLong();
        full_score_b = in.readInt();
        full_score_a = in.readInt();
        eventday = in.readLong();
        part_b1_name = in.readString();
        place_geo_lat = in.readString();
        place_city_name = in.readString();
        is_live = in.readByte() == 1;
        fk_compc_id = in.readLong();
        ps_a = in.readInt();
        ps_b = in.readInt();
        rnd_form_type = in.readInt();
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(part_b1_abbrev_name);
        dest.writeLong(fk_status_id);
        dest.writeLong(part_b1_id);
        dest.writeString(winner_status);
        dest.writeString(part_a1_abbrev_name);
        dest.writeString(part_a1_name);
        dest.writeString(place_name);
        dest.writeLong(fk_place_id);
        dest.writeString(place_area_name);
        dest.writeString(place_geo_lon);
        dest.writeString(comp_name);
        dest.writeLong(id);
        dest.writeString(a1_match_history);
        dest.writeString(b1_match_history);
        dest.writeLong(winner_id);
        dest.writeInt(halftime_score_a);
        dest.writeByte((byte) (b1_has_pic ? 1 : 0));
        dest.writeString(minutes_extra);
        dest.writeByte((byte) (a1_has_pic ? 1 : 0));
        dest.writeLong(part_a1_id);
        dest.writeInt(halftime_score_b);
        dest.writeInt(minutes);
        dest.writeString(event_period);
        dest.writeInt(gameweek);
        dest.writeLong(place_area_id);
        dest.writeLong(datetime_utc);
        dest.writeInt(full_score_b);
        dest.writeInt(full_score_a);
        dest.writeLong(eventday);
        dest.writeString(part_b1_name);
        dest.writeString(place_geo_lat);
        dest.writeString(place_city_name);
        dest.writeByte((byte) (is_live ? 1 : 0));
        dest.writeLong(fk_compc_id);
        dest.writeInt(ps_a);
        dest.writeInt(ps_b);
        dest.writeInt(rnd_form_type);
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor and create typed arrays of
     * them.
     */
    public static final Parcelable.Creator<LiveHeader> CREATOR = new Parcelable.Creator<LiveHeader>() {
        @Override
        public LiveHeader createFromParcel(Parcel in) {
            return new LiveHeader(in);
        }

        @Override
        public LiveHeader[] newArray(int size) {
            return new LiveHeader[size];
        }
    };
}
