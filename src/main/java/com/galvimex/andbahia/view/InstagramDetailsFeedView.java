/*
 * A clickable frame that inflates the instagram_details_item layout into itself and keeps its
 * image child. Each of the three constructors repeats the same inflation and lookup, so a change
 * to the layout or the ids must be made in all of them.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvimex.andbahia.R;

public class InstagramDetailsFeedView extends FrameLayout {

    /**
     * Child with id image, found just after inflation, so the layout must contain that id.
     */
    private ImageView mImageView;

    public InstagramDetailsFeedView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_details_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        // Makes the frame itself take touches and click events, not only its children.
        setClickable(true);
    }

    public InstagramDetailsFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_details_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        setClickable(true);
    }

    public InstagramDetailsFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_details_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        setClickable(true);
    }
}
