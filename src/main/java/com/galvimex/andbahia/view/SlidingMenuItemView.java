/*
 * A menu row that exposes three custom drawable states, checked, expanded and even, so state-list
 * drawables on it can style it. Each setter stores its flag and refreshes the drawable state only
 * when the value changes. onCreateDrawableState then adds the attribute of each flag that is set.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galvimex.andbahia.R;

public class SlidingMenuItemView extends LinearLayout {
    /**
     * Each array holds one attribute, added to the drawable state by mergeDrawableStates when its
     * flag is set.
     */
    public static final int[] STATE_CHECKED = {R.attr.ribbon_state_checked};
    public static final int[] STATE_EXPANDED = {R.attr.ribbon_state_expanded};
    public static final int[] STATE_EVEN = {R.attr.ribbon_state_even};

    private boolean isChecked = false;
    private boolean isExpanded = false;
    private boolean isEven = false;

    public SlidingMenuItemView(Context context) {
        super(context);
    }

    public SlidingMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Skipping unchanged values avoids rebuilding the drawable state needlessly.
     */
    public void setChecked(boolean checked) {
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setExpanded(boolean expanded) {
        if (isExpanded != expanded) {
            isExpanded = expanded;
            refreshDrawableState();
        }
    }

    public void setEven(boolean even) {
        if (isEven != even) {
            isEven = even;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // mergeDrawableStates fills free slots in the returned array, so extra room is reserved
        // for the up to three states merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2 * 16);
        
        if (isChecked) {
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }

        if (isEven) {
            mergeDrawableStates(drawableState, STATE_EVEN);
        }

        if (isExpanded) {
            mergeDrawableStates(drawableState, STATE_EXPANDED);
        }
        
        return drawableState;
    }
}
