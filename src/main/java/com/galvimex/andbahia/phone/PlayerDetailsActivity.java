/*
 * Shows squad players in a pager, one PlayerDetailsFragment per player, opened through an intent
 * that carries the whole list and the selected index.
 */
package com.galvimex.andbahia.phone;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.DetailsActivity;
import com.galvimex.andbahia.data.bo.SquadPlayer;
import com.galvimex.andbahia.fragment.squad.PlayerDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class PlayerDetailsActivity extends DetailsActivity<SquadPlayer> {

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
     * type. NO_ANIMATION suppresses the window animation when the screen opens.
     */
    public static Intent getLaunchIntent(Context context, List<SquadPlayer> items, int selected) {
        return new Intent(context, PlayerDetailsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putParcelableArrayListExtra("extra_items", new ArrayList<>(items))
                        .putExtra("extra_position", selected);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_player_details;
    }

    @Override
    protected DetailsPagerAdapter<SquadPlayer> getPagerAdapter() {
        // The base class gets its pager adapter here, and each player maps to a new fragment.
        return new DetailsPagerAdapter<SquadPlayer>(getSupportFragmentManager()) {
            @Override
            protected Fragment getItem(SquadPlayer item) {
                return PlayerDetailsFragment.newInstance(item);
            }
        };
    }
}
