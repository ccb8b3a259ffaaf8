/*
 * Lists videos fetched through the data service and opens the tapped one in VideoPlayerActivity.
 * load sends a GET_VIDEOS request, and the success callback builds a fresh adapter from the
 * payload's "result" list. Both callbacks switch the content switcher to its second child and stop
 * the refresh spinner. The same load runs on creation and on each swipe-to-refresh, and paging is
 * off, so one request returns the whole list.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.adapter.LoaderListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.VideoFeed;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.util.AppHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class VideosActivity extends NetcoDataWithDrawerActivity implements LoaderListAdapter.LoaderInterface {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private ListView mList;

    private SwipeRefreshLayout mSwipeLayout;

    private ViewSwitcher mSwitcher;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, VideosActivity.class);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        mList = (ListView) findViewById(R.id.list);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {

                // The YouTube service is checked on every tap before launching. A fixable problem
                // shows the platform's recovery dialog; anything else gets only a connection error
                // toast.
                YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(VideosActivity.this);
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    // The item comes from the adapter set in onRequestFinishedSuccess, so rows
                    // exist to tap only after a load has succeeded.
                    final VideoFeed video = (VideoFeed) adapterView.getItemAtPosition(index);
                    VideoPlayerActivity.launch(VideosActivity.this, video);
                } else if (result.isUserRecoverableError()) {
                    // This class does not override onActivityResult, so after fixing the service
                    // the user has to tap the video again.
                    result.getErrorDialog(VideosActivity.this, RECOVERY_DIALOG_REQUEST).show();
                } else {
                    Toast.makeText(VideosActivity.this, R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        AppHelper.initSwipeRefreshLayout(mSwipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // The first load starts right away. The switcher stays on its first child until either
        // callback moves it to the second.
        load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Vídeos");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_videos;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_VIDEOS;
    }

    /**
     * Paging is not supported: hasMoreItems reports false and loadMore does nothing.
     */
    @Override
    public void loadMore() {

    }

    @Override
    public boolean hasMoreItems() {
        return false;
    }

    private void load() {
        loadRequest(DataService.WORKER_TYPE.GET_VIDEOS, new Bundle());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        super.onRequestFinishedSuccess(workerType, payload);
        // This runs for every worker type before the type check, so the loading view and spinner
        // are cleared even for results this screen ignores.
        mSwitcher.setDisplayedChild(1);
        mSwipeLayout.setRefreshing(false);
        if (workerType == DataService.WORKER_TYPE.GET_VIDEOS) {
            final List<VideoFeed> videos = payload.getParcelableArrayList("result");
            // Each successful load replaces the old adapter with a new one instead of updating it.
            // The activity itself is passed as the LoaderInterface for paging callbacks.
            final VideosAdapter adapter = new VideosAdapter(VideosActivity.this);
            mList.setAdapter(adapter);
            adapter.setData(videos);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        super.onRequestFinishedError(workerType, payload);
        // On failure any previous list stays in place, and only the loading state is cleared.
        mSwitcher.setDisplayedChild(1);
        mSwipeLayout.setRefreshing(false);
    }

    private class VideosAdapter extends LoaderListAdapter<VideoFeed> {

        private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd\nMMM");

        VideosAdapter(LoaderInterface loaderInterface) {
            super(loaderInterface);
        }

        @Override
        protected View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. The holder is created and tagged once per inflated view and read
            // back from the tag afterwards, so findViewById runs only on inflation.
            if (convertView == null) {
                final LayoutInflater lInflater = LayoutInflater.from(parent.getContext());
                convertView = lInflater.inflate(R.layout.list_item_home_news, parent, false);
                ((TextView) convertView.findViewById(R.id.news_title)).setText(R.string.title_video);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each bind, because a recycled row still shows the previous
            // video's values. date_pub is shown as given, without formatting.
            final VideoFeed video = getItem(position);
            holder.newsTitle.setText(video.v_title);
            holder.timeAgo.setText(video.date_pub);
            holder.itemLogo.setImageResource(R.drawable.ic_video_logo);
            // A null or empty thumbnail link gets the placeholder directly, with any load still
            // pending for a recycled row cancelled. Setting it explicitly also clears the old image
            // from a recycled row. Picasso's fit() waits until the ImageView has been measured.
            if (!TextUtils.isEmpty(video.thumb_lnk)) {
                Picasso.with(parent.getContext()).load(video.thumb_lnk).placeholder(R.drawable.news_placeholder).fit().centerCrop().into(holder.newsImage);
            } else {
                Picasso.with(parent.getContext()).cancelRequest(holder.newsImage);
                holder.newsImage.setImageResource(R.drawable.news_placeholder);
            }
            return (convertView);
        }

        /**
         * Caches the four child views of a row, whose layout is the one also used for home news
         * items.
         */
        private class ViewHolder {

            final ImageView newsImage;

            final TextView newsTitle;

            final TextView timeAgo;

            final ImageView itemLogo;

            public ViewHolder(View view) {
                newsImage = (ImageView) view.findViewById(R.id.news_image);
                newsTitle = (TextView) view.findViewById(R.id.news_title);
                timeAgo = (TextView) view.findViewById(R.id.news_time_ago);
                itemLogo = (ImageView) view.findViewById(R.id.item_logo);
            }
        }
    }
}
