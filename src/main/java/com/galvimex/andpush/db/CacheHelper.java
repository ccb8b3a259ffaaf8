package com.galvimex.andpush.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvimex.andpush.bo.Alert;

/**
 * The alerts this device registered with the push-alert API, kept on the device by the andpush
 * workers once the API has accepted them, per match and per team.
 */
public final class CacheHelper {

    private static final String PREFS = "andpush_alerts";
    private static final String MATCH = "match_";
    private static final String TEAM = "team_";

    private CacheHelper() {
    }

    public static Alert getMatchAlert(Context context, String matchId) {
        return get(context, MATCH + matchId);
    }

    public static Alert getTeamAlert(Context context, String teamId) {
        return get(context, TEAM + teamId);
    }

    public static void saveMatchAlert(Context context, String matchId, Alert alert) {
        save(context, MATCH + matchId, alert);
    }

    public static void saveTeamAlert(Context context, String teamId, Alert alert) {
        save(context, TEAM + teamId, alert);
    }

    public static void removeMatchAlert(Context context, String matchId) {
        prefs(context).edit().remove(MATCH + matchId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stored as three flags, e.g. "101" for score and lineups. */
    private static void save(Context context, String key, Alert alert) {
        prefs(context).edit().putString(key, (alert.isAlertScore ? "1" : "0") + (alert.isAlertPeriod ? "1" : "0")
                + (alert.isAlertLineup ? "1" : "0")).apply();
    }

    private static Alert get(Context context, String key) {
        String flags = prefs(context).getString(key, null);
        return flags == null ? null : new Alert(flags.charAt(0) == '1', flags.charAt(1) == '1', flags.charAt(2) == '1');
    }
}
