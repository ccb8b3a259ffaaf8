/*
 * Exercises the club screens: the squad list and its player detail pager, the titles list, and the
 * history list with its detail pager. Each activity is launched through AppHost, and the test
 * reads its texts, its list items and the WebView loads recorded by Robolectric shadows.
 * Media.until polls for images that load off the main thread before screenshots are taken. The web
 * and page helpers find a history detail page by its item title and pull out the HTML it was
 * given.
 */
package com.galvimex.andbahia.media;

import static com.galvimex.andbahia.media.Media.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.HistoryItem;
import com.galvimex.andbahia.data.bo.SquadPlayer;
import com.galvimex.andbahia.fragment.HistoryDetailFragment;
import com.galvimex.andbahia.host.AppHost;
import com.galvimex.andbahia.phone.HistoryActivity;
import com.galvimex.andbahia.phone.HistoryDetailActivity;
import com.galvimex.andbahia.phone.PlayerDetailsActivity;
import com.galvimex.andbahia.phone.SquadActivity;
import com.galvimex.andbahia.phone.TrophiesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The club's squad (603), titles (605) and history (601) from the team site's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClubTest {

    @Test
    public void squadIsGroupedByPositionAndOpensThePlayerPager() throws Exception {
        Activity screen = AppHost.launch(SquadActivity.getLaunchIntent(app()));
        ListView list = screen.findViewById(R.id.list);
        // The scan starts at position 1, so the first of the 19 entries is never read as a
        // SquadPlayer.
        assertEquals(19, list.getCount());
        List<String> positions = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            String position = ((SquadPlayer) list.getItemAtPosition(i)).player_position;
            // A position is added only when it differs from the last one added, so runs collapse:
            // Goleiro, Goleiro, Lateral gives [Goleiro, Lateral]. A position that reappeared after
            // another would be added twice and break the expected list.
            if (positions.isEmpty() || !positions.get(positions.size() - 1).equals(position)) {
                positions.add(position);
            }
        }
        assertEquals("each position once, in order of first appearance",
                List.of("Goleiro", "Lateral", "Zagueiro", "Volante", "Meia", "Atacante"), positions);
        assertTrue(AppHost.texts(screen).containsAll(List.of("Elenco", "Ronaldo Dantas", "22", "Caíque Brito", "Edson Lopes")));
        // getChildAt(1) is the second drawn child, so the wait is for an on-screen row's photo.
        Media.until(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
        AppHost.screenshot(screen, "media-squad");

        list.performItemClick(null, 5, 0);
        AppHost.settle();
        Activity details = AppHost.current();
        assertTrue(details instanceof PlayerDetailsActivity);
        // List position 5 opens pager page 4, one lower, which fits the first list entry not being
        // a player.
        assertEquals(4, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        List<String> texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("Pablo Cáceres", "Lateral", "13", "Cali (COL)",
                "1.75 m / 69 kg", "Deportivo Cali, Bahia")));
        Media.until(() -> ((ImageView) details.findViewById(R.id.circleLogo)).getDrawable() != null);
        AppHost.screenshot(details, "media-player-details");
        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(5);
        AppHost.settle();
        assertTrue(AppHost.texts(details).contains("Jorge Sena"));
    }

    @Test
    public void playerFieldsThatAreEmptyAreHidden() throws Exception {
        // The JSON gives only a name, a position and a height, plus an empty birth date.
        List<SquadPlayer> players = List.of(new SquadPlayer(new JSONObject("{\"nome\":\"Novato\",\"posicao\":\"Meia\",\"altura\":\"1.70 m\",\"nascimento\":\"\"}")));
        Activity details = AppHost.launch(PlayerDetailsActivity.getLaunchIntent(app(), players, 0));
        View page = ((FragmentActivity) details).getSupportFragmentManager().getFragments().get(0).getView();
        // Each optional section must be hidden. This includes the birthday row, whose value is an
        // empty string, and the details row, even though a height is present.
        for (int row : new int[]{R.id.layout_short, R.id.layout_nationality, R.id.layout_details, R.id.layout_career,
                R.id.layout_description, R.id.layout_birthday}) {
            assertEquals(View.GONE, page.findViewById(row).getVisibility());
        }
        // Exactly the name and the position remain as visible texts.
        assertEquals(List.of("Novato", "Meia"), AppHost.texts(details));
    }

    @Test
    public void titlesAreGroupedWithTheNationalTitleFirst() {
        Activity screen = AppHost.launch(TrophiesActivity.getLaunchIntent(app()));
        List<String> texts = AppHost.texts(screen);
        AppHost.screenshot(screen, "media-trophies");
        // Only the texts after the heading are kept. If the heading were missing, indexOf would
        // return -1, the whole list would be kept, and the comparison below would fail.
        texts = texts.subList(texts.indexOf("Títulos do Esporte Clube Bahia") + 1, texts.size());
        // The national title comes first, and each title is followed by its years.
        assertEquals(List.of("Campeonato Brasileiro", "1959, 1988", "Campeonato Baiano", "2018, 2019, 2020, 2023",
                "Copa do Nordeste", "2001, 2002, 2017, 2021"), texts);
    }

    @Test
    public void historyOpensTheTappedItemAndTheScorersItemShowsTheScorers() throws Exception {
        Activity screen = AppHost.launch(HistoryActivity.getLaunchIntent(app()));
        assertTrue(AppHost.texts(screen).containsAll(List.of("Fundação", "Os títulos nacionais", "Artilheiros")));
        AppHost.screenshot(screen, "media-history");
        ListView list = screen.findViewById(R.id.list);

        list.performItemClick(null, 0, 0);
        AppHost.settle();
        Activity detail = AppHost.current();
        assertTrue(detail instanceof HistoryDetailActivity);
        assertTrue(AppHost.texts(detail).contains("Fundação"));
        assertTrue(page(web(detail, "Fundação")).contains("Salvador"));
        // The lambda needs an effectively final variable, and detail is reassigned below.
        Activity shown = detail;
        Media.until(() -> ((ImageView) shown.findViewById(R.id.image)).getDrawable() != null);
        AppHost.screenshot(detail, "media-history-detail");
        // Finishing and settling first ensures that AppHost.current returns the next detail screen
        // rather than this one.
        detail.finish();
        AppHost.settle();

        list.performItemClick(null, 2, 2);
        AppHost.settle();
        detail = AppHost.current();
        // Tapping list position 2 must open the detail pager on page 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        // The scorers page is loaded with a base URL, so its data is read straight from that
        // record. indexOf then checks the order of two names.
        String scorers = shadowOf(web(detail, "Artilheiros")).getLastLoadDataWithBaseURL().data;
        assertTrue(scorers, scorers.indexOf("Zé Nonato") < scorers.indexOf("Tonho Araújo")
                && scorers.contains("Gols: 250") && scorers.contains("Didi Corrêa"));
    }

    /** The page a WebView shows: data loaded without a base URL is a data: URL, which a '#' ends. */
    private static String page(WebView web) {
        // Data loaded with a base URL is returned whole. Otherwise the plain loadData string is
        // cut at its first '#', so "abc#x" gives "abc".
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        String data = shadowOf(web).getLastLoadData().data;
        return data.contains("#") ? data.substring(0, data.indexOf('#')) : data;
    }

    private static WebView web(Activity detail, String title) {
        // Fragments are matched by the title of the HistoryItem in their arguments, and the first
        // match's WebView is returned.
        for (Fragment page : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (title.equals(page.getArguments().<HistoryItem>getParcelable(HistoryDetailFragment.PARAM_ITEM).title)) {
                return page.getView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no page " + title);
    }
}
