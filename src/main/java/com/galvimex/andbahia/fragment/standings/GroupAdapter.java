/*
 * Turns titled sections of matches into one ListView with two row kinds. setData flattens each
 * (title, matches) pair into a list that holds the title String followed by its Match objects.
 * getItemViewType tells the kinds apart by their Java type, newView inflates the matching layout,
 * and bindView fills it. Header rows are disabled. Match rows show the team logos, the kickoff
 * converted from GMT to the device time zone, the stadium and competition, and either the score or
 * the kickoff time.
 */
package com.galvimex.andbahia.fragment.standings;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Match;
import com.galvimex.andbahia.helpers.Helper;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GroupAdapter extends BaseAdapter
{
    private Context context;
    public GroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds mData on every call. For example, [("A", [m1, m2]), ("B", [m3])] becomes ["A", m1,
     * m2, "B", m3], five rows. Both data and each section's list are iterated directly, so neither
     * may be null.
     */
    public void setData(List<Pair<String, List<Match>>> data) {
        mData.clear();
        for(Pair<String, List<Match>> section: data) {
            mData.add(section.first);
            for(Match match: section.second) {
                mData.add(match);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * String entries are section titles and every other entry is a Match. getItemViewType and
     * bindView both rely on this.
     */
    private List<Object> mData = new ArrayList<Object>();

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Because getViewTypeCount reports two types, ListView only hands back a recycled view of
        // the same type, so it always matches what bindView expects.
        if (convertView == null)
        {
            convertView = newView(position, parent);
        }
        bindView(convertView, position);
        return convertView;
    }


    private View newView(int position, ViewGroup parent)
    {
        final int type = getItemViewType(position);
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type)
        {
            case TYPE_MATCH:
                // Only match rows get a holder. Header rows look up their title view on every
                // bind.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_match, parent, false);
                final MatchViewHolder holder = new MatchViewHolder(view);
                view.setTag(holder);
                break;
            case TYPE_HEADER:
                view = inflater.inflate(R.layout.list_header_item, parent, false);
                break;
        }
        return view;
    }
    
    private void bindView(View convertView, int position)
    {
        final int type = getItemViewType(position);
        Object item = getItem(position);
        switch (type)
        {
            case TYPE_MATCH:
                bindMatchView(convertView, (Match)item);
                break;
            case TYPE_HEADER:
                bindHeaderView(convertView, (String)item);
                break;
        }
    }
    
    private void bindHeaderView(View convertView, String title) {
        ((TextView)convertView.findViewById(R.id.title_text_view)).setText(title);
    }
    
    private void bindMatchView(View convertView, Match match) {
        final GroupAdapter.MatchViewHolder holder = (GroupAdapter.MatchViewHolder) convertView.getTag();

        // Hidden on every bind, so a recycled row never keeps it visible.
        holder.alertIcon.setVisibility(View.GONE);

        if (match != null) {
            // A null or empty URL sets the default logo directly, because Picasso does not accept
            // an empty path.
            if (match.homeTeamLogo != null && !match.homeTeamLogo.isEmpty()) {
                Picasso.with(context).load(match.homeTeamLogo).placeholder(R.drawable.def_logo).into(holder.team_a_logo);
            } else {
                holder.team_a_logo.setImageResource(R.drawable.def_logo);
            }
            if (match.awayTeamLogo != null && !match.awayTeamLogo.isEmpty()) {
                Picasso.with(context).load(match.awayTeamLogo).placeholder(R.drawable.def_logo).into(holder.team_b_logo);
            } else {
                holder.team_b_logo.setImageResource(R.drawable.def_logo);
            }

            // dateTime is parsed as GMT in the form MM/dd/yyyy HH:mm:ss and shown in the device
            // zone. For example, "03/15/2020 22:30:00" in a GMT-3 zone shows the date "15.03" and
            // the time 19:30, in the device's 12- or 24-hour format.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                Date value = formatter.parse(match.dateTime);
                // The shared formatter is given the default zone on each bind, so the date and
                // time agree.
                sDateTimeFormat.setTimeZone(TimeZone.getDefault());
                holder.date.setText(sDateTimeFormat.format(value));
                holder.time.setText(DateFormat.getTimeFormat(context).format(value));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.stadium.setText(match.stadium);
            holder.championship.setText(Helper.loadCompName(context, match.compId));
            // The hidden box is set INVISIBLE rather than GONE, so both boxes keep their space and
            // the row layout does not shift between pre-match and played matches.
            if (match.isPreMatch())
            {
                holder.time_box.setVisibility(View.VISIBLE);
                holder.score_box.setVisibility(View.INVISIBLE);
                holder.score_a.setText("-");
                holder.score_b.setText("-");
            }
            else
            {
                holder.time_box.setVisibility(View.INVISIBLE);
                holder.score_box.setVisibility(View.VISIBLE);
                holder.score_a.setText(String.valueOf(match.full_score_a));
                holder.score_b.setText(String.valueOf(match.full_score_b));
            }
        }
    }
    
    /**
     * The header type is 0 and the match type is 1 because ListView requires view types from 0 to
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_MATCH = 1;
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_COUNT = 2;

    @Override
    public int getItemViewType(int position)
    {
        final Object item = getItem(position);
        if (item instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_MATCH;
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_COUNT;
    }

    /**
     * Header rows cannot be clicked or selected, while match rows can.
     */
    @Override
    public boolean isEnabled(int position)
    {
        final int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            return false;
        }
        return true;
    }

    private static class MatchViewHolder
    {
        private final ImageView team_a_logo;
        private final ImageView team_b_logo;
        private final TextView date;
        private final TextView time;
        private final TextView stadium;
        private final TextView score_a;
        private final TextView score_b;
        private final View score_box;
        private final View time_box;
        private final View alertIcon;
        private final TextView championship;

        private MatchViewHolder(View view)
        {
            team_a_logo = (ImageView) view.findViewById(R.id.team_a_logo);
            team_b_logo = (ImageView) view.findViewById(R.id.team_b_logo);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            stadium = (TextView) view.findViewById(R.id.stadium);
            score_a = (TextView) view.findViewById(R.id.score_a);
            score_b = (TextView) view.findViewById(R.id.score_b);
            score_box = view.findViewById(R.id.score_box);
            time_box = view.findViewById(R.id.time_box);
            alertIcon = view.findViewById(R.id.alerts);
            championship = (TextView) view.findViewById(R.id.championship);
        }
    }

    /**
     * Shows day and month only, as in "15.03", where the quoted dot is a literal. It is shared by
     * all instances and given a time zone again in bindMatchView.
     */
    private static final SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("dd'.'MM");
}
