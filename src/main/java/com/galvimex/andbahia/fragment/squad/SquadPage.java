/*
 * Lists the club squad under a decorative header row, loaded through a GET_SQUAD request. On
 * success the players are grouped by position, with positions kept in the order they first appear,
 * and the groups are flattened into one list for PlayersAdapter so that players of the same
 * position sit together. Tapping a row opens PlayerDetailsActivity with that same flat list and
 * the tapped index. A failed request, or a successful one with a result, switches the ViewSwitcher
 * to its second child.
 */
package com.galvimex.andbahia.fragment.squad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.abstracts.SectionAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.SquadPlayer;
import com.galvimex.andbahia.phone.PlayerDetailsActivity;
import com.galvimex.andbahia.util.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SquadPage extends NetcoDataFragment
{
    private ListView mList;
    private PlayersAdapter mAdapter;
    private ViewSwitcher mSwitcher;
    private List<SquadPlayer> mPlayers;

    public static SquadPage newInstance()
    {
        return new SquadPage();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_squad;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mAdapter = new PlayersAdapter();
        mList = (ListView) view.findViewById(R.id.list);
        // The header is inflated against the list but not attached, so its layout params come from
        // the ListView. addHeaderView then places it at list position 0.
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_view_with_circle_image, mList, false);
        final ImageView imageView = ((ImageView) headerView.findViewById(R.id.image));
        final ImageView circleLogo = ((ImageView) headerView.findViewById(R.id.circleLogo));
        circleLogo.setImageResource(R.drawable.ic_credits_logo_bahia);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.squad_background);
        ((TextView) headerView.findViewById(R.id.name)).setText(R.string.menu_club_squad);
        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set.
        mList.addHeaderView(headerView);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(view.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // ListView positions include the header, so position 1 maps to adapter index 0.
                // The header itself gives -1 and is ignored.
                final int index = position - mList.getHeaderViewsCount();
                if (index >= 0) {
                    startActivity(PlayerDetailsActivity.getLaunchIntent(getActivity(), mAdapter.getData(), index));
                }
            }
        });
        // GET_SQUAD takes no parameters, so an empty bundle is sent. The answer arrives in one of
        // the two callbacks below.
        loadRequest(DataService.WORKER_TYPE.GET_SQUAD, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result)
    {
        // With a null result the switcher stays on its first child.
        if (result == null) {
            return;
        }
        switch (type) {
            case GET_SQUAD:
                mSwitcher.setDisplayedChild(1);
                mPlayers = result.getParcelableArrayList("result");
                if (mPlayers != null) {
                    // LinkedHashMap keeps positions in first-seen order. For example, goalkeeper
                    // A, defender B, goalkeeper C becomes goalkeeper [A, C] followed by defender
                    // [B], so players are reordered but the positions are not.
                    final Map<String, List<SquadPlayer>> group = new LinkedHashMap<String, List<SquadPlayer>>();
                    for (SquadPlayer player : mPlayers) {
                        final List<SquadPlayer> data;
                        if (group.containsKey(player.player_position)) {
                            data = group.get(player.player_position);
                        } else {
                            data = new ArrayList<SquadPlayer>();
                            group.put(player.player_position, data);
                        }
                        data.add(player);
                    }
                    final List<SectionAdapter.Section<String, SquadPlayer>> data = new ArrayList<SectionAdapter.Section<String, SquadPlayer>>();
                    for (String s : group.keySet()) {
                        data.add(new SectionAdapter.Section<String, SquadPlayer>(s, group.get(s)));
                    }
                    // The adapter flattens these sections again, so section titles never appear as
                    // rows.
                    mAdapter.setData(data);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result)
    {
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Holds the flat, grouped player list. getData returns this same list, which the detail screen
     * indexes with adapter positions.
     */
    private static class PlayersAdapter extends BaseAdapter
    {
        private List<SquadPlayer> mData = new ArrayList<SquadPlayer>();

        public PlayersAdapter(){}

        /**
         * Replaces the list contents rather than the list object, so the reference returned by
         * getData stays current. A null argument just empties the list.
         */
        public void setData(List<SectionAdapter.Section<String, SquadPlayer>> data)
        {
            mData.clear();
            if (data != null) {
                for (SectionAdapter.Section<String, SquadPlayer> obj : data) {
                    for (SquadPlayer item : obj.getItems()) {
                        mData.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public List<SquadPlayer> getData()
        {
            return mData;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public SquadPlayer getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0 and hasStableIds returns false, so nothing depends on item
            // ids.
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final Context context = parent.getContext();
            final ViewHolder holder;
            // A row is inflated and its views are cached in a ViewHolder tag only once. Recycled
            // rows reuse that tag.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_squad, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            final SquadPlayer player = getItem(position);
            // Picasso cancels any earlier load into the same ImageView, so a recycled row does not
            // end up with the previous player's photo.
            Picasso.with(parent.getContext()).load(player.img_url).fit().transform(new CircleTransformation()).into(holder.image);
            holder.name.setText(player.player_name);
            if (player.tshirt_number > 0) {
                holder.number.setText(String.valueOf(player.tshirt_number));
            } else {
                holder.number.setText("-");
            }
            holder.position.setText(player.player_position);
            // Even adapter positions (0, 2, ...) get translucent white and odd positions get
            // transparent. Both branches set a color, so recycled rows are always reset.
            if (position % 2 == 0)
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.white_transparent_20));
            else
                convertView.setBackgroundColor(convertView.getContext().getResources().getColor(android.R.color.transparent));
            return convertView;
        }

        private static class ViewHolder {
            public final ImageView image;
            public final TextView name;
            public final TextView position;
            public final TextView number;

            public ViewHolder(View view)
            {
                image = (ImageView) view.findViewById(R.id.image);
                name = (TextView) view.findViewById(R.id.name);
                position = (TextView) view.findViewById(R.id.position);
                number = (TextView) view.findViewById(R.id.number);
            }
        }
    }
}
