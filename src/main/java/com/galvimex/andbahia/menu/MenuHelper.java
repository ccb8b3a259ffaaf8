/*
 * Builds the navigation drawer's menu tree once, in a static initialiser, and finds which
 * top-level entry holds a given id. Top-level entries use ids in the tens, child entries use ids
 * in the 500 to 700 ranges, and separators use id 0. getMainMenuItems() hands out the shared
 * lists, and getExpandPosition() searches one level of children in list order.
 */
package com.galvimex.andbahia.menu;

import android.content.Context;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbahia.menu.item.DrawerMenuItem;
import com.galvimex.andbahia.menu.item.SeparatorMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class MenuHelper {

  /**
   * Id of every SeparatorMenuItem. getExpandPosition() with this id matches the separator at index
   * 0 and returns -1.
   */
  public static final int MENU_NONE = 0;

  public static final int ID_MENU_HOME = 10;
  public static final int ID_MENU_SOCIAL = 40;
  public static final int ID_MENU_STANDINGS = 30;
  public static final int ID_MENU_CALENDAR = 20;
  public static final int ID_MENU_VIDEOS = 55;
  public static final int ID_MENU_CLUB = 50;
  public static final int ID_MENU_MEDIAKIT = 65;
  public static final int ID_MENU_CREDITS = 60;
  public static final int ID_MENU_SHARE = 70;

  public static final int MENU_BACK_TO_MAIN_MENU = -1;

  /**
   * Children of ID_MENU_SOCIAL; getExpandPosition() maps any of these ids to the Social entry's
   * index.
   */
  public static final int MENU_SOCIAL_CATEGORY_FACEBOOK = 501;
  public static final int MENU_SOCIAL_CATEGORY_TWITTER = 502;
  public static final int MENU_SOCIAL_CATEGORY_INSTAGRAM = 503;

  /**
   * Children of ID_MENU_CLUB. They are shown in insertion order (squad, trophies, history, hymn,
   * then socio, radio, audio), not in numeric order.
   */
  public static final int MENU_CLUB_CATEGORY_HISTORY = 601;
  public static final int MENU_CLUB_CATEGORY_HYMN = 602;
  public static final int MENU_CLUB_CATEGORY_SQUAD = 603;
  public static final int MENU_CLUB_CATEGORY_STADIUM = 604;
  public static final int MENU_CLUB_CATEGORY_TROPHIES = 605;
  public static final int MENU_CLUB_CATEGORY_BOCASHOP = 606;

  public static final int MENU_CLUB_CATEGORY_SOCIO_BAHIA = 607;
  public static final int MENU_CLUB_CATEGORY_RADIO = 608;
  public static final int MENU_CLUB_CATEGORY_AUDIO = 609;

  public static final int MENU_VIDEOS = 703;


  /**
   * MENU_MEDIA_PHOTOS is a top-level entry despite its 700-range value, so getExpandPosition()
   * returns -1 for it.
   */
  public static final int MENU_MEDIA_PHOTOS = 701;
  public static final int MENU_MEDIA_VIDEOS = 702;

  /**
   * Built once at class load and never replaced; every caller shares the same list objects.
   */
  private static final List<BaseDrawerMenuItem> MAIN_MENU_ITEMS;
  private static final List<DrawerMenuItem> CLUB_MENU_ITEMS;
  private static final List<DrawerMenuItem> SOCIAL_MENU_ITEMS;

  static {
    // The child lists are filled before the main list because the DrawerMenuItem constructor
    // copies children with addAll when the parent is built. If they were built later, these fields
    // would still be null at that point and class initialisation would fail.
    CLUB_MENU_ITEMS = new ArrayList<>();
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_SQUAD, R.drawable.selector_menu_squad, R.string.menu_club_squad));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_TROPHIES, R.drawable.selector_menu_titles, R.string.menu_club_trophies));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_HISTORY, R.drawable.selector_menu_history, R.string.menu_club_history));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_HYMN, R.drawable.selector_menu_hymn, R.string.menu_club_hymn));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_SOCIO_BAHIA, R.drawable.selector_menu_social, R.string.club_socio));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_RADIO, R.drawable.selector_menu_social, R.string.club_radio));
    CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_AUDIO, R.drawable.selector_menu_social, R.string.club_audio));

    SOCIAL_MENU_ITEMS = new ArrayList<>();
    SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_FACEBOOK, R.drawable.selector_menu_facebook, R.string.menu_facebook));
    SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_TWITTER, R.drawable.selector_menu_twitter, R.string.menu_twitter));
    SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_INSTAGRAM, R.drawable.selector_menu_social, R.string.menu_instagram));

    // Entry order fixes the drawer positions that getExpandPosition() returns, so inserting or
    // moving an entry shifts those indices.
    MAIN_MENU_ITEMS = new ArrayList<>();
    MAIN_MENU_ITEMS.add(new SeparatorMenuItem(R.string.menu_main_menu));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_HOME, R.drawable.selector_menu_home, R.string.menu_home));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_STANDINGS, R.drawable.selector_menu_standings, R.string.menu_standings));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CALENDAR, R.drawable.selector_menu_calendar, R.string.menu_calendar));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_VIDEOS, R.drawable.selector_menu_video, R.string.menu_videos));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(MENU_MEDIA_PHOTOS, R.drawable.selector_menu_photos, R.string.menu_photos));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_SOCIAL, R.drawable.selector_menu_social, R.string.menu_social_network, SOCIAL_MENU_ITEMS));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CLUB, R.drawable.selector_menu_club, R.string.menu_club, CLUB_MENU_ITEMS));

    MAIN_MENU_ITEMS.add(new SeparatorMenuItem(R.string.menu_more));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CREDITS, R.drawable.selector_menu_credits, R.string.menu_credits));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_SHARE, R.drawable.selector_menu_share, R.string.menu_share));
    MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_MEDIAKIT, R.drawable.selector_menu_mediakit, R.string.menu_mediakit));
  }

  /**
   * Returns the same shared list on every call, so any change a caller makes to it is seen
   * everywhere.
   */
  public static List<BaseDrawerMenuItem> getMainMenuItems(Context context) {
    return MAIN_MENU_ITEMS;
  }

  /**
   * Get position in group from menu id
   *
   * @param menuList list of root menus
   * @param id       selected menu id
   * @return If id equals menu root id, return -1.<br>
   * If id equals children menu id, return parent menu index<br>
   * Else, return -1
   */
  public static int getExpandPosition(List<BaseDrawerMenuItem> menuList, final int id) {
    // Example: Twitter (502) sits under Social at index 6 (separator, home, standings, calendar,
    // videos, photos, social), so the result is 6. Club squad (603) gives 7. A root id gives -1, just like
    // an unknown id, so callers cannot tell the two apart.
    for (int i = 0; i < menuList.size(); i++) {
      // Each root entry is checked before its children, so an id found on a root ends the search
      // before any later children are examined.
      final BaseDrawerMenuItem item = menuList.get(i);
      if (item.id == id) {
        return -1;
      }
      // Separators are not DrawerMenuItem and are skipped here; grandchildren are never searched.
      if (item instanceof DrawerMenuItem) {
        final List<DrawerMenuItem> children = ((DrawerMenuItem) item).getChildren();
        for (int j = 0; j < children.size(); j++) {
          if (children.get(j).id == id) {
            return i;
          }
        }
      }
    }
    return -1;
  }

}
