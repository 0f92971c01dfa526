/*
 * Implementers hand their content view to whatever code holds this interface.
 */
package ixlebex.techlantic;

import android.view.View;

public interface ZCAsyncTaskInterface {

	public View getContentView();
	
}
