/*
 * Names the app name and subtitle string resource ids for use inside this package.
 */
package app.docs;

import com.prometric.odtt.R;

public final class StringIds {
  public static final int app_name = R.string.app_name;
  public static final int app_subtitle = R.string.app_subtitle;
}
