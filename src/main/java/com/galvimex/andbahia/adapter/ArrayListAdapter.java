package com.galvimex.andbahia.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items. Subclasses supply getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected List<T> mData = new ArrayList<T>();

    /**
     * Replaces the items with a copy of data; null leaves the adapter empty.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
