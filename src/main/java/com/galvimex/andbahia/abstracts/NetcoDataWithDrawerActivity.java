/*
 * Base screen that puts a subclass layout inside a shared container with a toolbar and a
 * start-side drawer, and turns drawer menu picks into screen launches. onCreate goes through an
 * overridden setContentView that inflates layout_base_container and fills baseContainer with
 * getLayoutResId; it then wires the toolbar and looks up the drawer. Banner and full-screen
 * adverts are opt-in through hasAdvert and hasAdvertFull. When enabled, the banner is requested on
 * each onStart and follows the activity's resume, pause and destroy. Pressing back and stopping
 * the activity both close an open drawer.
 */
package com.galvimex.andbahia.abstracts;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galvimex.andbahia.R;
import com.galvimex.andbahia.manager.AnalyticsHandler;
import com.galvimex.andbahia.menu.DrawerMenuFragment;
import com.galvimex.andbahia.menu.MenuHelper;
import com.galvimex.andbahia.phone.CalendarActivity;
import com.galvimex.andbahia.phone.CreditsActivity;
import com.galvimex.andbahia.phone.FacebookWebActivity;
import com.galvimex.andbahia.phone.HistoryActivity;
import com.galvimex.andbahia.phone.HomeActivity;
import com.galvimex.andbahia.phone.HymnActivity;
import com.galvimex.andbahia.phone.InstagramActivity;
import com.galvimex.andbahia.phone.PhotosActivity;
import com.galvimex.andbahia.phone.ShareActivity;
import com.galvimex.andbahia.phone.SquadActivity;
import com.galvimex.andbahia.phone.StandingsActivity;
import com.galvimex.andbahia.phone.TrophiesActivity;
import com.galvimex.andbahia.phone.TwitterActivity;
import com.galvimex.andbahia.phone.VideosActivity;
import com.galvimex.andbahia.phone.WebViewActivity;

public abstract class NetcoDataWithDrawerActivity extends NetcoDataActivity implements DrawerMenuFragment.MenuClickListener {

    /**
     * Layout element represent toolbar. Inflated into layout_base_container layout
     */
    private Toolbar mToolbar;
    /**
     * Layout element represent drawer menu. Inflated into layout_base_container layout
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Assigned only by loadAdvert or loadAdvertFull, and only when their has-check passes.
     * Otherwise it is null, which is why the lifecycle methods test it first.
     */
    private AdView advertView;

    /**
     * Id of the drawer entry for this screen; onMenuClick does nothing for a click on it, so the
     * current screen is not started again.
     */
    public abstract int getMenuId();

