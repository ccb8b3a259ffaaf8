/*
 * Shows a compact card for one match: team names and logos, the two scores, a time or status line,
 * and the competition name, all filled from the `Match` passed in the arguments. Tapping the card
 * opens the match details. While the match is live and the fragment is resumed, a `Handler` loop
 * requests `GET_MATCH_RESULT` every 25 seconds, and each successful result rewrites only the two
 * score views. `onCreate` loads the match, `onViewCreated` binds the views and fills them,
 * `onResume` starts polling and `onPause` stops it.
 */
package com.galvimex.andbahia.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Utils;
import com.galvimex.andbahia.phone.MatchDetailsActivity;
import com.galvimex.andbahia.view.MatchLiveTimeView;
import com.squareup.picasso.Picasso;

public class PrevNextItemFragment extends NetcoDataFragment {

    private static final String EXTRA_MATCH = "extra_match";
    /**
     * Polling interval in milliseconds: 25 × 1000 = 25000, which is 25 seconds.
     */
    private static final int WAIT = 25 * 1000;

    private Match mMatch;
    private ImageView mTeam1Logo, mTeam2Logo;
    private TextView mTeam1Name, mTeam2Name;
    private TextView mScore1, mScore2;
    private TextView mCompetitionTime;
    private TextView mCompetition;
    private ObjectAnimator animation;
    private MatchLiveTimeView mIndicatorTime;

    /**
     * The no-argument `Handler` binds to the looper of the thread that creates the fragment, so
     * the runnable's requests are issued from that thread.
     */
    private final Handler handler = new Handler();

    /**
     * The runnable sends one request and then re-posts itself. A single `post` therefore starts a
     * loop that runs until `removeCallbacks` is called, with the first request sent right away.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            final Bundle b = new Bundle();
            b.putString("uID", mMatch.id);
            loadRequest(DataService.WORKER_TYPE.GET_MATCH_RESULT, b);
            handler.postDelayed(run, WAIT);
        }
    };

    public static PrevNextItemFragment newInstance(Match match) {
        final Bundle b = new Bundle();
        b.putParcelable(EXTRA_MATCH, match);
        final PrevNextItemFragment f = new PrevNextItemFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMatch = getArguments().getParcelable(EXTRA_MATCH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The live check reads the `Match` from the arguments, which the polled results never
        // modify.
        if (mMatch.isLive()) {
            handler.post(run);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending post stops the loop, so no request is sent while the fragment is
        // paused.
        handler.removeCallbacks(run);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        // Missing keys read as 0, because `Bundle.getInt` returns 0 by default.
        if (type == DataService.WORKER_TYPE.GET_MATCH_RESULT) {
            int score1 = data.getInt("homeScore");
            int score2 = data.getInt("awayScore");
            mScore1.setText(String.valueOf(score1));
            mScore2.setText(String.valueOf(score2));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prev_next_header_matches;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        MatchDetailsActivity.launch(v.getContext(), mMatch, false);
                    }
                }
        );
        mTeam1Logo = (ImageView) view.findViewById(R.id.flag_team_1);
        mTeam2Logo = (ImageView) view.findViewById(R.id.flag_team_2);
        mTeam1Name = (TextView) view.findViewById(R.id.abbrev_team_1);
        mTeam2Name = (TextView) view.findViewById(R.id.abbrev_team_2);
        mScore1 = (TextView) view.findViewById(R.id.score_1);
        mScore2 = (TextView) view.findViewById(R.id.score_2);
        mCompetitionTime = (TextView) view.findViewById(R.id.competition_time);
        mCompetition = (TextView) view.findViewById(R.id.stadium);
        mIndicatorTime = (MatchLiveTimeView) findViewById(R.id.live_indicator);
        initMatchView(mMatch);
    }

    private void initMatchView(Match match) {
        mTeam1Name.setText(match.part_a1_name);
        mTeam2Name.setText(match.part_b1_name);
        // Live or finished matches show their scores only if both are non-negative; otherwise the
        // score views keep the text from the layout. Any other match shows a dash for each score.
        if (match.isLive() || match.isFinished()) {
            if (match.full_score_a >= 0 && match.full_score_b >= 0) {
                mScore1.setText(String.valueOf(match.full_score_a));
                mScore2.setText(String.valueOf(match.full_score_b));
            }
        } else {
            mScore1.setText("-");
            mScore2.setText("-");
        }
        // Status takes precedence in this order: live, then not confirmed, then the date. The
        // pattern quotes a newline, so a kickoff would read as day/month on one line and
        // hour:minute plus "h" on the next, e.g. "07/03" over "16:00h".
        if (match.isLive()) {
            mCompetitionTime.setText("Ao Vivo");
        } else if (match.isNotConfirmed()) {
            mCompetitionTime.setText("A definir");
        } else {
            mCompetitionTime.setText(Utils.format(match.dateTime, "dd/MM'\n'HH:mm") + "h");
        }
        mCompetition.setText(match.comp_name);
        // `fit()` waits until the image view has been measured, and `centerInside()` scales the
        // logo to fit within its bounds.
        Picasso.with(mAppContext)
                .load(match.homeTeamLogo)
                .fit()
                .centerInside()
                .into(mTeam1Logo);
        Picasso.with(mAppContext)
                .load(match.awayTeamLogo)
                .fit()
                .centerInside()
                .into(mTeam2Logo);
    }
}
