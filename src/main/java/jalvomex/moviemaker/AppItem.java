/*
 * Turns the three parallel more-apps lists in AppState into app items, pairing the name, link and
 * icon found at the same index.
 */
package jalvomex.moviemaker;

import java.util.ArrayList;

import jalvomex.moviemaker.tovideo.utils.AppState;

public class AppItem {
    public String name;
    public String link;
    public String icon;

    // The more-apps entries fetched so far, one item per name.
    public static ArrayList<AppItem> getAll() {
        ArrayList<AppItem> items = new ArrayList<>();
        // Loops over the names, so links and icons must be at least as long, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < AppState.appNames.size(); i++) {
            AppItem item = new AppItem();
            item.name = AppState.appNames.get(i);
            item.link = AppState.appLinks.get(i);
            item.icon = AppState.appIcons.get(i);
            items.add(item);
        }
        return items;
    }
}
