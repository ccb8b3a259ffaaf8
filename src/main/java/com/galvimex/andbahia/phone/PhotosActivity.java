/*
 * Shows photo feed items in a grid, fetched in pages of LIMIT through the GET_PHOTOS request and
 * appended to the adapter as each page arrives. The adapter pulls further pages through the
 * LoaderInterface pair hasMoreItems and loadMore, and mHasMore stays true only while the last page
 * came back full. Pull-to-refresh invalidates the pending request, empties the adapter and asks
 * for page 1 again. Tapping a cell opens PhotoDetailsActivity with all loaded items and the tapped
 * position.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.adapter.LoaderListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.PhotoFeed;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.util.AppHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotosActivity extends NetcoDataWithDrawerActivity implements LoaderListAdapter.LoaderInterface {

    /**
     * The page size; a page of exactly this many items is also the only sign that more may follow.
     */
    private static final int LIMIT = 30;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PhotosActivity.class);
    }

    private boolean mHasMore;
    private PhotosAdapter mAdapter;

    private ViewSwitcher mSwitcher;
    private SwipeRefreshLayout mSwipeLayout;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mAdapter = new PhotosAdapter(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's whole current data set, not just the tapped item, along
                // with its position.
                startActivity(PhotoDetailsActivity.getLaunchIntent(PhotosActivity.this, mAdapter.getData(), position));
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        AppHelper.initSwipeRefreshLayout(mSwipeLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The adapter is empty here, so loadMore asks for page 1.
        loadMore();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photos;
    }

    private void refresh() {
        // The pending request is invalidated and the data cleared before page 1 is asked for, so
        // paging starts again from the beginning.
        invalidateRequest(DataService.WORKER_TYPE.GET_PHOTOS);
        mAdapter.setData(null);
        Bundle bundle = RequestManagerHelper.getPageBundle(1, LIMIT);
        loadRequest(DataService.WORKER_TYPE.GET_PHOTOS, bundle);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        super.onRequestFinishedSuccess(worker_type, resultData);
        // The switcher moves to its second child and the refresh spinner stops on every success,
        // even when resultData is null.
        mSwitcher.setDisplayedChild(1);
        mSwipeLayout.setRefreshing(false);
        if (resultData == null) {
            return;
        }

        switch (worker_type) {
            case GET_PHOTOS: {
                List<PhotoFeed> photos = resultData.getParcelableArrayList("result");
                // For example, 30 photos set it true and 29 set it false, as does a null list.
                // When the total is an exact multiple of 30, one extra request is made and its
                // empty page clears the flag.
                mHasMore = photos != null && photos.size() == LIMIT;
                mAdapter.addAll(photos);
                break;
            }
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        super.onRequestFinishedError(worker_type, resultData);
        mSwipeLayout.setRefreshing(false);
        mSwitcher.setDisplayedChild(1);
        // After an error no further pages are requested until a refresh brings back a full page.
        mHasMore = false;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_MEDIA_PHOTOS;
    }

    @Override
    public boolean hasMoreItems() {
        return mHasMore;
    }

    @Override
    public void loadMore() {
        // Integer division picks the page: a count of 0 gives page 1, 30 gives page 2, and 45 also
        // gives page 2.
        int page = mAdapter.getCount() / LIMIT  + 1;
        Bundle arguments = new Bundle();
        arguments.putInt("page", page);
        arguments.putInt("limit", LIMIT);

        loadRequest(DataService.WORKER_TYPE.GET_PHOTOS, arguments);
    }

    /**
     * Static, so it holds no reference to the activity beyond the LoaderInterface it is given.
     */
    public static class PhotosAdapter extends LoaderListAdapter<PhotoFeed> {

        public PhotosAdapter(LoaderInterface loaderInterface) {
            super(loaderInterface);
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; Picasso cancels an older request on the same ImageView,
            // so a reused cell does not show a stale image.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_item, parent, false);
            }

            PhotoFeed item = getItem(position);

            String thumpUrl = AppHelper.getPhotoFeedThumb(item);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // fit() sizes the image to the view's measured bounds and centerCrop fills the cell,
            // with the logo shown until the thumbnail arrives.
            Picasso.with(parent.getContext()).load(thumpUrl).centerCrop().fit().placeholder(R.drawable.action_bar_logo).into(imageView);

            return convertView;
        }
    }

}
