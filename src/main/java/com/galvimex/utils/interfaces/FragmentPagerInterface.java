package com.galvimex.utils.interfaces;

import android.support.v4.app.Fragment;

/**
 * A pager adapter that gives access to its live page fragments (for the parallax helpers in Utils).
 */
public interface FragmentPagerInterface {

    Fragment getFragment(int position);

    int getCount();

    float getPageWidth(int position);
}
