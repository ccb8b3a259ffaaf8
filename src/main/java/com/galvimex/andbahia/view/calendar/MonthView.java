/*
 * Compound view that inflates a title and a MonthGridView from a layout and passes month and
 * highlight calls on to the grid. setMonth also writes the month's name, formatted in Portuguese
 * and upper-cased, into the title. The grid works out its own weeks, while this view only formats
 * the name.
 */
package com.galvimex.andbahia.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andbahia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MonthView extends RelativeLayout {

    /**
     * "LLLL" gives the full stand-alone month name in the Portuguese locale.
     */
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("LLLL", new Locale("pt", "PT"));

    private TextView mTitle;
    private MonthGridView mGridView;

    public MonthView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        // The padding comes from a resource, and setting it requests a new layout of the grid.
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public void setMonth(int year, int month) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Mid-month, so neither today's day nor the time zone moves the title to another month.
        calendar.set(year, month, 15);
        mGridView.setMonth(year, month);
        String dateString = sDateFormat.format(calendar.getTime());
        // toUpperCase uses the device's default locale.
        mTitle.setText(dateString.toUpperCase());
    }

    public void highlightDays(Map<Integer, Integer> activeDays) {
        mGridView.setHighlightDays(activeDays);
    }

    public void clearHighlights() {
        // An empty map resets every day's color to 0, so no squares are drawn.
        mGridView.setHighlightDays(Collections.<Integer, Integer> emptyMap());
    }
}
