/*
 * Fills a list with the gallery apps of one category, one row per app showing an icon, the name, a
 * short description and an Install or Open label. Rows are reused through a ViewHolder kept in the
 * view's tag, so widgets are looked up and styled once and only content is rebound. The icon is a
 * glyph from a font in assets, found as a string resource named after the app's icon text, with
 * that text itself shown when no glyph is found. Tapping Install on an app whose id is -1 opens a
 * confirm dialog, and confirming hands the app back to the calling activity as its result and
 * finishes it.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication;

import java.util.ArrayList;
import java.util.List;

public class GalleryAppListArrayAdapter extends ArrayAdapter<ZCGalleryApplication> {
    
    /**
     * The same list passed to the ArrayAdapter superclass; getCount and getView read this field.
     */
    private List<ZCGalleryApplication> galleryApps = new ArrayList<ZCGalleryApplication>();

    private String categoryName;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Loaded once in the constructor and shared by every row's icon view, so the font is not
     * created per row.
     */
    private Typeface appIconTypeFace;

    public GalleryAppListArrayAdapter(Activity activity, String categoryName, List<ZCGalleryApplication> galleryApps)
    {
        super(activity, 0, galleryApps);
        this.activity = activity;
        this.galleryApps = galleryApps;
        this.inflater = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.appIconTypeFace = Typeface.createFromAsset(activity.getAssets(), "zc-app-brand-icons.ttf");
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        return galleryApps.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below can refer to this row's holder.
        final ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder built and stored as the tag; otherwise the stored holder is read back.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_for_gallery_apps_list_view_item, null, false);
            viewHolder.appIconTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Icon_TextView);
            viewHolder.appNameTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Name_TextView);
            viewHolder.appDescriptionTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Description_TextView);
            viewHolder.appInstallationInfoTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);
            viewHolder.appInstallationInfoTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);
            viewHolder.appInstallCustomProgressbar = (CustomProgressBar) convertView.findViewById(R.id.gallery_Apps_App_Installation_Custom_ProgressBar);
            viewHolder.appInstallStopImageView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Stop_ImageView);
            viewHolder.appInstallStopLayout = (RelativeLayout)convertView.findViewById(R.id.gallery_Apps_App_Installation_Stop_Layout);

            viewHolder.appInstallStopImageView.setTextColor(Color.parseColor("#868686"));
            // Only a LayerDrawable has the progress and secondaryProgress layers; each layer found
            // is tinted with a fixed colour, SRC_ATOP keeping its shape.
            Drawable progressDrawable = viewHolder.appInstallCustomProgressbar.getProgressDrawable();
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                Drawable progressDrawableLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                Drawable bgDrawableLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.secondaryProgress);
                if (progressDrawableLayer != null) {
                    progressDrawableLayer.setColorFilter(Color.parseColor("#0F9083"),PorterDuff.Mode.SRC_ATOP);
                }
                if(bgDrawableLayer != null) {
                    bgDrawableLayer.setColorFilter(Color.parseColor("#BDE4E1"),PorterDuff.Mode.SRC_ATOP);
                }
            }
            viewHolder.appIconTextView.setTypeface(appIconTypeFace);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A reused row may still show the progress bar and stop button from an earlier app, so
        // both are hidden on every bind.
        viewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
        viewHolder.appInstallStopLayout.setVisibility(View.GONE);
        ZCGalleryApplication galleryApp = galleryApps.get(position);
        viewHolder.appNameTextView.setText(galleryApp.getAppName());
        viewHolder.appDescriptionTextView.setText(galleryApp.getShortDescription());
        // An id of -1 gets the Install label and is the only case the label's click listener acts
        // on; any other id gets Open.
        if(galleryApp.getApplicationID()==-1) {
            viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
        }
        else
        {
            viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_open));
        }

        String appIconName = galleryApp.getAppIconText();
        // Hyphens become underscores to fit resource naming, e.g. icon text a-b looks up the
        // string resource a_b in this package; getIdentifier returns 0 when none exists.
        appIconName = appIconName.replace("-", "_");
        boolean setAppInitials = false;
        int drawableResourceId = activity.getResources().getIdentifier(appIconName, "string", activity.getPackageName());
        if(drawableResourceId != 0) {
            try {
                // Fall back to the plain name only when the icon string itself can't be loaded
                setAppInitials = true;
                String appIconText = activity.getResources().getString(drawableResourceId);
                setAppInitials = false;
                // A found glyph is shown at size 50; the fallback below shows the name at 18.
                viewHolder.appIconTextView.setTextSize(50);
                viewHolder.appIconTextView.setText(appIconText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            setAppInitials = true;
        }

        // Reached when no resource matched or loading it threw; the underscored icon name is then
        // shown as text.
        if(setAppInitials) {
            viewHolder.appIconTextView.setTextSize(18);
            viewHolder.appIconTextView.setText(appIconName);
        }

        // The resource must be a LayerDrawable holding a GradientDrawable layer with id
        // shape_app_icon, or these casts throw.
        LayerDrawable appIconTextViewLayerDrawable = (LayerDrawable) (activity.getResources().getDrawable(R.drawable.round_corner_app_icon).mutate());
        GradientDrawable appIconTextViewGradientDrawable = (GradientDrawable) appIconTextViewLayerDrawable.findDrawableByLayerId(R.id.shape_app_icon);
        int appColor = galleryApp.getThemeColor();
        // The app's colour value is mapped to a display colour, and a value of 1 is replaced with
        // the flat-layout theme colour resource.
        int themeColor = MobileUtil.getThemeColor(appColor, activity);
        if(appColor == 1) {
            themeColor = activity.getResources().getColor(R.color.theme_color_one_flat_layout);
        }
        // The colour is set on a mutated copy of the drawable, which is then used as this row's
        // background, so rows do not share the colour.
        appIconTextViewGradientDrawable.setColor(themeColor);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.appIconTextView.setBackgroundDrawable(appIconTextViewLayerDrawable);
        } else {
            viewHolder.appIconTextView.setBackground(appIconTextViewLayerDrawable);
        }

        viewHolder.appInstallCustomProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A new listener is set on every bind, replacing the one from the row's previous use; it
        // captures this call's position and rereads the app when tapped.
        viewHolder.appInstallationInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZCApplication galleryApp = galleryApps.get(position);
                if (galleryApp != null && viewHolder != null) {
                    if (galleryApp.getApplicationID() == -1) {
                        final AlertDialog installAlertDialog = MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.creatordashboard_galleryinstall_message_doyouwanttoinstallthisapp), activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
                        // Setting listeners directly on the dialog's buttons takes over their
                        // clicks, so the dialog closes through the explicit dismiss calls below.
                        Button firstButton = MobileUtil.getAlertDialogButton(installAlertDialog, AlertDialog.BUTTON_POSITIVE);
                        firstButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CreatorJAnalyticsUtil.addEvent("Dashboard", "Gallery App - Install Button Clicked");

                                Intent intent = new Intent();
                                // The chosen app goes back under the TO_INSTALL_APP extra;
                                // setResult comes before finish so the caller receives it.
                                intent.putExtra("TO_INSTALL_APP", galleryApp);
                                activity.setResult(Activity.RESULT_OK, intent);
                                installAlertDialog.dismiss();
                                activity.finish();
                                // Zero animation resources after finish close the activity without
                                // a transition.
                                activity.overridePendingTransition(0, 0);
                            }
                        });
                        Button negativeButton = MobileUtil.getAlertDialogButton(installAlertDialog, AlertDialog.BUTTON_NEGATIVE);
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                installAlertDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });

        // Resets the row to the Install label with the progress bar and stop button hidden, the
        // same state each bind starts from.
        viewHolder.appInstallStopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
                viewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
                viewHolder.appInstallStopLayout.setVisibility(View.GONE);
            }
        });

        return convertView;

    }

    /**
     * Per-row view cache stored in the row's tag and filled once at inflation.
     */
    class ViewHolder
    {
        ProximaNovaTextView appIconTextView;
        ProximaNovaTextView appNameTextView;
        ProximaNovaTextView appDescriptionTextView;
        ProximaNovaTextView appInstallationInfoTextView;
        CustomProgressBar appInstallCustomProgressbar;
        ProximaNovaTextView appInstallStopImageView;
        RelativeLayout appInstallStopLayout;
    }

    /**
     * Returns the category given to the constructor; getView does not use it.
     */
    public String getCategoryName() {
        return categoryName;
    }
}
