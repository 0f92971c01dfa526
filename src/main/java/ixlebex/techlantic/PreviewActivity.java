/*
 * Shows a scanned value or a captured photo for a form field so the user can accept it or take it
 * again. The caller passes a field id whose ZCRecordValue is stored as a user object. For photo
 * fields, the bitmap sits under "CapturedImage" plus the field name. Every exit path sets
 * RESULT_OK with FIELD_ID and IS_ONLOAD_PERVIEW. A retake adds IS_RETAKE, and an accepted
 * non-photo value adds SCAN_RESULT. When the intent gives a duration, a countdown accepts the
 * value automatically. Back press does nothing, so the activity finishes itself only through the
 * toolbar buttons, the menu items or that timer.
 */
package ixlebex.techlantic;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCUserInput;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class PreviewActivity extends ZCActionBarActivity {

	private RelativeLayout preViewTextViewContainer;
	private ProximaNovaTextView fieldValue;
	private ImageView preViewImageView;
	private LinearLayout preViewImageViewContainer;
	private LinearLayout secondaryTitleLayout;
	private ProximaNovaTextView secondaryTitle;
	private ProximaNovaTextView titleTextView;

	/**
	 * The scan result, field id and duration come from intent extras; missing extras leave them
	 * null or 0.
	 */
	private String scanResult;
	private String fieldId;
	private int preViewDuration;
	private ZCField zcField;
	private Bitmap bitMap = null;
	private ZCUserInput zcUserInput;
	private boolean isOnloadPreview = false;
	private String secondaryTitleString = "";
	private boolean isCaptureTitle = false;
	/**
	 * System font scale when the activity was set up, compared later in onConfigurationChanged.
	 */
	private float activityFontScale = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the restart check so the stored scale is set even when onCreate returns
		// early.
		activityFontScale = Settings.System.getFloat(getContentResolver(),
				Settings.System.FONT_SCALE, 1);
		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}
		MobileUtil.setTheme(ZOHOCreator.getCurrentApplication()
				.getThemeColor(), this);
		setContentView(R.layout.activity_preview);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		MobileUtil.setTitleBarFromTheme(this, mToolbar, 2, "");
		// The standard title and home items are hidden; the title is shown in the toolbar's own
		// actionBarTitle view instead.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);
		Intent intent = getIntent();
		if (intent.hasExtra("SCAN_RESULT")) {
			scanResult = getIntent().getExtras().getString("SCAN_RESULT");
		}
		if (intent.hasExtra("FIELD_ID")) {
			fieldId = getIntent().getExtras().getString("FIELD_ID");
		}
		if (intent.hasExtra("PREVIEW_DURATION")) {
			preViewDuration = getIntent().getIntExtra("PREVIEW_DURATION", 0);
		}
		isOnloadPreview = getIntent().getBooleanExtra("IS_ONLOAD_PERVIEW",
				false);
		fieldValue = (ProximaNovaTextView) findViewById(R.id.fieldVaue);
		preViewImageViewContainer = (LinearLayout) findViewById(R.id.preViewImageViewContainer);
		preViewTextViewContainer = (RelativeLayout) findViewById(R.id.preViewTextViewContainer);

		preViewImageView = (ImageView) findViewById(R.id.preViewImageView);
		secondaryTitle = (ProximaNovaTextView) findViewById(R.id.secondaryTitle);
		secondaryTitle.setIsFixedFontSize(true);
		secondaryTitleLayout = (LinearLayout) findViewById(R.id.secondaryTitleLayout);

		// If no record value is stored under the field id, zcField stays null. Then no title is
		// set, neither container is toggled, and the set-now actions do nothing, though retake
		// still works.
		ZCRecordValue recordValue = (ZCRecordValue) MobileUtil.getUserObject(fieldId);
		if (recordValue != null) {
			zcField = recordValue.getField();

			// A placeholder label that the first countdown tick replaces.
			secondaryTitle.setText(getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset, 10));

			titleTextView.setText(zcField.getDisplayName());
			if (ZCFieldType.isPhotoField(zcField.getType())) {
				preViewImageViewContainer.setVisibility(View.VISIBLE);
				preViewTextViewContainer.setVisibility(View.GONE);
				bitMap = (Bitmap) MobileUtil.getUserObject("CapturedImage" + zcField.getFieldName());
				isCaptureTitle = true;
				preViewImageView.setImageBitmap(bitMap);
			} else {
				preViewImageViewContainer.setVisibility(View.GONE);
				preViewTextViewContainer.setVisibility(View.VISIBLE);
				isCaptureTitle = false;
				// The value is shown wrapped in quotes with a space on each side.
				fieldValue.setText("\" " + scanResult + " \"");
			}
		}
		// A duration of 0, which is also the value when the extra is absent, hides the countdown
		// and starts no timer, so the user must choose.
		if (preViewDuration == 0) {
			secondaryTitleLayout.setVisibility(View.GONE);
		} else {
			secondaryTitleLayout.setVisibility(View.VISIBLE);
			// The timer runs two extra seconds, and each tick shows one less than the whole
			// seconds left. For a duration of 5 it runs 7000 ms. A tick with 6xxx ms left shows 5,
			// and the tick with 1xxx ms left shows 0 and returns the result. So onFinish has
			// nothing to do.
			new CountDownTimer((preViewDuration + 2) * 1000, 1000) {

				public void onTick(long millisUntilFinished) {

					if (isCaptureTitle) {
						secondaryTitleString = getResources().getString(R.string.form_qrandbarcodescanner_label_scannedphotowillbeset,String.valueOf(millisUntilFinished/1000-1));
					} else {
						secondaryTitleString = getResources().getString(R.string.form_qrandbarcodescanner_label_scannedvaluewillbeset,String.valueOf(millisUntilFinished / 1000-1));
					}
					secondaryTitle.setText(secondaryTitleString);
					if (millisUntilFinished / 1000 == 1) {
						Intent intent = new Intent();
						intent.putExtra("SCAN_RESULT", scanResult);
						intent.putExtra("FIELD_ID", fieldId);
						intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
						setResult(RESULT_OK, intent);
						PreviewActivity.this.finish();
					}
				}

				public void onFinish() {
				}
			}.start();
		}
		// Volume keys adjust the media stream while this screen is open.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setListenerForToolbarButtons(mToolbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// These items mirror the toolbar buttons. onCreateOptionsMenu returns true without
		// inflating a menu here.
		if (itemId == R.id.preview_retake) {
			{
				Intent intent = new Intent();
				intent.putExtra("FIELD_ID", fieldId);
				intent.putExtra("IS_RETAKE", true);
				intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
				setResult(RESULT_OK, intent);
				PreviewActivity.this.finish();
			}

		}else if (itemId == R.id.preview_set_now) {
			// Photo results carry no SCAN_RESULT; only the field id and the onload flag are
			// returned.
			if (zcField != null) {
				if (ZCFieldType.isPhotoField(zcField.getType())) 
				{
					Intent intent = new Intent();
					intent.putExtra("FIELD_ID", fieldId);
					intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
					setResult(RESULT_OK, intent);
					PreviewActivity.this.finish();
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("SCAN_RESULT", scanResult);
					intent.putExtra("FIELD_ID", fieldId);
					intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
					setResult(RESULT_OK, intent);
					PreviewActivity.this.finish();
				}

			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		float newFontScale = Settings.System.getFloat(getContentResolver(),
				Settings.System.FONT_SCALE, 1);
		// The display metrics and the layout's font sizes are rescaled only when the system scale
		// differs from the stored one. The new scale is then stored, so repeated calls with the
		// same scale do nothing.
		if (newFontScale != activityFontScale) {
			MobileUtil.changeDisplayMetricsForConfiguration(PreviewActivity.this,newConfig);
			MobileUtil.updateFontSize(findViewById(R.id.preview_parent_layout),newFontScale, activityFontScale);
			activityFontScale = newFontScale;
		}
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode,
			boolean isNetworkAvailable) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the system configuration on resume when the app's configuration no longer
		// matches it.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(PreviewActivity.this)) {
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		}
	}

	/**
	 * Called last in onCreate because the labels depend on zcField. Done reads "set now", and the
	 * other button reads "retake", or "scan again" for non-photo fields. Caps follow MobileUtil's
	 * toolbar setting.
	 */
	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {
			RelativeLayout doneActionLayout = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			ProximaNovaTextView donaActionTextView=(ProximaNovaTextView) doneActionLayout.findViewById(R.id.doneActionTextView);
			ProximaNovaTextView backCancelActionTextView=(ProximaNovaTextView)backCancelActionLayout.findViewById(R.id.backCancelActionTextView);
			donaActionTextView.setText(getResources().getString(R.string.photo_preview_label_setnow));
			backCancelActionTextView.setText(getResources().getString(R.string.ui_label_retake));
			if(zcField != null && !ZCFieldType.isPhotoField(zcField.getType())){
				backCancelActionTextView.setText(getResources().getString(R.string.form_qrandbarcodescanner_message_scanagain));
			}
			MobileUtil.setTextAllCaps(backCancelActionTextView, backCancelActionTextView.getText().toString(), MobileUtil.isToolbarButtonTextCaps());
			MobileUtil.setTextAllCaps(donaActionTextView, donaActionTextView.getText().toString(), MobileUtil.isToolbarButtonTextCaps());
			doneActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (zcField != null) {
						if (ZCFieldType.isPhotoField(zcField.getType()))
						{
							Intent intent = new Intent();
							intent.putExtra("FIELD_ID", fieldId);
							intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
							setResult(RESULT_OK, intent);
							PreviewActivity.this.finish();
						}
						else
						{
							Intent intent = new Intent();
							intent.putExtra("SCAN_RESULT", scanResult);
							intent.putExtra("FIELD_ID", fieldId);
							intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
							setResult(RESULT_OK, intent);
							PreviewActivity.this.finish();
						}
					}
				}
			});
			// Retake returns only the field id, the onload flag and IS_RETAKE, with no value.
			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("FIELD_ID", fieldId);
					intent.putExtra("IS_RETAKE", true);
					intent.putExtra("IS_ONLOAD_PERVIEW", isOnloadPreview);
					setResult(RESULT_OK, intent);
					PreviewActivity.this.finish();
				}
			});
		}
	
	}
  
  @Override
  public void onBackPressed() {
    // disable back press for preview activity
  }

}
