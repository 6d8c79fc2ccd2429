/*
 * Pairs an int image value with a text label; with no setters, both stay as constructed outside
 * this package.
 */
package entity;

public class GrideModel {
    int img;
    String text;

    public GrideModel(int img, String text) {
        this.img = img;
        this.text = text;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
