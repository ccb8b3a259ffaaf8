/*
 * Adds on-demand paging to ArrayListAdapter. When getView is asked for a row within ten of the end
 * and the LoaderInterface reports more items, it calls loadMore once, sets the loading flag and
 * shows a loader row at the end. setData or addAll delivers the items and clears the flag, which
 * removes that row. Subclasses draw items through getItemView and add view types through
 * getListViewTypeCount and getListItemViewType, with the loader type placed after theirs.
 */
package com.galvimex.andbahia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andbahia.R;

import java.util.List;

public abstract class LoaderListAdapter<T> extends ArrayListAdapter<T> {

    private LoaderInterface mLoaderInterface;
    /**
     * True from a loadMore request until setData or addAll. While true, getCount adds one loader
     * row at the end and getView requests no further loads.
     */
    private boolean mIsLoading;

    public interface LoaderInterface {
        boolean hasMoreItems();
        void loadMore();
    }

    public LoaderListAdapter(LoaderInterface loaderInterface) {
        mLoaderInterface = loaderInterface;
    }

    @Override
    public void setData(List<T> data) {
        mIsLoading = false;
        super.setData(data);
    }

    /**
     * Appends after the current items and skips null entries; a null list only clears the loading
     * flag and rebinds.
     */
    public void addAll(List<T> items) {
        mIsLoading = false;
        if (items != null) {
            for (T t : items) {
                if (t != null) {
                    mData.add(t);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mIsLoading ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (closeToLast(position) && mLoaderInterface.hasMoreItems() && !mIsLoading) {
            mIsLoading = true;
            mLoaderInterface.loadMore();
            notifyDataSetChanged();
        }

        int type = getItemViewType(position);
        return (type == getLoaderViewTypeId())
                ? getLoadingView(position, convertView, parent)
                : getItemView(position, convertView, parent);
    }

    private View getLoadingView(int position, View convertView, ViewGroup parent) {
        return convertView == null ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader, parent, false) :
                convertView;
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    @Override
    public final int getViewTypeCount() {
        return getListViewTypeCount() + 1;
    }

    protected int getListViewTypeCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return (mIsLoading
                   && position == (getCount() - 1))
                ? getLoaderViewTypeId()
                : getListItemViewType(position);
    }

    protected int getListItemViewType(int position) {
        return 0;
    }

    /**
     * The loader type is the highest id: with the default single list type, items use 0 and the
     * loader uses 1.
     */
    private int getLoaderViewTypeId() {
        return getViewTypeCount() - 1;
    }

    /**
     * With 25 rows, positions 16 to 24 count as close, since 16 + 10 > 25.
     */
    protected boolean closeToLast(int position) {
        return position + 10 > getCount();
    }
}
