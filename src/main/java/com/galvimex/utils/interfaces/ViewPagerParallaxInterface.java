package com.galvimex.utils.interfaces;

/**
 * A page fragment that moves its content while the pager scrolls.
 */
public interface ViewPagerParallaxInterface {

    void onPageScrolled(int positionPx);
}
