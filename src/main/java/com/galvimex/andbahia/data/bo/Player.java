/*
 * Holds one player record, built either from a JSON object or from an Android Parcel so it can be
 * passed between components. The JSON constructor reads each scalar through DataUtil helpers keyed
 * by the constants below. It then fills two lists: label/value pairs from the "main" array, with
 * labels localized through the app's string resources when one matches, and career rows from the
 * "historic" array, each parsed by PlayerHistoric. writeToParcel and the Parcel constructor form a
 * pair that must write and read the same fields, with the same types, in the same order.
 */
package com.galvimex.andbahia.data.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Player implements Parcelable {

    /**
     * JSON key names read by the JSON constructor; org.json matches keys case-sensitively, so each
     * must equal the server's field name exactly.
     */
    private static final String ID = "id";
    private static final String FIRST_NAME = "first_name";
    private static final String HAS_PHOTO = "has_photo";
    private static final String LAST_NAME = "last_name";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String NATIONALITY = "nationality";
    private static final String FK_BIRTH_ID = "fk_birth_id";
    private static final String FK_NATION_ID = "fk_nation_id";
    private static final String FK_TEAM_ID = "fk_team_id";
    private static final String FK_PERSON_ID = "fk_person_id";
    private static final String FK_EVENT_ID = "fk_event_id";
    private static final String ONBENCH = "onbench";
    private static final String P_NAME = "p_name";
    private static final String NMINUTES = "nminutes";
    private static final String PERSON_NAME = "person_name";
    private static final String T_HAS_PHOTO = "t_has_photo";
    private static final String HISTORIC = "historic";
    private static final String MAIN = "main";
    private static final String PID = "pid";
    private static final String TID = "tid";
    private static final String POINTS = "points";
    private static final String YELLOW_CARDS = "yellow_cards";
    private static final String RED_CARDS = "red_cards";
    private static final String NGOALS = "ngoals";
    private static final String NPENALTY = "npenalty";
    private static final String FOOT = "foot";
    private static final String RANK = "rank";
    private static final String NAPPEAR = "nappear";
    private static final String SHIRTNUMBER = "shirtnumber";
    private static final String P_HAS_PHOTO = "p_has_photo";

    /**
     * Every scalar field is final and set once by one of the two constructors; only the contents
     * of the two lists can change afterwards.
     */
    public final long id;
    public final String first_name;
    public final String nationality;
    public final long fk_nation_id;
    public final String foot;
    public final String name;
    public final boolean has_photo;
    public final String last_name;
    public final String type;
    public final long fk_birth_id;
    public final long fk_team_id;
    public final long fk_person_id;
    public final boolean onbench;
    public final String person_name;
    public final long fk_event_id;
    public final int shirtnumber;
    /**
     * Initialized at declaration so both constructors can append to it; the Parcel constructor
     * depends on this because readList adds into an existing list rather than creating one.
     */
    public final ArrayList<PlayerHistoric> historique = new ArrayList<PlayerHistoric>();
    /**
     * Label/value pairs from the "main" array, kept in array order; a label may be localized
     * resource text rather than the raw key.
     */
    public final ArrayList<KeyValue> mainData = new ArrayList<KeyValue>();
    public final long pid;
    public final long tid;
    public final int yellow_cards;
    public final int red_cards;
    public final int points;
    public final int rank;
    public final int npenalty;
    public final int ngoals;
    public final int nappear;
    public final int nminutes;
    public final String p_name;
    public final boolean t_has_photo;
    public final boolean p_has_photo;

    /**
     * Builds the player from JSON; ctx is used only to resolve labels of the "main" entries
     * against the app's string resources.
     */
    public Player(final Context ctx, final JSONObject json) {
        id = DataUtil.manageInt(json, ID);
        first_name = DataUtil.manageString(json, FIRST_NAME);
        nationality = DataUtil.manageString(json, NATIONALITY);
        fk_nation_id = DataUtil.manageLong(json, FK_NATION_ID);
        foot = DataUtil.manageString(json, FOOT);
        name = DataUtil.manageString(json, NAME);
        last_name = DataUtil.manageString(json, LAST_NAME);
        has_photo = DataUtil.manageBoolean(json, HAS_PHOTO, false);
        type = DataUtil.manageString(json, TYPE);
        fk_birth_id = DataUtil.manageLong(json, FK_BIRTH_ID);
        fk_team_id = DataUtil.manageLong(json, FK_TEAM_ID);
        fk_person_id = DataUtil.manageLong(json, FK_PERSON_ID);
        onbench = DataUtil.manageBoolean(json, ONBENCH, false);
        person_name = DataUtil.manageString(json, PERSON_NAME);
        fk_event_id = DataUtil.manageLong(json, FK_EVENT_ID);
        shirtnumber = DataUtil.manageInt(json, SHIRTNUMBER);
        npenalty = DataUtil.manageInt(json, NPENALTY);
        p_has_photo = DataUtil.manageBoolean(json, P_HAS_PHOTO, false);
        rank = DataUtil.manageInt(json, RANK);
        ngoals = DataUtil.manageInt(json, NGOALS);
        p_name = DataUtil.manageString(json, P_NAME);
        nminutes = DataUtil.manageInt(json, NMINUTES);
        t_has_photo = DataUtil.manageBoolean(json, T_HAS_PHOTO, false);
        nappear = DataUtil.manageInt(json, NAPPEAR);
        pid = DataUtil.manageLong(json, PID);
        tid = DataUtil.manageLong(json, TID);
        yellow_cards = DataUtil.manageInt(json, YELLOW_CARDS);
        points = DataUtil.manageInt(json, POINTS);
        red_cards = DataUtil.manageInt(json, RED_CARDS);

        // Each element of "main" is expected to be a two-element array [key, value]; elements that
        // are not arrays are skipped, and a missing "main" leaves mainData empty.
        final JSONArray main_array = json.optJSONArray(MAIN);
        if (main_array != null) {
            for (int i = 0; i < main_array.length(); i++) {
                final JSONArray inArray = main_array.optJSONArray(i);
                if (inArray != null) {
                    // getIdentifier returns 0 when the app package has no string resource with
                    // that name. Example: for ["height", "1.80"], if a string resource named
                    // height exists its text becomes the label, otherwise the label stays
                    // "height"; the value is "1.80" either way.
                    final int resourceId = ctx.getResources().getIdentifier(inArray.optString(0), "string", ctx.getPackageName());
                    if (resourceId != 0) {
                        mainData.add(new KeyValue(ctx.getString(resourceId), inArray.optString(1)));
                    } else {
                        // The raw key is kept as the label; optString yields an empty string for a
                        // position the inner array lacks.
                        mainData.add(new KeyValue(inArray.optString(0), inArray.optString(1)));
                    }
                }
            }
        }

        // Elements of "historic" that are not JSON objects are skipped, and the remaining rows
        // keep their array order.
        final JSONArray historic_array = json.optJSONArray(HISTORIC);
        if (historic_array != null) {
            for (int i = 0; i < historic_array.length(); i++) {
                final JSONObject inArray = historic_array.optJSONObject(i);
                if (inArray != null) {
                    historique.add(new PlayerHistoric(inArray));
                }
            }
        }
    }

    /**
     * Reads fields in exactly the order and width writeToParcel wrote them; changing one side
     * without the other shifts every later read.
     */
    public Player(Parcel input) {
        id = input.readLong();
        first_name = input.readString();
        nationality = input.readString();
        fk_nation_id = input.readLong();
        foot = input.readString();
        name = input.readString();
        last_name = input.readString();
        // Booleans are carried as a byte, with 1 meaning true; any other byte reads as false.
        has_photo = (input.readByte() == 1);
        type = input.readString();
        fk_birth_id = input.readLong();
        fk_team_id = input.readLong();
        fk_person_id = input.readLong();
        // onbench is carried as an int rather than a byte, matching writeInt in writeToParcel.
        onbench = (input.readInt() == 1);
        person_name = input.readString();
        fk_event_id = input.readLong();
        shirtnumber = input.readInt();
        npenalty = input.readInt();
        p_has_photo = (input.readByte() == 1);
        rank = input.readInt();
        ngoals = input.readInt();
        p_name = input.readString();
        nminutes = input.readInt();
        t_has_photo = (input.readByte() == 1);
        nappear = input.readInt();
        pid = input.readLong();
        tid = input.readLong();
        yellow_cards = input.readInt();
        points = input.readInt();
        red_cards = input.readInt();
        // The lists come last and are appended into the lists created by the field initializers;
        // the class loaders let readList rebuild each element as its own type.
        input.readList(mainData, KeyValue.class.getClassLoader());
        input.readList(historique, PlayerHistoric.class.getClassLoader());
    }

    /**
     * Used by Android to recreate a Player, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Player> CREATOR
            = new Parcelable.Creator<Player>() {
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read back by the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(first_name);
        dest.writeString(nationality);
        dest.writeLong(fk_nation_id);
        dest.writeString(foot);
        dest.writeString(name);
        dest.writeString(last_name);
        dest.writeByte((byte) (has_photo ? 1 : 0));
        dest.writeString(type);
        dest.writeLong(fk_birth_id);
        dest.writeLong(fk_team_id);
        dest.writeLong(fk_person_id);
        dest.writeInt(onbench ? 1 : 0);
        dest.writeString(person_name);
        dest.writeLong(fk_event_id);
        dest.writeInt(shirtnumber);
        dest.writeInt(npenalty);
        dest.writeByte((byte) (p_has_photo ? 1 : 0));
        dest.writeInt(rank);
        dest.writeInt(ngoals);
        dest.writeString(p_name);
        dest.writeInt(nminutes);
        dest.writeByte((byte) (t_has_photo ? 1 : 0));
        dest.writeInt(nappear);
        dest.writeLong(pid);
        dest.writeLong(tid);
        dest.writeInt(yellow_cards);
        dest.writeInt(points);
        dest.writeInt(red_cards);
        // writeList records each element together with its class, so every element must be a type
        // a Parcel can write.
        dest.writeList(mainData);
        dest.writeList(historique);
    }
}
