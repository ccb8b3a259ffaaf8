/*
 * Draws one month as a seven-column grid of day numbers, one text row per week, with an optional
 * colored square behind chosen days. setMonth walks a Calendar day by day to split the month into
 * weeks. onMeasure sizes the view to the week count times one row height. onDraw centers each
 * number in its cell, using label widths kept by recalculateDayWidths and colors from the per-day
 * table that setHighlightDays fills. The first week is right-aligned so that its last day lands in
 * the seventh column.
 */
package com.galvimex.andbahia.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andbahia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonthGridView extends TextView {
    private static final Paint HIGHLIGHT_PAINT = new Paint();
    /**
     * Labels "0" to "31", indexed directly by day of month so drawing builds no strings.
     */
    private static final String[] DAYS;

    /**
     * With 32 slots, day numbers 1 to 31 index DAYS, mDatesWidths and mColors directly.
     */
    private static final int MAX_DAYS = 32;

    static {
        HIGHLIGHT_PAINT.setStyle(Paint.Style.FILL);
        HIGHLIGHT_PAINT.setAntiAlias(true);
        DAYS = new String[MAX_DAYS];
        for (int i = 0; i < DAYS.length; i++) {
            DAYS[i] = String.valueOf(i);
        }
    }

    /**
     * Text sizes only count as changed when they differ by more than float rounding.
     */
    private final float EPS = 1.0e-5f;

    /**
     * Pixel width of each label at the current paint size, used to center it in its cell.
     */
    private float[] mDatesWidths = new float[MAX_DAYS];

    /**
     * Weeks of the current month in order; its size gives the row count in both onMeasure and
     * onDraw.
     */
    private List<Week> mWeeks;
    /**
     * Set in onMeasure, so onDraw depends on a measure pass having run first.
     */
    private int mLineHeight;

    /**
     * Highlight color for each day of month, where 0 means no square.
     */
    private int[] mColors = new int[MAX_DAYS];

    private int mLinePadding;

    public MonthGridView(Context context) {
        super(context);
        Arrays.fill(mColors, 0);
        mWeeks = new ArrayList<MonthGridView.Week>();
        recalculateDayWidths();
    }

    public MonthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(mColors, 0);
        mWeeks = new ArrayList<MonthGridView.Week>();
        recalculateDayWidths();
    }

    public MonthGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Arrays.fill(mColors, 0);
        mWeeks = new ArrayList<MonthGridView.Week>();
        recalculateDayWidths();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from super is kept and only the height is replaced; for example, 5 weeks with
        // a 40 px row gives 200 px.
        mLineHeight = getDesiredHeight(getLayout());
        final int desiredHeight = mWeeks.size() * mLineHeight;
        setMeasuredDimension(getMeasuredWidth(), desiredHeight);
    }

    /**
     * One row is the compound paddings plus the top of the layout's second line (the height of one
     * text line) plus mLinePadding above and below; with no layout it returns 0, and the view
     * measures zero high.
     */
    private int getDesiredHeight(Layout layout) {
        if (layout != null) {
            int desired = getCompoundPaddingTop() + getCompoundPaddingBottom();
            desired += layout.getLineTop(1) + 2 * mLinePadding;
            return desired;
        }

        return 0;
    }

    public void setLinePadding(int linePadding) {
        mLinePadding = linePadding;
        // Row height depends on the padding, so the view must be measured again.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float baseLine = getBaseline();
        final float totalWidth = getMeasuredWidth();
        // For example, a 700 px width gives 100 px cells, and the first number is centered at x =
        // 50.
        final float cellWidth = totalWidth / 7;
        float currentY = baseLine + mLinePadding;
        // vertical center of the highlight square in the current row
        float highlightY = mLineHeight / 2;
        // Half the square's side is capped by both half the row and half the cell, then shrunk by
        // a margin so that neighboring squares leave a gap.
        float highlightSide = Math.min(mLineHeight / 2, cellWidth / 2);
        highlightSide -= getResources().getDimensionPixelSize(R.dimen.m6);
        final Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        for (int i = 0; i < mWeeks.size(); ++i) {
            Week week = mWeeks.get(i);
            float currentX = cellWidth / 2;
            float highlightX = currentX;
            int days = week.getDays().size();
            // A short first week is pushed right by its missing days; with 3 days, dx = 4 and the
            // first number centers at 4.5 cells, in the fifth column.
            if (i == 0) {
                int dx = 7 - days;
                float fdx = dx * cellWidth;
                currentX += fdx;
                highlightX += fdx;
            }

            for (int day : week.getDays()) {
                if (mColors[day] != 0) {
                    HIGHLIGHT_PAINT.setColor(mColors[day]);
                    // Each highlight is a filled square in the day's color with a faint yellow
                    // outline drawn over it.
                    Paint paint1 = new Paint();
                    paint1.setColor(mColors[day]);
                    paint1.setStrokeWidth(4);
                    paint1.setStyle(Paint.Style.FILL);
                    canvas.drawRect(highlightX - highlightSide, highlightY - highlightSide, highlightX + highlightSide, highlightY + highlightSide, paint1);

                    paint1.setColor(Color.YELLOW);
                    paint1.setAlpha(20);
                    paint1.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(highlightX - highlightSide, highlightY - highlightSide, highlightX + highlightSide, highlightY + highlightSide, paint1);
                }
                // Subtracting half the label width centers the number on currentX; currentY is the
                // text baseline.
                canvas.drawText(DAYS[day], currentX - mDatesWidths[day] / 2, currentY, paint);
                currentX += cellWidth;
                highlightX += cellWidth;
            }
            currentY += mLineHeight;
            highlightY += mLineHeight;
        }
    }

    public void setMonth(int year, int month) {
        mWeeks.clear();

        // A US calendar starts weeks on Sunday, and clear() resets day and time so the walk begins
        // on day 1 at midnight.
        final Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        int prevWeekIndex = 0;
        Week currentWeek = new Week();
        do {
            int weekIndex = calendar.get(Calendar.WEEK_OF_MONTH);
            // Day 1 falls in week 1, which differs from the starting 0, so the first day opens a
            // week; each later change of WEEK_OF_MONTH opens another; a month starting Friday
            // gives week one {1, 2} and week two from Sunday the 3rd.
            if (prevWeekIndex != weekIndex) {
                prevWeekIndex = weekIndex;
                currentWeek = new Week();
                mWeeks.add(currentWeek);
            }
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            currentWeek.addDay(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while (calendar.get(Calendar.MONTH) == month);
        // The number of weeks can change, which changes the measured height.
        requestLayout();
    }

    /**
     * Clears every color first, so days left out of the map lose their square; keys of 32 or more
     * are ignored.
     */
    public void setHighlightDays(Map<Integer, Integer> activeDays) {
        Arrays.fill(mColors, 0);
        for (Map.Entry<Integer, Integer> entry : activeDays.entrySet()) {
            if (entry.getKey() < mColors.length) {
                mColors[entry.getKey()] = entry.getValue();
            }
        }
    }

    private void recalculateDayWidths() {
        for (int i = 0; i < mDatesWidths.length; ++i) {
            mDatesWidths[i] = getPaint().measureText(DAYS[i]);
        }
    }

    /**
     * Label widths are measured again only when super.setText changed the text size.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        float oldSize = getTextSize();
        super.setText(text, type);
        float newSize = getTextSize();
        if (Math.abs(oldSize - newSize) > EPS) {
            recalculateDayWidths();
        }
    }

    /**
     * Day numbers of one calendar week in order.
     */
    private static class Week {
        private List<Integer> mDays;

        public Week() {
            mDays = new ArrayList<Integer>();
        }

        public void addDay(int day) {
            mDays.add(day);
        }

        public List<Integer> getDays() {
            return mDays;
        }
    }
}
