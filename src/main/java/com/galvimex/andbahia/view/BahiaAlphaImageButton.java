/*
 * An image button that dims itself when disabled: setEnabled lowers its alpha to 60 out of 255 and
 * restores full opacity, 255, when it is enabled again.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.galvimex.utils.AlphaImageButton;

public class BahiaAlphaImageButton extends AlphaImageButton {
    public BahiaAlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BahiaAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BahiaAlphaImageButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // From API 16 setImageAlpha changes the image's alpha; older versions use the int
            // overload of setAlpha, which takes the same 0 to 255 range.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setImageAlpha(60);
            } else {
                setAlpha(60);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setImageAlpha(255);
            } else {
                setAlpha(255);
            }
        }
    }
}
