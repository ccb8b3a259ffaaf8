/*
 * Robolectric tests of TwitterActivity's two timelines and of the club tweets on Home. They cover
 * sign-in, replying, favouriting and retweeting, paging to the end, refreshes that place a new
 * tweet on top without duplicates, renewal of an expired guest session, and recovery from an
 * offline start. The small helpers find a fragment by exact class, its tw_list ListView, the Tweet
 * at a position and the row view on screen. post sends a raw form POST so tests can create data
 * through HTTP, and InstagramTest reuses it.
 */
package com.galvimex.andbahia.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.fragment.twitter.TwitterFragment;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.TwitterActivity;
import com.galvimex.twitternetcolibv2.fragment.TwitterMyTimelineFragment;
import com.galvimex.twitternetcolibv2.fragment.TwitterTimelineFragment;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/** Twitter (drawer 502) and the club's tweets on Home, against the stand-in server's Twitter API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwitterTest {

    @Test
    public void twitterScreen() {
        FragmentActivity screen = (FragmentActivity) AppHost.launch(TwitterActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ViewPager pager = screen.findViewById(R.id.pager);
        // The screen has two pages; the club timeline's first load gives 50 tweets, and the first
        // is by ecBahia.
        assertEquals(2, pager.getAdapter().getCount());
        ListView club = list(fragment(screen, TwitterFragment.class));
        assertEquals(50, club.getCount());
        assertEquals("ecBahia", tweet(club, 0).user.screenName);
        AppHost.screenshot(screen, "twitter");

        // "My tweets" asks for sign-in, then shows the signed-in account's home timeline.
        pager.setCurrentItem(1);
        Fragment mine = fragment(screen, TwitterMyTimelineFragment.class);
        ViewSwitcher switcher = mine.getView().findViewById(R.id.tw_content_switcher);
        // The content switcher shows child 0 until the login button is tapped and child 1
        // afterwards.
        assertEquals(0, switcher.getDisplayedChild());
        mine.getView().findViewById(R.id.tw_login_button).performClick();
        AppHost.settle();
        assertEquals(1, switcher.getDisplayedChild());
        ListView home = list(mine);
        Set<String> authors = new HashSet<>();
        for (int i = 0; i < home.getCount(); i++) {
            authors.add(tweet(home, i).user.screenName);
        }
        // The home timeline of the signed-in account must include tweets from both accounts; the
        // failure message lists the authors found.
        assertTrue(authors.toString(), authors.contains("ecBahia") && authors.contains("BahiaTV"));

        // Answer opens the composer with "@user "; retweet and favourite flip the row's state.
        row(home, 0).findViewById(R.id.tw_answer).performClick();
        AppHost.settle();
        Intent composer = AppHost.lastIntent();
        // The composer intent's data carries the reply text as its "text" query parameter: "@",
        // the author's screen name and a space.
        assertEquals("@" + tweet(home, 0).user.screenName + " ", composer.getData().getQueryParameter("text"));
        // before is read from the adapter before the taps and after is read again afterwards. The
        // id must match, both flags must be inverted, and favoriteCount must move one step toward
        // the new state (for example false to true gives before + 1). The buttons' activated state
        // must mirror the flags.
        Tweet before = tweet(home, 1);
        row(home, 1).findViewById(R.id.tw_favorite).performClick();
        AppHost.settle();
        row(home, 1).findViewById(R.id.tw_retweet).performClick();
        AppHost.settle();
        Tweet after = tweet(home, 1);
        assertEquals(before.id, after.id);
        assertEquals(!before.favorited, after.favorited);
        assertEquals(before.favoriteCount + (after.favorited ? 1 : -1), after.favoriteCount);
        assertEquals(!before.retweeted, after.retweeted);
        assertEquals(after.favorited, row(home, 1).findViewById(R.id.tw_favorite).isActivated());
        assertEquals(after.retweeted, row(home, 1).findViewById(R.id.tw_retweet).isActivated());
        AppHost.screenshot(screen, "twitter_my_tweets");
    }

    @Test
    public void clubTweetsOnHomeAskForSignInBeforeActions() {
        FragmentActivity home = (FragmentActivity) AppHost.start();
        // On Home the timeline fragment is found by a tag equal to its class name.
        ListView tweets = list(home.getSupportFragmentManager().findFragmentByTag(TwitterTimelineFragment.class.getName()));
        assertEquals(50, tweets.getCount());
        assertEquals("ecBahia", tweet(tweets, 0).user.screenName);
        // While signed out, tapping favourite must show a dialog and leave the tweet's favorited
        // flag unchanged; only the dialog's positive button leads to a login.
        boolean favorited = tweet(tweets, 0).favorited;

        row(tweets, 0).findViewById(R.id.tw_favorite).performClick();
        AppHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(favorited, tweet(tweets, 0).favorited);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(TwitterUtil.isLogin());
    }

    @Test
    public void pagingStopsAtTheEndAndRefreshPutsNewTweetsOnTopWithoutDuplicates() throws IOException {
        FragmentActivity screen = (FragmentActivity) AppHost.launch(TwitterActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        ListView club = list(fragment(screen, TwitterFragment.class));
        int count;
        // setSelection on the last row is what triggers the next page. The loop stops once a
        // settle adds nothing, and the set of ids must be as large as the list, so no tweet
        // repeats.
        do {
            count = club.getCount();
            club.setSelection(count - 1);
            AppHost.settle();
        } while (club.getCount() > count);
        assertTrue(count >= 120);
        assertEquals(count, ids(club).size());
        long oldest = tweet(club, count - 1).id;

        // nanoTime makes the text unique on each run. The first regex keeps the oauth_token value
        // up to the first "&"; for example oauth_token=t1&oauth_token_secret=s gives t1. The
        // status is then posted URL-encoded with that token in an OAuth header.
        String text = "Novo tweet do clube " + System.nanoTime();
        String token = post("https://api.twitter.com/oauth/access_token", null, "x_auth_username=ecBahia")
                .replaceFirst("oauth_token=([^&]*)&.*", "$1");
        post("https://api.twitter.com/1.1/statuses/update.json", "OAuth oauth_token=\"" + token + "\"",
                "status=" + URLEncoder.encode(text, "UTF-8"));
        // The list is scrolled to the top before the clock passes REFRESH_PERIOD + 1000 ms. The
        // new tweet must then be first, the count must grow by one with no duplicates, and the
        // oldest tweet shifts from index count - 1 to count.
        club.setSelection(0);
        AppHost.advance(TwitterUtil.REFRESH_PERIOD + 1000);
        assertEquals(text, tweet(club, 0).text);
        assertEquals(count + 1, club.getCount());
        assertEquals(count + 1, ids(club).size());
        assertEquals(oldest, tweet(club, count).id);
    }

    @Test
    public void expiredGuestSessionIsRenewedAndTheLoadRetried() {
        // An app session with an arbitrary token is set before launch; a full first load and a
        // different active token afterwards show the session was replaced.
        TwitterCore.getInstance().getAppSessionManager().setActiveSession(new AppSession("token-of-an-earlier-run"));
        FragmentActivity screen = (FragmentActivity) AppHost.launch(TwitterActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        assertEquals(50, list(fragment(screen, TwitterFragment.class)).getCount());
        assertNotEquals("token-of-an-earlier-run", TwitterCore.getInstance().getAppSessionManager().getActiveSession().getToken());
    }

    /** Offline, the failed guest login ends the spinner; back online, a pull to refresh loads the tweets. */
    @Test
    public void aFailedGuestLoginEndsTheSpinnerAndAPullLoadsLater() throws Exception {
        // Only the launch runs offline: without a session the spinner must be off, and a pull once
        // back online must load 50 tweets. The list's parent is cast to the SwipeRefreshLayout.
        FragmentActivity screen = (FragmentActivity) AppHost.offline(() -> AppHost.launch(TwitterActivity.getLaunchIntent(RuntimeEnvironment.getApplication())));
        ListView club = list(fragment(screen, TwitterFragment.class));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) club.getParent();
        assertFalse(TwitterUtil.hasActiveSession());
        assertFalse(refresh.isRefreshing());
        AppHost.pull(refresh);
        assertEquals(50, club.getCount());
    }

    /**
     * The class must match exactly, so subclasses are not found; the first match wins, and no
     * match throws.
     */
    private static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.tw_list);
    }

    private static Tweet tweet(ListView list, int position) {
        return (Tweet) list.getItemAtPosition(position);
    }

    private static View row(ListView list, int position) {
        // The child index is the offset from the first visible position; a row that is off screen
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static Set<Long> ids(ListView list) {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(tweet(list, i).id);
        }
        return ids;
    }

    /**
     * The form is written as UTF-8 with an optional Authorization header, and the whole response
     * body is returned as text. For an HTTP error status, getInputStream throws IOException.
     */
    static String post(String url, String authorization, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
