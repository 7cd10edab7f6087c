/*
 * A category entry: its name, an icon loaded from "/icons/" plus the given file, and its unit
 * operations, empty when none are given.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    public String    name;
    public Image     icon;
    public Operation[] items;

    public MenuItem(String name, String iconPath, Operation[] children) {
        this.name  = name;
        this.icon  = ImageLoader.loadImage("/icons/" + iconPath);
        this.items = children;
    }

    public MenuItem(String name, String iconPath) {
        this(name, iconPath, new Operation[0]);
    }

    private MenuItem() {}
}
