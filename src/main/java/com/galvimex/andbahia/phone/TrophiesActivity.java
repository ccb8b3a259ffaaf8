/*
 * Lists the club's titles grouped by name, each with its years joined by commas. onCreate requests
 * GET_TITLES; on success, setData groups the Title rows into TitleItems, moves "Campeonato
 * Brasileiro" to the top and hands the list to TitlesAdapter before the ViewSwitcher shows its
 * second child. A screen view is logged on each start.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.adapter.ArrayListAdapter;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.Title;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrophiesActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TrophiesActivity.class);
    }

    private ViewSwitcher mViewSwitcher;
    private ListView mListView;
    private TitlesAdapter mAdapter = new TitlesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        mListView = (ListView) findViewById(R.id.list_view);
        // Inflated against the list but not attached, so it gets ListView layout params; it is
        // added before setAdapter, as older platforms require.
        View header = LayoutInflater.from(this).inflate(R.layout.title_list_header, mListView, false);
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
        // The request takes no arguments.
        loadRequest(DataService.WORKER_TYPE.GET_TITLES, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Títulos");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_trophies;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_TROPHIES;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle resultData) {
        // Only GET_TITLES is handled; other worker types are ignored and the super implementation
        // is not called.
        switch (worker_type) {
            case GET_TITLES: {
                ArrayList<Title> titles = resultData.getParcelableArrayList("result");
                setData(titles);
                mViewSwitcher.setDisplayedChild(1);
                break;
            }
        }
    }

    private void setData(List<Title> titles) {
        if (titles != null) {
            TitleItem confeItem = null;
            // A TreeMap keeps titles in natural String order, which is case sensitive. For
            // example, rows (Copa do Nordeste, 2001), (Campeonato Brasileiro, 1959) and (Copa do
            // Nordeste, 2002) give Campeonato Brasileiro [1959] then Copa do Nordeste [2001,
            // 2002].
            Map<String, TitleItem> map = new TreeMap<>();
            for (Title t : titles) {
                TitleItem item = map.get(t.title);
                if (item == null) {
                    item = new TitleItem(t.title);
                }
                // Years keep their input order and duplicates are kept.
                item.years.add(t.year);
                map.put(t.title, item);
            }
            List<TitleItem> items = new ArrayList<>(map.values());
            for (TitleItem item: items) {
                // Only an exact, case-sensitive match is moved; the loop stops at the first one.
                if (item.title.equals("Campeonato Brasileiro")) {
                    confeItem = item;
                    break;
                }
            }
            // move the national championship to the top of the list
            if (confeItem != null) {
                // The item is removed and put back at index 0, and the remaining items keep their
                // alphabetical order.
                items.remove(confeItem);
                items.add(0, confeItem);
            }
            // A null list leaves the adapter's current data unchanged.
            mAdapter.setData(items);
        }
    }

    /**
     * Groups every year won under one title name; the years list only grows, through setData.
     */
    private static class TitleItem {
        public final String title;
        public final List<String> years;

        public TitleItem(String title) {
            this.title = title;
            this.years = new ArrayList<>();
        }

        /**
         * Joins the years with ", ", with no separator after the last: ["1959", "1988"] gives
         * "1959, 1988" and an empty list gives "".
         */
        public String agesToString() {
            StringBuilder agesToString = new StringBuilder();
            int size = years.size();
            for (int i = 0; i < size; i++) {
                agesToString.append(years.get(i));
                if (i < size - 1) {
                    agesToString.append(", ");
                }
            }
            return agesToString.toString();
        }
    }

    /**
     * The header is added by the ListView itself, so the positions given here start at the first
     * title.
     */
    private static class TitlesAdapter extends ArrayListAdapter<TitleItem> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_titles, parent, false);
            }
            TitleItem item = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.ages)).setText(item.agesToString());
            return convertView;
        }
    }
}
