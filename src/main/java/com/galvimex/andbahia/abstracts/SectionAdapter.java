/*
 * Flattens a list of sections, each a title followed by its items, into one list of positions,
 * with an optional loading row at the end. Each section takes size() = items + 1 positions, and
 * the first of these is its header. When getView draws a row within ten rows of the end and the
 * loader has more items, it calls loadMore, sets the loading flag and adds the loading row.
 * setData clears that flag. Subclasses render the headers, the items and the loading row.
 */
package com.galvimex.andbahia.abstracts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.andbahia.adapter.LoaderListAdapter;
import com.galvimex.utils.adapter.FooterSectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter<T, S> extends BaseAdapter implements FooterSectionListAdapter {

    /**
     * Header is type 0 and the loading row type 1. Item types from getSectionItemViewType start at
     * 2 and must stay below getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LOADER = 1;

    private List<Section<T, S>> mData = new ArrayList<Section<T, S>>();
    private boolean mIsLoading;
    private LoaderListAdapter.LoaderInterface mLoader;

    public SectionAdapter(final LoaderListAdapter.LoaderInterface loader) {
        mLoader = loader;
    }

    /**
     * Set adapter data
     * @param newData new items and headers will displayed
     */
    public void setData(final List<Section<T, S>> newData) {
        // New data ends any pending load, so the loading row disappears on the next refresh.
        mIsLoading = false;
        mData.clear();
        if (newData != null) {
            mData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: sections with 2 items and 0 items give 3 + 1 = 4 rows, or 5 while a load is
        // pending.
        int count = 0;
        for (Section<T, S> section : mData) {
            count += section.size();
        }
        if (mIsLoading) {
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        Object result = null;
        // While loading, the last row is the indicator and maps to null. Otherwise section
        // position 0 gives the title and position k gives item k-1.
        if (!mIsLoading || i != getCount() - 1) {
            int section = getSectionByPosition(i);
            int positionInSection = getPositionInSection(i);
            final Section<T, S> item = mData.get(section);
            result = (positionInSection == 0) ? item.getTitle() : item.getItem(positionInSection - 1);
        }
        return result;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    protected boolean closeToLast(int pos) {
        int count = getCount();
        // True for the last ten positions; with 25 rows, that is positions 16 to 24.
        return pos + 10 > count;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The mIsLoading guard allows only one loadMore until setData resets the flag, and
        // notifyDataSetChanged adds the loading row at once.
        if (mLoader != null && closeToLast(position) && mLoader.hasMoreItems() && !mIsLoading) {
            mIsLoading = true;
            mLoader.loadMore();
            notifyDataSetChanged();
        }
        final View result;
        final int itemType = getItemViewType(position);
        if (itemType == TYPE_LOADER) {
            result = getLoadingView(convertView, parent);
        } else {
            final int section = getSectionByPosition(position);
            final int positionInSection = getPositionInSection(position);
            result = (itemType == TYPE_HEADER)
                    ? getHeaderView(section, convertView, parent)
                    : getItemView(section, positionInSection - 1, itemType, convertView, parent);
        }
        return result;
    }


    @Override
    public final int getItemViewType(int i) {
        int result;
        // Checked before the section lookup, because the loading row lies past the last section
        // and the lookup would run off mData.
        if (mIsLoading && i == getCount() - 1) {
            result = TYPE_LOADER;
        } else {
            final int section = getSectionByPosition(i);
            final int positionInSection = getPositionInSection(i);
            result = (positionInSection == 0)
                    ? TYPE_HEADER
                    : getSectionItemViewType(section, positionInSection - 1);
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Two fixed types, header and loader, plus the subclass's item types.
        return 2 + getSectionItemViewTypeCount();
    }

    protected int getSectionItemViewTypeCount() {
        return 1;
    }

    protected int getSectionItemViewType(final int section, final int positionInSection) {
        // The default single item type is numbered right after the loader type, so it never
        // collides with the header or loader.
        return TYPE_LOADER + 1;
    }

    @Override
    public boolean isSection(int i) {
        return getItemViewType(i) == TYPE_HEADER;
    }

    @Override
    public int getSectionsCount() {
        return mData.size();
    }

    /**
     * Returns View which displayed as section's header
     *
     * @param section index of header
     * @param convertView View which can be reused
     * @param parent parent container
     * @return View as header in list
     */
    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Loading view, used as indicate that new items are loading
     * @param convertView View which can be reused
     * @param parent parent container
     * @return View as loading view
     */
    public abstract View getLoadingView(View convertView, ViewGroup parent);

    public abstract View getItemView(final int section,
                                     final int positionInSection,
                                     final int itemViewType,
                                     final View convertView,
                                     final ViewGroup parent);

    /**
     * Returns {@link com.galvimex.andbahia.abstracts.SectionAdapter.Section} in list by specified index.
     *
     * @param sectionIndex position header
     * @return data object
     */
    public final Section<T, S> getSection(int sectionIndex) {
        return mData.get(sectionIndex);
    }

    /**
     * Returns data
     * @return headers and items list
     */
    public final List<Section<T, S>> getSections() {
        return mData;
    }

    private int getSectionByPosition(int positionInList) {
        int section = 0;
        // Subtracts whole section sizes until the position falls inside a section. Example: with
        // sizes 3 and 4, position 5 passes 5 >= 3, leaving 2 in section 1. A position past the end
        // throws IndexOutOfBoundsException.
        while (positionInList >= mData.get(section).size()) {
            positionInList -= mData.get(section).size();
            section++;
        }
        return section;
    }

    /**
     * Same walk as getSectionByPosition, but it returns the remainder, where 0 means the header.
     * In the example above it returns 2, which is item index 1.
     */
    private int getPositionInSection(int positionInList) {
        int section = 0;
        while (positionInList >= mData.get(section).size()) {
            positionInList -= mData.get(section).size();
            section++;
        }
        return positionInList;
    }

    /**
     * Holds a fixed title and its own list filled from the given items. getItems returns that
     * internal list, so changing it changes the adapter's counts.
     */
    public static final class Section<TITLE, ITEM> {

        private final List<ITEM> mItems = new ArrayList<ITEM>();
        private final TITLE mTitle;

        public Section(final TITLE title, final List<ITEM> items) {
            mTitle = title;

            if (items != null) {
                mItems.addAll(items);
            }
        }

        public TITLE getTitle() {
            return mTitle;
        }

        public ITEM getItem(int position) {
            return mItems.get(position);
        }

        public List<ITEM> getItems() {
            return mItems;
        }

        public int getItemsCount() {
            return mItems.size();
        }

        /**
         * Returns number of header + items count inside header
         *
         * @return items count inside section (including header)
         */
        int size() {
            return mItems.size() + 1;
        }
    }

}
