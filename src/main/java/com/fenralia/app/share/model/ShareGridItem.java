package com.fenralia.app.share.model;

/** One cell of the share grid: its text, its icon and the label that a tap is matched by. */
public class ShareGridItem {
    public String name;
    public int icon;
    public String label;

    public ShareGridItem(String name, int icon, String label) {
        this.name = name;
        this.icon = icon;
        this.label = label;
    }
}
