/*
 * Holds one row of a league table, built from a JSON object or rebuilt from a Parcel by
 * Ranking$$Parcelable. Fields are public and not final because Ranking$$Parcelable creates the
 * object with the empty constructor and then assigns each field directly.
 */
package com.galvimex.andbahia.data.bo;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class Ranking {

    /**
     * Several keys differ from the field they fill: "teamref" fills id, "team" fills name and
     * "loss" fills lost. "TeamLogo" starts with a capital letter, which org.json matches
     * case-sensitively.
     */
    private final static String GROUP = "group";
    private final static String POSITION = "position";
    private final static String TEAM_NAME = "team";
    private final static String GAME = "games";
    private final static String WIN = "wins";
    private final static String DRAW = "draws";
    private final static String LOSS = "loss";
    private final static String GOAL = "goals";
    private final static String OWN_GOAL = "ownGoals";
    private final static String GOAL_BALANCE = "goalBalance";
    private final static String POINT = "points";
    private final static String TEAM_LOGO = "TeamLogo";
    private final static String ID = "teamref";
    private final static String COMPETITION = "competition";

    public String id;
    public String name;
    public String competition;
    public int position;
    public int game;
    public int win;
    public int draw;
    public int lost;
    public int goal;
    public int ownGoal;
    public int goalBalance;
    public int point;
    public String teamLogo;
    public String group;

    /**
     * Must stay public and take no arguments, because Ranking$$Parcelable calls it before
     * assigning the fields read from the Parcel.
     */
    public Ranking() {
        // Needed by Parceler
    }

    /**
     * Fills all fourteen fields from the JSON object using the keys above.
     */
    public Ranking(final JSONObject object) {
        id = DataUtil.manageString(object, ID);
        name = DataUtil.manageString(object, TEAM_NAME);
        competition = DataUtil.manageString(object, COMPETITION);
        group = DataUtil.manageString(object, GROUP);
        position = DataUtil.manageInt(object, POSITION);
        game = DataUtil.manageInt(object, GAME);
        win = DataUtil.manageInt(object, WIN);
        draw = DataUtil.manageInt(object, DRAW);
        lost = DataUtil.manageInt(object, LOSS);
        goal = DataUtil.manageInt(object, GOAL);
        ownGoal = DataUtil.manageInt(object, OWN_GOAL);
        goalBalance = DataUtil.manageInt(object, GOAL_BALANCE);
        point = DataUtil.manageInt(object, POINT);
        teamLogo = DataUtil.manageString(object, TEAM_LOGO);
    }
}
