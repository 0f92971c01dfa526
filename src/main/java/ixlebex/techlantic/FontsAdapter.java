/*
 * Backs a single-choice list of font names: each row shows a font's name drawn in that font beside
 * a radio button, and one row, tracked by index, is checked. The constructor finds the index of
 * the current font, getView draws rows from the list and that index, updateSelect moves the index
 * and redraws, and getSelectedFont reads the name back at that index.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.List;

public class FontsAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mFontsList;
    private LayoutInflater inflater;
    private String mSelectedFont;
    /**
     * Index into mFontsList of the checked row; it stays 0 when the current font is not in the
     * list.
     */
    private int mSelectedFontPosition = 0;

    public FontsAdapter(Context mContext, List<String> mFontsList, String mCurrentFont) {
        super();
        this.mContext = mContext;
        this.mFontsList = mFontsList;
        this.mSelectedFont = mCurrentFont;

        if(mFontsList != null) {
            // There is no break, so with duplicate names the last match wins: for [A, B, A] with
            // current font A the index becomes 2. mCurrentFont must be non-null whenever the list
            // is non-null.
            for (int i = 0; i < mFontsList.size(); i++) {
                if (mCurrentFont.equals(mFontsList.get(i))) {
                    mSelectedFontPosition = i;
                }
            }
        }
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mFontsList != null ? mFontsList.size() : 0;
    }

    @Override
    public String getItem(int i) {
        return mFontsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            // Margins, visibility and text size are applied only when a row is first inflated;
            // recycled rows keep them through the holder stored as the view's tag.
            convertView  = inflater.inflate(R.layout.choice_item_layout,parent,false);

            viewHolder = new ViewHolder(convertView);
            LinearLayout.LayoutParams s = (LinearLayout.LayoutParams) viewHolder.radioButton.getLayoutParams();
            s.setMargins(MobileUtil.dp2px(15, mContext),0,MobileUtil.dp2px(5, mContext),0);
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.fontNameTextview.setFontFamily(mFontsList.get(position));
        viewHolder.fontNameTextview.setText(mFontsList.get(position));
        // Both branches are needed because a recycled row may still be checked from the position
        // it showed before.
        if(mSelectedFontPosition == position){
            viewHolder.radioButton.setChecked(true);
        }else{
            viewHolder.radioButton.setChecked(false);
        }
        return convertView;
    }

    public void updateSelect(int position){
        this.mSelectedFontPosition = position;
        FontsAdapter.this.notifyDataSetChanged();

    }

    public String getSelectedFont(){
        // Returns an empty string when there is no list; otherwise the name at the stored index.
        return mFontsList != null ? mFontsList.get(mSelectedFontPosition) : "";
    }

    private class ViewHolder {
        public RadioButton radioButton;
        public ProximaNovaTextView fontNameTextview;

        ViewHolder(View v)
        {
            radioButton = (RadioButton) v.findViewById(R.id.radioButton);
            fontNameTextview = (ProximaNovaTextView) v.findViewById(R.id.recText);
        }
    }

}
