// Stands in for viewpagerindicator's IconPagerInterface (com.viewpagerindicator.adapter), which the
// served library does not have; written from its callers (TwitterActivity's adapter, IconPageAdapter).
package com.viewpagerindicator.adapter;

import android.graphics.drawable.Drawable;

/** A pager adapter that gives an icon for each page. */
public interface IconPagerInterface {

    Drawable getIcon(int index);

    int getCount();
}
