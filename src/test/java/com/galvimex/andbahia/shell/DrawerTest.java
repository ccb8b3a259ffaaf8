/*
 * Robolectric tests that drive the navigation drawer of the activity returned by AppHost.start().
 * The first test opens the drawer from the toolbar, draws frames so the slide can progress, checks
 * the row texts, then checks that Back closes the drawer before it finishes the activity. The
 * second test taps items by id through click, then checks which activity or intent each tap
 * produces. click is package-visible, so other tests in this package can tap drawer rows too.
 */
package com.galvimex.andbahia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.menu.item.BaseDrawerMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The drawer: opened from the toolbar icon, closed by Back first, each item reaching its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {

    @Test
    public void toolbarIconOpensDrawerAndBackClosesItBeforeLeaving() {
        Activity home = AppHost.start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, so the navigation icon is found by
        // its type rather than by an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Drawer state is asserted only after frames have been drawn, because the slide advances
        // as the decor view is drawn and the clock moves.
        frames(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        click(home, 40);
        List<String> texts = AppHost.texts(home);
        // containsAll ignores order and extra rows; the failure message prints the full list of
        // texts.
        assertTrue(texts.toString(), texts.containsAll(List.of("Menu principal", "Início", "Fotos", "Redes sociais",
                "Facebook", "Twitter", "Instagram", "Clube")));
        AppHost.screenshot(home, "shell-drawer");

        // The first Back only closes the drawer, and frames are drawn again so it can slide shut;
        // only the second Back finishes the activity.
        home.onBackPressed();
        frames(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachItemReachesItsScreenOrPage() {
        Activity home = AppHost.start();
        // This count is the baseline that shows tapping item 10 starts no new intent.
        int started = AppHost.intents().size();
        click(home, 10);
        assertEquals("the current screen's item does nothing", started, AppHost.intents().size());

        // A LinkedHashMap keeps insertion order, so items are tapped in the order listed; 608 and
        // 609 both map to WebViewActivity, so 608 also has its Url extra checked.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(30, "StandingsActivity");
        screens.put(20, "CalendarActivity");
        screens.put(55, "VideosActivity");
        screens.put(701, "PhotosActivity");
        screens.put(501, "FacebookWebActivity");
        screens.put(502, "TwitterActivity");
        screens.put(503, "InstagramActivity");
        screens.put(603, "SquadActivity");
        screens.put(605, "TrophiesActivity");
        screens.put(601, "HistoryActivity");
        screens.put(602, "HymnActivity");
        screens.put(608, "WebViewActivity");
        screens.put(609, "WebViewActivity");
        screens.put(60, "CreditsActivity");
        screens.put(70, "ShareActivity");
        // click only finds rows that the list currently counts, so each id in the map must be
        // reachable after these two taps, or click throws "no drawer item".
        click(home, 40);
        click(home, 50);
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            click(home, screen.getKey());
            Activity opened = AppHost.current();
            // Only the simple class name is compared, so the package of the opened activity is not
            // checked.
            assertEquals("item " + screen.getKey(), screen.getValue(), opened.getClass().getSimpleName());
            if (screen.getKey() == 608) {
                assertEquals(home.getString(R.string.url_radio), opened.getIntent().getStringExtra("Url"));
            }
            // Finishing and settling must bring back the same home instance, so each iteration
            // starts from the same screen.
            opened.finish();
            AppHost.settle();
            assertSame(home, AppHost.current());
        }

        // These two ids are checked through the last intent's data string rather than an opened
        // activity; for 65 the action must also be ACTION_VIEW.
        click(home, 607);
        assertEquals(home.getString(R.string.socio_bahia_web_site), AppHost.lastIntent().getDataString());
        click(home, 65);
        assertEquals(Intent.ACTION_VIEW, AppHost.lastIntent().getAction());
        assertEquals(home.getString(R.string.credits_announcement_web_site), AppHost.lastIntent().getDataString());
    }

    /** The drawer slides as frames are drawn: draws half a second of them. */
    private static void frames(Activity activity) {
        // Each of the 30 passes draws the decor view onto an offscreen 320×470 ARGB bitmap and
        // advances the clock 16 ms, which comes to 480 ms in total.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            AppHost.advance(16);
        }
    }

    /** Taps the drawer row of the item with this id, as a person does. */
    static void click(Activity activity, int id) {
        ExpandableListView list = activity.findViewById(R.id.drawer_menu);
        // An ExpandableListView counts only group rows and the children of expanded groups, so a
        // child of a collapsed group has no flat position and cannot be found.
        for (int flat = 0; flat < list.getCount(); flat++) {
            // The packed position holds the group index, plus a child index when the row is a
            // child; its type decides whether the adapter is asked for a child or a group.
            long packed = list.getExpandableListPosition(flat);
            int group = ExpandableListView.getPackedPositionGroup(packed);
            Object item = ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    ? list.getExpandableListAdapter().getChild(group, ExpandableListView.getPackedPositionChild(packed))
                    : list.getExpandableListAdapter().getGroup(group);
            // Every row object is cast to BaseDrawerMenuItem, and the first row whose id matches
            // is the one tapped.
            if (((BaseDrawerMenuItem) item).id == id) {
                // A fresh row view is built for this flat position and passed to performItemClick
                // with the row's item id, so the list's item-click listener runs as it would for a
                // tap; settle then lets the work that follows run.
                list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getItemIdAtPosition(flat));
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + id);
    }
}
