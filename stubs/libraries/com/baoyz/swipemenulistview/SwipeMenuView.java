/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuView (SwipeMenuListView library, modified fork,
 * not served by Maven Central). Written from the project's callers: the row of buttons of one swipe
 * menu, built from its SwipeMenu, reporting taps with the list position it was given.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener onItemClickListener;
    private SwipeMenuLayout mLayout;
    private int position;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            addItem(item, i);
            if (i < items.size() - 1 && item.getDividerWidth() > 0) {
                View divider = new View(getContext());
                divider.setBackgroundDrawable(new ColorDrawable(item.getDividerColor()));
                addView(divider, new LinearLayout.LayoutParams(item.getDividerWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void addItem(SwipeMenuItem item, final int index) {
        Context context = getContext();
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(item.getGravity());
        if (item.getBackground() != null) {
            button.setBackgroundDrawable(item.getBackground());
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(index);
            }
        });
        addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            button.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setGravity(item.getTextGravity());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            button.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void onButtonClick(int index) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, mMenu, index);
        }
        if (mLayout != null) {
            mLayout.onMenuItemClick(this, mMenu, index);
        }
    }

    void setLayout(SwipeMenuLayout layout) {
        mLayout = layout;
    }

    boolean hasItems() {
        return !mMenu.getMenuItems().isEmpty();
    }

    public SwipeMenu getSwipeMenu() {
        return mMenu;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
