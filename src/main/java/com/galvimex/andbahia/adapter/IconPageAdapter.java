/*
 * Builds one equal-width ImageView per page from the icons of the pager's adapter and keeps their
 * selected state in step with the pager by listening to its page changes. A tap on an icon calls
 * setCurrentItem, which comes back through onPageSelected to move the selection. All three pager
 * callbacks are relayed to the single listener set with setOnPageChangeListener, so callers
 * register there instead of on the pager.
 */
package com.galvimex.andbahia.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.adapter.IconPagerInterface;

/**
 * A row of icons, one per page of a ViewPager whose adapter is an IconPagerInterface. The current
 * page's icon is selected; tapping an icon shows its page.
 */
public class IconPageAdapter extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    /**
     * At most one listener is kept; a later call replaces the earlier one.
     */
    private ViewPager.OnPageChangeListener mListener;

    public IconPageAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Clears the icons from an earlier call before the new ones are added.
        removeAllViews();
        // The pager must already have its adapter, and that adapter must implement
        // IconPagerInterface, or this cast fails.
        final IconPagerInterface icons = (IconPagerInterface) viewPager.getAdapter();
        for (int i = 0; i < icons.getCount(); i++) {
            // Copied to a final local so that each click listener keeps its own page number.
            final int page = i;
            final ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(icons.getIcon(i));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            // A width of 0 with weight 1 gives every icon an equal share of the row; for example,
            // with four pages each icon gets a quarter.
            addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setGravity(Gravity.CENTER);
        // Marks the starting page, because onPageSelected only fires on later changes.
        select(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly one child is selected when position is in range; a position out of range
            // clears them all.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
