/*
 * Drawer screen for standings whose content comes from activity_standings. It also serves as the
 * competition-chooser callback, saving the picked competition through CompetitionPrefs.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.util.CompetitionPrefs;

public class StandingsActivity extends NetcoDataWithDrawerActivity implements ChooseCompetitionDialog.OnCompetitionSelectedListener {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, StandingsActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_standings;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_STANDINGS;
    }

    @Override
    public void onCompetitionSelected(Competition selectedCompetition) {
        // The choice is only saved; this activity reloads nothing itself.
        CompetitionPrefs.saveSelectedCompetition(this, selectedCompetition);
    }
}
