/*
 * Passes the action bar size through to the preferences store, where it persists.
 */
package jalvomex.moviemaker.tovideo.utils;

public class LayoutHelper {

    public static void setActionBarSize(int actionBarSize) {
        PreferenceManager.setActionBarSize(actionBarSize);
    }
}
