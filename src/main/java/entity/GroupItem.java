/*
 * Bundles an icon int, a title and a NavigationItem list in public fields; the list is kept by
 * reference, not copied.
 */
package entity;

import java.util.ArrayList;

public class GroupItem {
    public int icon;
    public String title;
    public ArrayList<NavigationItem> items;

    public GroupItem(int icon, String title, ArrayList<NavigationItem> items) {
        this.icon = icon;
        this.title = title;
        this.items = items;
    }
}
