/*
 * Models one player in a match lineup. The JSON constructor fills id, name, role and shirt number,
 * while formation, team id and team name are public fields assigned outside these constructors.
 * loadPosition turns the role, the formation digits and the player's index within its role into a
 * depth lane (X_POSITION) and a side lane (Y_POSITION). It uses getAmountByFormation to read how
 * many players share a line and getYPosition to spread them across the width. The Parcel
 * constructor and writeToParcel move the seven string fields in one fixed order. The two lanes are
 * not parcelled, so a copy reports hasPosition() false until loadPosition runs again.
 */
package com.galvimex.andbahia.data.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class LineupPlayer implements Parcelable {

    // DATA
    public String id;
    public String personName;
    public String position;
    public String shirtNumber;
    /**
     * Expected to be a string of single digits, one per outfield line from the back, e.g. "442" or
     * "4231"; loadPosition reads it by character index and by its length.
     */
    public String formation; // with which this player played the match
    public String teamId;
    public String teamName;

    public X_POSITION positionX;
    public Y_POSITION positionY;

    /**
     * Side lanes from L to R with ascending values; getYPosition picks one from the player's index
     * within its line.
     */
    public enum Y_POSITION {
        L(17), CL(34), C(50), CR(66), R(83);

        public int position;

        Y_POSITION(int position) {
            this.position = position;
        }
    }

    /**
     * Depth lanes from goalkeeper to attack with ascending values.
     */
    public enum X_POSITION {

        GK(2), D1(8), D2(16), DM(22), M(34), AM(37), A(50);

        public int position;

        X_POSITION(int position) {
            this.position = position;
        }
    }

    /**
     * currentPlayer is the zero-based index among players of the same role; for midfielders it
     * counts across all midfield lines. position must be non-null, and so must formation for every
     * role but goalkeeper and substitute. An unmatched role, or a midfielder whose formation is
     * not 3 to 5 digits long, leaves both lanes as they were.
     */
    public void loadPosition(int currentPlayer) {
        // Defenders all share depth D1 and are spread by the first formation digit.
        if (position.equals(DEFENDER)) {
            int amount = getAmountByFormation(0);
            positionX = X_POSITION.D1;
            positionY = getYPosition(currentPlayer, amount);

        } else if (position.equals(MIDFIELDER)) {
            int amountDMs = getAmountByFormation(1);
            int amountMs = getAmountByFormation(2);

            // A three-digit formation has one midfield line, whose size is the second digit (read
            // into amountDMs).
            if (formation.length() == 3) {
                positionX = X_POSITION.M;
                positionY = getYPosition(currentPlayer, amountDMs);


            } else if (formation.length() == 4) {
                // With four digits, digit 1 is the deeper line (DM) and digit 2 the line ahead.
                // Example "4231", index 2: it is not below 2 DMs, and 3 players in the next line
                // is under 4, so the player gets AM with getYPosition(0, 3) = CR.
                if (currentPlayer < amountDMs) {
                    // DM
                    positionX = X_POSITION.DM;
                    positionY = getYPosition(currentPlayer, amountDMs);
                } else {
                    // M or AM

                    positionX = amountMs >= 4
                            ? X_POSITION.M
                            : X_POSITION.AM;

                    positionY = getYPosition(currentPlayer - amountDMs, amountMs);
                }


            } else if (formation.length() == 5) {
                // Five digits split midfield into DM (digit 1), M (digit 2) and AM (digit 3).
                // Example "41212", index 3: 3 >= 2 + 1, so the player gets AM with getYPosition(0,
                // 1) = C.
                if (currentPlayer < amountDMs) {
                    // DM
                    positionX = X_POSITION.DM;
                    positionY = getYPosition(currentPlayer, amountDMs);
                } else if (currentPlayer >= amountMs + amountDMs) {
                    // AM
                    positionX = X_POSITION.AM;
                    positionY = getYPosition(currentPlayer - (amountMs + amountDMs), getAmountByFormation(3));
                } else {
                    // M
                    positionX = X_POSITION.M;
                    positionY = getYPosition(currentPlayer - amountDMs, amountMs);
                }
            }

        } else if (position.equals(STRIKER)) {
            // Strikers use the last formation digit; for "442", index 1 gets getYPosition(1, 2) =
            // CL.
            int amount = getAmountByFormation(formation.length() - 1);
            positionX = X_POSITION.A;
            positionY = getYPosition(currentPlayer, amount);

        } else if (position.equals(GOALKEEPER)) {
            positionX = X_POSITION.GK;
            positionY = Y_POSITION.C;

        } else if (position.equals(SUBSTITUTE)) {
            // Clearing both lanes makes hasPosition() false for bench players.
            positionX = null;
            positionY = null;
        }
    }

    public boolean hasPosition() {
        return positionX != null && positionY != null;
    }

    /**
     * Maps an index within a line of amount players to a side lane, starting at R or CR for index
     * 0 and moving towards L. Any amount other than 1 to 4, including 0 or negative, falls through
     * to the five-lane spread. Indexes beyond the line size land on the last lane of their branch.
     */
    private Y_POSITION getYPosition(int currentPlayer, int amount) {
        Y_POSITION position;

        if (amount == 1) {
            position = Y_POSITION.C;
        } else if (amount == 2) {
            position = currentPlayer == 0
                    ? Y_POSITION.CR
                    : Y_POSITION.CL;

        } else if (amount == 3) {
            position = currentPlayer == 0
                    ? Y_POSITION.CR
                    : currentPlayer == 1
                    ? Y_POSITION.C
                    : Y_POSITION.CL;

        } else if (amount == 4) {
            position = currentPlayer == 0
                    ? Y_POSITION.R
                    : currentPlayer == 1
                    ? Y_POSITION.CR
                    : currentPlayer == 2
                    ? Y_POSITION.CL
                    : Y_POSITION.L;

        } else {
            position = currentPlayer == 0
                    ? Y_POSITION.R
                    : currentPlayer == 1
                    ? Y_POSITION.CR
                    : currentPlayer == 2
                    ? Y_POSITION.C
                    : currentPlayer == 3
                    ? Y_POSITION.CL
                    : Y_POSITION.L;
        }

        return position;
    }

    private int getAmountByFormation(int position) {
        // Character.getNumericValue gives the digit's value, or -1 for a non-digit character; an
        // index past the end of formation throws StringIndexOutOfBoundsException.
        return Character.getNumericValue(formation.charAt(position));
    }

    // CONSTANTS
    private static final String ID = "id",
            NAME = "known",
            FIRST_NAME = "firstname",
            LAST_NAME = "lastname",
            POSITION = "position",
            SHIRT_NUMBER = "shirtnumber";

    /**
     * Role names compared case-sensitively with the JSON position value in loadPosition.
     */
    private static final String GOALKEEPER = "Goalkeeper",
            DEFENDER = "Defender",
            MIDFIELDER = "Midfielder",
            STRIKER = "Striker",
            SUBSTITUTE = "Substitute";

    // CONSTRUCTOR
    public LineupPlayer(JSONObject json) {
        id = DataUtil.manageString(json, ID);

        String name = DataUtil.manageString(json, NAME);
        // When the single name key gives null or an empty string, the name is built from first and
        // last name joined by a space.
        if (name == null || name.isEmpty()) {
            name = DataUtil.manageString(json, FIRST_NAME) + " " + DataUtil.manageString(json, LAST_NAME);
        }

        personName = name;

        position = DataUtil.manageString(json, POSITION);
        shirtNumber = DataUtil.manageString(json, SHIRT_NUMBER);
    }

    /*package*/ LineupPlayer(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them; reordering either
        // side shifts every later value.
        id = in.readString();
        personName = in.readString();
        position = in.readString();
        shirtNumber = in.readString();
        teamId = in.readString();
        teamName = in.readString();
        formation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(personName);
        dest.writeString(position);
        dest.writeString(shirtNumber);
        dest.writeString(teamId);
        dest.writeString(teamName);
        dest.writeString(formation);
    }

    public static final Parcelable.Creator<LineupPlayer> CREATOR = new Parcelable.Creator<LineupPlayer>() {
        @Override
        public LineupPlayer createFromParcel(Parcel in) {
            return new LineupPlayer(in);
        }

        @Override
        public LineupPlayer[] newArray(int size) {
            return new LineupPlayer[size];
        }
    };
}
