package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.menu.MenuHelper;

/**
 * Activity with info about project creators and their effort
 *
 */
public class CreditsActivity extends NetcoDataWithDrawerActivity {

    /**
     * Returns intent that will open Credits activity. Use it to
     * launch the Credits screen from the app.
     *
     * @param context - activity's instance.
     * @return instance of launch intent.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CreditsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = getString(R.string.credits_bahia_web_site);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        findViewById(R.id.image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = getString(R.string.url_sponsor);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_credits;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_CREDITS;
    }
}
