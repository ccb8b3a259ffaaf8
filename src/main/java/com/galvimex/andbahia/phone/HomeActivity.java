/*
 * Hosts the home screen with the navigation drawer and decides when a full-screen advert is shown.
 * The launch intent carries an Advert flag. onAdvertLoad shows the full advert when that flag is
 * set; otherwise it shows it when the Application's isInBack is true, resetting that state.
 * onActivityResult forwards results to a Twitter timeline fragment found by its class-name tag.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galvimex.andbahia.Application;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.twitternetcolibv2.fragment.TwitterTimelineFragment;

/**
 * Activity implementation of the home screen.
 */
public class HomeActivity extends NetcoDataWithDrawerActivity {

    /**
     * Returns intent that will open Home activity. Use it to
     * launch the Home screen from the app.
     *
     * @param context - activity's instance.
     * @param isAdLaunch - whether the full screen advert should be loaded.
     * @return instance of launch intent.
     */
    public static Intent getLaunchIntent(Context context, final boolean isAdLaunch) {
        final Intent i = new Intent(context, HomeActivity.class);
        // CLEAR_TOP brings an existing Home instance forward and finishes the activities above it
        // in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Advert", isAdLaunch);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes through onNewIntent, so a first launch and a re-delivered intent
        // are handled the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHandler.with().logScreenView(this, "Home");
    }

    @Override
    protected void onAdvertLoad() {
        if (getIntent().getBooleanExtra("Advert", false)) {
            loadAdvertFull();
        } else if (getApplication() instanceof Application) {
            final Application application = (Application) getApplication();
            // Resetting the state to false means the full advert appears once for each such
            // return, not on every advert load.
            if (application.isInBack()) {
                application.setInBack(false);
                loadAdvertFull();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public int getMenuId() {
        return MenuHelper.ID_MENU_HOME;
    }

    @Override
    protected boolean hasAdvert() {
        return true;
    }

    @Override
    protected boolean hasAdvertFull() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TwitterTimelineFragment.class.getName());
        // The result is forwarded by hand to the timeline fragment, looked up by its class name as
        // tag; nothing is forwarded when there is no result data or no such fragment.
        if (data != null && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