    /**
     * Subclass content layout; the overridden setContentView inflates this id whatever id it is
     * passed.
     */
    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView below, so the toolbar and drawer looked up
        // next come from the base container or the subclass layout placed in it.
        setContentView(getLayoutResId());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The home button shows the drawer icon, and onOptionsItemSelected makes it open the
            // drawer.
            mToolbar.setNavigationIcon(R.drawable.ic_drawer_icon);
        }
        // May be null when the layout has no drawer_layout, and each drawer method below checks
        // for that.
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a returning screen requests a fresh banner when hasAdvert is
        // true.
        loadAdvert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (advertView != null) {
            advertView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The ad view is paused before the activity itself pauses, and resumed only after the
        // activity has resumed.
        if (advertView != null) {
            advertView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (advertView != null) {
            advertView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // layoutResID is ignored: the base container is always set first, then getLayoutResId is
        // inflated and attached into baseContainer.
        super.setContentView(R.layout.layout_base_container);
        ViewGroup base_container = (ViewGroup) findViewById(R.id.baseContainer);
        LayoutInflater.from(this).inflate(getLayoutResId(), base_container, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstance) {
        super.onPostCreate(savedInstance);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOptionsSelected = false;
        // The toolbar home item opens the drawer rather than navigating up; with no drawer it goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.START);
            isOptionsSelected = true;
        } else {
            isOptionsSelected = super.onOptionsItemSelected(item);
        }
        return isOptionsSelected;
    }

    @Override
    public boolean onMenuClick(int itemId) {
        boolean isMenuClick = true;
        // A click on this screen's own entry returns true without launching anything or closing
        // the drawer.
        if (itemId != getMenuId()) {
            Intent intent = null;
            switch (itemId) {
                case MenuHelper.ID_MENU_HOME:
                    intent = HomeActivity.getLaunchIntent(this, true);
                    break;
                case MenuHelper.ID_MENU_CALENDAR:
                    intent = CalendarActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.ID_MENU_STANDINGS:
                    intent = StandingsActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.ID_MENU_SHARE:
                    intent = ShareActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_HISTORY:
                    intent = HistoryActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_HYMN:
                    intent = HymnActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_SQUAD:
                    intent = SquadActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_TROPHIES:
                    intent = TrophiesActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_SOCIAL_CATEGORY_FACEBOOK:
                    intent = FacebookWebActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_SOCIAL_CATEGORY_TWITTER:
                    intent = TwitterActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_SOCIAL_CATEGORY_INSTAGRAM:
                    intent = InstagramActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.ID_MENU_VIDEOS:
                    intent = VideosActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.MENU_MEDIA_PHOTOS:
                    intent = PhotosActivity.getLaunchIntent(this);
                    break;
                case MenuHelper.ID_MENU_CREDITS:
                    // Logs a screen view for credits before building the intent.
                    AnalyticsHandler.with().logScreenView(this, "Créditos");
                    intent = CreditsActivity.getLaunchIntent(this);
                    break;
                // The last four cases start their activity directly and leave intent null.
                // So the drawer is not closed here, and the method returns false.
                case MenuHelper.ID_MENU_MEDIAKIT:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.credits_announcement_web_site))));
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_SOCIO_BAHIA:
                    AnalyticsHandler.with().logScreenView(this, "Seja Fiel Torcedor");
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.socio_bahia_web_site))));
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_RADIO:
                    // Radio and audio open in WebViewActivity, which receives the address under
                    // the "Url" extra.
                    Intent intentRadio = new Intent(this, WebViewActivity.class);
                    intentRadio.putExtra("Url", getString(R.string.url_radio));
                    startActivity(intentRadio);
                    break;
                case MenuHelper.MENU_CLUB_CATEGORY_AUDIO:
                    Intent intentAudio = new Intent(this, WebViewActivity.class);
                    intentAudio.putExtra("Url", getString(R.string.url_audio));
                    startActivity(intentAudio);
                    break;
                // Unknown ids leave intent null and return false.
                default:
                    isMenuClick = false;
                    break;
            }
            if (intent != null) {
                closeDrawer();
                // Drawer-launched screens open with no transition animation; the current activity
                // is not finished, so it stays on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                isMenuClick = false;
            }
        }
        return isMenuClick;
    }

    @Override
    protected void onStop() {
        // Closing on stop means a screen the user returns to does not show its drawer still open.
        super.onStop();
        closeDrawer();
    }

    /**
     * Returns true only when a drawer exists and is open at the start edge, after closing all
     * drawers. onBackPressed relies on a false result to run the default back action.
     */
    protected boolean closeDrawer() {
        boolean isDrawerClosed = false;
        if (mDrawerLayout != null) {
            isDrawerClosed = mDrawerLayout.isDrawerOpen(Gravity.START);
            if (isDrawerClosed) {
                mDrawerLayout.closeDrawers();
            }
        }
        return isDrawerClosed;
    }

    public static boolean onOptionsItemSelected(ActionBarDrawerToggle mDrawerToggle,
                                                DrawerLayout mDrawerLayout,
                                                MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!closeDrawer()) {
            super.onBackPressed();
        }
    }

    /**
     * Both return false, so no advert loads unless a subclass overrides them.
     */
    protected boolean hasAdvert() {
        return false;
    }
    protected boolean hasAdvertFull() {
        return false;
    }


    /**
     * Hook run after the banner loads or fails, once its visibility has already been set.
     */
    protected void onAdvertLoad() {

    }

    public void loadAdvert() {
        if (hasAdvert()) {
            // When hasAdvert is true the layout must contain advert_view. The banner is shown when
            // an ad loads and set to GONE when loading fails.
            advertView = (AdView)findViewById(R.id.advert_view);
            advertView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    advertView.setVisibility(View.VISIBLE);
                    onAdvertLoad();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    advertView.setVisibility(View.GONE);
                    onAdvertLoad();
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            advertView.loadAd(request);
        }
    }

    public void loadAdvertFull() {
        if (hasAdvertFull()) {
            // Also stores the banner view, so the pause, resume and destroy handling applies to it
            // as well.
            advertView = (AdView)findViewById(R.id.advert_view);
            // A new interstitial is built on each call with the unit id from resources, and it is
            // shown as soon as it reports loaded. A failed load shows nothing.
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });
            interstitial.setAdUnitId(getResources().getString(R.string.advert_full_screen));
            AdRequest request = new AdRequest.Builder().build();
            interstitial.loadAd(request);
        }
    }

}
