/*
 * Starts a GET_HISTORY request on create and fills a list adapter with the HistoryItems returned
 * under "result". Either way the request ends, the ViewSwitcher moves to its second child, where
 * the list or its empty view shows. A tap hands the whole list and the tapped position to
 * HistoryDetailActivity.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.HistoryItem;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;

import java.util.List;

/**
 * Lists the club's history items (GET_HISTORY); a tap opens HistoryDetailActivity at that item.
 */
public class HistoryActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, HistoryActivity.class);
    }

    private ViewSwitcher mSwitcher;
    /**
     * Created with the activity, so the click listener and the request callback share this one
     * adapter and its data.
     */
    private HistoryAdapter mAdapter = new HistoryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        ListView list = (ListView) findViewById(R.id.list);
        // After a failed or empty load, the list has no rows, so R.id.empty shows in its place.
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the full list plus an index, e.g. a tap on row 2 opens
                // the third item.
                startActivity(HistoryDetailActivity.getLaunchIntent(HistoryActivity.this, mAdapter.getData(), position));
            }
        });
        loadRequest(DataService.WORKER_TYPE.GET_HISTORY, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "História");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_HISTORY;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        super.onRequestFinishedSuccess(worker_type, resultData);
        // The worker type is checked because the callback may fire for other requests the base
        // activity runs.
        if (worker_type == DataService.WORKER_TYPE.GET_HISTORY) {
            List<HistoryItem> items = resultData.getParcelableArrayList("result");
            mAdapter.setData(items);
            mSwitcher.setDisplayedChild(1);
        }
    }

    /**
     * Unlike the success path, this does not check the worker type, so any failed request switches
     * to child 1, showing the empty view if nothing has loaded.
     */
    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        super.onRequestFinishedError(worker_type, resultData);
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Rows show only each item's title. Recycled rows are rebound rather than inflated again.
     */
    private static class HistoryAdapter extends ArrayListAdapter<HistoryItem> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).title);
            return convertView;
        }
    }
}
