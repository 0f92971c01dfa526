/*
 * Check box that keeps the ZCField it was created for, so listeners can read the field back from
 * the view.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.widget.CheckBox;

import com.zoho.creator.framework.model.components.form.ZCField;

public class ZCDecisionCheckBox extends CheckBox{
	
	private ZCField zcField;

	public ZCDecisionCheckBox(Context context, ZCField zField) {
		super(context);
		this.zcField = zField;
	}
	
	public ZCField getZCField(){
		return zcField;
	}
	
}
