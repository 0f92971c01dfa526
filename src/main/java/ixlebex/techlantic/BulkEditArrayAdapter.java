/*
 * Shows a list of form fields as checkbox rows and keeps a boolean array, parallel to the list,
 * that records which positions are checked. toggleChecked flips one position and redraws the list,
 * and getSelectedFieldSize counts the checked positions. setSelectedFields writes the selection
 * into the form's bulk-edit list. For an external field it also adds or removes the companion
 * field whose name is the field name plus "_ID". Rows reuse views through a ViewHolder, and the
 * checkbox side comes from the theme, read once in the constructor.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

public class BulkEditArrayAdapter extends ArrayAdapter<ZCField> {

    private ViewHolder holder;
    private List<ZCField> zcFields = null;
    /**
     * Sized to the list at construction and indexed by list position, so the list must not change
     * size afterwards.
     */
    private boolean[] selectedItem = null;
    private Context context = null;
    /**
     * Captured when the adapter is built. setSelectedFields writes to this form even if the
     * current form changes later.
     */
    private ZCForm zcForm = ZOHOCreator.getCurrentForm();

    private boolean isChkBoxPositionRight;
    private float deviceScale = 1.0f;
    private LayoutInflater layoutInflater;

    public BulkEditArrayAdapter(Context context, List<ZCField> zcFields) {

        super(context, 0, zcFields);
        this.context = context;
        this.zcFields = zcFields;

        selectedItem = new boolean[zcFields.size()];

        this.zcFields = zcFields;
        for (int i = 0; i < zcFields.size(); i++) {
            selectedItem[i] = false;
        }

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Density used to turn the dp paddings and margins into pixels.
        deviceScale = context.getResources().getDisplayMetrics().density;

        initializeVariableForNewLayout();
    }

    public void toggleChecked(int position) {

        if (selectedItem[position]) {
            selectedItem[position] = false;
        } else {
            selectedItem[position] = true;
        }

        // Redraws the visible rows so their checkboxes match the array.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ZCField zcField = zcFields.get(position);

        // Layout tweaks are applied only when a row is inflated, and recycled rows keep them.
        if (convertView == null) { // For recycling the views
            convertView = layoutInflater.inflate(R.layout.list_choice_item_adapter, null);

            holder = new ViewHolder();
            holder.text = (ProximaNovaTextView) convertView.findViewById(R.id.textview);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_choice_item_adapter_checkbox);
            holder.text.setTextStyle(ProximaNovaTextStyle.NORMAL);

            // When the checkbox belongs on the left, the text is placed right of it and the
            // checkbox's parent-right rule is cleared (0) in favour of parent-left. For example, 7
            // dp at density 2 becomes (int)(14.5) = 14 px.
            if (!isChkBoxPositionRight) {
                ((RelativeLayout.LayoutParams) holder.text.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, holder.checkBox.getId());
                holder.text.setPadding((int) (7 * deviceScale + 0.5f), (int) (4 * deviceScale + 0.5f), (int) (12 * deviceScale + 0.5f), (int) (4 * deviceScale + 0.5f));

                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) holder.checkBox.getLayoutParams());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.setMargins((int) (15 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f), (int) (10 * deviceScale + 0.5f));
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_choice_item_adapter_checkbox);

        if (holder.text != null) {
            holder.text.setText(zcField.getDisplayName());

        }

        // The checked state is set on every bind, because a recycled row still shows the previous
        // row's state.
        if (Boolean.valueOf(selectedItem[position])) {
            (holder.checkBox).setChecked(true);
        } else {
            (holder.checkBox).setChecked(false);
        }

        return convertView;
    }

    public int getSelectedFieldSize() {

        int count = 0;
        for (int i = 0; i < selectedItem.length; i++) {
            if (selectedItem[i]) {
                count++;
            }
        }
        return count;
    }

    public void setSelectedFields() {

        for (int i = 0; i < selectedItem.length; i++) {
            if (selectedItem[i]) {
                // The companion "_ID" field is looked up among all form fields, and the first
                // match is added before the external field itself.
                if (zcFields.get(i).getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                    String internalIdFieldName = zcFields.get(i).getFieldName() + "_ID";

                    List<ZCField> zcFormFields = zcForm.getFields();
                    for (int j = 0; j < zcFormFields.size(); j++) {
                        ZCField zcTempField = zcFormFields.get(j);
                        if (zcTempField.getFieldName().equals(internalIdFieldName)) {
                            zcForm.addBulkEditField(zcTempField);
                            break;
                        }
                    }
                }
                zcForm.addBulkEditField(zcFields.get(i));
            } else {
                // getBulkEditFields is re-read on each pass because removals change its size.
                // Entries are matched by reference, not by name.
                for (int j = 0; j < zcForm.getBulkEditFields().size(); j++) {
                    if (zcForm.getBulkEditFields().get(j) == zcFields.get(i)) {

                        ZCField zcField = zcForm.getBulkEditFields().get(j);
                        if (zcField.getType().equals(ZCFieldType.EXTERNAL_FIELD)) {

                            String internalIdFieldName = zcField.getFieldName() + "_ID";

                            List<ZCField> zcBulkEditFields = zcForm.getBulkEditFields();
                            for (int k = 0; k < zcBulkEditFields.size(); k++) {
                                ZCField zcTempField = zcBulkEditFields.get(k);
                                if (zcTempField.getFieldName().equals(internalIdFieldName)) {
                                    zcForm.removeBulkEditField(zcTempField);
                                    break;
                                }
                            }
                        }

                        // The internal id field may have been removed before index j, so remove by reference
                        zcForm.removeBulkEditField(zcField);
                    }
                }
            }
        }
    }

    private static class ViewHolder {
        CheckBox checkBox;
        ProximaNovaTextView text;
    }

    private void initializeVariableForNewLayout(){

        // The checkbox goes on the right only when the theme position equals
        // POSITION_PARENT_RIGHT; any other value puts it on the left.
        if (ZCTheme.getFilterGroupScreenCheckBoxPosition() == ZCTheme.POSITION_PARENT_RIGHT) {
            isChkBoxPositionRight = true;
        } else {
            isChkBoxPositionRight = false;
        }
    }
}
