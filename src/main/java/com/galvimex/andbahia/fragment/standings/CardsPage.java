/*
 * Shows the cards ranking for one competition and season. newInstance stores both ids as
 * arguments, and loadData sends them with a GET_CARD_RANKINGS request. On success the rows go into
 * CardsAdapter, and the column header is shown only when at least one row arrived. Both callbacks
 * switch the loader ViewSwitcher to its second child. Each row shows rank, team image, player name
 * and card counts, and the club's own team is set to the activated state.
 */
package com.galvimex.andbahia.fragment.standings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.Player;
import com.galvimex.andbahia.util.AppHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardsPage extends NetcoDataFragment
{
    private ListView mList;
    private CardsAdapter mAdapter;
    private ViewSwitcher mSwitcher;

    private static final String EXTRA_COMPETITION_ID = "extra_cid";
    private static final String EXTRA_SEASON_ID = "extra_sid";

    public static CardsPage newInstance(long competitionId, long seasonId)
    {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, competitionId);
        args.putLong(EXTRA_SEASON_ID, seasonId);
        final CardsPage fragment = new CardsPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.cards_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        final TextView empty = (TextView) view.findViewById(R.id.empty);
        mAdapter = new CardsAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(empty);
        loadData();
    }

    private void loadData()
    {
        // getLong returns 0 when a key is missing, which happens if the fragment was not built
        // through newInstance.
        long cmpId = getArguments().getLong(EXTRA_COMPETITION_ID);
        long seasonId = getArguments().getLong(EXTRA_SEASON_ID);
        loadRequest(DataService.WORKER_TYPE.GET_CARD_RANKINGS, RequestManagerHelper.getCardsRankingBundle(cmpId, seasonId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result)
    {
        // The switch happens before the null check, so the loader closes even when no result is
        // delivered.
        mSwitcher.setDisplayedChild(1);
        if (result == null) {
            return;
        }
        switch (type) {
            case GET_CARD_RANKINGS:
                final List<Player> data = result.getParcelableArrayList("result");
                // A null list and an empty list both hide the column header, leaving the empty
                // view that ListView shows when there are no rows.
                if (data != null && !data.isEmpty()) {
                    findViewById(R.id.header).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.header).setVisibility(View.GONE);
                }
                mAdapter.setData(data);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result)
    {
        mSwitcher.setDisplayedChild(1);
    }

    private static class CardsAdapter extends ArrayListAdapter<Player>
    {
        /**
         * Used for Picasso loads and for the team_id resource lookup in getView.
         */
        Context context;

        public CardsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_page_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            final Player rank = getItem(position);
            // The rank is the 1-based row position, so position 0 shows "1" and the list must
            // arrive already sorted.
            holder.position.setText(String.valueOf(position + 1));
            // AppHelper builds the image URL from the team id, the HIDEF size and the team's
            // has-photo flag.
            Picasso.with(context).load(AppHelper.getTeamPhotoUrl(rank.tid, AppHelper.PHOTO_SIZE.HIDEF, rank.t_has_photo)).centerCrop().fit().into(holder.image);
            holder.label.setText(rank.p_name);
            holder.yellow.setText(String.valueOf(rank.yellow_cards));
            holder.red.setText(String.valueOf(rank.red_cards));
            // The played column shows the points field.
            holder.played.setText(String.valueOf(rank.points));
            // Marks the rows whose team id equals the team_id string resource, compared as text, so
            // 12 matches only "12". It is set on every bind so recycled rows are reset.
            convertView.setActivated(context.getResources().getString(R.string.team_id).equals(String.valueOf(rank.tid)));
            return convertView;
        }

        private static class ViewHolder
        {
            final TextView position;
            final ImageView image;
            final TextView label;
            final TextView yellow;
            final TextView red;
            final TextView played;

            ViewHolder(View view)
            {
                position = (TextView) view.findViewById(R.id.position);
                image = (ImageView) view.findViewById(R.id.image);
                label = (TextView) view.findViewById(R.id.label);
                yellow = (TextView) view.findViewById(R.id.yellow_cards);
                red = (TextView) view.findViewById(R.id.red_cards);
                played = (TextView) view.findViewById(R.id.played);
            }
        }
    }
}
