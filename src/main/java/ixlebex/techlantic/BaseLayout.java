package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a record row built from the report's row definitions (MobileUtil.constructRow). It
 * is handed to MCRecordListAdapter as the row template of a list, kanban, map or calendar report
 * that has no custom layout of its own; its cells are stacked vertically.
 */
public class BaseLayout extends LinearLayout {

    public BaseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
