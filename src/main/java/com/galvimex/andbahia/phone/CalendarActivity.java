package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.util.CompetitionPrefs;

/**
 * Activity implementation that displays calendar of matches.
 */
public class CalendarActivity extends NetcoDataWithDrawerActivity implements ChooseCompetitionDialog.OnCompetitionSelectedListener {

    /**
     * Returns intent that will open Calendar activity. Use it to
     * launch the Calendar screen from the app.
     * @param context - activity's instance.
     * @return instance of launch intent.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_calendar;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_CALENDAR;
    }

    @Override
    public void onCompetitionSelected(Competition cmp) {
        CompetitionPrefs.saveSelectedCompetition(this, cmp);
    }
}
