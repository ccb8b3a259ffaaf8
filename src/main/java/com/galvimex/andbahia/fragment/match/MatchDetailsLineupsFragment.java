/*
 * Loads the two teams' lineups for the current match and draws each on a field view next to the
 * team logos. The request reuses the timeline bundle keyed by match id. On a result with both
 * lists, the combined players are stored in BundleManager and the linked events fragment is asked
 * to request, so setEventsFragment must be called before a successful result arrives. Missing
 * lists or a failed request flip the inner switcher to its empty child.
 */
package com.galvimex.andbahia.fragment.match;

import android.os.Bundle;
import android.view.View;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.LineupPlayer;
import com.galvimex.andbahia.manager.BundleManager;
import com.galvimex.andbahia.view.LineupSoccerFieldView;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class MatchDetailsLineupsFragment extends MatchDetailsFragment {

    private ViewSwitcher mSwitcher;
    private ViewSwitcher mEmptySwitcher;
    private LineupSoccerFieldView mHome;
    private AsyncImageView mHomeLogo;
    private AsyncImageView mAwayLogo;
    private LineupSoccerFieldView mAway;
    private MatchDetailsEventsFragment eventsFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.match_details_lineups_fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mSwitcher = (ViewSwitcher) v.findViewById(R.id.content_switcher);
        mEmptySwitcher = (ViewSwitcher) v.findViewById(R.id.empty_switcher);
        mHome = (LineupSoccerFieldView) v.findViewById(R.id.home);
        mAway = (LineupSoccerFieldView) v.findViewById(R.id.away);
        mHomeLogo = (AsyncImageView) v.findViewById(R.id.home_logo);
        mAwayLogo = (AsyncImageView) v.findViewById(R.id.away_logo);

        Bundle bundle = RequestManagerHelper.getMatchTimelineBundle(mMatch.id);
        bundle.putString("param_workaround", "workaround");
        loadRequest(DataService.WORKER_TYPE.GET_MATCH_LINEUPS, bundle);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        mSwitcher.setDisplayedChild(1);
        if (data == null) {
            return;
        }
        switch (workerType) {
            case GET_MATCH_LINEUPS:
                List<LineupPlayer> homeList = data.getParcelableArrayList("Team1");
                List<LineupPlayer> awayList = data.getParcelableArrayList("Team2");
                // Both team lists must be present; if either is null, nothing is drawn and the
                // empty child is shown.
                if (homeList != null && awayList != null) {
                    loadCast(homeList, awayList);
                    // Runs on every successful lineups result, so eventsFragment must already be
                    // set here.
                    eventsFragment.request();
                    mEmptySwitcher.setDisplayedChild(0);
                    // The boolean tells each field view which side it draws, true for home.
                    mHome.setData(homeList, true);
                    mAway.setData(awayList, false);
                    mHomeLogo.setUrl(mMatch.homeTeamLogo);
                    mAwayLogo.setUrl(mMatch.awayTeamLogo);
                } else {
                    mEmptySwitcher.setDisplayedChild(1);
                }
                break;
        }
    }

    /**
     * True only when every player has both coordinates; the scan stops at the first player missing
     * either one, and an empty list gives true.
     */
    public boolean hasPositions(List<LineupPlayer> list) {
        boolean result = true;
        for (LineupPlayer item : list) {
            if (item.positionX == null || item.positionY == null) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void loadCast(List<LineupPlayer> homeList, List<LineupPlayer> awayList) {
        List<LineupPlayer> playerList = new ArrayList<>();
        playerList.addAll(homeList);
        playerList.addAll(awayList);
        // Home players come first, then away players, in one new list stored under "PlayerList".
        BundleManager.with().put("PlayerList", playerList);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        mSwitcher.setDisplayedChild(1);
        mEmptySwitcher.setDisplayedChild(1);
    }

    public void setEventsFragment(MatchDetailsEventsFragment eventsFragment) {
        this.eventsFragment = eventsFragment;
    }
}
