/*
 * Wraps one text label, fixed in the constructor and exposed only through a getter.
 */
package entity;

public class NavigationItem {
    String text;

    public NavigationItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
