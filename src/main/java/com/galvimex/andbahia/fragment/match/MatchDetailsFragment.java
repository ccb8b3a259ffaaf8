/*
 * Base for the match detail tabs. onViewCreated reads the Match from the fragment arguments, and
 * between onStart and onStop a local receiver listens for ACTION_DATA_UPDATED. Each broadcast
 * replaces mMatch with the intent's EXTRA_MATCH and passes it to onDataUpdated, which subclasses
 * override; here it does nothing.
 */
package com.galvimex.andbahia.fragment.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.bo.Match;

public abstract class MatchDetailsFragment extends NetcoDataFragment {

    public static final String EXTRA_MATCH = "extra_match";
    public static final String ACTION_DATA_UPDATED = "com.orange.andstarafrica.DATA_UPDATED";

    protected static final long REFRESH_PERIOD = 60 * 1000;

    /**
     * Set in onViewCreated, so subclasses must call super before reading it. Replaced on every
     * update broadcast.
     */
    protected Match mMatch;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMatch = getArguments().getParcelable(EXTRA_MATCH);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so updates only arrive while the fragment
        // is started.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(mReceiver, new IntentFilter(ACTION_DATA_UPDATED));

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(mReceiver);
    }

    protected void onDataUpdated(Match match) {
        // no-op
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The match is replaced even when the intent has no EXTRA_MATCH, in which case it
            // becomes null; overrides must handle a null argument.
            mMatch = intent.getParcelableExtra(EXTRA_MATCH);
            onDataUpdated(mMatch);
        }
    };
}
