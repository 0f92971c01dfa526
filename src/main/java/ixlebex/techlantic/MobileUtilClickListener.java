/*
 * Click listener with an empty onClick; attaching it makes a view clickable without acting.
 */
package ixlebex.techlantic;

import android.view.View;

final class MobileUtilClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
