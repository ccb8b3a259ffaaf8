/*
 * Runs background requests by picking a worker from an int carried in the request intent. That int
 * is an index into WORKER_TYPE, and each constant pairs a Worker class with a flag saying whether
 * its result is cached. handleIntent builds the worker by reflection and hands it to
 * sendSuccessWithCache or sendSuccess from the WorkerService base. Any failure while doing so is
 * logged and reported through sendFailure. Callers send the constant's ordinal, so the order of
 * the enum is part of the request contract.
 */
package com.galvimex.andbahia.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.Worker;
import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andbahia.data.worker.GetCalendarByMonthWorker;
import com.galvimex.andbahia.data.worker.GetCardsRankings;
import com.galvimex.andbahia.data.worker.GetCompetitionsWorker;
import com.galvimex.andbahia.data.worker.GetGroupRankingWorker;
import com.galvimex.andbahia.data.worker.GetHistoryScorersWorker;
import com.galvimex.andbahia.data.worker.GetHistoryWorker;
import com.galvimex.andbahia.data.worker.GetInstagramFeedWorker;
import com.galvimex.andbahia.data.worker.GetMatchLineupWorker;
import com.galvimex.andbahia.data.worker.GetMatchPlayersWorker;
import com.galvimex.andbahia.data.worker.GetMatchResultWorker;
import com.galvimex.andbahia.data.worker.GetMatchSheetHeadWorker;
import com.galvimex.andbahia.data.worker.GetMatchStatsWorker;
import com.galvimex.andbahia.data.worker.GetMatchesAlertsWorker;
import com.galvimex.andbahia.data.worker.GetMatchsConfrontationsWorker;
import com.galvimex.andbahia.data.worker.GetNewsWorker;
import com.galvimex.andbahia.data.worker.GetPhotosWorker;
import com.galvimex.andbahia.data.worker.GetPrevNextMatchWorker;
import com.galvimex.andbahia.data.worker.GetRankingPrevMatchWorker;
import com.galvimex.andbahia.data.worker.GetRankingWorker;
import com.galvimex.andbahia.data.worker.GetScorersRankings;
import com.galvimex.andbahia.data.worker.GetSquadWorker;
import com.galvimex.andbahia.data.worker.GetTeamAlertsWorker;
import com.galvimex.andbahia.data.worker.GetTimelineEventsWorker;
import com.galvimex.andbahia.data.worker.GetTitlesWorker;
import com.galvimex.andbahia.data.worker.GetVideosWorker;
import com.galvimex.andbahia.data.worker.GetYoutubeVideoUrl;
import com.galvimex.andpush.workers.RegisterAllMatchAlertGSM;
import com.galvimex.andpush.workers.RegisterMatchAlertGSM;
import com.galvimex.andpush.workers.RegisterTeamAlertGSM;
import com.galvimex.andpush.workers.UnRegisterMatchAlertGSM;

public class DataService extends WorkerService {

    /**
     * Constant order matters: a request names its worker by ordinal, so index 0 selects
     * GetPrevNextMatchWorker and index 29 selects RegisterAllMatchAlertGSM. Inserting or
     * reordering constants changes which worker an existing index selects.
     */
    public static enum WORKER_TYPE {
        GET_PREV_NEXT_MATCH(GetPrevNextMatchWorker.class, true),
        GET_MATCH_RESULT(GetMatchResultWorker.class, true),
        GET_NEWS_WORKER(GetNewsWorker.class, true),
        GET_COMPETITIONS(GetCompetitionsWorker.class, true),
        GET_RANKINGS(GetRankingWorker.class, true),
        GET_GROUP_RANKINGS(GetGroupRankingWorker.class, true),
        GET_TOP_SCORER_RANKINGS(GetScorersRankings.class, true),
        GET_CARD_RANKINGS(GetCardsRankings.class, true),
        GET_CALENDAR(GetCalendarByMonthWorker.class, true),
        GET_RANKINGS_PREV_NEXT(GetRankingPrevMatchWorker.class, true),
        GET_MATCH(GetMatchSheetHeadWorker.class, true),
        GET_MATCH_EVENTS(GetTimelineEventsWorker.class, true),
        GET_MATCH_LINEUPS(GetMatchLineupWorker.class, true),
        GET_MATCH_PLAYERS(GetMatchPlayersWorker.class, true),
        GET_MATCH_STATS(GetMatchStatsWorker.class, true),
        GET_SQUAD(GetSquadWorker.class, true),
        GET_CONFRONTATIONS(GetMatchsConfrontationsWorker.class, true),
        GET_PHOTOS(GetPhotosWorker.class, true),
        GET_VIDEOS(GetVideosWorker.class, true),
        GET_YOUTUBE_VIDEO_URL(GetYoutubeVideoUrl.class, true),
        GET_TITLES(GetTitlesWorker.class, true),
        GET_HISTORY(GetHistoryWorker.class, true),
        GET_SCORERS_HISTORY(GetHistoryScorersWorker.class, true),
        /**
         * From here to the end, results are not cached: alert lists, the Instagram feed, and the
         * push alert register and unregister calls.
         */
        GET_MATCHES_ALERTS(GetMatchesAlertsWorker.class, false),
        GET_TEAM_ALERTS(GetTeamAlertsWorker.class, false),
        GET_INSTAGRAM_FEEDS(GetInstagramFeedWorker.class, false),
        REGISTER_TEAM_ALERT(RegisterTeamAlertGSM.class, false),
        REGISTER_MATCH_ALERT(RegisterMatchAlertGSM.class, false),
        UNREGISTER_MATCH_ALERT(UnRegisterMatchAlertGSM.class, false),
        REGISTER_BATCH_MATCH_ALERT(RegisterAllMatchAlertGSM.class, false);

        /**
         * Each worker class needs a public constructor taking a Context, because handleIntent
         * looks it up with getConstructor(Context.class), which finds public constructors only.
         */
        private Class<? extends Worker> worker;
        private boolean saveInCache;

        private WORKER_TYPE(Class worker, boolean saveInCache) {
            this.worker = worker;
            this.saveInCache = saveInCache;
        }
    }

    private static final String LOG_TAG = DataService.class.getSimpleName();

    @Override
    protected void handleIntent(Intent intent, boolean saveToCache) {
        // When the extra is missing, the default -1 makes the array lookup throw
        // ArrayIndexOutOfBoundsException. That happens outside both try blocks, so this case is
        // not reported through sendFailure.
        WORKER_TYPE type = WORKER_TYPE.values()[intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1)];
        if (type.saveInCache) {
            try {
                // The service itself is passed as the worker's Context. Exceptions thrown inside
                // sendSuccessWithCache are caught here as well, not only those from constructing
                // the worker.
                sendSuccessWithCache(intent, type.worker.getConstructor(Context.class).newInstance(this));
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                // No data bundle is sent with the failure.
                sendFailure(intent, null);
            }
        } else {
            try {
                sendSuccess(intent, type.worker.getConstructor(Context.class).newInstance(this));
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error creating worker", e);
                sendFailure(intent, null);
            }
        }
    }
}
