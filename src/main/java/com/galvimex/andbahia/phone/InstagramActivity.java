/*
 * Shows Instagram posts in a two-column grid and feeds it through the base activity's
 * request/response cycle for GET_INSTAGRAM_FEEDS. Three kinds of load share one worker type. The
 * initial load and page loads carry next_url and append. Pull-to-refresh and the periodic
 * auto-refresh carry an autorefresh flag and prepend. The swipe spinner doubles as the in-flight
 * marker: scrolling starts a page load only while it is off. Results are de-duplicated against
 * mItems, which is then copied wholesale into the adapter.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.InstagramFeeds;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.view.InstagramFeedView;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;

import java.util.ArrayList;
import java.util.List;

public class InstagramActivity extends NetcoDataWithDrawerActivity {

    /**
     * 2 × 60 × 1000 = 120000 ms between automatic refreshes.
     */
    public static final long UPDATE_PERIOD = 2 * 60 * 1000L;

    private InstagramRecyclerAdapter mAdapter;
    private String mNextUrl;
    private RecyclerView mRecyclerView;
    private boolean mHasMore;

    /**
     * The master list; the adapter keeps its own copy, refilled from this one after each
     * successful load.
     */
    private List<InstagramFeed> mItems = new ArrayList<>();

    private SwipeRefreshLayout mRefreshLayout;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, InstagramActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = null;

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Posted through the view's message queue rather than set directly, so the spinner shows
        // once the layout is running.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pending request is invalidated before reloading. The autorefresh flag makes
                // the result go to the top of the list instead of advancing paging.
                invalidateRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);
                final Bundle data = new Bundle();
                data.putBoolean("autorefresh", true);
                loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, data);
            }
        });

        mAdapter = new InstagramRecyclerAdapter();
        mAdapter.setOnItemClickedListener(new InstagramRecyclerAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(View view, InstagramFeed feed) {
                final Intent intent =
                        WebUpActivity.getLaunchIntent(view.getContext(), feed.link, getString(R.string.menu_instagram));
                startActivity(intent);
            }
        });

        final GridLayoutManager lm = new GridLayoutManager(this, 2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The refreshing flag blocks a second load while one is running. mHasMore stays
                // false until a non-refresh response brings a non-empty next_url.
                if (!mRefreshLayout.isRefreshing() && mHasMore) {
                    final int position = lm.findLastVisibleItemPosition();
                    // Loads ahead of the end: with 30 items and last visible position 21, 21 + 10
                    // = 31 > 30 triggers the next page.
                    if ((position + 10) > mAdapter.getItemCount()) {
                        mRefreshLayout.setRefreshing(true);
                        loadMore();
                    }
                }
            }
        });

        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, null);

        final Bundle data = new Bundle();
        data.putBoolean("autorefresh", true);
        // Periodic loads carry the same autorefresh flag as pull-to-refresh, so their new posts
        // are prepended.
        addAutoRefresh(data, UPDATE_PERIOD, DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);
    }

    private void loadMore() {
        invalidateRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS);
        final Bundle data = new Bundle();
        // Requests the page after the last one appended; mNextUrl is only updated by
        // non-autorefresh responses.
        data.putString("next_url", mNextUrl);
        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_feeds;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_SOCIAL_CATEGORY_INSTAGRAM;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // The spinner is turned off only for this worker type and a non-null payload.
        if (payload != null && workerType == DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS) {
            mRefreshLayout.setRefreshing(false);
            final InstagramFeeds data = payload.getParcelable("result");
            if (data != null) {
                final List<InstagramFeed> tmp = new ArrayList<>();
                for (InstagramFeed item : data.data) {
                    // De-duplication relies on InstagramFeed equality, so a refresh returning
                    // already-shown posts adds nothing.
                    if (!mItems.contains(item)) {
                        tmp.add(item);
                    }
                }
                final boolean isAutoRefresh = payload.getBoolean("autorefresh");
                // An absent autorefresh key reads as false, so only flagged responses are
                // prepended. Paging state changes only in the append branch.
                if (isAutoRefresh) {
                    mItems.addAll(0, tmp);
                } else {
                    mItems.addAll(tmp);
                    mNextUrl = data.next_url;
                    mHasMore = !TextUtils.isEmpty(mNextUrl);
                }
            }
            // Runs even when no result parcel came back, re-sending the unchanged list.
            mAdapter.setData(mItems);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Any failed request, of any worker type, stops the spinner, which re-enables
        // scroll-triggered loading.
        mRefreshLayout.setRefreshing(false);
    }

    private static class InstagramRecyclerAdapter extends RecyclerView.Adapter<InstagramRecyclerAdapter.InstagramViewHolder> {

        private static final int TYPE_EVEN = 0;
        private static final int TYPE_ODD = 1;

        private OnItemClickedListener mOnItemClickedListener;

        private List<InstagramFeed> mData = new ArrayList<>();

        /**
         * Copies rather than keeps the caller's list; null leaves the adapter empty.
         */
        public void setData(List<InstagramFeed> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public InstagramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // TYPE_ODD positions get the odd layout and all others the even one.
            int id = (viewType == TYPE_ODD) ? R.layout.list_item_instagram_odd : R.layout.list_item_instagram_even;
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(id, parent, false);
            final InstagramViewHolder result = new InstagramViewHolder(view);
            // One shared click listener serves every holder; it finds its item through the view's
            // tag set in onBindViewHolder.
            result.feed.setOnClickListener(mFeedOnClickListener);
            return result;
        }

        @Override
        public void onBindViewHolder(InstagramViewHolder holder, int position) {
            // The tag must be refreshed on every bind, since recycled views otherwise keep the
            // previous item.
            holder.feed.setTag(mData.get(position));
            holder.feed.setInstagramFeed(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Parity of the position: 0 is even, 1 is odd, and so on. In this two-column grid,
            // even positions fall in the left column and odd ones in the right.
            return position % 2;
        }

        private View.OnClickListener mFeedOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(v, (InstagramFeed) v.getTag());
                }
            }
        };

        public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
            this.mOnItemClickedListener = onItemClickedListener;
        }

        public interface OnItemClickedListener {
            void onItemClicked(View view, InstagramFeed feed);
        }

        public static class InstagramViewHolder extends RecyclerView.ViewHolder {

            public final InstagramFeedView feed;

            public InstagramViewHolder(View itemView) {
                super(itemView);
                this.feed = (InstagramFeedView) itemView.findViewById(R.id.feed);
            }
        }
    }
}
