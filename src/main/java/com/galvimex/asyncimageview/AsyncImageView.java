package com.galvimex.asyncimageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An ImageView that loads its image from a URL in the background.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at url once loaded; an empty url clears the view. A recycled view drops its
     * earlier pending load.
     */
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
        } else {
            Picasso.with(getContext()).load(url).into(this);
        }
    }
}
