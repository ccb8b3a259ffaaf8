/*
 * Keeps a competition's id, name and season id in the default SharedPreferences under two key
 * sets, one for the selected competition and one for standings. Saving always writes the selected
 * set and also writes the standings set unless the competition is Competition.ID_ALL, so standings
 * keep the last specific competition. Reads rebuild a Competition, or return null when no id is
 * stored.
 */
package com.galvimex.andbahia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvimex.andbahia.data.bo.Competition;

/**
 * Class to work with saved competition in SharedPreferences
 */
public class CompetitionPrefs {

    public static final String COMPETITION_ID = "com.galvimex.sportspro.ID";
    public static final String COMPETITION_NAME = "com.galvimex.sportspro.NAME";
    public static final String COMPETITION_COLOR = "com.galvimex.sportspro.COLOR";
    public static final String COMPETITION_SID = "com.galvimex.sportspro.SID";

    public static final String STANDINGS_COMPETITION_ID = "com.galvimex.sportspro.standings.ID";
    public static final String STANDINGS_COMPETITION_NAME =
            "com.galvimex.sportspro.standings.NAME";
    public static final String STANDINGS_COMPETITION_COLOR =
            "com.galvimex.sportspro.standings.COLOR";
    public static final String STANDINGS_COMPETITION_SID =
            "com.galvimex.sportspro.standings.SID";

    /**
     * Save competition to SharedPreferences as main and standings competition
     *
     */
    public static void saveSelectedCompetition(Context context, Competition competition) {
        // Example: choosing ID_ALL updates only the main keys, and standings stay on the
        // competition saved before it.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        saveCompetition(prefs, competition, COMPETITION_ID, COMPETITION_NAME, COMPETITION_COLOR, COMPETITION_SID);

        //Standings default competition
        if (competition.id != Competition.ID_ALL) {
            saveCompetition(prefs, competition, STANDINGS_COMPETITION_ID, STANDINGS_COMPETITION_NAME, STANDINGS_COMPETITION_COLOR, STANDINGS_COMPETITION_SID);
        }

    }

    /**
     * Returns null until a competition other than ID_ALL has been saved.
     */
    public static Competition getStandingsCompetition(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return getCompetition(prefs, STANDINGS_COMPETITION_ID, STANDINGS_COMPETITION_NAME, STANDINGS_COMPETITION_COLOR, STANDINGS_COMPETITION_SID);
    }

    public static Competition getSelectedCompetition(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return getCompetition(prefs, COMPETITION_ID, COMPETITION_NAME, COMPETITION_COLOR, COMPETITION_SID);
    }

    /**
     * -1 marks an absent id; if an id is present, a missing name reads as "" and a missing season
     * id as -1.
     */
    private static Competition getCompetition(SharedPreferences prefs, String idKey, String nameKey, String colorKey, String sidKey) {
        final long cid = prefs.getLong(idKey, -1);
        final String name = prefs.getString(nameKey, "");
        final long sid = prefs.getLong(sidKey, -1);
        return cid != -1 ? new Competition(cid, name, sid) : null;
    }

    private static void saveCompetition(SharedPreferences prefs,
            Competition competition, String idKey, String nameKey, String colorKey, String sidKey) {
        // When the stored id equals the new one nothing is written, so the name and season id
        // change only together with the id.
        final long prevId = prefs.getLong(idKey, -1);
        if (prevId != competition.id) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit()
                    .putLong(idKey, competition.id)
                    .putString(nameKey, competition.competitionName)
                    .putLong(sidKey, competition.seasonId)
                    .apply();
        }
    }
}
