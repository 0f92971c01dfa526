/*
 * Shows the details of one gallery app, which arrives as the Parcelable extra
 * "ZC_GALLERY_APPLICATION". That extra must be present, because its fields are read without a null
 * check. The screen fills its title bar, descriptions and tag line from the app and builds an
 * Install button. It also appends one code-built row per AppInfo entry to the scroll view's top
 * layout. Confirming install returns the app as "TO_INSTALL_APP" with RESULT_OK and finishes, the
 * same result contract the gallery list adapter uses.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication.AppInfo;
import com.zoho.creator.framework.model.ZCTheme;

import java.util.List;
import java.util.Locale;

public class GalleryAppMoreInfoActivity extends ZCActionBarActivity{

	/**
	 * Assigned once in onCreate and read later by the install button's click listener.
	 */
	private ZCGalleryApplication galleryApplication;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_app_more_info_layout);
		super.setIsActivityCanChangeToOfflineMode(false);
		Intent fromIntent = getIntent();
		galleryApplication=fromIntent.getParcelableExtra("ZC_GALLERY_APPLICATION");
		Toolbar activityToolBar=(Toolbar)findViewById(R.id.activityToolBar);
		// The dashboard theme must be applied before setTitleBarFromTheme, because the title bar
		// is styled from the current theme.
		if(!ZCTheme.isDashBoardTheme())
		{
			MobileUtil.setZCThemeForDashboardTheme();
		}
		MobileUtil.setTitleBarFromTheme(this, activityToolBar, 1, galleryApplication.getAppName());
		setListenerForToolbarButtons(activityToolBar);
		LinearLayout scrollViewTopChildLayout=(LinearLayout)findViewById(R.id.gallery_app_more_info_scrollView_Top_Child_Layout);
		ImageView titleImageView=(ImageView) findViewById(R.id.gallery_app_more_info_title_imageview);
		ProximaNovaTextView appTitleTextView=(ProximaNovaTextView)findViewById(R.id.gallery_app_more_info_app_title);
		ProximaNovaTextView appDescriptionTextView=(ProximaNovaTextView)findViewById(R.id.gallery_app_more_info_app_description);
		ProximaNovaTextView appInstallButtonTextView=(ProximaNovaTextView)findViewById(R.id.gallery_app_more_info_install_button);
		ProximaNovaTextView appTagLineTextView=(ProximaNovaTextView)findViewById(R.id.gallery_app_more_info_tag_line);
		Drawable titleImageDrawable=null;
		// The header image comes from a fixed drawable name. If that name is missing (identifier
		// 0) or loading fails, the ImageView keeps whatever the layout gives it.
		try {
			int identifier = getResources().getIdentifier("appointment_management", "drawable",
					getPackageName());
			if (identifier != 0) {
				titleImageDrawable = getResources().getDrawable(identifier);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		if(titleImageDrawable!=null)
		{
			titleImageView.setImageDrawable(titleImageDrawable);
		}
		appTitleTextView.setText(galleryApplication.getShortDescription());
		appDescriptionTextView.setText(galleryApplication.getLongDescription());
		appTagLineTextView.setText(galleryApplication.getAppTagLine());
		// The button background is built in code with a 2dp corner radius converted to pixels, so
		// density 3.0 gives a 6px radius.
		GradientDrawable appInstallButtonDrawable=new GradientDrawable();
		appInstallButtonDrawable.setColor(Color.parseColor("#0F9D58"));
		appInstallButtonDrawable.setCornerRadius(getResources().getDisplayMetrics().density*2);
		appInstallButtonTextView.setBackgroundDrawable(appInstallButtonDrawable);
		// The Install label is upper-cased using the device's default locale.
		appInstallButtonTextView.setText((getResources().getString(R.string.creatordashboard_galleryinstall_label_install)).toUpperCase(Locale.getDefault()));
		appInstallButtonTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Only apps with application id -1 open the confirmation dialog; taps for any
				// other app do nothing.
				if(galleryApplication.getApplicationID()==-1)
				{
					final AlertDialog installAlertDialog=MobileUtil.showAlertDialogWithPositiveAndNegativeButtons(GalleryAppMoreInfoActivity.this, "", getResources().getString(R.string.creatordashboard_galleryinstall_message_doyouwanttoinstallthisapp), getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
					MobileUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The calling activity reads the chosen app from "TO_INSTALL_APP".
							// Passing 0 to overridePendingTransition suppresses the closing
							// animation.
							Intent intent=new Intent();
							intent.putExtra("TO_INSTALL_APP", galleryApplication);
							GalleryAppMoreInfoActivity.this.setResult(Activity.RESULT_OK, intent);
							installAlertDialog.dismiss();
							GalleryAppMoreInfoActivity.this.finish();
							GalleryAppMoreInfoActivity.this.overridePendingTransition(0, 0);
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
		});
		List<AppInfo> appInfoList=galleryApplication.getInfoList();
		// A null info list adds no rows. Each row fills the width, with 15dp side margins and a
		// 22dp bottom margin; at density 2.0 these are 30px and 44px.
		if(appInfoList!=null)
		{
			float density=getResources().getDisplayMetrics().density;
			for(int i=0;i<appInfoList.size();i++)
			{
				AppInfo appInfo=appInfoList.get(i);
				View viewForAppInfo=getViewForAppExtraDescriptionInfo(appInfo.getIconName(), appInfo.getTitle(), appInfo.getDescription());
				LinearLayout.LayoutParams linearLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linearLayoutParams.setMargins((int)(15*density), 0, (int)(15*density), (int)(22*density));
				viewForAppInfo.setLayoutParams(linearLayoutParams);
				scrollViewTopChildLayout.addView(viewForAppInfo);
			}
		}
	}

	/**
	 * Builds one info block as a vertical layout: a horizontal row of icon glyph and title, with
	 * the description underneath. The glyph comes from the string resource named by iconText
	 * rendered in the brand-icon font, which is loaded from assets on every call.
	 */
	private View getViewForAppExtraDescriptionInfo(String iconText, String title,String description)
	{
		float density=getResources().getDisplayMetrics().density;
		ProximaNovaTextView iconTextView = new ProximaNovaTextView(this, null);
		iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		iconTextView.setTextColor(Color.BLACK);
		Typeface typeface = Typeface.createFromAsset(getAssets(),"zc-app-brand-icons.ttf");
		iconTextView.setTypeface(typeface);
		int identifier = iconText == null ? 0 : getResources().getIdentifier(iconText, "string",
				getPackageName());
		// When the resource is missing, the icon view stays empty at 20dp. When getString throws,
		// an empty string is shown at size 30.
		if (identifier != 0) {
			String resourceString="";
			try {
				resourceString=getResources().getString(identifier);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();	
			}				
			iconTextView.setTextSize(30f);
			iconTextView.setText(resourceString);
		}
		ProximaNovaTextView titleTextView=new ProximaNovaTextView(this, null);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		titleTextView.setText(title);
		ProximaNovaTextView descriptionTextView=new ProximaNovaTextView(this, null);
		// The single-argument setTextSize uses scaled pixels (sp).
		descriptionTextView.setTextSize(13);
		descriptionTextView.setTextColor(getResources().getColor(R.color.eightyseven_percent_black));
		descriptionTextView.setText(description);
		LinearLayout.LayoutParams descriptionTextViewLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 12dp top margin separates the description from the icon and title row above it.
		descriptionTextViewLayoutParams.topMargin=(int) (12*density);
		descriptionTextView.setLayoutParams(descriptionTextViewLayoutParams);
		LinearLayout horizontalLinearLayout=new LinearLayout(this);
		horizontalLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		horizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLinearLayout.addView(iconTextView);
		horizontalLinearLayout.addView(titleTextView);
		LinearLayout verticalLinearLayout=new LinearLayout(this);
		verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLinearLayout.addView(horizontalLinearLayout);
		verticalLinearLayout.addView(descriptionTextView);
		return verticalLinearLayout;
	}
	
	/**
	 * Sets the toolbar's close glyph and routes taps to onBackPressed. Closing this way sets no
	 * result, so the caller gets the default RESULT_CANCELED.
	 */
	public void setListenerForToolbarButtons(Toolbar activityToolBar)
	{
		RelativeLayout backCancelActionLayout=(RelativeLayout)activityToolBar.findViewById(R.id.backCancelActionLayout);
		ProximaNovaTextView backCancelActionTextView=(ProximaNovaTextView)activityToolBar.findViewById(R.id.backCancelActionTextView);
		backCancelActionTextView.setText(getResources().getString(R.string.icon_close));
		backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,boolean isAnimation) {
	}
}
