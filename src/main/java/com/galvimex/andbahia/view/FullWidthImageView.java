/*
 * Sizes an image view to the full width it is offered and gives it a height from a fixed
 * width-to-height ratio. The ratio comes from the ratio XML attribute or, when that is absent,
 * from the intrinsic size of the first non-null drawable set. onMeasure then turns both measure
 * specs into exact sizes, so the layout's own height request is ignored whenever a ratio is known.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.utils.R;

public class FullWidthImageView extends ImageView {

    /**
     * -1 marks an unknown ratio; while it holds, onMeasure leaves sizing to ImageView.
     */
    private float mRatio = -1f;

    public FullWidthImageView(Context context) {
        super(context);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FullWidthImageView);
            // A missing attribute returns the default -1, leaving the ratio to be taken from the
            // drawable.
            mRatio = a.getFloat(R.styleable.FullWidthImageView_ratio, -1);
            a.recycle();
            // The super constructor set any source drawable before mRatio was initialised, so its
            // ratio is taken here.
            setImageDrawable(getDrawable());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only the first drawable set while the ratio is unknown fixes it. Later drawables never
        // change it, so images of other shapes are scaled into the same box. Example: a 400x200
        // drawable gives a ratio of 2.0.
        if (mRatio == -1f) {
            if (drawable != null) {
                mRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            }
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != -1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            
            /** Force maximum width */
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Example: a width of 720 with ratio 2.0 gives an exact height of 360. The cast
            // truncates any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
