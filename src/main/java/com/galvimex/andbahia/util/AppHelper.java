/*
 * Static helpers, with no shared state, that build image URLs on a media host and supply small UI
 * and text utilities. Numeric team and player ids are grouped into directories named after the
 * next multiple of 1000 above the id, and a has_pic flag of false swaps in a generic image. Other
 * helpers map match statuses to labels, check connectivity, style a SwipeRefreshLayout and turn a
 * timestamp into a relative "N units" string.
 */
package com.galvimex.andbahia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.data.bo.PhotoFeed;

import java.util.Locale;

public class AppHelper {

    public static final String TWITTER_TIMELINE = "exampleClub";

    /**
     * The count comes first, then the unit word from resources, for example "3 days".
     */
    private static final String TIME_AGO_FORMAT = "%s %s";
    /**
     * The first %s is the directory and the second is the id; getTeamLogoUrl(String) passes the
     * team id for both.
     */
    private static final String TEAM_LOGO_URL =
            "http://www.media-host.example/gsm_medias/soccer/teams/%s/%s.png";
    /**
     * The first %s is a size suffix joined straight onto "teams", for example "teams_50x50"; then
     * come the thousand directory and the id.
     */
    public static final String URL_PHOTO =
            "http://www.media-host.example/gsm_medias/soccer/teams%s/%s/%s.png";

    public static final String URL_PHOTO_GENERIC =
            "http://www.media-host.example/gsm_medias/soccer/teams/generic.png";
    public static final String URL_PHOTO_GENERIC_50 =
            "http://www.media-host.example/gsm_medias/soccer/teams_50x50/generic.png";
    private static final String URL_PLAYER_PHOTO_GENERIC =
            "http://www.media-host.example/gsm_medias/soccer/persons/generic.png";

    /**
     * A file name from a numeric team id, for example 42 gives "team_logo_42".
     */
    private static final String TEAM_LOGO = "team_logo_%1$d";

    public static final int REFRESH_LIVE_PERIOD = 30000;

    public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/search?q=";


    public static final String TEXT_PLAIN = "text/plain";

    /**
     * %1$s is the thousand directory and %2$d is the player id.
     */
    private static final String PLAYER_PICTURE_URL =
            "http://www.media-host.example/gsm_medias/soccer/persons/%1$s/%2$d.jpg";

    /**
     * With has_pic false the 50x50 generic image is returned.
     */
    public static String getTeamLogoUrl(final String teamId, boolean has_pic) {
        String teamLogoUrl = null;

        if (has_pic) {
            teamLogoUrl = getTeamLogoUrl(teamId);
        } else {
            teamLogoUrl = URL_PHOTO_GENERIC_50;
        }

        return teamLogoUrl;
    }

    /**
     * With has_pic false the 50x50 generic image is returned, whatever size was asked for.
     */
    public static String getTeamPhotoUrl(long tid, PHOTO_SIZE size, boolean has_pic) {
        String teamPhotoUrl = null;

        if (has_pic) {
            teamPhotoUrl = getTeamPhotoUrl(tid, size);
        } else {
            teamPhotoUrl = URL_PHOTO_GENERIC_50;
        }
        return teamPhotoUrl;
    }

    /**
     * The id string is both the directory and the file name, for example "123" gives
     * ".../teams/123/123.png".
     */
    private static String getTeamLogoUrl(final String teamId) {
        String teamLogoUrl = null;

        teamLogoUrl =
                String.format(TEAM_LOGO_URL, getDir(teamId), teamId);
        Log.d("AppHelper", "AppHelper getTeamLogoUrl " + teamLogoUrl);

        return teamLogoUrl;
    }


    private static String getPlayerPictureUrl(final long playerId) {
        String playerPictureUrl = null;

        final String dir = getDir(playerId);

        playerPictureUrl =
                String.format(PLAYER_PICTURE_URL, dir, playerId);

        Log.d("AppHelper",
                      "Player picture URL_API_TEAM: '" + playerPictureUrl + "'");

        return playerPictureUrl;
    }

    private static String getDir(final String id) {
        return id;
    }

    /**
     * id / 1000 is long division that truncates before floor runs; for example 1234 gives 1 + 1 =
     * 2 and so "2000", 999 gives "1000" and 1000 gives "2000".
     */
    private static String getDir(final long id) {
        String regDir = "";

        final double intDir = Math.floor(id / 1000) + 1;
        regDir = String.valueOf((int) intDir * 1000);

        return regDir;
    }

    /**
     * Example: tid 1234 with NORMAL gives ".../teams_50x50/2000/1234.png".
     */
    public static String getTeamPhotoUrl(long tid, PHOTO_SIZE size) {
        String teamPhotoUrl = null;
        final String id = Long.toString(tid);

        final String pSize;
        switch (size) {
            case SMALL:
                pSize = "_20x20";
                break;

            case MEDIUM:
                pSize = "_25x25";
                break;

            case NORMAL:
                pSize = "_50x50";
                break;

            case RNDONE:
                pSize = "_rndone";
                break;

            // HIDEF reaches this branch, so its URL uses plain "teams" with no suffix.
            default:
                pSize = "";
                break;
        }

        teamPhotoUrl = String.format(URL_PHOTO, pSize, getIdImage(tid), id);

        Log.d("AppHelper", "AppHelper getTeamPhotoUrl " + teamPhotoUrl);

        return teamPhotoUrl;
    }

