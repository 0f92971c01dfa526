/*
 * Shows each settings label in a ProximaNovaTextView row. A view holder kept in the row's tag lets
 * recycled rows skip the view lookup.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsAdapter extends ArrayAdapter<String> {
    private List<String> settingsList = new ArrayList<>();
    private Context context = null;
    private LayoutInflater lInflater = null;

    public AppSettingsAdapter(Context context, List<String> settingList) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0, settingList);
        // The same list object is kept as the one given to super, so item positions here match the
        // adapter's count.
        this.settingsList = settingList;
        this.context = context;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so a new row and holder are made;
        // otherwise the holder comes from the tag.
        if (convertView == null) {
            convertView = lInflater.inflate(R.layout.app_settings_layout_list_item, null);
            holder = new ViewHolder();
            holder.tView = (ProximaNovaTextView) convertView
                    .findViewById(R.id.settings_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tView.setText(settingsList.get(position));
        return convertView;
    }

    private class ViewHolder {
        ProximaNovaTextView tView;
    }
}
