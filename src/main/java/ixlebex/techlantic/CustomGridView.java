/*
 * GridView whose only addition is a public way to rerun its child layout.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calls the protected layoutChildren directly, so callers can refresh the visible children on
     * demand.
     */
    public void reLayoutChildren() {
        layoutChildren();
    }

}
