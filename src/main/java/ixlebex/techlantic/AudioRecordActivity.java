/*
 * Records one audio clip of at most a given length for a form field, in segments: each start or
 * resume records into a single cache file, and each pause, stop or time-out stops the recorder and
 * appends that cache file onto the target file. The flags pause (recorder running) and stop (no
 * session active) are shared by the button handlers, the two background tasks and a 100 ms timer
 * Runnable, which counts elapsed time, shows the time left and ends the session at the limit. A
 * stop, by the user or at the limit, updates the form's field layout, finishes the activity and,
 * once the last segment is appended, uploads the file.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AudioRecordActivity extends ZCActionBarActivity {

	public static final String AUDIO_TITLE = "AUDIO_TITLE";
	public static final String AUDIO_FIELD_ID = "AUDIO_FIELD_ID";
	public static final String AUDIO_FIELD_OBJECT = "AUDIO_FIELD_OBJECT";
	public static final String AUDIO_FIELD_LAYOUT = "AUDIO_FIELD_LAYOUT";
	public static final String RECORD_DURATION = "RECORD_DURATION";
	public static final String AUDIO_TARGET_FILE = "AUDIO_TARGET_FILE";
	public static final String IS_AUTO_SAVE_ENABLED = "IS_AUTO_SAVE_ENABLED";

	public static final int REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO = 1;
	
	ProximaNovaTextView decreasingTimerFormLayout;
	RelativeLayout fieldValueBeforeSelect;
	LinearLayout playBackLayout;
	LinearLayout playBackLayoutContainer;

	private ZCField zcField;
	private int duration;
	private ProximaNovaTextView durationTimerTextView;
	private ZCApplication zcApp;
	private ZCFieldlLayoutAndroid zcFieldLayout;
	private String targetFile = null;
	private MediaRecorder mMediaRecorder = null;
	private boolean pause = false;

	/**
	 * pro holds recorded milliseconds in 100 ms steps, tmp the ticks within the current second and
	 * decreasecount the whole seconds counted; all are shared with the timer Runnable.
	 */
	int increasecount = 0, pro = 0, decreasecount = 0;
	int tmp = 0;

	Handler handler = new Handler();
	SeekBarForRecording seekBarForRecording = null;
	/**
	 * True while no session is active, which it starts as, so back exits at once before recording
	 * begins.
	 */
	boolean stop = true;
	
	/**
	 * Set once the user stops or leaves, after which the record and pause buttons do nothing.
	 */
	boolean isStopRecordingCalled=false;

	ProximaNovaTextView pauseOrRecordTextview;
	LinearLayout recordBtnLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MobileUtil.startAppFromSplashIfAppKilled(this)) {
			return;
		}

		zcApp = ZOHOCreator.getCurrentApplication();
		MobileUtil.setTheme(zcApp.getThemeColor(), this);

		setContentView(R.layout.activity_audio_record);
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBarAudioRecord);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);

		MobileUtil.setTitleBarFromTheme(this, toolBar,
				1, "");
		setListenerForToolbarButtons(toolBar);

		ProximaNovaTextView titleTextView = (ProximaNovaTextView) toolBar
				.findViewById(R.id.actionBarTitle);
		titleTextView.setTextStyle(ProximaNovaTextStyle.SEMI_BOLD);
		titleTextView.setText(getResources()
				.getString(R.string.ui_label_audio));

		if (getIntent().hasExtra(AUDIO_TITLE)) {
			getIntent().getExtras().getString(AUDIO_TITLE);
		}
		if (getIntent().hasExtra(RECORD_DURATION)) {
			// Milliseconds; if the extra is absent this stays 0 and the first timer tick already
			// reaches the limit.
			duration = getIntent().getIntExtra(RECORD_DURATION, 0);
		}
		if (getIntent().hasExtra(AUDIO_TARGET_FILE)) {
			targetFile = getIntent().getExtras().getString(AUDIO_TARGET_FILE);
		}
		String audioFieldId = "";

		if (getIntent().hasExtra(AUDIO_FIELD_ID)) {
			audioFieldId = getIntent().getExtras().getString(AUDIO_FIELD_ID);
		}
		// The field and its layout were stored under the key prefix plus the field id, so each
		// audio field gets its own pair.
		zcField = (ZCField) MobileUtil.getUserObject(AUDIO_FIELD_OBJECT
				+ audioFieldId);
		zcFieldLayout = (ZCFieldlLayoutAndroid) MobileUtil
				.getUserObject(AUDIO_FIELD_LAYOUT + audioFieldId);

		if (getIntent().getIntExtra("Tooltip_Type", 0) == 1) {
			ProximaNovaTextView tooltipLayout = (ProximaNovaTextView) findViewById(R.id.ToolTipTextView);
			tooltipLayout.setVisibility(View.VISIBLE);
			float scale = getResources().getDisplayMetrics().density;
			// Padding is 10 dp on the left and 5 dp elsewhere, converted by screen density; at
			// density 2 that is 20 px and 10 px.
			int width = (int) (10 * scale);
			int height = (int) (5 * scale);
			tooltipLayout.setPadding(width, height, height, height);

			tooltipLayout.setBackgroundColor(Color.parseColor("#707070"));
			tooltipLayout.setText(getIntent().getStringExtra(
					"Tooltip_Message"));
			tooltipLayout.setTextColor(Color.parseColor("#FFFFFF"));
		}
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// These views belong to the form's field layout, not this screen, so changes made on stop
		// show on the form the user returns to.
		fieldValueBeforeSelect = (RelativeLayout) zcFieldLayout
				.findViewById(R.id.fieldValueBeforeSelect);

		playBackLayout = (LinearLayout) zcFieldLayout
				.findViewById(R.id.playBackLayout);

		playBackLayoutContainer = (LinearLayout) zcFieldLayout
				.findViewById(R.id.playBackLayoutContainer);

		decreasingTimerFormLayout = (ProximaNovaTextView) zcFieldLayout
				.findViewById(R.id.durationTextview);
		durationTimerTextView = (ProximaNovaTextView) findViewById(R.id.durationTimerTextView);

		// Shows the full limit before recording; for 90500 ms that is 1 minute and 30 seconds,
		// with the leftover 500 ms passed to the rounding helper and added to the seconds.
		durationTimerTextView.setText(String.format(
				"%01d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(duration),
				TimeUnit.MILLISECONDS.toSeconds(duration)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(duration))
						+ MobileUtil
								.roundOffValueToSecondsFromMilliseconds((int) (TimeUnit.MILLISECONDS
										.toMillis(duration) % 1000L))));

		final LinearLayout pauseBtnLayout = (LinearLayout) findViewById(R.id.pauseBtnLayout);
		final LinearLayout stopBtnLayout = (LinearLayout) findViewById(R.id.stopButtonLayout);
		recordBtnLayout = (LinearLayout) findViewById(R.id.recordBtnLayout);
		final LinearLayout recordingStateLayout = (LinearLayout) findViewById(R.id.recordingStateLayout);
		pauseOrRecordTextview = (ProximaNovaTextView) findViewById(R.id.pauseOrRecordTextview);
		seekBarForRecording = new SeekBarForRecording(durationTimerTextView);

		recordBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zcFieldLayout.setExitAlertInZCFieldLayoutAndroid(true);
				if (isStopRecordingCalled) {
					return;
				}
				if (MobileUtil.checkAppPermission(AudioRecordActivity.this, null, 101, REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO, true)) {
					if (zcField!=null) {
						recordBtnLayout.setVisibility(View.GONE);
						recordingStateLayout.setVisibility(View.VISIBLE);

						// The field's value points at the target file that every segment is
						// appended to.
						zcField.getRecordValue().setFilePath(targetFile);
						zcField.getRecordValue().setFileSelected(true);
						// Here pause true means the recorder is running; the pause button and the
						// timer read it that way.
						pause = true;
						pro = 0;
						decreasecount = 0;
						increasecount = 0;
						new StartRecordTask().execute();
					}
					stop = false;
					
					if (seekBarForRecording != null) {

						// Removing any pending tick before posting keeps a single timer loop, so
						// repeated clicks do not speed up the countdown.
						seekBarForRecording.removeCallBacksAndStart();
					}
				}

			}
		});

		pauseBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder is not running, so this resumes by recording a new segment into the
				// cache file.
				if (!pause) {

					if (isStopRecordingCalled) {
						return;
					}
					pauseBtnLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.audio_pause_btn_bg));
					pauseOrRecordTextview
							.setText(getResources().getString(
									R.string.ui_label_pause));

					pause = true;

					new StartRecordTask().execute();
				} else {
					pauseBtnLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.audio_record_btn_bg));
					pauseOrRecordTextview
							.setText(getResources().getString(
									R.string.ui_label_record));
					pause = false;
					new PauseRecordTask().execute();
				}

				stop = false;
				
				if (seekBarForRecording != null) {

					seekBarForRecording.removeCallBacksAndStart();
				}
			}
		});

		stopBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		boolean permissionAllowed=true;

		// An empty result array leaves permissionAllowed true.
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				permissionAllowed = false;
				break;
			}
		}
		if (requestCode==REQUEST_CODE_PERMISSION_TO_RECORD_AUDIO && permissionAllowed) {
			// Once the permission is granted, the original record click is replayed so recording
			// starts without a second tap.
			recordBtnLayout.performClick();
		}

	}

	@Override
	public void onBackPressed() {
		// During a session, leaving asks first, and the positive button stops and saves the
		// recording.
		if (!stop) {
			final AlertDialog dialog = MobileUtil
					.showAlertDialogWithPositiveAndNegativeButtons(this, "",
							getResources().getString(R.string.form_audiofield_message_doyouwanttostoprecording),
							getResources().getString(R.string.ui_label_ok));
			MobileUtil.getAlertDialogButton(dialog,
					AlertDialog.BUTTON_POSITIVE).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							stopRecording();
							dialog.dismiss();
						}
					});
		} else {
			isStopRecordingCalled=true;
			super.onBackPressed();
		}
	}

	String getTemporaryFileName() {
		// A single cache path shared by every segment; each new recorder overwrites it, so it must
		// be appended before the next start.
		return getCacheDir().getAbsolutePath() + File.separator
				+ "tmprecord";
	}

	private void appendToFile(@NonNull String baseFile,
			@NonNull String fileToAppend) {
		Mp4ParserMerger.appendAudioFiles(baseFile, fileToAppend);
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isLoggedOut,
			boolean showMessage) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (seekBarForRecording != null) {

			// Stops pending timer ticks so the Runnable does not keep running after the activity
			// is gone.
			seekBarForRecording.removeCallBacks();
		}
	}

	class StartRecordTask extends AsyncTask<Object, Void, Exception> {

		@SuppressLint("NewApi")
		@Override
		protected Exception doInBackground(Object... params) {

			Exception exception = null;

			// The recorder is replaced on each start; source, format, output file and encoder are
			// set in the order MediaRecorder requires, and prepare precedes start.
			mMediaRecorder = new MediaRecorder();

			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setOutputFile(getTemporaryFileName());
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (IOException e) {
				exception = e;
				// On failure the recorder is released, and onPostExecute resets the button to its
				// record state and stops the timer.
				mMediaRecorder.release();
			}

			return exception;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if (result != null) {

				result.printStackTrace();
				pause = false;
				seekBarForRecording.removeCallBacks();
				findViewById(R.id.pauseBtnLayout).setBackgroundDrawable(
						getResources().getDrawable(R.drawable.audio_record_btn_bg));
				pauseOrRecordTextview.setText(getResources().getString(
						R.string.ui_label_record));
			}
		}

	}

	class PauseRecordTask extends AsyncTask<Object, Void, Exception> {

		@Override
		protected Exception doInBackground(Object... params) {

			Exception exception = null;
			try {
				// stop() closes the segment file; if it throws, the segment is not appended.
				mMediaRecorder.stop();
				mMediaRecorder.release();
			} catch (Exception e) {
				exception = e;
				mMediaRecorder.release();
				e.printStackTrace();
			}

			if (exception == null) {
				// Runs on the background thread so merging the files does not block the UI.
				appendToFile(targetFile, getTemporaryFileName());
			}

			return exception;
		}

		@Override
		protected void onPostExecute(Exception result) {
			super.onPostExecute(result);
			if (result != null) {
				result.printStackTrace();
			}
			// A stop, by the user or at the time limit, uploads the recording once its last
			// segment has been appended.
			if (stop) {
				zcField.getRecordValue().setFileSelected(true);

				zcFieldLayout.getFragment().getLoadedForm().uploadFile(
						zcField.getRecordValue(),
						MobileUtil.isNetworkAvailable(AudioRecordActivity.this));
			}
		}
	}

	class SeekBarForRecording {
		/**
		 * The on-screen text view that shows the time left.
		 */
		TextView dValue = null;

		public SeekBarForRecording(TextView dValue) {
			this.dValue = dValue;
		}

		Runnable durationTimerThread = new Runnable() {
			@Override
			public void run() {
				pro = pro + 100;

				tmp = tmp + 1;

				// Every 10 ticks of 100 ms one second has passed
				if (tmp == 10) {
					tmp = 0;

					increasecount = increasecount + 1;
					decreasecount = decreasecount + 1;

					// Shows the time left; with duration 60000 and decreasecount 15 it shows 60000
					// - 15000 = 45000 ms as 0:45.
					dValue.setText(String.format(
							"%01d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(duration
									- (decreasecount * 1000)),
							TimeUnit.MILLISECONDS.toSeconds(duration
									- (decreasecount * 1000))
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(duration
													- (decreasecount * 1000))))

					);

				}

				if (!stop && pause) {

					// The tick repeats only while a session is active and the recorder is running,
					// so a pause freezes the countdown.
					handler.postDelayed(this, 100L);
				}

				// With duration 60000 this is reached after 600 recorded ticks.
				if (pro >= duration) {
					new PauseRecordTask().execute();
					stop = true;
					// Removes the repost just made above, so no further tick runs after the limit.
					handler.removeCallbacks(this);
					increasecount = 0;
					tmp = 0;
					pro = 0;
					fieldValueBeforeSelect.setVisibility(View.GONE);
					playBackLayout.setVisibility(View.VISIBLE);
					playBackLayoutContainer.setVisibility(View.VISIBLE);

					// The form shows the recorded length, for 75 counted seconds 75000 ms as 1:15.
					decreasingTimerFormLayout
							.setText(String.format(
									"%01d:%02d",
									TimeUnit.MILLISECONDS
											.toMinutes(decreasecount * 1000),
									TimeUnit.MILLISECONDS
											.toSeconds(decreasecount * 1000)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes(decreasecount * 1000))));

					decreasecount = 0;
					
					finish();

				}
				// Also true right after the limit branch above and on the tick after a manual stop;
				// the upload starts once the last segment has been appended.
				if (stop) {

					increasecount = 0;
					decreasecount = 0;
				}

			}
		};

		void removeCallBacksAndStart() {

			handler.removeCallbacks(durationTimerThread);

			handler.post(durationTimerThread);
		}

		void removeCallBacks() {

			handler.removeCallbacks(durationTimerThread);
		}
	}

	private void stopRecording() {
		isStopRecordingCalled=true;
		// The button label tells whether a segment is open; when it shows the pause text the
		// segment is closed and appended before finishing.
		if (pauseOrRecordTextview.getText().equals(
				getString(R.string.ui_label_pause))) {
			pause = false;
			new PauseRecordTask().execute();
		}

		decreasingTimerFormLayout.setText(String.format(
				"%01d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(decreasecount * 1000),
				TimeUnit.MILLISECONDS.toSeconds(decreasecount * 1000)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(decreasecount * 1000))));

		pro = 0;
		decreasecount = 0;
		increasecount = 0;
		fieldValueBeforeSelect.setVisibility(View.GONE);
		playBackLayout.setVisibility(View.VISIBLE);
		playBackLayoutContainer.setVisibility(View.VISIBLE);

		// Set right after the task is queued but before its onPostExecute can run on the UI
		// thread, so that callback sees stop and starts the upload.
		stop = true;

		finish();
	}

	private void setListenerForToolbarButtons(Toolbar toolbar) {
		if (toolbar != null) {

			RelativeLayout backCancelActionLayout = (RelativeLayout) toolbar
					.findViewById(R.id.backCancelActionLayout);

			backCancelActionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
}
