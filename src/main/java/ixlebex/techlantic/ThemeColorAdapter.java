/*
 * Shows a RecyclerView grid of colour circles, one per Integer in the given list, with a tick on
 * every item whose value equals the current theme colour. Taps on a circle go to an optional
 * listener together with the adapter position. The listener decides what to do, for example
 * calling setSelectedThemeColor. That setter only stores the value, so the caller must notify the
 * adapter before the ticks are redrawn.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ThemeColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mcontext = null;
    private List<Integer> mthemeColorList;
    /**
     * Must be non-null when items bind, because equals is called on it; it compares by value, not
     * identity.
     */
    private Integer mCurrentThemeColor;
    private LayoutInflater inflater;
    private GradientDrawable themeColorDrawable;
    private OnItemClickListener mOnItemClickListener;

    ThemeColorAdapter(Context mcontext, List<Integer> themeColorList, Integer currentThemeColor) {
        this.mcontext = mcontext;
        mthemeColorList = themeColorList;
        mCurrentThemeColor = currentThemeColor;
        themeColorDrawable = new GradientDrawable();
        themeColorDrawable.mutate();
        themeColorDrawable.setShape(GradientDrawable.OVAL);
        inflater = LayoutInflater.from(mcontext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.themecolor_view, parent, false);
        return new ThemeColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeColorViewHolder mthemePickerViewHolder = (ThemeColorViewHolder) holder;
        GradientDrawable drawable = (GradientDrawable) mthemePickerViewHolder.circleView.getBackground();
        // Mutating first gives this view its own drawable state, so setting the colour does not
        // tint other circles that share the same background resource.
        drawable.mutate();
        drawable.setColor(mthemeColorList.get(position));
        if (mCurrentThemeColor.equals(mthemeColorList.get(position))) {
            mthemePickerViewHolder.tickImageView.setVisibility(View.VISIBLE);
        } else {
            mthemePickerViewHolder.tickImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mthemeColorList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void setSelectedThemeColor(Integer selectedThemeColor){
        mCurrentThemeColor = selectedThemeColor;
    }

    public Integer getSelectedColor(){
        return mCurrentThemeColor;
    }

    class ThemeColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public View circleView;
        public ProximaNovaTextView tickImageView;

        public ThemeColorViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.theme_color_circle);
            tickImageView = (ProximaNovaTextView) itemView.findViewById(R.id.theme_tick_imageview);
            circleView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION while the item is being removed or the
            // layout is pending, so listeners should check it before indexing the list.
            if(mOnItemClickListener!=null)
                mOnItemClickListener.onItemClick(this,getAdapterPosition());
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ThemeColorViewHolder holder,int position);
    }
}
