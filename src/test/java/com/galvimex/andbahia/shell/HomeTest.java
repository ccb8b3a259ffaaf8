/*
 * Robolectric tests of app start and of the home screen. They check the intent the splash hands
 * over, the match-card pager, the news and tweet texts, the splash timing when it is left early,
 * polling of the live card's score, the empty match state and the end of the news refresh spinner.
 * fragment looks up a fragment by its container id through HomeActivity's support FragmentManager,
 * and NewsDetailTest reuses it.
 */
package com.galvimex.andbahia.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.fragment.HomeNewsFragment;
import com.galvimex.andbahia.fragment.HomePrevNextMatchFragment;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.CreditsActivity;
import com.galvimex.andbahia.phone.HomeActivity;
import com.galvimex.andbahia.phone.MatchDetailsActivity;
import com.galvimex.andbahia.phone.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Start (Splash hands over to Home) and Home's match cards and news list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * The cast requires the activity to be a HomeActivity; any other activity throws
     * ClassCastException. The result is null if no fragment sits in that container.
     */
    static Fragment fragment(Activity home, int id) {
        return ((HomeActivity) home).getSupportFragmentManager().findFragmentById(id);
    }

    @Test
    public void startOpensHomeWithMatchesNewsAndTweets() {
        Activity home = AppHost.start();
        assertTrue(home instanceof HomeActivity);
        // The first recorded intent is the splash's hand-over. It must target HomeActivity,
        // include FLAG_ACTIVITY_CLEAR_TASK (the bitwise AND is non-zero only if that bit is set)
        // and carry Advert as true; with the false default, a missing extra fails the check.
        Intent handOver = AppHost.intents().get(0);
        assertEquals(HomeActivity.class.getName(), handOver.getComponent().getClassName());
        assertTrue((handOver.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(handOver.getBooleanExtra("Advert", false));

        ViewPager pager = fragment(home, R.id.home_prev_next).getView().findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // The three titles are joined by List.toString, and the pager must start on index 1, the
        // middle page.
        assertEquals("[ÚLTIMO JOGO, AO VIVO, PRÓXIMO JOGO]", titles.toString());
        assertEquals(1, pager.getCurrentItem());

        List<String> texts = AppHost.texts(home);
        assertTrue(texts.toString(), texts.contains("Ao Vivo"));
        assertTrue(texts.contains("Elenco se reapresenta no Fazendão"));
        assertTrue(texts.contains("5 horas atrás"));
        assertFalse("rows without title_intro are left out", texts.contains("Aviso aos sócios"));
        // contains is used rather than equals, so a tweet whose text has more around the handle
        // still matches.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("@ecBahia")));
        AppHost.screenshot(home, "shell-home");
    }

    /** Leaving the splash before its 5 s opens no Home; coming back to it hands over 5 s later. */
    @Test
    public void leavingTheSplashEarlyOpensNoHome() {
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // With Back pressed at once and 6000 ms passing, beyond the splash's 5 s, no intent may be
        // recorded.
        AppHost.launch(splash).onBackPressed();
        AppHost.advance(6000);
        assertTrue(AppHost.intents().isEmpty());

        // Timeline of this run: 2000 ms on the splash, then Credits for 6000 ms (8000 ms in all)
        // with no hand-over. After Credits finishes, 4000 ms more still shows the splash, so the
        // wait does not resume from the earlier 2000 ms; at 5500 ms after returning, Home has
        // opened.
        Activity left = AppHost.launch(splash);
        AppHost.advance(2000);
        Activity elsewhere = AppHost.launch(CreditsActivity.getLaunchIntent(left));
        AppHost.advance(6000);
        assertSame(elsewhere, AppHost.current());
        elsewhere.finish();
        AppHost.advance(4000);
        assertSame(left, AppHost.current());
        AppHost.advance(1500);
        assertTrue(AppHost.current() instanceof HomeActivity);
    }

    @Test
    public void liveCardPollsItsScoreAndOpensMatchDetails() {
        Activity home = AppHost.start();
        ViewPager pager = fragment(home, R.id.home_prev_next).getView().findViewById(R.id.pager);
        TextView score1 = currentCard(pager).findViewById(R.id.score_1);
        String served = score1.getText().toString();
        // Overwriting the served score with "?" makes a later poll visible: within 26000 ms of
        // clock, the text must be written back to the served value.
        score1.setText("?");
        AppHost.advance(26000);
        assertEquals(served, score1.getText().toString());

        currentCard(pager).performClick();
        AppHost.settle();
        assertTrue(AppHost.current() instanceof MatchDetailsActivity);
    }

    /**
     * Only pages the pager currently has as children are scanned, and the live card is recognised
     * by its competition_time text "Ao Vivo".
     */
    private static android.view.View currentCard(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View card = pager.getChildAt(i);
            if (((TextView) card.findViewById(R.id.competition_time)).getText().toString().equals("Ao Vivo")) {
                return card;
            }
        }
        throw new AssertionError("no live card");
    }

    @Test
    public void emptyMatchListShowsEmptyViewAndNewsRefreshEndsSpinner() {
        Activity home = AppHost.start();
        HomePrevNextMatchFragment matches = (HomePrevNextMatchFragment) fragment(home, R.id.home_prev_next);
        Bundle empty = new Bundle();
        // An empty list wrapped by Parceler under "result" is passed straight to the success
        // callback, bypassing any request; the data switcher must then show the view with id
        // empty.
        empty.putParcelable("result", Parcels.wrap(new ArrayList<>()));
        matches.onRequestFinishedSuccess(DataService.WORKER_TYPE.GET_PREV_NEXT_MATCH, empty);
        ViewSwitcher data = matches.getView().findViewById(R.id.switcher_data);
        assertEquals(R.id.empty, data.getCurrentView().getId());

        HomeNewsFragment news = (HomeNewsFragment) fragment(home, R.id.home_news);
        SwipeRefreshLayout refresh = news.getView().findViewById(R.id.swipe_refresh_layout);
        // The spinner is switched on by hand before each path, so the assertions show that both
        // onRefresh (after settling) and the error callback with an empty Bundle switch it off.
        refresh.setRefreshing(true);
        news.onRefresh();
        AppHost.settle();
        assertFalse(refresh.isRefreshing());
        refresh.setRefreshing(true);
        news.onRequestFinishedError(DataService.WORKER_TYPE.GET_NEWS_WORKER, new Bundle());
        assertFalse(refresh.isRefreshing());
    }
}
