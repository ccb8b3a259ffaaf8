/*
 * Draws a gold stroked arc that starts at the top of a circle and sweeps by the angle given to
 * setAngle, which redraws the view. The arc's bounds are worked out again on every draw from the
 * current size, so size changes need no extra handling.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galvimex.andbahia.R;

public class MatchLiveTimeView extends View {
    /**
     * In Canvas angles 270 degrees is 12 o'clock and positive sweeps run clockwise. A sweep of 90
     * draws from 12 to 3 o'clock.
     */
    private static final int START_ANGLE_POINT = 270;

    private final float mStrokeWidth;
    private float mPadding;
    private float mPaddingWidth;

    private final Paint mPaint;
    private RectF mRect;

    private float mMinValue;

    private float mAngle;

    /**
     * The only constructor takes attributes, so the view is built by layout inflation or with an
     * AttributeSet passed in.
     */
    public MatchLiveTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mStrokeWidth = getResources().getDimension(R.dimen.match_live_time_view_stroke_width);
        mPadding = getResources().getDimension(R.dimen.match_live_circle_indicator_padding_size);
        mPaddingWidth = 0;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        final int color = getResources().getColor(R.color.bahia_gold);
        mPaint.setColor(color);

        mRect = new RectF();
        mAngle = 0;
        mMinValue = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This draws in a square of side min(w, h), centred horizontally and inset by mPadding on
        // every side. It assumes width is at least height. Example: 200x100 gives offset 50 and
        // left/right at 50 and 150, less the padding.
        mMinValue = Math.min(getWidth(), getHeight());
        mPaddingWidth = (getWidth() - getHeight()) / 2;
        mRect.set(mPaddingWidth + mPadding, mPadding, mPaddingWidth + mMinValue - mPadding, mMinValue - mPadding);

        canvas.drawArc(mRect, START_ANGLE_POINT, mAngle, false, mPaint);
    }

    public float getAngle() {
        return mAngle;
    }

    /**
     * Sweep in degrees. Canvas draws the full circle for 360 or more and runs counter-clockwise
     * for negative values.
     */
    public void setAngle(float angle) {
        mAngle = angle;
        invalidate();
    }
}
