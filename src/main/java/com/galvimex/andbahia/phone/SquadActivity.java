/*
 * Drawer screen for the squad; its content comes from activity_squad, it turns the advert on and
 * logs an "Elenco" screen view.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;

public class SquadActivity extends NetcoDataWithDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SquadActivity.class);
    }

    @Override
    protected boolean hasAdvert() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart, so every return to the foreground counts as a new view.
        AnalyticsHandler.with().logScreenView(this, "Elenco");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_squad;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_SQUAD;
    }
}
