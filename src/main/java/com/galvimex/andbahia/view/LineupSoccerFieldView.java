/*
 * Places a team's lineup as player pins on a pitch measured in a 100 by 60 unit grid. setData
 * posts its work to the UI thread, so the view's size is read later. It then clears earlier pins,
 * works out pixels per unit from the padded size, and adds one pin for each player that has both
 * coordinates. Home players are placed directly, while away players are mirrored on both axes.
 * Each pin becomes a child placed by its left and top margins.
 */
package com.galvimex.andbahia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.LineupPlayer;

import java.util.List;

public class LineupSoccerFieldView extends RelativeLayout {
    /**
     * Player coordinates are read in this 100 by 60 unit space and scaled to the content area.
     */
    private static final float HEIGHT_FOOTBALL_FIELD = 60f;
    private static final float WIDTH_FOOTBALL_FIELD = 100f;

    /**
     * Pin size comes from dimension resources. It centres pins horizontally and lifts away pins
     * above their point.
     */
    private int mPinWidth;
    private int mPinHeight;
    private float mScaleX;
    private float mScaleY;

    private Context mContext;

    public LineupSoccerFieldView(Context context) {
        super(context);
        mContext = context;
        initialize(context);
    }

    public LineupSoccerFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize(context);

    }

    public LineupSoccerFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize(context);
    }

    @SuppressLint("NewApi")
    public void setData(final List<LineupPlayer> players, final boolean isHome) {
        // Posting delays the work until the queued runnable runs, by which time the view usually
        // has a size. Without a size both scales would be zero and every pin would sit at the
        // corner. Each call replaces all pins.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                /** size of the field */
                final int paddingLeft = getPaddingLeft();
                final int paddingRight = getPaddingRight();
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();

                // Example: width 1040 with 20 padding on each side gives 1000 / 100 = 10 px per
                // unit. Height 620 with 10 padding on each side gives 600 / 60 = 10.
                mScaleX = (getWidth() - paddingLeft - paddingRight) / WIDTH_FOOTBALL_FIELD;
                mScaleY = (getHeight() - paddingTop - paddingBottom) / HEIGHT_FOOTBALL_FIELD;

                if (players != null) {
                    for (LineupPlayer player : players) {
                        // Players missing either coordinate are skipped, not placed at zero.
                        if (player.positionX != null && player.positionY != null) {
                            addPlayerPos(player, isHome);
                        }
                    }
                }
                invalidate();
                requestLayout();
            }
        });
    }

    private void initialize(Context context) {
        mPinWidth = context.getResources().getDimensionPixelOffset(R.dimen.match_details_lineups_player_view_width);
        /** get the size of pin */
        mPinHeight = context.getResources().getDimensionPixelOffset(R.dimen.match_details_lineups_player_view_height);
    }

    private void addPlayerPos(LineupPlayer player, boolean isHome) {
        // The axes are swapped: positionY sets the horizontal place and positionX the vertical
        // one.
        int xPos = player.positionY.position;
        int yPos = player.positionX.position;

        int x;
        int y;
        if (isHome) {
            x = Math.round(xPos * mScaleX);
            y = Math.round(yPos * mScaleY);
        } else {
            /** switch function for outside */
            x = Math.round((WIDTH_FOOTBALL_FIELD - xPos) * mScaleX);
            // Away pins are raised by their full height, so their bottom edge meets the mirrored
            // point. Example: yPos 20 with scale 10 gives (60 - 20) * 10 = 400, and a pin 80 high
            // leaves 320.
            y = Math.round((HEIGHT_FOOTBALL_FIELD - yPos) * mScaleY) - mPinHeight;
        }

        // center the pin horizontally on its position
        x = x - mPinWidth / 2;

        final LayoutParams position = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        position.leftMargin = x;
        position.topMargin = y;

        View view = getPin(player);
        // Ids follow insertion order from 0 and restart after removeAllViews, so they are unique
        // among the current pins.
        view.setId(getChildCount());

        addView(view, position);
    }

    private View getPin(LineupPlayer player) {
        // Inflating against this parent without attaching resolves the layout's params here;
        // addPlayerPos attaches the pin with its own margins.
        View view = LayoutInflater.from(mContext).inflate(R.layout.match_details_lineup_player_view, this, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(player.personName);
        // An empty shirt number leaves the layout's own text in player_shirt.
        if (!TextUtils.isEmpty(player.shirtNumber)) {
            TextView number = (TextView) view.findViewById(R.id.player_shirt);
            number.setText(player.shirtNumber);
        }

        return view;
    }
}
