/*
 * Collects the home and away lineups of a match in two lists that start empty and grow as players
 * are added.
 */
package com.galvimex.andbahia.data.bo;

import java.util.ArrayList;
import java.util.List;

public class Cast {

    private List<LineupPlayer> teamHomeList;
    private List<LineupPlayer> teamAwayList;

    public Cast() {

        this.teamHomeList = new ArrayList<LineupPlayer>();
        this.teamAwayList = new ArrayList<LineupPlayer>();
    }

    public void addHomePlayer(final LineupPlayer player) {
        this.teamHomeList.add(player);
    }

    /**
     * Replaces the list, so later addHomePlayer calls append to the passed list, and passing null
     * makes those calls throw NullPointerException.
     */
    public void setTeamHomeList(final List<LineupPlayer> teamHomeList) {
        this.teamHomeList = teamHomeList;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up here too.
     */
    public List<LineupPlayer> getTeamHomeList() {
        return teamHomeList;
    }

    public void addAwayPlayer(final LineupPlayer player) {
        this.teamAwayList.add(player);
    }

    public void setTeamAwayList(final List<LineupPlayer> teamAwayList) {
        this.teamAwayList = teamAwayList;
    }

    public List<LineupPlayer> getTeamAwayList() {
        return teamAwayList;
    }
}
