/*
 * Lists the match's players in an expandable list whose groups stay open. The request uses the
 * timeline bundle for the match id, the whole result bundle goes to LineUpAdapter, and every group
 * is then expanded.
 */
package com.galvimex.andbahia.fragment.match;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.adapter.LineUpAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;

public class MatchDetailsPlayersFragment extends MatchDetailsFragment {
    private ViewSwitcher mSwitcher;
    private LineUpAdapter mAdapter;
    private ExpandableListView mListView;

    @Override
    protected int getLayoutId() {
        return R.layout.match_details_players_fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mSwitcher = (ViewSwitcher) v.findViewById(R.id.content_switcher);

        mAdapter = new LineUpAdapter(getActivity());
        View empty = v.findViewById(R.id.empty);
        mListView = ((ExpandableListView) v.findViewById(R.id.list));
        mListView.setEmptyView(empty);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a tap never collapses or expands a
                // group.
                return true;// do not collapse
            }
        });

        loadRequest(DataService.WORKER_TYPE.GET_MATCH_PLAYERS, RequestManagerHelper.getMatchTimelineBundle(mMatch.id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        // The switcher moves to its second child on success and on error, even when the bundle is
        // null.
        mSwitcher.setDisplayedChild(1);
        if (data == null) {
            return;
        }
        switch (workerType) {
            case GET_MATCH_PLAYERS:
                if (data != null) {
                    mAdapter.setData(data);
                }
                // Expansion runs after setData so the loop sees the new group count; groups open
                // only here, because taps are consumed by the listener above.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        mSwitcher.setDisplayedChild(1);
    }
}
