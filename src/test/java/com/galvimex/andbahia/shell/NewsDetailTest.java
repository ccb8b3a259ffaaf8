/*
 * Robolectric tests that open news detail from the second row of Home's news list. They check that
 * the pager starts at that row's position with its title, body and loaded header image, that
 * swiping shows later items, that the text-size button cycles the WebView zoom and the stored
 * size, and what the share button sends. The helpers reach page fragments by the tag a
 * FragmentPagerAdapter gives them, so they work only for positions the pager has already created.
 */
package com.galvimex.andbahia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.NewsDetailActivity;
import com.galvimex.andbahia.provider.CacheFileProvider;
import com.galvimex.andbahia.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** News detail: opened from a Home row at that item, swiping, text size, share with the header image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest {

    private static Fragment page(NewsDetailActivity detail, int position) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form.
        // For a position the pager has not created the lookup returns null, and the helpers then
        // throw NullPointerException.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static String title(NewsDetailActivity detail, int position) {
        return ((TextView) page(detail, position).getView().findViewById(R.id.title)).getText().toString();
    }

    private static int textZoom(NewsDetailActivity detail, int position) {
        return ((WebView) page(detail, position).getView().findViewById(R.id.text)).getSettings().getTextZoom();
    }

    @Test
    public void rowOpensItsItemThatSwipesResizesTextAndShares() throws Exception {
        Activity home = AppHost.start();
        ListView list = HomeTest.fragment(home, R.id.home_news).getView().findViewById(R.id.list_view);
        // Row 1 is clicked with id 1, and the clock advances 1000 ms before the current activity
        // is read as the detail screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppHost.advance(1000);
        NewsDetailActivity detail = (NewsDetailActivity) AppHost.current();
        ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Ingressos à venda para o próximo jogo", title(detail, 1));
        WebView body = page(detail, 1).getView().findViewById(R.id.text);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("A venda de ingressos"));
        int headerHeight = detail.getResources().getDimensionPixelSize(R.dimen.news_detail_height);
        // The drawable's intrinsic height is compared with the news_detail_height dimension in
        // pixels.
        assertEquals("the loaded header, not the placeholder", headerHeight,
                ((ImageView) page(detail, 1).getView().findViewById(R.id.image)).getDrawable().getIntrinsicHeight());
        AppHost.screenshot(detail, "shell-news");

        pager.setCurrentItem(2);
        AppHost.settle();
        assertEquals("Base tricolor vence clássico no sub-20", title(detail, 2));

        // The zoom is the text size scaled against 16: 16 gives 100, 18 gives 1800/16 = 112 after
        // integer division, and 20 gives 2000/16 = 125. Three taps cycle 16, 18, 20 and back to
        // 16.
        assertEquals(100, textZoom(detail, 2));
        shadowOf(detail).clickMenuItem(R.id.textZoomButton);
        AppHost.settle();
        assertEquals(18f, PrefUtils.getTextSize(), 0);
        assertEquals(18 * 100 / 16, textZoom(detail, 2));
        // Page 4 is created after the size changed, so it must pick up the stored size, and the
        // next tap must continue the cycle from 18.
        pager.setCurrentItem(4);
        AppHost.settle();
        assertEquals("a page made later keeps the size", 18 * 100 / 16, textZoom(detail, 4));
        shadowOf(detail).clickMenuItem(R.id.textZoomButton);
        AppHost.settle();
        assertEquals("and cycles on from it", 20 * 100 / 16, textZoom(detail, 4));
        shadowOf(detail).clickMenuItem(R.id.textZoomButton);
        AppHost.settle();
        assertEquals(100, textZoom(detail, 4));
        assertEquals(16f, PrefUtils.getTextSize(), 0);

        // With no app to share to, the chooser still opens, on the plain share intent.
        shadowOf(detail).clickMenuItem(R.id.shareButton);
        AppHost.settle();
        Intent plain = AppHost.lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, plain.getAction());

        // After a share target is installed, the pager returns to page 1. The intent count taken
        // before the tap must rise by exactly one.
        AppHost.installSharingApp("org.example.share");
        pager.setCurrentItem(1);
        AppHost.settle();
        int started = AppHost.intents().size();
        shadowOf(detail).clickMenuItem(R.id.shareButton);
        AppHost.settle();
        assertEquals("only the page shown shares", started + 1, AppHost.intents().size());
        Intent chooser = AppHost.lastIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a blank line, then a link starting with http.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ingressos à venda para o próximo jogo\n\nhttp"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must belong to CacheFileProvider's authority, and decoding it through the
        // content resolver must give a bitmap with a positive width, which shows the cached file
        // can be read.
        assertEquals(CacheFileProvider.getAuthority(detail), image.getAuthority());
        assertTrue(BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(image)).getWidth() > 0);
    }
}
