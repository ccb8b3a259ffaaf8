/*
 * Static helpers shared by the match tests: the application context and team id, a fragment lookup
 * that also searches child fragment managers, menu and list taps that each settle the main looper
 * afterwards, and readers for adapter items and on-screen rows. Because every tap is followed by
 * AppHost.settle, callers can assert on the screen straight after a tap.
 */
package com.galvimex.andbahia.match;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.data.bo.Competition;
import com.galvimex.andbahia.fragment.dialog.ChooseCompetitionDialog;
import com.galvimex.andbahia.host.AppHost;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the match screens' tests share: finding fragments, dialogs and rows as a person reaches them. */
final class MatchScreens {

    private MatchScreens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's team id comes from a string resource and is compared with TeamAlert team ids.
     */
    static String team() {
        return context().getString(R.string.team_id);
    }

    /** The added fragment of that type, searched through child fragment managers too. */
    static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        // A depth-first search: each fragment is checked before its own children, and only
        // fragments that are added count.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            // Null entries in the list are skipped before their child manager is searched.
            T child = f != null && f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        // Null when no added fragment of the type exists; chooseCompetition asserts on that case,
        // and other callers fail when they dereference it.
        return null;
    }

    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // The activity must be a FragmentActivity, or the cast throws.
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    /** Taps a toolbar action as a person does. */
    static void tapMenu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        AppHost.settle();
    }

    /** Chooses a competition in the ChooseCompetitionDialog that is showing. */
    static void chooseCompetition(Activity activity, long competitionId) {
        DialogFragment dialog = fragment(activity, ChooseCompetitionDialog.class);
        assertNotNull("competition dialog", dialog);
        ListView list = dialog.getDialog().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Competition) list.getAdapter().getItem(i)).id == competitionId) {
                // A fresh row view is built for the click, since the list in a detached dialog may
                // have no child views to pass.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppHost.settle();
                return;
            }
        }
        // Thrown when the dialog does not list that id.
        throw new AssertionError("no competition " + competitionId);
    }

    static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** The row view of a position, scrolled into sight first. */
    static View row(AdapterView<?> list, int position) {
        list.setSelection(position);
        AppHost.settle();
        // The child index is relative to the first visible position, so the row must be on screen
        // after setSelection, or this returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
