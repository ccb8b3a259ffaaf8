/*
 * Shows a competition season's top-scorer ranking as a list. newInstance stores the competition
 * and season ids in the fragment arguments. onViewCreated wires the list, its empty view and the
 * adapter, then loadData reads those ids back and issues a GET_TOP_SCORER_RANKINGS request. Either
 * request outcome flips the ViewSwitcher to its second child. On success, the "result" player list
 * goes to the adapter, which renders one row per player with rank, team photo, name and goal
 * count.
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

public class TopScorersPage extends NetcoDataFragment {

    /**
     * Argument keys written by newInstance and read back in loadData, so both places must use the
     * same keys.
     */
    private static final String EXTRA_COMPETITION_ID = "extra_cid";
    private static final String EXTRA_SEASON_ID = "extra_sid";

    private ListView mList;
    private TopScorersAdapter mAdapter;
    /**
     * Starts on its first child; both request callbacks set child 1 and nothing here switches
     * back.
     */
    private ViewSwitcher mSwitcher;

    /**
     * The ids go into the arguments bundle rather than fields so they are present again when the
     * system re-creates the fragment, and loadData depends on them.
     */
    public static TopScorersPage newInstance(long competitionId, long seasonId) {
        final Bundle args = new Bundle();
        args.putLong(EXTRA_COMPETITION_ID, competitionId);
        args.putLong(EXTRA_SEASON_ID, seasonId);
        final TopScorersPage fragment = new TopScorersPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.top_scorers_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) view.findViewById(R.id.loader_switcher);
        final TextView empty = (TextView) view.findViewById(R.id.empty);
        mAdapter = new TopScorersAdapter(getActivity());
        mList = (ListView) view.findViewById(R.id.list);
        mList.setAdapter(mAdapter);
        // With an empty view set, the list hides itself and shows the empty text whenever the
        // adapter reports no items, including before any data arrives.
        mList.setEmptyView(empty);
        // The request starts only after mAdapter is assigned, so the success callback has an
        // adapter to fill.
        loadData();
    }

    private void loadData() {
        // Both ids come from the bundle built in newInstance; a missing key reads as 0.
        long cmpId = getArguments().getLong(EXTRA_COMPETITION_ID);
        long seasonId = getArguments().getLong(EXTRA_SEASON_ID);
        loadRequest(DataService.WORKER_TYPE.GET_TOP_SCORER_RANKINGS,
                RequestManagerHelper.getScorersRankingBundle(cmpId, seasonId));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Switched before the payload is checked so the loader is dismissed even when the payload
        // is null or belongs to another worker type.
        mSwitcher.setDisplayedChild(1);
        if (payload != null) {
            switch (workerType) {
                case GET_TOP_SCORER_RANKINGS:
                    final List<Player> players = payload.getParcelableArrayList("result");
                    // The header above the list is hidden when there is nothing to rank, leaving
                    // only the empty view.
                    if (players == null || players.isEmpty()) {
                        findViewById(R.id.header).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.header).setVisibility(View.VISIBLE);
                    }
                    mAdapter.setData(players);
                    break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Errors leave the adapter untouched; switching the child is enough for the empty view, or
        // any earlier rows, to show.
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Binds Player items to recycled row views; Picasso gets the constructor's context, while
     * inflation uses the parent's context.
     */
    private static class TopScorersAdapter extends ArrayListAdapter<Player> {

        Context context;

        public TopScorersAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final ViewHolder holder;
            // A new row is inflated and its subviews are cached in a ViewHolder tag; recycled rows
            // reuse that holder instead of looking the views up again.
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_scorers_page_list_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Player rank = getItem(position);
            // Rank is the 1-based list position, so the item at index 0 shows "1"; the payload's
            // list order is taken as the ranking.
            holder.position.setText(String.valueOf(position + 1));
            // The photo URL is built from the team id, the HIDEF size and the has-photo flag.
            // centerCrop with fit scales the image to the ImageView bounds, and loading into a
            // reused view replaces any earlier request for that view.
            Picasso.with(context).load(
                    AppHelper.getTeamPhotoUrl(rank.tid, AppHelper.PHOTO_SIZE.HIDEF, rank.t_has_photo))
                    .centerCrop()
                    .fit().into(holder.image);
            holder.label.setText(rank.p_name);
            holder.goals.setText(String.valueOf(rank.ngoals));
            // The row is activated when the player's team id, as text, equals the team_id string
            // resource.
            view.setActivated(context.getResources().getString(R.string.team_id).equals(String.valueOf(rank.tid)));

            return view;
        }

        /**
         * Holds the four row views, looked up once per inflated row.
         */
        private static class ViewHolder {
            final TextView position;
            final ImageView image;
            final TextView label;
            final TextView goals;


            ViewHolder(View view) {
                this.position = (TextView) view.findViewById(R.id.position);
                this.image = (ImageView) view.findViewById(R.id.image);
                this.label = (TextView) view.findViewById(R.id.label);
                this.goals = (TextView) view.findViewById(R.id.goals);
            }
        }
    }
}