    public static String getPlayerPhotoUrl(long pid, boolean has_pic) {
        String playerPhotoUrl = null;

        if (has_pic) {
            playerPhotoUrl = getPlayerPictureUrl(pid);
        } else {
            playerPhotoUrl = URL_PLAYER_PHOTO_GENERIC;
        }

        return playerPhotoUrl;
    }

    /**
     * Floating-point division and floor, then long arithmetic; for non-negative ids the result
     * equals getDir(long), for example 2500 gives 2 + 1 = 3 and so "3000".
     */
    private static String getIdImage(long tid) {
        long regDir = 0;
        final double intDir = Math.floor(tid / 1000.0) + 1;
        regDir = ((long) intDir * 1000);

        return Long.toString(regDir);
    }

    public static String getLogoFileName(long teamId) {

        return String.format(TEAM_LOGO, teamId);
    }

    /**
     * Get thumbnail for selected photo feed item in the list
     */
    public static String getPhotoFeedThumb(PhotoFeed item) {
        // String.replace changes every ".jpg" in the URL, not only the extension.
        return item.url.replace(".jpg", "_n.jpg");
    }

    /**
     * Get bigger image for detail photo feed view by replacing ".jpg" with "_z.jpg"
     */
    public static String getPhotoFeedImage(PhotoFeed item) {
        return item.url.replace(".jpg", "_z.jpg");
    }

    /**
     * Check internet connectivity.
     *
     * @return true -if connect or connecting otherwise false
     */
    public static boolean isConnected(Context ctx) {
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        final ConnectivityManager conMgr =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Only the three statuses that isMatchCancel treats as true get a label; any other status
     * gives an empty string.
     */
    public static String getMatchStatusString(Context context, int matchStatus) {
        String matchDetialsButtonTitle;
        switch (matchStatus)
        {
            case Match.STATUS_POSTPONED:
                matchDetialsButtonTitle = context.getString(R.string.postponed);
                break;
            case Match.STATUS_SUSPENDED_FOREVER:

                matchDetialsButtonTitle = context.getString(R.string.suspended);
                break;

            case Match.STATUS_CANCELLED:

                matchDetialsButtonTitle = context.getString(R.string.cancelled);
                break;
            default:
                matchDetialsButtonTitle = "";
        }
        return matchDetialsButtonTitle;
    }

    /**
     * True for the same three statuses that getMatchStatusString labels.
     */
    public static boolean isMatchCancel(int matchStatus) {
        boolean isMatchCanceled;
        switch (matchStatus)
        {
            case Match.STATUS_POSTPONED:
            case Match.STATUS_SUSPENDED_FOREVER:
            case Match.STATUS_CANCELLED:
                isMatchCanceled = true;
                break;
            default:
                isMatchCanceled = false;

        }
        return isMatchCanceled;
    }

    public enum PHOTO_SIZE {
        SMALL, MEDIUM, NORMAL, HIDEF, RNDONE
    }

    /**
     * Init SwipeRefreshLayout with corresponding colors and OnRefreshListener
     *
     * @param refreshLayout refresh layout
     * @param listener OnRefreshListener
     */
    public static void initSwipeRefreshLayout(SwipeRefreshLayout refreshLayout,
            SwipeRefreshLayout.OnRefreshListener listener) {
        // These three colours cycle in the refresh spinner.
        refreshLayout.setColorSchemeResources(
                R.color.bahia_gold, R.color.bahia_blue,
                R.color.bahia_red);
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Age in milliseconds: under one hour it counts minutes, under one day hours, otherwise days,
     * and a count above 1 takes the plural string. Example: 90 minutes ago is 5,400,000 ms, which
     * falls in the hour branch, and 5,400,000 / 3,600,000 = 1 gives "1" with the singular hour. A
     * time under a minute old gives "0" with the singular minute, and a future time gives a
     * negative difference that lands in the minutes branch.
     */
    public static String getTimeAgo(Context context, long time) {
        final long difference = System.currentTimeMillis() - time;
        long diff;
        String timeValue;

        if (difference < (past.recently)) {
            diff = difference / (past.minute);
            timeValue = context.getString(
                    diff > (past.recently_quantity) ? R.string.time_ago_minutes
                            : R.string.time_ago_minute);
        } else if (difference < (past.day)) {
            diff = difference / (past.hour);
            timeValue = context.getString(
                    diff > (past.recently_quantity) ? R.string.time_ago_hours
                            : R.string.time_ago_hour);
        } else {
            diff = difference / (past.day);
            timeValue = context
                    .getString(diff > (past.recently_quantity) ? R.string.time_ago_days
                            : R.string.time_ago_day);
        }

        // Locale.ENGLISH keeps the digits ASCII on any device locale.
        return String.format(Locale.ENGLISH, TIME_AGO_FORMAT, diff, timeValue);
    }

    /**
     * All values are milliseconds except recently_quantity, the count above which plural strings
     * are used; recently equals one hour.
     */
    private static interface past {
        public static final int recently = 60 * 60 * 1000;
        public static final int minute = 60 * 1000;
        public static final int hour = 60 * 60 * 1000;
        public static final int day = 24 * 60 * 60 * 1000;
        public static final int recently_quantity = 1;
    }

    public static String getSecretKey(Context context) {
        return null;
    }
}
