/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView library, modified fork,
 * not served by Maven Central). Written from the project's callers: what one button of a swipe menu
 * shows (title, icon, background, width, colours, divider after it, gravities).
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class SwipeMenuItem {

    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor = Color.WHITE;
    private int titleSize = 14;
    private int width;
    private int dividerColor = Color.TRANSPARENT;
    private int dividerWidth;
    private int gravity = Gravity.CENTER;
    private int textGravity = Gravity.CENTER;

    /** The context is the caller's; the item itself only keeps what it is given. */
    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    Drawable getIcon() {
        return icon;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    int getTitleColor() {
        return titleColor;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    int getTitleSize() {
        return titleSize;
    }

    /** Width of the button in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    int getWidth() {
        return width;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    int getDividerColor() {
        return dividerColor;
    }

    /** Width in pixels of the divider drawn after this button (none after the last one). */
    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    int getDividerWidth() {
        return dividerWidth;
    }

    /** Gravity of the button's content (icon and title) inside the button. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    int getGravity() {
        return gravity;
    }

    /** Gravity of the title text inside its own view. */
    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    int getTextGravity() {
        return textGravity;
    }
}
