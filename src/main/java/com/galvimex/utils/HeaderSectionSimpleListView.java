package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.utils.adapter.FooterSectionListAdapter;

/**
 * A ListView that keeps the header of the section at the top pinned while its rows scroll under it;
 * the next header pushes it up. Works with a FooterSectionListAdapter, else it is a plain list.
 */
public class HeaderSectionSimpleListView extends ListView {

    private View mHeader;

    public HeaderSectionSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final ListAdapter adapter = getAdapter();
        if (!(adapter instanceof FooterSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        final FooterSectionListAdapter sections = (FooterSectionListAdapter) adapter;
        final int first = getFirstVisiblePosition();
        int header = first;
        while (header >= 0 && !sections.isSection(header)) {
            header--;
        }
        // Nothing to pin above the first header, nor while that header row itself is fully shown.
        if (header < 0 || (header == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        mHeader = adapter.getView(header, mHeader, this);
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
        int top = getPaddingTop();
        if (getChildCount() > 1 && first + 1 < adapter.getCount() && sections.isSection(first + 1)) {
            top = Math.min(top, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
