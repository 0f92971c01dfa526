/*
 * Supplies the tiles for a reorderable dashboard grid of ZCApplication items. The constructor
 * reads the screen width, the display density and the orientation, and chooses 3 or 5 columns from
 * them. getView sizes each tile from those values. A recycled tile is sized again only when the
 * column count stored in its ViewHolder differs from the adapter's current count. Each tile shows
 * either a text or font glyph over a rounded shape in the app's color, or a bitmap looked up by
 * application ID. zcAppsList is kept pointing at the base class's item list, so counts, binding
 * and reordering all see the same items.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ZohoCreatorDashBoardAdapter extends BaseDynamicGridAdapter {

    /**
     * Width in pixels, shared out among the columns. It is set from the default display in the
     * constructor and can later be replaced through setScreenWidthValue.
     */
    private int screenWidth = 0;

    /**
     * Each ViewHolder.noOfColumns is compared against this value to find recycled tiles that were
     * sized for a different column count.
     */
    private short noOfColumns = 3;

    private List<ZCApplication> zcAppsList = new ArrayList<ZCApplication>();
    private static Bitmap placeholderBitmap;

    private Context context;

    /**
     * Keyed by the application ID as a decimal string. If a key is present but maps to null, the
     * tile still shows the placeholder bitmap.
     */
    private HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();

    /**
     * Keyed by the theme color value from the response. Each entry is a mutated LayerDrawable that
     * is shared by every tile with that color, so it is built only once per color.
     */
    private HashMap<Integer, Drawable> drawableCacheHashMap = new HashMap<Integer, Drawable>();

    private SimpleDateFormat dateFormat;

    /**
     * Display density, used to turn the dp margins and the label height in getView into pixels.
     */
    private float scale = 1.0f;

    public ZohoCreatorDashBoardAdapter(Context context, List<ZCApplication> zcAppsList, HashMap<String, Bitmap> iconsMap) {
        super(context, zcAppsList, 2);
        this.context = context;
        // The field is rebound to the base class's list instead of the argument, so reorders done
        // by the base class show up in getCount and getItem. The cast through raw List is needed
        // because getItems is not typed as List<ZCApplication>.
        this.zcAppsList = (List<ZCApplication>) (List) this.getItems();
        this.iconsMap = iconsMap;

        // The context has to be an Activity; any other Context fails with a ClassCastException at
        // this cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();


        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            noOfColumns = 5;
        } else {
            noOfColumns = 3;
        }

        screenWidth = display.getWidth();

        // Formats the created time as abbreviated month, two-digit day and four-digit year, in the
        // device locale.
        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

        scale = this.getContext().getResources().getDisplayMetrics().density;

    }

    @Override
    public int getCount() {
        return zcAppsList.size();
    }

    @Override
    public ZCApplication getItem(int i) {
        return zcAppsList.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        View v;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            viewHolder.noOfColumns = noOfColumns;
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.grid_item_zoho_creator_dashboard, null);

            // The width subtracts 20dp for each gap between columns plus 30dp of outer margin,
            // then splits the rest evenly. For example, with screenWidth 1080, scale 3 and 3
            // columns: 3*(20*2+30)=210, and (1080-210)/3=290. The height adds 63dp for the labels,
            // giving 290+189=479. Both int divisions truncate.
            int gridItemWidth = (screenWidth - ((int) (scale * (20 * (noOfColumns - 1) + 30)))) / noOfColumns;
            int gridItemHeight = gridItemWidth + ((int) (scale * 63));
            viewHolder.gridItemContainer = (RelativeLayout) v.findViewById(R.id.gridItemContainer);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridItemWidth, gridItemHeight);
            viewHolder.gridItemContainer.setLayoutParams(layoutParams);

            viewHolder.itemParentLayout = (LinearLayout) v.findViewById(R.id.app_Layout_ZohoCreator);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(gridItemWidth, gridItemHeight);
            viewHolder.itemParentLayout.setLayoutParams(rlp);


            // The icon area is a square whose side is the tile width. The same params are shared
            // by the image view, the glyph view and the progress overlay.
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(gridItemWidth, gridItemWidth);

            viewHolder.gridItemImageView = (ImageView) v.findViewById(R.id.grid_item_image);
            viewHolder.gridItemInfoImageView = (ProximaNovaTextView) v.findViewById(R.id.grid_item_info_image);
            viewHolder.gridItemImageTextView = (ProximaNovaTextView) v.findViewById(R.id.grid_item_txt_image);
            viewHolder.gridItemLabel = (ProximaNovaTextView) v.findViewById(R.id.grid_item_label);
            viewHolder.gridItemSubLabel = (ProximaNovaTextView) v.findViewById(R.id.grid_item_sublabel);
            viewHolder.progressBarLayout = (RelativeLayout) v.findViewById(R.id.grid_item_progressbar_layout);

            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.grid_item_progressbar);
            Drawable progressBarDrawable = progressBar.getIndeterminateDrawable();
            if (progressBarDrawable != null) {
                // The drawable is mutated first so the white tint stays on this progress bar and
                // does not spread to others created from the same resource.
                progressBarDrawable = progressBarDrawable.mutate();
                progressBarDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                progressBar.setIndeterminateDrawable(progressBarDrawable);
            }

            ProximaNovaTextView textView = (ProximaNovaTextView) v.findViewById(R.id.grid_item_loading_text);
            String loadingString = context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...";
            textView.setText(loadingString);

            viewHolder.gridItemImageView.setLayoutParams(iconParams);
            viewHolder.gridItemImageTextView.setLayoutParams(iconParams);
            viewHolder.progressBarLayout.setLayoutParams(iconParams);

            // Storing the holder lets recycled views skip the findViewById lookups.
            v.setTag(viewHolder);
        } else {
            v = convertView;

            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view may have been sized for an earlier column count, for example before
            // setScreenWidthValue changed it. Its layout params are rebuilt only in that case.
            if (viewHolder.noOfColumns != noOfColumns) {

                int gridItemWidth = (screenWidth - ((int) (scale * (20 * (noOfColumns - 1) + 30)))) / noOfColumns;
                int gridItemHeight = gridItemWidth + ((int) (scale * 63));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(gridItemWidth, gridItemHeight);
                RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(gridItemWidth, gridItemHeight);
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(gridItemWidth, gridItemWidth);

                viewHolder.gridItemContainer.setLayoutParams(layoutParams);
                viewHolder.itemParentLayout.setLayoutParams(rLayoutParams);
                viewHolder.gridItemImageView.setLayoutParams(iconParams);
                viewHolder.gridItemImageTextView.setLayoutParams(iconParams);
                viewHolder.progressBarLayout.setLayoutParams(iconParams);

                viewHolder.noOfColumns = noOfColumns;
            }
        }

        // The info icon is reset to hidden on every bind because a recycled view may still show it
        // from another app. Only the category 2 branches below show it again.
        viewHolder.gridItemInfoImageView.setVisibility(View.GONE);

        ZCApplication zcApp = zcAppsList.get(position);
        String appName = zcApp.getAppName();
        String appId = Long.toString(zcApp.getApplicationID());
        viewHolder.gridItemLabel.setText(appName);
        // While an installation task ID is set, the label shows the installing text instead of the
        // name.
        if (zcApp.getInstallationTaskId() != null) {
            String loadingString = context.getResources().getString(R.string.creatordashboard_galleryinstall_message_installing) + "...";
            viewHolder.gridItemLabel.setText(loadingString);
        }
        // One line is the default. The installing case of category 1 raises the maximum to two so
        // the app name, which moves into the sublabel, has room.
        viewHolder.gridItemSubLabel.setLines(1);

        // For category 1 the sublabel shows the created date, or is hidden if there is none. For
        // every other category it shows the owner.
        if (zcApp.getAppCategory() == 1) {
            if (zcApp.getInstallationTaskId() != null) {
                viewHolder.gridItemSubLabel.setMaxLines(2);
                viewHolder.gridItemSubLabel.setVisibility(View.VISIBLE);
                viewHolder.gridItemSubLabel.setText(appName);
            } else {
                if (zcApp.getCreatedTime() == null) {
                    viewHolder.gridItemSubLabel.setVisibility(View.GONE);
                } else {
                    viewHolder.gridItemSubLabel.setVisibility(View.VISIBLE);
                    viewHolder.gridItemSubLabel.setText(dateFormat.format(zcApp.getCreatedTime()));
                }
            }
        } else {
            viewHolder.gridItemSubLabel.setVisibility(View.VISIBLE);
            viewHolder.gridItemSubLabel.setText(zcApp.getAppOwner());
            String infoIconText = null;
            // Category 2 picks the group icon when a shared group name is present and the
            // single-user icon otherwise. Any other category leaves infoIconText null, so the icon
            // stays hidden.
            if (zcApp.getAppCategory() == 2 && zcApp.getAppSharedGroupName() == null) {
                infoIconText = context.getResources().getString(R.string.icon_sharedwith_me);
                viewHolder.gridItemInfoImageView.setTextSize(12);
                viewHolder.gridItemInfoImageView.setPadding(0, MobileUtil.dp2px(5, context), 0, 0);
            } else if (zcApp.getAppCategory() == 2 && zcApp.getAppSharedGroupName() != null) {
                infoIconText = context.getResources().getString(R.string.icon_sharedwithgroup);
                viewHolder.gridItemInfoImageView.setPadding(0, MobileUtil.dp2px(5, context), 0, 0);
                viewHolder.gridItemInfoImageView.setTextSize(11);
            }
            if (infoIconText != null) {
                viewHolder.gridItemInfoImageView.setTextColor(Color.WHITE);
                viewHolder.gridItemInfoImageView.setText(infoIconText);
                viewHolder.gridItemInfoImageView.setVisibility(View.VISIBLE);
            }
        }
        // Text and font icons draw a glyph in the text view over a colored shape. Every other icon
        // type uses the image view with a bitmap.
        if (zcApp.getAppIconType() == ZCApplication.ICON_TYPE_TEXT || zcApp.getAppIconType() == ZCApplication.ICON_TYPE_FONT) {
            if (zcApp.getAppIconType() == ZCApplication.ICON_TYPE_FONT) {
                // Hyphens become underscores to form a string resource name, so "a-b" is looked up
                // as "a_b". If no such resource exists (the ID is 0) or the lookup throws, the
                // glyph text stays empty.
                String resourceName = zcApp.getAppIconText().replace("-", "_");
                viewHolder.gridItemImageTextView.setTypeface(TypefaceManager.getFontIconTypeFaceForTTFFile(context, "zc-app-brand-icons.ttf"));
                String preText = "";
                int resourceId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
                if (resourceId != 0) {
                    try {
                        preText = context.getResources().getString(resourceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.gridItemImageTextView.setText(preText);
                viewHolder.gridItemImageTextView.setTextSize(40);
            } else {
                viewHolder.gridItemImageTextView.setTextSize(32);
                viewHolder.gridItemImageTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
                viewHolder.gridItemImageTextView.setText(zcApp.getAppIconText().toUpperCase());
            }
            viewHolder.gridItemImageTextView.setVisibility(View.VISIBLE);
            viewHolder.gridItemImageView.setVisibility(View.GONE);

            // Background shapes are cached per theme color
            LayerDrawable drawable = (LayerDrawable) drawableCacheHashMap.get(zcApp.getThemeColorFromResponse());
            if (drawable == null) {
                drawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.round_corner_app_icon);
                // Without mutate, setColor would change state shared by every drawable loaded from
                // this resource, and all the cached colors would end up as the last one set.
                drawable.mutate();
                GradientDrawable gradientDrawable = (GradientDrawable)
                        drawable.findDrawableByLayerId(R.id.shape_app_icon);
                gradientDrawable.setColor(MobileUtil.getThemeColor(zcApp.getThemeColorFromResponse(), (Activity) context));
                drawableCacheHashMap.put(zcApp.getThemeColorFromResponse(), drawable);
            }
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.gridItemImageTextView.setBackgroundDrawable(drawable);
            } else {
                viewHolder.gridItemImageTextView.setBackground(drawable);
            }

        } else {
            if (iconsMap.containsKey(appId)) {
                Bitmap iconBitmap = iconsMap.get(appId);
                if (iconBitmap != null) {
                    // A new rounded copy with a corner radius of 10 is made on every bind; the
                    // bitmap in iconsMap itself is left as it is.
                    viewHolder.gridItemImageView.setImageBitmap(MobileUtil.roundCornerImage(iconBitmap, 10.0f));
                } else {
                    viewHolder.gridItemImageView.setImageBitmap(placeholderBitmap);
                }
                viewHolder.gridItemImageTextView.setVisibility(View.GONE);
            } else {
                viewHolder.gridItemImageView.setImageBitmap(placeholderBitmap);
                viewHolder.gridItemImageTextView.setVisibility(View.GONE);
            }
            viewHolder.gridItemImageView.setVisibility(View.VISIBLE);
        }

        // The progress overlay covers the icon for as long as an installation task ID is set.
        if (zcApp.getInstallationTaskId() != null) {
            viewHolder.progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBarLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds the tile's child views so they are looked up only once per inflated view. noOfColumns
     * records the column count the tile was last sized for.
     */
    class ViewHolder {
        ImageView gridItemImageView;
        ProximaNovaTextView gridItemImageTextView;
        ProximaNovaTextView gridItemInfoImageView;
        ProximaNovaTextView gridItemLabel;
        ProximaNovaTextView gridItemSubLabel;
        LinearLayout itemParentLayout;
        RelativeLayout gridItemContainer;
        RelativeLayout progressBarLayout;


        short noOfColumns = 3;
    }

    /**
     * Nothing is redrawn here. The new values take effect the next time getView runs, and existing
     * tiles are resized only if the column count changed.
     */
    public void setScreenWidthValue(int screenWidth, short noOfColumns) {
        this.screenWidth = screenWidth;
        this.noOfColumns = noOfColumns;
    }

    public int getNoOfColumns() {
        return noOfColumns;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * This replaces the base class's item list, which is the list this adapter draws from, so
     * getCount, getView and reorders all follow the same items.
     */
    public void setZCAppsList(List<ZCApplication> appsList) {
        set(new ArrayList<ZCApplication>(appsList));
        // Rebinding is required because set replaces the base list; without it the field would
        // keep the old items. Copying appsList means later changes the caller makes to that list
        // do not reach the adapter.
        zcAppsList = (List<ZCApplication>) (List) this.getItems();
    }
}
