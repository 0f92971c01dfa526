/*
 * Binds Country rows with a flag, name, dial code and radio button for PhoneNumberSpinnerActivity,
 * and keeps a checked flag per country in a map that survives the activity's filtering. The list
 * passed in is the activity's countryList and also the ArrayAdapter's backing list, so positions
 * index whatever the current search left in it.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class PhoneNumberSpinnerAdapter extends ArrayAdapter<Country> {

    private LayoutInflater vi;
    /**
     * Keyed by the Country instances in the constructor's list. getView and toggleChecked unbox
     * the stored value, so every country shown later must have been in that first list.
     */
    private HashMap<Country, Boolean> checkedChoice = new HashMap<Country, Boolean>();
    private Country selCountry;
    private List<Country> countriesList;
    private Context context;
    private int formLayoutType;

    public PhoneNumberSpinnerAdapter(Context context, List<Country> countriesList, Country selCountry) {
        super(context, 0, countriesList);
        this.context = context;
        this.countriesList = countriesList;
        this.selCountry =  selCountry;

        // The initial selection is found by name, so a country whose name equals selCountry's is
        // checked even if it is a different object.
        for (int i = 0; i < countriesList.size(); i++) {
            if (selCountry != null && countriesList.get(i).getName().equals(selCountry.getName())){
                checkedChoice.put(countriesList.get(i), true);
            } else {
                checkedChoice.put(countriesList.get(i), false);
            }
        }
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unchecks every other visible country, flips the tapped one, then reports the first checked
     * visible country, or null, to the activity. With A checked, tapping B checks only B and
     * reports B; tapping B again reports null. Countries hidden by the current filter are not
     * unchecked. The context must be a PhoneNumberSpinnerActivity.
     */
    public void toggleChecked(int pos) {
        for (int i = 0; i < countriesList.size(); i++) {
            if (!countriesList.get(i).equals(countriesList.get(pos))) {
                if (checkedChoice.get(countriesList.get(i)).booleanValue()) {
                    checkedChoice.put(countriesList.get(i), false);
                }
            }
        }
        if (checkedChoice.get(countriesList.get(pos)).booleanValue()) {
            checkedChoice.put(countriesList.get(pos), false);
        }
        else {
            checkedChoice.put(countriesList.get(pos), true);
        }
        for (int i = 0; i < countriesList.size(); i++) {
            if (checkedChoice.get(countriesList.get(i)).booleanValue()) {
                ((PhoneNumberSpinnerActivity) context).setSearchedSelectedChoices(countriesList.get(i));
                break;
            } else {
                ((PhoneNumberSpinnerActivity) context).setSearchedSelectedChoices(null);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = vi.inflate(R.layout.phonenumber_list_item, null);
        ImageView flagImage = (ImageView) convertView.findViewById(R.id.flagImg);
        TextView country_name = (TextView) convertView.findViewById(R.id.textviewCountryName);
        TextView country_predial = (TextView) convertView.findViewById(R.id.textviewCountryCode);
        country_name.setText(countriesList.get(position).getName());
        country_predial.setText(countriesList.get(position).getDialCode());
        flagImage.setImageResource(countriesList.get(position).getResId(context));
        final RadioButton radiobtn = (RadioButton) convertView.findViewById(R.id.radioButton);
        // Set in both cases because recycled rows keep the previous row's radio state.
        if (checkedChoice.get(countriesList.get(position)).booleanValue()) {
            radiobtn.setChecked(true);
        } else {
            radiobtn.setChecked(false);
        }
        return convertView;
    }
}
