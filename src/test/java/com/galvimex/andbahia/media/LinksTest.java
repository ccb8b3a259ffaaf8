/*
 * Checks the screens that hand off to web pages and other apps. WebView screens must load the URLs
 * from string resources, and the credits and share buttons must fire intents, which
 * AppHost.lastIntent records. Each click goes through the click helper, which settles the main
 * looper so the intent is recorded before it is read. The last test starts with no Facebook or
 * Twitter app installed, then installs both through AppHost to check the direct path.
 */
package com.galvimex.andbahia.media;

import static com.galvimex.andbahia.host.AppHost.lastIntent;
import static com.galvimex.andbahia.media.Media.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.CreditsActivity;
import com.galvimex.andbahia.phone.FacebookWebActivity;
import com.galvimex.andbahia.phone.ShareActivity;
import com.galvimex.andbahia.phone.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Web pages (Facebook 501, radio 608, audio 609), credits (60) and share (70). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinksTest {

    @Test
    public void webScreensLoadTheirPages() {
        String radio = app().getString(R.string.url_radio);
        // WebViewActivity reads the page to load from the "Url" extra.
        Activity web = AppHost.launch(new Intent(app(), WebViewActivity.class).putExtra("Url", radio));
        assertEquals(radio, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity facebook = AppHost.launch(FacebookWebActivity.getLaunchIntent(app()));
        assertEquals(app().getString(R.string.url_facebook_page),
                shadowOf((WebView) facebook.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void creditsOpenTheSiteAndTheSponsor() {
        Activity credits = AppHost.launch(CreditsActivity.getLaunchIntent(app()));
        AppHost.screenshot(credits, "media-credits");
        credits.findViewById(R.id.layout_site).performClick();
        AppHost.settle();
        assertEquals(app().getString(R.string.credits_bahia_web_site), lastIntent().getDataString());
        credits.findViewById(R.id.image_view).performClick();
        AppHost.settle();
        assertEquals(Intent.ACTION_VIEW, lastIntent().getAction());
        assertEquals(app().getString(R.string.url_sponsor), lastIntent().getDataString());
    }

    @Test
    public void shareScreenOpensMailSiteAndMarket() {
        Activity share = AppHost.launch(ShareActivity.getLaunchIntent(app()));
        AppHost.screenshot(share, "media-share");
        String market = "https://play.google.com/store/apps/details?id=com.galvimex.andbahia";
        click(share, R.id.report_bug);
        // The bug report is wrapped in a chooser, and EXTRA_INTENT holds the inner mail intent.
        Intent mail = lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, lastIntent().getAction());
        // The part of the mail URI after its scheme must be the support address.
        assertEquals(app().getString(R.string.support_email_receiver), mail.getData().getSchemeSpecificPart());
        click(share, R.id.visit_our_website);
        assertEquals(app().getString(R.string.credits_bahia_web_site), lastIntent().getDataString());
        click(share, R.id.rate_this_app);
        assertEquals(market, lastIntent().getDataString());
        click(share, R.id.share_mail);
        mail = lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Mail sharing uses a greeting followed by the store URL.
        assertEquals("Olá! Conheça o aplicativo Bahia, disponível em " + market, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void facebookAndTwitterFallBackToToastAndChooserWhenNotInstalled() throws Exception {
        Activity share = AppHost.launch(ShareActivity.getLaunchIntent(app()));
        String market = "https://play.google.com/store/apps/details?id=com.galvimex.andbahia";
        // Each case pairs a button id with the toast string expected when its app is missing.
        int[][] cases = {{R.id.share_facebook, R.string.facebook_not_installed}, {R.id.share_twitter, R.string.twitter_not_installed}};
        for (int[] c : cases) {
            click(share, c[0]);
            assertEquals(app().getString(c[1]), ShadowToast.getTextOfLatestToast());
            Intent send = lastIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_CHOOSER, lastIntent().getAction());
            // A null package means the fallback share is not aimed at any one app, so the chooser
            // lists whatever can handle it.
            assertNull(send.getPackage());
            // The fallback text prefixes the store URL, while the direct share below sends the
            // bare URL.
            assertEquals("Baixe o aplicativo Bahia: " + market, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        AppHost.installSharingApp("com.facebook.katana");
        AppHost.installSharingApp("com.twitter.android");
        // Toasts are cleared, so the final assertNull proves that installed apps trigger no toast.
        ShadowToast.reset();
        click(share, R.id.share_facebook);
        assertEquals("com.facebook.katana", lastIntent().getPackage());
        assertEquals(market, lastIntent().getStringExtra(Intent.EXTRA_TEXT));
        click(share, R.id.share_twitter);
        assertEquals("com.twitter.android", lastIntent().getPackage());
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Settling after the click lets the started intent be recorded before lastIntent is read.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }
}
