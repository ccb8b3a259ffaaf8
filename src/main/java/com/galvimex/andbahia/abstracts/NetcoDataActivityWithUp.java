/*
 * Sets the layout the subclass supplies and turns a view with id toolbar into the action bar, with
 * no title and a back arrow. Taps on that arrow arrive as android.R.id.home and go to onUpPressed,
 * which subclasses can override.
 */
package com.galvimex.andbahia.abstracts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.galvimex.andbahia.R;

/**
 * Data activity showing getLayoutResId(), whose toolbar (if any) gets an up arrow.
 */
public abstract class NetcoDataActivityWithUp extends NetcoDataActivity {

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches this layout.
        setContentView(getLayoutResId());
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Not null here, because setSupportActionBar has just been given the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUpPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes to the parent screen the manifest names, else back to the screen below.
     */
    protected void onUpPressed() {
        final Intent up = NavUtils.getParentActivityIntent(this);
        // Null when the manifest gives this activity no parent.
        if (up != null) {
            NavUtils.navigateUpTo(this, up);
        } else {
            finish();
        }
    }
}
