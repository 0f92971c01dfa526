/*
 * Shows the value of each selected choice as a row of text, taking the row layout from the form
 * layout type given at construction. The list passed in is kept both by ArrayAdapter and by this
 * class, which reads row text from it by position.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;

import java.util.List;

public class SelectedChoiceArrayAdapter extends ArrayAdapter<ZCChoice> {

    private Context context;
    private List<ZCChoice> zcChoices;

    private LayoutInflater vi;
    private int formLayoutType;

    //Constructor
    public SelectedChoiceArrayAdapter(Context context, List<ZCChoice> data, int formLayoutType) {
        // Resource id 0 is passed because getView inflates its own rows and never uses
        // ArrayAdapter's default view.
        super(context, 0, data);
        this.context = context;
        this.zcChoices = data;
        this.formLayoutType = formLayoutType;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Method called for each row
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row picks its layout from formLayoutType, flat, material or a default; recycled
        // rows keep the one chosen when they were first made.
        if (convertView == null)
            if (formLayoutType == ZCTheme.LAYOUT_FLAT) {
                convertView = vi.inflate(R.layout.list_of_selected_item_ios, null);
            } else if (formLayoutType == ZCTheme.LAYOUT_MATERIAL) {
                convertView = vi.inflate(R.layout.list_of_selected_items_android, null);
            } else {
                convertView = vi.inflate(R.layout.list_of_selected_items_adapter, null);
            }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        // setTextSize(float) uses scaled pixels, so rows show 16 sp text.
        textView.setTextSize(16);
        if (textView != null) {
            textView.setText(zcChoices.get(position).getValue());
        }
        return convertView;
    }
}
