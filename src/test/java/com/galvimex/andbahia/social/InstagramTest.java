/*
 * Robolectric tests of the Instagram grid, its paging and refreshes, and the photo-details screen
 * and its sharing. The grid tests launch InstagramActivity through its launch intent, read its
 * private mItems list by reflection through feeds, and find each cell through its bound view
 * holder. New media are added by a raw form POST, using TwitterTest.post, before a pull or a timed
 * update brings them in.
 */
package com.galvimex.andbahia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.InstagramActivity;
import com.galvimex.andbahia.phone.PhotoInstagramDetailsActivity;
import com.galvimex.andbahia.phone.WebUpActivity;
import com.galvimex.andbahia.provider.CacheFileProvider;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Instagram (drawer 503) against the stand-in server's media list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstagramTest {

    @Test
    public void instagramScreenOpensAPostInWebUp() {
        Activity screen = AppHost.launch(InstagramActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // The first load fills 20 cells laid out in a 2-column grid.
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        InstagramFeed first = feeds(screen).get(0);
        // The likes text must equal String.valueOf of the first feed's likesCount; the image is
        // checked only after 1000 ms of clock.
        assertEquals(String.valueOf(first.likesCount), ((TextView) cell(grid, 0).findViewById(R.id.likes)).getText().toString());
        AppHost.advance(1000);
        assertNotNull(((ImageView) cell(grid, 0).findViewById(R.id.image)).getDrawable());
        AppHost.screenshot(screen, "instagram");

        cell(grid, 0).performClick();
        AppHost.settle();
        Activity web = AppHost.current();
        assertTrue(web instanceof WebUpActivity);
        // Tapping the first cell must open WebUpActivity with that feed's link as the WebView's
        // last loaded URL.
        assertEquals(first.link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pagingFollowsNextUrlUntilEmptyAndRefreshesPutNewPostsOnTop() throws Exception {
        InstagramActivity screen = (InstagramActivity) AppHost.launch(InstagramActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        int count;
        // Each pass scrolls to the last cell and then 1 pixel further, then settles. The loop ends
        // on the first pass that adds no items, so count holds the final size.
        do {
            count = grid.getAdapter().getItemCount();
            grid.scrollToPosition(count - 1);
            grid.scrollBy(0, 1);
            AppHost.settle();
        } while (grid.getAdapter().getItemCount() > count);
        assertTrue(count >= 45);
        // The set must be as large as the list, so no feed repeats under InstagramFeed's equality.
        assertEquals(count, new HashSet<>(feeds(screen)).size());

        // The media endpoint is built from the instagram_user_id and instagram_client_id string
        // resources.
        String media = "https://api.instagram.com/v1/users/" + screen.getString(R.string.instagram_user_id)
                + "/media/recent?client_id=" + screen.getString(R.string.instagram_client_id);
        // The regex matches the whole response and keeps the first "id" string value; for example
        // {"data":{"id":"a1"}} gives a1. If nothing matches, replaceFirst returns the response
        // unchanged.
        String pulled = TwitterTest.post(media, null, "caption=novo").replaceFirst("^.*?\"id\":\"([^\"]+)\".*$", "$1");
        AppHost.pull(screen.findViewById(R.id.refresh_layout));
        assertEquals(count + 1, grid.getAdapter().getItemCount());
        assertEquals(pulled, feeds(screen).get(0).id);

        // This post is not pulled in; it must arrive through the timed update within UPDATE_PERIOD
        // + 1000 ms. After that the newest item sits at index 0, the pulled one moves to index 1,
        // and all count + 2 remain distinct.
        String timed = TwitterTest.post(media, null, "caption=outro").replaceFirst("^.*?\"id\":\"([^\"]+)\".*$", "$1");
        AppHost.advance(InstagramActivity.UPDATE_PERIOD + 1000);
        assertEquals(count + 2, grid.getAdapter().getItemCount());
        assertEquals(timed, feeds(screen).get(0).id);
        assertEquals(pulled, feeds(screen).get(1).id);
        assertEquals(count + 2, new HashSet<>(feeds(screen)).size());
    }

    @Test
    public void photoDetailsOpensFromItsLaunchIntentAndSharesItsImage() throws Exception {
        String url = "http://www.media-host.example/instagram/1_640.jpg";
        // The details screen is launched directly with a full-size URL, a thumbnail URL and a
        // title, and 1000 ms are allowed for the image to load.
        Activity screen = AppHost.launch(PhotoInstagramDetailsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(),
                url, "http://www.media-host.example/instagram/1_150.jpg", "Instagram"));
        assertTrue(screen instanceof PhotoInstagramDetailsActivity);
        AppHost.advance(1000);
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());

        // With no app to share to, the chooser still opens, on the plain share intent.
        shadowOf(screen).clickMenuItem(R.id.share);
        AppHost.settle();
        Intent plain = AppHost.lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, plain.getAction());

        AppHost.installSharingApp("org.example.share");
        shadowOf(screen).clickMenuItem(R.id.share);
        AppHost.settle();
        Intent chooser = AppHost.lastIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The full-size image is shared, saved in the cache and served by CacheFileProvider.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(CacheFileProvider.getAuthority(screen), image.getAuthority());
    }

    @SuppressWarnings("unchecked")
    private static List<InstagramFeed> feeds(Activity screen) {
        try {
            Field items = InstagramActivity.class.getDeclaredField("mItems");
            items.setAccessible(true);
            // The field is read by reflection and copied into a new ArrayList, so later changes
            // the activity makes do not alter the returned list; a missing field becomes an
            // AssertionError.
            return new ArrayList<>((List<InstagramFeed>) items.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static android.view.View cell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this works only for cells currently bound.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.feed);
    }
}
