package com.galvimex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose image turns half transparent while pressed.
 */
public class AlphaImageButton extends ImageButton {

    private static final int PRESSED_ALPHA = 128;

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A disabled button keeps the alpha it was given.
        if (isEnabled()) {
            setImageAlpha(isPressed() ? PRESSED_ALPHA : 255);
        }
    }
}
