/*
 * Holds the Bundle key names shared by the code that builds requests and the workers that read
 * them, plus static builders that pack request parameters under those keys. Enum arguments are
 * stored as ordinals with putInt, so readers must map them back by ordinal. Some keys share one
 * string, such as CURRENT_YEAR and PARAM_CURRENT_YEAR, or RESULT and RECEIVER_RESULT, so either
 * name reads and writes the same entry.
 */
package com.galvimex.andbahia.data;

import android.os.Bundle;

import com.galvimex.andbahia.data.worker.GetRankingWorker;

public final class RequestManagerHelper {

    /**
     * Private so the class is used only through its static members.
     */
    private RequestManagerHelper() {
    }

    public static final String LIMIT = "limit";
    public static final String PAGE = "page";
    public static final String NEXT_URL = "next_url";

    public static final String FILTER = "Filter";
    private static final String FILTER_ALL = "all";

    public static final String AUTOREFRESH = "autorefresh";
    public static final String MANUAL_REFRESH = "manual_refresh";

    public static final String MATCH_ID = "match_id";
    public static final String CURRENT_YEAR = "CurrentYear";

    public static final String TEAM_ID = "TeamId";
    public static final String COMPETITION_ID = "CompetitionId";

    public static final String PLAYER_HOME_GOALKEEPER = "home_goalkeeper";
    public static final String PLAYER_AWAY_GOALKEEPER = "away_goalkeeper";
    public static final String PLAYER_HOME_DEFENCE = "home_defence";
    public static final String PLAYER_AWAY_DEFENCE = "away_defence";
    public static final String PLAYER_HOME_MIDDLE = "home_middle";
    public static final String PLAYER_AWAY_MIDDLE = "away_middle";
    public static final String PLAYER_HOME_ATTACK = "home_attack";
    public static final String PLAYER_AWAY_ATTACK = "away_attack";
    public static final String HOME_STATS = "home_stats";
    public static final String AWAY_STATS = "away_stats";

    public static final String RESULT = "result";
    public static final String ID = "id";
    public static final String VIDEO_ID = "video_id";
    /**
     * Same string as RESULT, so a bundle can hold only one value under either name.
     */
    public static final String RECEIVER_RESULT = "result";

    public static final String TEAM1 = "Team1";
    public static final String TEAM2 = "Team2";

    public static final String TEAM_ID_2 = "TeamId2";
    public static final String RANKING = "Ranking";
    public static final String RANK_TYPE = "rankType";

    public static final String MATCH_LIST = "Match_List";
    public static final String INDEX = "Index";
    public static final String INDEXES = "Indexes";

    public static final String CLIENT_ID = "client_id";

    /**
     * Every page bundle also carries the filter "all"; for example, getPageBundle(2, 20) yields
     * page 2, limit 20 and Filter "all".
     */
    public static Bundle getPageBundle(int page, int limit) {
        Bundle b = new Bundle();
        b.putInt(PAGE, page);
        b.putInt(LIMIT, limit);
        b.putString(FILTER, FILTER_ALL);
        return b;
    }

    public static final String PARAM_CURRENT_YEAR = "CurrentYear";
    public static final String PARAM_ORDER = "Order";

    public static final String SEASON_ID = "SeasonId";

    public static final String ROWS = "Rows";

    public static final String FULLSCORE = "FullScore";

    public static final String USER_ID = "UserId";

    public enum ORDER {
        DESCENDING, ASCENDING
    }

    /**
     * Builds the same two long keys as getScorersRankingBundle; the two methods differ only in
     * name.
     */
    public static Bundle getCardsRankingBundle(long competitionId, long seasonId) {
        Bundle b = new Bundle();
        b.putLong(COMPETITION_ID, competitionId);
        b.putLong(SEASON_ID, seasonId);
        return b;
    }

    public static Bundle getRankingBundle(long competitionId, GetRankingWorker.RANK_TYPE type, boolean fullScore,
                                          boolean onlyTeam) {
        Bundle b = new Bundle();
        // The literal equals the RANK_TYPE key, and the value is the ordinal of the ranking type.
        b.putInt("rankType", type.ordinal());
        b.putBoolean(FULLSCORE, fullScore);
        // onlyTeam is stored as a boolean under TEAM_ID, while getConfrontationsBundle stores a
        // String under that same key, so a reader must use the getter that matches the request it
        // handles.
        b.putBoolean(TEAM_ID, onlyTeam);
        b.putLong(COMPETITION_ID, competitionId);
        return b;
    }

    public static Bundle getScorersRankingBundle(long competitionId, long seasonId) {
        Bundle b = new Bundle();
        b.putLong(COMPETITION_ID, competitionId);
        b.putLong(SEASON_ID, seasonId);
        return b;
    }

    public static Bundle getCalendarByMonthWorker(ORDER order, boolean currentYear) {
        Bundle b = new Bundle();
        // Stored by ordinal: DESCENDING is 0 and ASCENDING is 1.
        b.putInt(PARAM_ORDER, order.ordinal());
        b.putBoolean(PARAM_CURRENT_YEAR, currentYear);
        return b;
    }

    /**
     * getMatchParams, getMatchTimelineBundle and getMatchStatsBundle all build the same one-entry
     * bundle holding the match id as a String.
     */
    public static Bundle getMatchParams(String matchId) {
        Bundle b = new Bundle();
        b.putString(MATCH_ID, matchId);
        return b;
    }

    public static Bundle getMatchTimelineBundle(String matchId) {
        Bundle b = new Bundle();
        b.putString(MATCH_ID, matchId);
        return b;
    }

    public static Bundle getConfrontationsBundle(String hometeam, String awayteam) {
        Bundle b = new Bundle();
        // The home team goes under TEAM_ID and the away team under TEAM_ID_2, both as Strings.
        b.putString(TEAM_ID, hometeam);
        b.putString(TEAM_ID_2, awayteam);
        return b;
    }

    public static Bundle getMatchStatsBundle(String matchid) {
        Bundle b = new Bundle();
        b.putString(MATCH_ID, matchid);
        return b;
    }
}
