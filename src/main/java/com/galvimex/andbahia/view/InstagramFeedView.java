/*
 * Shows one Instagram feed entry as a clickable tile with an image and like and comment counts.
 * The constructors inflate instagram_item into the frame and cache the three children.
 * setInstagramFeed then fills them: the image loads asynchronously through Picasso, while the
 * counts are set at once.
 */
package com.galvimex.andbahia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;
import com.squareup.picasso.Picasso;

public class InstagramFeedView extends FrameLayout {

    private ImageView mImageView;
    private TextView mLikeCount;
    private TextView mCommentCount;

    public InstagramFeedView(Context context) {
        super(context);
        // Inflating with this frame as root attaches the layout's views directly, so findViewById
        // on the frame finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        setClickable(true);
    }

    public InstagramFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        setClickable(true);
    }

    public InstagramFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        setClickable(true);
    }

    /**
     * feed and its low_resolution entry must be non-null. Only the low-resolution URL is loaded.
     * Picasso replaces any earlier request for the same image view, so a reused tile shows the
     * latest feed's image.
     */
    public void setInstagramFeed(InstagramFeed feed) {
        Picasso.with(getContext()).load(feed.low_resolution.url).into(mImageView);
        // Counts are shown as the plain digits String.valueOf gives, without grouping; 1234 shows
        // as 1234.
        mLikeCount.setText(String.valueOf(feed.likesCount));
        mCommentCount.setText(String.valueOf(feed.commentsCount));
    }
}
