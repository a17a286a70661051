/*
 * Holder for one menu entry's title, colours, icon and an optional badge string; identity is
 * defined by the title alone.
 */
package com.pelvodex;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MenuItem {
    public String title;
    public Bitmap icon;
    public int titleColor, bgColor;
    /**
     * Null until a caller writes this public field directly.
     */
    public String dotNum = null;

    public MenuItem(String title, int titleColor, int bgColor, Bitmap icon) {
        this.titleColor = Color.BLACK;
        this.bgColor = Color.WHITE;
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
    }

    public String getDotNum() {
        return dotNum;
    }
    public String getTitle() {
        return title;
    }

    /**
     * Two items are equal when their titles match, whatever their colours or icon, so a hash-based
     * set keeps only the first item added per title. The argument's title must be non-null,
     * because it is dereferenced.
     */
    @Override
    public boolean equals(Object obj) {
        boolean rlv = false;
        if (obj != null) {
            if (obj == this) {
                rlv = true;
            } else if (obj instanceof MenuItem) {
                rlv = ((MenuItem) obj).title.equals(title);
            }
        }
        return rlv;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both look only at title; the title must be non-null here
        // as well.
        return this.title.hashCode();
    }

    @Override
    public String toString() {
        return "FloatItem{" +
                "title='" + title + '\'' +
                ", titleColor=" + titleColor +
                ", bgColor=" + bgColor +
                ", icon=" + icon +
                ", dotNum='" + dotNum + '\'' +
                '}';
    }
}
