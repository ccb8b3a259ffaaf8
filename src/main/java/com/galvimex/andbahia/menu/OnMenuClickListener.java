package com.galvimex.andbahia.menu;

import com.galvimex.andbahia.menu.item.DrawerMenuItem;

/**
 * Both callbacks take a DrawerMenuItem, so a separator never reaches a listener.
 */
public interface OnMenuClickListener {

  void onMenuClick(DrawerMenuItem item);

  void onSubMenuClick(DrawerMenuItem item);

}
