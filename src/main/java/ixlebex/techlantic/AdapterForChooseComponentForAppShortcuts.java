/*
 * Lists components with a radio button on each row and marks one of them as chosen. The chosen
 * component is set at construction and replaced by toggle, and getView checks the radio of every
 * row whose component equals it.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.zoho.creator.framework.model.components.ZCComponent;

import java.util.List;

public class AdapterForChooseComponentForAppShortcuts extends ArrayAdapter<ZCComponent>{
	
	private Context context;
	private LayoutInflater inflater;
	private ZCComponent selectedComponent;
	private List<ZCComponent>zcComponentList;


	/**
	 * Caches the two child views of each inflated row in the row's tag, so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder{
		ProximaNovaTextView textView;
		RadioButton radioButton;
	}

	public AdapterForChooseComponentForAppShortcuts(Context context, List<ZCComponent> objects, ZCComponent selectedComponent) {
		super(context, 0, objects);
		this.context = context;
		this.zcComponentList = objects;		
		this.selectedComponent = selectedComponent;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void toggle(int position){
		selectedComponent=zcComponentList.get(position);
		notifyDataSetChanged();
	}
	
	
	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		
		ViewHolder holder;
		View view;
		if(convertView == null){
			holder = new ViewHolder();			
			view = inflater.inflate(R.layout.layout_for_choose_component_for_app_shortcut_list_item, null, false);
			holder.textView = (ProximaNovaTextView) view.findViewById(R.id.choose_component_list_item_TextView);
			holder.radioButton = (RadioButton) view.findViewById(R.id.choose_component_list_item_RadioButton);
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		ZCComponent component = zcComponentList.get(position);
		holder.textView.setText(component.getComponentName());
		// The radio is set in both branches because a recycled row may still carry the check from
		// the row it showed before. With no chosen component, every radio is cleared.
		if(selectedComponent!=null && selectedComponent.equals(component)){
			holder.radioButton.setChecked(true);
		}
		else{
			holder.radioButton.setChecked(false);
		}
		return view;
	}

	public ZCComponent getSelectedComponent() {
		return selectedComponent;
	}
	
	
}
