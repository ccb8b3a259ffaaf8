/*
 * Covers the video list and player, and the photo grid with its zoomable detail pager and sharing.
 * Activities are launched through AppHost, and the tests check adapters, visible texts and
 * recorded intents. Media.until waits for images that Picasso loads off the main thread. Picasso's
 * snapshot counters show whether a failing photo is requested again. The paging test asks the grid
 * adapter for its last row's view to load the next page, and ids gathers himg_id values so that
 * duplicates show up as a size shortfall.
 */
package com.galvimex.andbahia.media;

import static com.galvimex.andbahia.host.AppHost.lastIntent;
import static com.galvimex.andbahia.media.Media.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.PhotoFeed;
import com.galvimex.andbahia.data.bo.VideoFeed;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.PhotoDetailsActivity;
import com.galvimex.andbahia.phone.PhotosActivity;
import com.galvimex.andbahia.phone.VideoPlayerActivity;
import com.galvimex.andbahia.phone.VideosActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** Videos (drawer 55) and photos (drawer 701) from the team site's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideosPhotosTest {

    @Test
    public void videosListOpensThePlayerOnTheTappedVideo() throws Exception {
        Activity screen = AppHost.launch(VideosActivity.getLaunchIntent(app()));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // The row shows the date digits of the server's UTC publishedAt.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 86400000 ms is 24 hours, so this is the day before now, formatted in UTC as the row
        // shows it.
        String yesterday = day.format(System.currentTimeMillis() - 86400000L);
        assertTrue(AppHost.texts(screen).toString(), AppHost.texts(screen).containsAll(
                java.util.List.of("Bastidores da vitória", yesterday, "Treino no Fazendão")));
        AppHost.pull(screen.findViewById(R.id.refresh_layout));
        assertEquals("a refresh replaces the rows", 4, list.getAdapter().getCount());
        AppHost.screenshot(screen, "media-videos");
        // The intent count is taken before the call, so a new activity start would show up as a
        // larger count.
        int started = AppHost.intents().size();
        // Menu id 55 must be reported as handled even though nothing starts.
        assertTrue(((VideosActivity) screen).onMenuClick(55));
        AppHost.settle();
        assertEquals("the drawer's own Videos item opens nothing", started, AppHost.intents().size());

        list.performItemClick(null, 1, 1);
        AppHost.settle();
        Activity player = AppHost.current();
        assertTrue(player instanceof VideoPlayerActivity);
        // The tapped row's link must be the id that the player screen shows.
        assertEquals("g6H7i8J9k0L", ((VideoFeed) list.getAdapter().getItem(1)).v_lnk);
        assertTrue(AppHost.texts(player).contains("YouTube g6H7i8J9k0L"));
        AppHost.screenshot(player, "media-video-player");
    }

    @Test
    public void withoutTheVideoServiceATapOnlyShowsTheConnectionToast() {
        Activity screen = AppHost.launch(VideosActivity.getLaunchIntent(app()));
        // The network is removed after the list has loaded, so only the tap sees no connection. It
        // must show the toast and stay on this screen.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 0, 0);
        AppHost.settle();
        assertEquals(screen.getString(R.string.connexion_error), ShadowToast.getTextOfLatestToast());
        assertSame(screen, AppHost.current());
    }

    @Test
    public void photosGridOpensTheZoomablePagerAndSharesThePhoto() throws Exception {
        Activity screen = AppHost.launch(PhotosActivity.getLaunchIntent(app()));
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(30, grid.getAdapter().getCount());
        // The wait is for Picasso's own drawable class, not merely any drawable, so a placeholder
        // does not end it.
        Media.until(() -> ((ImageView) grid.getChildAt(0)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        AppHost.screenshot(screen, "media-photos");

        grid.performItemClick(null, 2, 2);
        AppHost.settle();
        Activity details = AppHost.current();
        assertTrue(details instanceof PhotoDetailsActivity);
        ViewPager pager = details.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The jump is made without smooth scrolling, so page 3's fragment exists after a single
        // settle.
        pager.setCurrentItem(3, false);
        AppHost.settle();
        PhotoFeed shown = (PhotoFeed) grid.getAdapter().getItem(3);
        ImageViewTouch image = null;
        // The page for item 3 is found by the feed title stored in its fragment arguments.
        for (Fragment page : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (shown.title.equals(page.getArguments().<PhotoFeed>getParcelable("feed").title)) {
                image = page.getView().findViewById(R.id.image);
            }
        }
        // The lambda needs an effectively final copy of image.
        ImageViewTouch zoomable = image;
        Media.until(() -> zoomable.getDrawable() != null);
        assertNotNull(zoomable.getDrawable());
        AppHost.screenshot(details, "media-photo-details");

        // With no app to share to, the chooser still opens, on the plain share intent.
        details.findViewById(R.id.more).performClick();
        AppHost.settle();
        // With no share app installed, the inner intent of the chooser is still a plain
        // ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, lastIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        AppHost.installSharingApp("com.example.messages");
        details.findViewById(R.id.more).performClick();
        AppHost.settle();
        Intent chooser = lastIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI ends in the title's hashCode. The image must also have been written,
        // non-empty, as that hash plus ".jpeg" under the cache dir's bahia folder.
        assertEquals(String.valueOf(shown.title.hashCode()), stream.getLastPathSegment());
        assertTrue(new File(new File(app().getCacheDir(), "bahia"), shown.title.hashCode() + ".jpeg").length() > 0);
    }

    /** A photo that can't be loaded is asked for once more and then left alone; the screen closes cleanly. */
    @Test
    public void aPhotoThatCannotBeLoadedIsNotAskedForOverAndOver() throws Exception {
        PhotoFeed removed = new PhotoFeed(new JSONObject().put("title", "Removida")
                .put("url", "http://www.team-site.example/fotos/removida.jpg"));
        // Each load started for the URL, which is never in memory, counts as a cache miss.
        Picasso picasso = Picasso.with(app());
        // Picasso.with gives a shared instance whose counters carry over from earlier loads, so
        // only the increase is measured.
        long before = picasso.getSnapshot().cacheMisses;
        Activity details = AppHost.launch(PhotoDetailsActivity.getLaunchIntent(app(), List.of(removed), 0));
        AppHost.advance(5000);
        // Misses are counted over the first 5 s. They must not grow over the next 5 s and must
        // total at most 2, the first attempt plus one retry.
        long asked = picasso.getSnapshot().cacheMisses - before;
        AppHost.advance(5000);
        assertEquals(asked, picasso.getSnapshot().cacheMisses - before);
        assertTrue(asked <= 2);
        details.finish();
        // Running the clock after finish lets any pending load callbacks fire against the closed
        // screen.
        AppHost.advance(5000);
    }

    @Test
    public void photosPageUntilAShortPageAndRefreshShowsPageOneWithoutDuplicates() throws Exception {
        PhotosActivity screen = (PhotosActivity) AppHost.launch(PhotosActivity.getLaunchIntent(app()));
        GridView grid = screen.findViewById(R.id.gridview);
        // Asking for view 29, the last of the first 30, loads the next page. A total of 45 means
        // that page held 15, fewer than 30, which ends paging.
        grid.getAdapter().getView(29, null, grid);
        AppHost.settle();
        assertEquals(45, grid.getAdapter().getCount());
        assertFalse("a short page ends paging", screen.hasMoreItems());
        // Asking for the last view again must load nothing more.
        grid.getAdapter().getView(44, null, grid);
        AppHost.settle();
        assertEquals(45, grid.getAdapter().getCount());

        AppHost.pull(screen.findViewById(R.id.refresh_layout));
        // After a refresh, the 30 ids must be distinct and the first item must be 5001, which is
        // page one again.
        assertEquals(30, ids(grid).size());
        assertEquals(5001L, ((PhotoFeed) grid.getAdapter().getItem(0)).himg_id);
        grid.getAdapter().getView(29, null, grid);
        AppHost.settle();
        // Paging after the refresh must add 15 new ids. The count matching the id total shows that
        // no photo appears twice.
        assertEquals("the next page after a refresh is page 2", 45, ids(grid).size());
        assertEquals(45, grid.getAdapter().getCount());
    }

    /**
     * The set keeps one entry per himg_id, so a size below getCount reveals duplicates.
     */
    private static Set<Long> ids(GridView grid) {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((PhotoFeed) grid.getAdapter().getItem(i)).himg_id);
        }
        return ids;
    }
}
