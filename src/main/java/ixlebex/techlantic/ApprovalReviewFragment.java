/*
 * Lets the user approve, reject or recall a record's approval with an optional comment, and sends
 * that action to the server. onCreateView reads the app, form and record identifiers from the host
 * activity's intent, and the recall flag and button labels from the fragment arguments, then wires
 * the buttons. Each button sets actionState and calls sendApprovalActionRequest, which captures
 * the comment and starts a ZCAsyncTask. doInBackground stores the server reply in response, and
 * onPostExecute reads it to either go back with RESULT_OK or show an error dialog.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * This class represents Review/Recall Page in Approvals. Based on intents, It will display and call the web service for approval Action .
 */
public class ApprovalReviewFragment extends ZCFragment implements
		ZCTaskInvoker {
	/**
	 * Set in onAttach and cast to Activity throughout this class, so the host must be an Activity.
	 */
	private Context context;
	private ZOHOUser zohoUser;
	private ZCApplication zcApplication;
	private ZCComponent zcComponent;
	private int progressBarId;
	private int reloadPageId;
	private String appOwnerName;
	private String appLinkName;
	private String formLinkName;
	private long approvalRecordId;
	private String approvalId;
	/**
	 * These three fields carry one request: a click handler sets actionState,
	 * sendApprovalActionRequest sets comment, doInBackground fills response, and onPostExecute
	 * reads it.
	 */
	private String actionState;
	private String comment;
	private String response;
	private ZCAsyncTask approvalTask;
	private Toolbar toolbar;

	private EditText commentEditText;
	private boolean isShowCrouton;
	private View contentView;

	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zcApplication = ZOHOCreator.getCurrentApplication();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_approval_review,
				container, false);
		setReloadPageId(R.id.networkerrorlayout);
		setProgressBarId(R.id.relativelayout_progressbar);
		zohoUser = ((Activity) context).getIntent().getParcelableExtra(
				"ZOHOUSER");
		zcComponent = ((Activity) context).getIntent().getParcelableExtra(
				"ZCCOMPONENT");
		Bundle bundle = getArguments();
		// A missing argument defaults to false, which gives the approve and reject layout.
		final boolean isRecall = bundle.getBoolean("ISRECALL", false);
		String approvalString = bundle.getString("APPROVALSTRING");
		String rejectionString = bundle.getString("REJECTIONSTRING");
		toolbar = (Toolbar) ((Activity) context)
				.findViewById(R.id.toolBarStartScreen);
		TextView actionbarTitle = (TextView) toolbar
				.findViewById(R.id.actionBarTitle);
		Intent intent = ((Activity) context).getIntent();
		appOwnerName = intent.getStringExtra("appOwnerName");
		appLinkName = intent.getStringExtra("appLinkName");
		formLinkName = intent.getStringExtra("formLinkName");
		// Becomes -1 when the extra is missing, and is passed unchanged to the server call.
		approvalRecordId = intent.getLongExtra("approval_recordId", -1);
		approvalId = intent.getStringExtra("approvalId");

		TextView rejectTextView = (TextView) contentView
				.findViewById(R.id.action_reject);
		final TextView approveRecallTextView = (TextView) contentView
				.findViewById(R.id.action_approve_recall);
		int themeColor = MobileUtil.getThemeColor((Activity) context);

		// Recall mode shows a single button: reject and its divider are hidden, and the approve
		// button is relabelled as recall.
		if (isRecall) {
			actionbarTitle.setText(getString(R.string.approval_message_review));
			View optionDivider = contentView.findViewById(R.id.option_divider);
			rejectTextView.setVisibility(View.GONE);
			optionDivider.setVisibility(View.GONE);
			approveRecallTextView
					.setText(getString(R.string.approval_message_recall));
			approveRecallTextView.setTextColor(themeColor);
			approveRecallTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actionState = "recalled";
					sendApprovalActionRequest();
				}
			});
		} else {
			actionbarTitle
					.setText(getString(R.string.approval_message_review));
			// Labels from the arguments take priority; a null label falls back to the built-in
			// reject or approve string.
			rejectTextView
					.setText(rejectionString == null ? getString(R.string.approval_message_reject)
							: rejectionString);
			approveRecallTextView
					.setText(approvalString == null ? getString(R.string.approval_message_approve)
							: approvalString);
			approveRecallTextView.setTextColor(themeColor);

			approveRecallTextView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							actionState = "approved";
							sendApprovalActionRequest();

						}
					});
			rejectTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					actionState = "rejected";
					sendApprovalActionRequest();
				}
			});
		}
		commentEditText = (EditText) contentView
				.findViewById(R.id.comment_edit_text);
		// Plain single-line text with sentence capitalisation for the comment.
		commentEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_CLASS_TEXT);

		return contentView;
	}

	private void sendApprovalActionRequest() {
		// Hides the soft keyboard from whichever view holds focus before the request starts; with
		// no focused view this step is skipped.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) ((Activity) context)
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// A new task is built on every click, after actionState has been set by the click handler.
		approvalTask = new ZCAsyncTask(this);
		MobileUtil.setLoaderType(999);
		comment = null;
		// An untouched comment box gives an empty string, which is sent as the comment.
		comment = commentEditText.getText().toString();
		if (comment == null)
			comment = "";
		approvalTask.execute();
	}

	public void doInBackground() throws ZCException, CloneNotSupportedException {
		// Sends the actionState and comment captured at click time; the reply, which may be null,
		// is kept for onPostExecute.
		response = ZOHOCreator.approvalActionOnRecord(appOwnerName, appLinkName,
				formLinkName, approvalRecordId, actionState, comment);
	}

	public void onPostExecute() {
		// Only a reply that trims to an empty JSON object or array counts as success. For example
		// " {} " passes, while null or any other text shows the error dialog.
		if (response == null
				|| !(response.trim().equals("{}") || response.trim().equals(
						"[]"))) {
			String afterAction = getString(R.string.error_occured_try_again_later);
			final AlertDialog dialog = MobileUtil.showAlertDialog(context,
					afterAction, "");
			// Not cancelable, so the user must press the neutral button, which leaves this screen
			// the same way as success but without setting a result.
			dialog.setCancelable(false);
			Button rightButton = MobileUtil.getAlertDialogButton(dialog,
					AlertDialog.BUTTON_NEUTRAL);
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZOHOCreator.setBulkSubmissionRunning(false);
					((Activity) context).onBackPressed();
					dialog.dismiss();

				}
			});
		} else {
			((Activity) context).setResult(Activity.RESULT_OK);
			// On success the host activity has just been given RESULT_OK; the bulk submission flag
			// is then cleared before back navigation leaves this screen.
			ZOHOCreator.setBulkSubmissionRunning(false);
			((Activity) context).onBackPressed();
		}
	}

	/**
	 * Layout ids of the progress bar and network error views, both assigned in onCreateView.
	 */
	public int getProgressBarId() {
		return progressBarId;
	}

	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;
	}

	public int getReloadPageId() {
		return reloadPageId;
	}

	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;
	}

	/**
	 * Only stored and returned here.
	 */
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	public void setShowCrouton(boolean state) {
		this.isShowCrouton = state;

	}

	public View getFragmentView() {
		return contentView;
	}

	/**
	 * Has no reload action for this screen.
	 */
	@Override
	public void reloadComponent() {

	}

}
