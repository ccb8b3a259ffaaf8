/*
 * Fills one match row: team logos, local kick-off date and time, stadium, competition name, score
 * and an alerts icon. setMatch sets every field from a Match and, before kick-off, shows the time
 * box; otherwise it shows the score box. For a match not yet started, the icon gets the caller's
 * listener and an AlertMatch tag, and it is activated when any alert kind is on. The listener can
 * read that tag. All three constructors inflate view_match and cache the same children.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.AlertMatch;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Helper;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class MatchView extends LinearLayout {
    /**
     * One formatter, day.month such as 07.03, is shared by every MatchView and formats in the
     * default time zone.
     */
    private static final SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("dd'.'MM");

    private final ImageView team_a_logo;
    private final ImageView team_b_logo;
    private final TextView date;
    private final TextView time;
    private final TextView stadium;
    private final TextView championship;
    private final TextView score_a;
    private final TextView score_b;
    private final View score_box;
    private final View time_box;
    private final ImageView alerts_icon;

    public MatchView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_match, this);
        team_a_logo = (ImageView) findViewById(R.id.team_a_logo);
        team_b_logo = (ImageView) findViewById(R.id.team_b_logo);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        stadium = (TextView) findViewById(R.id.stadium);
        championship = (TextView) findViewById(R.id.championship);
        score_a = (TextView) findViewById(R.id.score_a);
        score_b = (TextView) findViewById(R.id.score_b);
        score_box = findViewById(R.id.score_box);
        time_box = findViewById(R.id.time_box);
        alerts_icon = (ImageView) findViewById(R.id.alerts);
        // Every constructor hides the alerts icon. setMatch shows it for a pre-match game.
        alerts_icon.setVisibility(GONE);
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_match, this);
        team_a_logo = (ImageView) findViewById(R.id.team_a_logo);
        team_b_logo = (ImageView) findViewById(R.id.team_b_logo);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        stadium = (TextView) findViewById(R.id.stadium);
        championship = (TextView) findViewById(R.id.championship);
        score_a = (TextView) findViewById(R.id.score_a);
        score_b = (TextView) findViewById(R.id.score_b);
        score_box = findViewById(R.id.score_box);
        time_box = findViewById(R.id.time_box);
        alerts_icon = (ImageView) findViewById(R.id.alerts);
        alerts_icon.setVisibility(GONE);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.view_match, this);
        team_a_logo = (ImageView) findViewById(R.id.team_a_logo);
        team_b_logo = (ImageView) findViewById(R.id.team_b_logo);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        stadium = (TextView) findViewById(R.id.stadium);
        championship = (TextView) findViewById(R.id.championship);
        score_a = (TextView) findViewById(R.id.score_a);
        score_b = (TextView) findViewById(R.id.score_b);
        score_box = findViewById(R.id.score_box);
        time_box = findViewById(R.id.time_box);
        alerts_icon = (ImageView) findViewById(R.id.alerts);
        alerts_icon.setVisibility(GONE);
    }

    public void setMatch(Match match, OnClickListener mOnAlertsClickListener, Map<String, AlertMatch> alerts) {

        // An empty logo URL makes no request, so the view keeps the image it already shows.
        if (!TextUtils.isEmpty(match.homeTeamLogo)) {
            Picasso.with(getContext()).load(match.homeTeamLogo).placeholder(R.drawable.def_logo).into(team_a_logo);
        }

        if (!TextUtils.isEmpty(match.awayTeamLogo)) {
            Picasso.with(getContext()).load(match.awayTeamLogo).placeholder(R.drawable.def_logo).into(team_b_logo);
        }

        try {
            String oldFormat = "MM/dd/yyyy HH:mm:ss";
            final SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
            // dateTime is read as UTC in the month/day/year pattern, for example 03/07/2015
            // 19:30:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            final Date value = sdf.parse(match.dateTime);

            // The parsed instant is written again in the same pattern in the device's zone and
            // passed to Utils.toLong. new Date below treats the returned long as epoch
            // milliseconds.
            final SimpleDateFormat migrateFormat = new SimpleDateFormat(oldFormat);
            migrateFormat.setTimeZone(TimeZone.getDefault());
            long timeDate = Utils.toLong(migrateFormat.format(value));

            date.setText(sDateTimeFormat.format(new Date(timeDate)));

            String startMatchTime;
            // Minutes appear only when they are not 00: 19:30 shows as 19h 30min and 19:00 as 19h.
            if (!(Utils.formatDate("mm", timeDate)).equals("00")) {
                startMatchTime = (Utils.formatDate("kk", timeDate) + "h " + (Utils.formatDate("mm", timeDate) + "min"));
            } else {
                /** we don't show minutes */
                startMatchTime = Utils.formatDate("kk", timeDate) + "h";
            }
            time.setText(startMatchTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(match.stadium)) {
            stadium.setVisibility(View.VISIBLE);
            stadium.setText(match.stadium);
        } else {
            stadium.setVisibility(View.GONE);
        }

        championship.setText(Helper.loadCompName(getContext(), match.compId));

        // Scores are set even before kick-off; the score box is only hidden then.
        score_a.setText(String.valueOf(match.full_score_a));
        score_b.setText(String.valueOf(match.full_score_b));

        if (match.isPreMatch()) {
            time_box.setVisibility(View.VISIBLE);
            score_box.setVisibility(View.INVISIBLE);

            // A null listener leaves any earlier listener on the icon in place.
            if (mOnAlertsClickListener != null) {
                alerts_icon.setOnClickListener(mOnAlertsClickListener);
            }

            // alerts must be non-null here. A stored entry activates the icon only if goals,
            // lineups or events is on. Otherwise a new all-false AlertMatch is tagged, so a
            // pre-match icon always carries a tag with this match's id.
            if (alerts.containsKey(match.id) && (alerts.get(match.id).goals || alerts.get(match.id).lineups || alerts.get(match.id).events)) {
                alerts_icon.setTag(alerts.get(match.id));
                alerts_icon.setActivated(true);
            } else {
                alerts_icon.setTag(new AlertMatch(match.id, false, false, false));
                alerts_icon.setActivated(false);
            }

            alerts_icon.setEnabled(true);
            alerts_icon.setVisibility(View.VISIBLE);
        } else {
            // After kick-off the icon is disabled and deactivated, but its visibility is left as
            // it was. It stays visible if an earlier pre-match setMatch showed it, and stays gone
            // otherwise.
            time_box.setVisibility(View.INVISIBLE);
            score_box.setVisibility(View.VISIBLE);
            alerts_icon.setEnabled(false);
            alerts_icon.setActivated(false);
        }
    }
}
