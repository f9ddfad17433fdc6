/*
 * Gives the search menu resource id a name for use inside this package.
 */
package app.docs;

import com.prometric.odtt.R;

public final class MenuIds {
  public static final int SEARCH_MENU = R.menu.search_menu;
}
