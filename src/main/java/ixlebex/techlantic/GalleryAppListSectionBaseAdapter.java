/*
 * Drives a pinned-header sectioned list of gallery apps, with one section per key of the
 * category-to-apps map. Each section index is resolved through a category list that the
 * constructor captures once from the map's keys. Each row shows the app's icon glyph, name,
 * description and an Install or Open label. Confirming the install dialog for an app not yet
 * installed (application id -1) hands that app back to the calling screen. It does this as an
 * activity result carrying the "TO_INSTALL_APP" extra, then finishes the hosting activity.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCGalleryApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class GalleryAppListSectionBaseAdapter extends SectionedBaseAdapter
{
	private Activity activity;
	/**
	 * Maps section index to category key. It is filled from the map's key iteration order, which
	 * for a HashMap is unspecified. Keys added to the map after construction never get a section.
	 */
	private List<String> galleryAppListCategories = new ArrayList<String>();
	private HashMap<String, List<ZCGalleryApplication>> galleryApps = new HashMap<String, List<ZCGalleryApplication>>();
	private LayoutInflater inflater;
	private Typeface appIconTypeFace;
	/**
	 * Keeps the caller's map by reference, so later edits to the app lists show up in rows. The
	 * brand-icon typeface is loaded from assets once here and shared by every row.
	 */
	public GalleryAppListSectionBaseAdapter(Activity activity,HashMap<String, List<ZCGalleryApplication>> galleryApps) {
		this.activity = activity;
		this.galleryApps = galleryApps;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appIconTypeFace=Typeface.createFromAsset(activity.getAssets(), "zc-app-brand-icons.ttf");
		// Copies every category key so that sections can be addressed by integer index.
		Iterator<String> iterator=galleryApps.keySet().iterator();
		while(iterator.hasNext())
		{
			String galleryCategory=iterator.next();
			galleryAppListCategories.add(galleryCategory);
		}
	}
	@Override
	public ZCGalleryApplication getItem(int section, int position) 
	{
		// Resolves in two levels, section to category name to app list, then position within that
		// list. An out-of-range index or a category whose list is null throws here.
		return (galleryApps.get(galleryAppListCategories.get(section))).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return galleryAppListCategories.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Row count comes straight from the category's list, so a null list for a key would throw
		// during layout.
		return galleryApps.get(galleryAppListCategories.get(section)).size();
	}
	
	/**
	 * Caches the row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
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
	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		boolean isAppIconContentTheName=false;
		// One-time setup runs only for a freshly inflated row: view lookup, progress tinting and
		// the icon typeface. The per-app data binding below runs for both fresh and recycled rows.
		if(convertView==null)
		{
			viewHolder =new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_for_gallery_apps_list_view_item, null, false);
			viewHolder.appIconTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Icon_TextView);
			viewHolder.appNameTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Name_TextView);
			viewHolder.appDescriptionTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Description_TextView);
			viewHolder.appInstallationInfoTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);
			viewHolder.appInstallationInfoTextView = (ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);
			viewHolder.appInstallCustomProgressbar=(CustomProgressBar)convertView.findViewById(R.id.gallery_Apps_App_Installation_Custom_ProgressBar);
			viewHolder.appInstallStopImageView=(ProximaNovaTextView)convertView.findViewById(R.id.gallery_Apps_App_Installation_Stop_ImageView);
			viewHolder.appInstallStopLayout=(RelativeLayout)convertView.findViewById(R.id.gallery_Apps_App_Installation_Stop_Layout);
			viewHolder.appInstallStopImageView.setTextColor(Color.parseColor("#868686"));
			// Tinting applies only when the progress drawable is a LayerDrawable with progress or
			// secondaryProgress layers. SRC_ATOP keeps each layer's shape and paints over it with
			// the given colour.
			Drawable progressBackground = viewHolder.appInstallCustomProgressbar.getProgressDrawable();
			if(progressBackground!=null)
			{
				if (progressBackground instanceof LayerDrawable) {
		            LayerDrawable layerDrawable=(LayerDrawable)progressBackground;
		            Drawable progressDrawable=layerDrawable.findDrawableByLayerId(android.R.id.progress);
		            Drawable secondProgressDrawable=layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
		            if(progressDrawable!=null)
		            {
		            	progressDrawable.setColorFilter(Color.parseColor("#0F9083"), PorterDuff.Mode.SRC_ATOP);
		            }
		            if(secondProgressDrawable!=null)
		            {
		            	secondProgressDrawable.setColorFilter(Color.parseColor("#BDE4E1"), PorterDuff.Mode.SRC_ATOP);
		            }
		        }
			}
			viewHolder.appIconTextView.setTypeface(appIconTypeFace);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder =(ViewHolder)convertView.getTag();
		}
		// Resets visibility on every bind, because a recycled row may still show the progress or
		// stop controls from an earlier item.
		viewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
		viewHolder.appInstallStopLayout.setVisibility(View.GONE);
		final ZCGalleryApplication galleryApp=getItem(section, position);
		viewHolder.appNameTextView.setText(galleryApp.getAppName());
		viewHolder.appDescriptionTextView.setText(galleryApp.getShortDescription());
		// An application id of -1 marks an app that is not installed yet, so it gets the Install
		// label. Any other id gets Open.
		if(galleryApp.getApplicationID()==-1)
		{
			viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
		}
		else
		{
			viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_open));
		}
		// Hyphens become underscores so the icon text can name a string resource, for example
		// "foo-bar" becomes "foo_bar". getIdentifier returns 0 when no such resource exists.
		String identifierName=galleryApp.getAppIconText().replace("-", "_");
		int iconIdentifier= activity.getResources().getIdentifier(identifierName, "string", activity.getPackageName());
		// Without a matching icon glyph resource, the icon name itself is shown
		if(iconIdentifier!=0)
		{
			// The outer catch covers a failed string lookup and falls back to showing the name.
			// The inner catch only logs, so a failed setText does not switch to the name fallback.
			try
			{
				String iconReferenceString=activity.getResources().getString(iconIdentifier);
				try
				{
					viewHolder.appIconTextView.setTextSize(50f);
					viewHolder.appIconTextView.setText(iconReferenceString);
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				isAppIconContentTheName=true;
			}
		}
		else
		{
			isAppIconContentTheName=true;
		}
		// The fallback shows the underscored icon name at 18 instead of a glyph at 50, so the text
		// still fits the icon square.
		if(isAppIconContentTheName)
		{
			viewHolder.appIconTextView.setTextSize(18f);
			viewHolder.appIconTextView.setText(identifierName);
		}
		LayerDrawable shape=(LayerDrawable)activity.getResources().getDrawable(R.drawable.round_corner_app_icon).mutate();
		final GradientDrawable gradientDrawable=(GradientDrawable)shape.findDrawableByLayerId(R.id.shape_app_icon);
		// The theme colour is resolved through MobileUtil.getThemeColor, except theme 1, which is
		// replaced by the flat-layout colour resource.
		int currentTheme=galleryApp.getThemeColor();
		int appIconThemeColor=MobileUtil.getThemeColor(currentTheme, activity);
		if(currentTheme==1)
		{
			appIconThemeColor=activity.getResources().getColor(R.color.theme_color_one_flat_layout);
		}
		gradientDrawable.setColor(appIconThemeColor);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
		{
			viewHolder.appIconTextView.setBackgroundDrawable(shape);
		}
		else
		{
			viewHolder.appIconTextView.setBackground(shape);
		}
		viewHolder.appInstallCustomProgressbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Listeners are reassigned on every bind so that they capture this row's galleryApp and
		// holder, not those of an earlier item the recycled view showed. Only uninstalled apps (id
		// -1) react to the tap.
		viewHolder.appInstallationInfoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(galleryApp!=null && viewHolder!=null)
				{
					if(galleryApp.getApplicationID()==-1)
					{
						final AlertDialog installAlertDialog=MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.creatordashboard_galleryinstall_message_doyouwanttoinstallthisapp), activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
						MobileUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The caller receives the chosen app in the result intent. Passing
								// 0 to overridePendingTransition after finish suppresses the
								// closing animation.
								Intent intent=new Intent();
								intent.putExtra("TO_INSTALL_APP", galleryApp);
								activity.setResult(Activity.RESULT_OK, intent);
								installAlertDialog.dismiss();
								activity.finish();
								activity.overridePendingTransition(0, 0);
							}
						});
						MobileUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								installAlertDialog.dismiss();
							}
						});
					}
				}
			}
		});
		// Stopping restores the row to its uninstalled look: the Install label, with the progress
		// bar and stop controls hidden.
		viewHolder.appInstallStopImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
				viewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
				viewHolder.appInstallStopLayout.setVisibility(View.GONE);
			}
		});
		return convertView;
	}
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		// Header styling happens once per inflated view: 6dp vertical padding, a vertically
		// centred title with 15dp left padding, and a hidden header icon. At density 2.0 the
		// padding is 12px and the title inset is 30px.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.list_header_sectionlist, null,false);
			float density=activity.getResources().getDisplayMetrics().density;
			RelativeLayout sectionHeaderRelativeLayout=(RelativeLayout)convertView.findViewById(R.id.sectionlist_header_parent_layout);
			int padding=(int) (6*density);
			sectionHeaderRelativeLayout.setPadding(0, padding, 0, padding);
			sectionHeaderRelativeLayout.setBackgroundColor(Color.parseColor("#efefef"));
			LinearLayout headerTitleLinearLayout=(LinearLayout)convertView.findViewById(R.id.sectionlist_header_title_layout);
			RelativeLayout.LayoutParams headerTitleLayoutParams=(RelativeLayout.LayoutParams)headerTitleLinearLayout.getLayoutParams();
			headerTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView headerTitleTextView=(ProximaNovaTextView)convertView.findViewById(R.id.list_header_title_sectionlist);
			headerTitleTextView.setPadding((int) (15*density), 0, 0, 0);
			ProximaNovaTextView sectionHeaderImageView=(ProximaNovaTextView)convertView.findViewById(R.id.section_HeaderIcon_TextView);
			sectionHeaderImageView.setVisibility(View.GONE);
		}
		// The title is looked up again on each call because header views carry no holder. Only the
		// category text changes between sections.
		ProximaNovaTextView headerTitleTextView=(ProximaNovaTextView)convertView.findViewById(R.id.list_header_title_sectionlist);
		headerTitleTextView.setText(galleryAppListCategories.get(section));
		return convertView;
	}
}
