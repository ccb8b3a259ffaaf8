/*
 * Shows a swipe-to-refresh list of news items. onViewCreated attaches the adapter and starts
 * GET_NEWS_WORKER, and a refresh sends the same request again. A successful response drops items
 * with an empty title_intro, replaces the adapter data and flips the ViewSwitcher to its second
 * child. Both success and error stop the refresh indicator. Tapping a row opens NewsDetailActivity
 * with the adapter's whole list and the tapped position.
 */
package com.galvimex.andbahia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.News;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.phone.NewsDetailActivity;
import com.galvimex.andbahia.util.AppHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeNewsFragment extends NetcoDataFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with the fragment, so the same adapter instance is attached to the ListView each
     * time onViewCreated runs.
     */
    private NewsAdapter mAdapter = new NewsAdapter();
    private ListView mListView;
    private ViewSwitcher mViewSwitcher;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_news;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, this);
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the filtered adapter list, so position points at the same
                // item that was tapped.
                startActivity(NewsDetailActivity.getLaunchIntent(parent.getContext(), mAdapter.getData(), position));
            }
        });
        loadRequest(DataService.WORKER_TYPE.GET_NEWS_WORKER, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(getActivity(), "Home / Notícia");
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case GET_NEWS_WORKER:
                List<News> news = payload.getParcelableArrayList("result");
                // A missing result is treated as an empty list, so the adapter is cleared and the
                // switcher still flips.
                if (news == null) news = new ArrayList<>();
                // Removing through the iterator avoids a ConcurrentModificationException. Example:
                // five items, two with an empty title_intro, leave three rows. Only title_intro is
                // checked, even though the row shows title.
                Iterator<News> iterator = news.iterator();
                while (iterator.hasNext()) {
                    News elem = iterator.next();
                    if (TextUtils.isEmpty(elem.title_intro)) {
                        iterator.remove();
                    }
                }
                mAdapter.setData(news);
                mViewSwitcher.setDisplayedChild(1);
                break;
            default:
                break;
        }
        // Runs for every worker type, including ones this switch ignores, so the refresh indicator
        // always stops after a success.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // After the superclass handles the error, the refresh indicator is stopped. The switcher
        // and the adapter data are left as they were.
        super.onRequestFinishedError(workerType, payload);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadRequest(DataService.WORKER_TYPE.GET_NEWS_WORKER, null);
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        public final ImageView newsImage;
        public final TextView newsTitle;
        public final TextView timeAgo;
        public final TextView newsDescription;

        public ViewHolder(View convertView) {
            newsImage = (ImageView) convertView.findViewById(R.id.news_image);
            newsTitle = (TextView) convertView.findViewById(R.id.news_title);
            timeAgo = (TextView) convertView.findViewById(R.id.news_time_ago);
            newsDescription = (TextView) convertView.findViewById(R.id.news_description);
        }
    }

    private static class NewsAdapter extends ArrayListAdapter<News> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_news, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final News news = getItem(position);
            holder.newsTitle.setText(news.title);
            holder.newsDescription.setText(news.description);
            // Rows with no image URL cancel any pending load and get the placeholder set directly,
            // so a recycled row does not keep or later get the previous item's picture.
            if (!TextUtils.isEmpty(news.news_img)) {
                Picasso.with(context).load(news.news_img).fit().centerCrop().placeholder(R.drawable.news_placeholder).into(holder.newsImage);
            } else {
                Picasso.with(context).cancelRequest(holder.newsImage);
                holder.newsImage.setImageResource(R.drawable.news_placeholder);
            }
            // The relative time text is derived from utcDate by AppHelper.getTimeAgo using the
            // row's context.
            holder.timeAgo.setText(AppHelper.getTimeAgo(context, news.utcDate));
            return convertView;
        }
    }
}
