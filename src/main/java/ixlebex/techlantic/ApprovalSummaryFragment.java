/*
 * Shows one record's approval details: a two-column table of field names and values, the approval
 * history list, and buttons to review or recall. onCreateView builds the list with the table as
 * its header and a status text as its footer, reads the app, form, record and approval ids from
 * the intent, and starts a ZCAsyncTask. doInBackground fetches the approval element; onPostExecute
 * copies its values, fields and history, rebuilds the table and history, and enables the buttons.
 * Review or recall swaps in ApprovalReviewFragment on the back stack, passing the element's button
 * labels and a recall flag.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalElement;
import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

/**
 * This class represents Approval Summary Page in Approvals. it will display the details about approval for particular record.
 */
@SuppressWarnings("deprecation")
public class ApprovalSummaryFragment extends ZCFragment implements
		ZCTaskInvoker {
	private View fragmentView = null;
	private AppCompatActivity mActivity;
	private String appOwnerName = null;
	private String appLinkName = null;
	private String formLinkName = null;
	private long approvalRecordId = -1;
	private String approvalId = null;
	private ZCAsyncTask recordsTask;
	private int progressBarId;
	private int reloadPageId;
	private boolean isShowCrouton;
	private LayoutParams tvFnamparams;
	private LayoutParams tvFvalparams;
	/**
	 * Screen density, used to turn dp amounts into pixels for the footer padding: 8 dp becomes 16
	 * px at density 2.
	 */
	private float dip;
	/**
	 * Read by setupApprovalActions to enable the review and recall buttons; it is false until a
	 * load succeeds.
	 */
	private boolean menuEnableState = false;
	private Resources res;
	private Drawable drawable_left;
	private Drawable drawable_right;
	private Drawable drawable_tlft;
	private Drawable drawable_trgt;
	private Drawable drawable_blft;
	private Drawable drawable_brgt;
	private Toolbar toolbar = null;
	private TableLayout table = null;
	private View approvalActionsLayout;
	private ProximaNovaTextView reviewButton;
	private ProximaNovaTextView recallButton;
	private ListView approvalHistoryListView = null;
	private ProximaNovaTextView approvalHistoryHeader;
	private ProximaNovaTextView footerText;

	private ZCRecordApprovalElement recordApprovalElement = null;
	private List<String> approvalRecordValues = null;
	private List<ZCField> approvalRecordFields = null;
	private List<ZCRecordApprovalHistory> recordApprovalHistoryList = null;
	private ApprovalHistoryAdapter approvalHistoryAdapter = null;

	/**
	 * STATE_LOAD is the only state defined, and this field is not reassigned here, so every task
	 * run performs the load.
	 */
	private int state = STATE_LOAD;

	private static final int STATE_LOAD = 1001;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (AppCompatActivity) getActivity();

		dip = mActivity.getResources().getDisplayMetrics().density;
		fragmentView = inflater.inflate(R.layout.approval_summary_layout,
				container, false);
		// The table and history header come from a separate layout added as the list's header
		// view, so they scroll together with the history rows.
		LinearLayout convertView = (LinearLayout) inflater.inflate(
				R.layout.approval_summary_table_layout, null, false);
		table = (TableLayout) convertView
				.findViewById(R.id.tablelayoutInApprovalSummary);
		approvalHistoryHeader = (ProximaNovaTextView) convertView.findViewById(R.id.approval_history_header);
		approvalHistoryListView = (ListView) fragmentView
				.findViewById(R.id.approvalHistoryListView);
		approvalHistoryListView.addHeaderView(convertView);
		
		// The footer shows the waiting-for-next-level message under the history; its padding is
		// given in dp and scaled by dip.
		footerText = new ProximaNovaTextView(mActivity,null);
	      footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	      footerText.setTextColor(0x8A000000);
	      footerText.setPadding((int)(8*dip),(int)(12*dip), (int)(16*dip), (int)(16*dip));
	      approvalHistoryListView.addFooterView(footerText);

		toolbar = (Toolbar) mActivity.findViewById(R.id.toolBarStartScreen);

		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		Intent intent = mActivity.getIntent();
		appOwnerName = intent.getStringExtra("appOwnerName");
		appLinkName = intent.getStringExtra("appLinkName");
		formLinkName = intent.getStringExtra("formLinkName");
		approvalRecordId = intent.getLongExtra("approval_recordId", -1);
		approvalId = intent.getStringExtra("approvalId");

		res = getResources();
		drawable_tlft = res.getDrawable(R.drawable.rnd_cornr_tlft);
		drawable_trgt = res.getDrawable(R.drawable.rnd_cornr_trgt);
		drawable_blft = res.getDrawable(R.drawable.rnd_cornr_blft);
		drawable_brgt = res.getDrawable(R.drawable.rnd_cornr_brgt);

		// Zero width with weights 1 and 2 gives the name column one third of the row and the value
		// column two thirds, for example 100 and 200 px of a 300 px row.
		tvFnamparams = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,
				1f);
		tvFvalparams = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT,
				2.0f);
		
		approvalActionsLayout = fragmentView
				.findViewById(R.id.approvalActionsLayout);
		reviewButton = (ProximaNovaTextView) fragmentView
				.findViewById(R.id.action_review);
		recallButton = (ProximaNovaTextView) fragmentView
				.findViewById(R.id.action_recall);
		
		int themeColor = MobileUtil.getThemeColor(getActivity());
		reviewButton.setTextColor(themeColor);
		recallButton.setTextColor(themeColor);
		reviewButton.setOnClickListener(approvalActionListener);
		recallButton.setOnClickListener(approvalActionListener);
		// The load starts each time the view is created, including when the review fragment is
		// popped off the back stack and this view is rebuilt.
		recordsTask = new ZCAsyncTask(this);
		recordsTask.execute();
		return fragmentView;
	}

	/**
	 * Recomputes the buttons from the loaded element and menuEnableState. With no element both
	 * buttons are hidden. Review shows when approval is allowed, and recall shows when recall is
	 * enabled and approval is not finished; hiding either one also hides the divider. When both
	 * end up hidden, the whole actions bar is hidden too.
	 */
	private void setupApprovalActions() {
		
		View divider = fragmentView.findViewById(R.id.divider);
		if(recordApprovalElement == null){
			reviewButton.setVisibility(View.GONE);
			recallButton.setVisibility(View.GONE);
			
		}
		else{
		if (recordApprovalElement.isApproveAllowed()) {
			reviewButton.setVisibility(View.VISIBLE);
			reviewButton.setText("Review");
		} else {
			reviewButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		if ((recordApprovalElement.isRecallEnabled() && !recordApprovalElement.isApprovalFinished())) {
			if (recordApprovalElement.isApprovalFinished()) {
			} else if (recordApprovalElement.isRecallEnabled()) {
				recallButton.setVisibility(View.VISIBLE);
			}
		} else {
			recallButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		reviewButton.setEnabled(menuEnableState);
		recallButton.setEnabled(menuEnableState);
		if(reviewButton.getVisibility() == View.GONE && recallButton.getVisibility() == View.GONE){
			reviewButton.setVisibility(View.GONE);
			recallButton.setVisibility(View.GONE);
			approvalActionsLayout.setVisibility(View.GONE);
		}else approvalActionsLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Both enableActions and disableActions set the flag first, because setupApprovalActions reads
	 * it when calling setEnabled.
	 */
	private void enableActions() {
		menuEnableState = true;
		setupApprovalActions();
	}

	public void disableActions() {
		menuEnableState = false;
		setupApprovalActions();
	}

	public void doInBackground() throws ZCException, CloneNotSupportedException {
		if (state == STATE_LOAD) {
			// May return null, in which case onPostExecute leaves the screen as it is.
			recordApprovalElement = ZOHOCreator.getApprovalDetails(appOwnerName,
					appLinkName, formLinkName, approvalRecordId, approvalId);
		}
	}

	public void onPostExecute() {
		if (state == STATE_LOAD && recordApprovalElement != null) {
			// The number of record values is expected to equal the number of fields.
			approvalRecordValues = recordApprovalElement.getValues();
			approvalRecordFields = recordApprovalElement.getFields();
			recordApprovalHistoryList = recordApprovalElement
					.getRecordApprovalHistoryList();
			TextView textView = ((TextView) toolbar
					.findViewById(R.id.actionBarTitle));
			textView.setText(recordApprovalElement.getFormDisplayName());
			// Cleared first so a repeat load does not append duplicate rows.
			table.removeAllViews();
			constructTableLayout();
			constructHistoryLayout();
			enableActions();
			
		}
	}

	/**
	 * Rounds corners by position. With three values, row 0 takes the top corner drawables, row 1
	 * gets plain cells and row 2 the bottom ones. A single value gets one plain row on a fully
	 * rounded background. With no values both insert calls fail the index check, so the table
	 * stays empty.
	 */
	private void constructTableLayout() {
		table.setVisibility(View.VISIBLE);
		table.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner));
		if (approvalRecordValues.size() == 1){
			table.setBackground(getResources().getDrawable(R.drawable.round_corner_reocrdlist));
			insertRowIntoTable(null, null, 0);
		}
		else {
			insertRowIntoTable(drawable_tlft, drawable_trgt, 0);
			for (int i = 1; i < approvalRecordValues.size() - 1; i++) {
				insertRowIntoTable(null, null, i);
			}
			insertRowIntoTable(drawable_blft, drawable_brgt,
					approvalRecordValues.size() - 1);
			}
	}

	@SuppressWarnings("deprecation")
	private void insertRowIntoTable(Drawable leftColorDrawable,
			Drawable rightColorDrawable, int position) {
		TableRow tb = new TableRow(mActivity);
		tb.setDividerDrawable(getResources().getDrawable(
				R.drawable.dividerfortable));
		tb.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
		ProximaNovaTextView groupTextView = new ProximaNovaTextView(mActivity,
				null);
		groupTextView.setTextColor(getResources().getColor(
				R.color.rec_summary_lft_col_txt_color));
		groupTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
		if (leftColorDrawable != null) {
			groupTextView.setBackgroundDrawable(leftColorDrawable);
		} else {
			groupTextView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.reg_lft));
		}
		groupTextView.setPadding(0, 0, 1, 1);
		// This colour replaces the resource colour set a few lines above.
		groupTextView.setTextColor(Color.rgb(86, 86, 86));
		groupTextView.setLayoutParams(tvFnamparams);
		// Positions outside the list, such as -1 when there are no values, add no row.
		if (approvalRecordValues.size() > position && position >= 0) {
			String recordValue = approvalRecordValues.get(position);
			ZCField zcField = approvalRecordFields.get(position);
			// Each value is expected to hold a name and a value joined by the marker, so
			// "Name$$zcsep$$Ann" splits into "Name" and "Ann". Without the marker indexOf gives -1
			// and substring throws.
			String fieldName = recordValue.substring(0,
					recordValue.indexOf("$$zcsep$$"));
			String fieldValue = recordValue.substring(recordValue
					.indexOf("$$zcsep$$")
					+ "$$zcsep$$".length());

			createView(tb, groupTextView, fieldName, true, zcField);
			ProximaNovaTextView childTextView = new ProximaNovaTextView(mActivity,
					null);
			childTextView.setLayoutParams(tvFvalparams);
			childTextView.setTextStyle(ProximaNovaTextStyle.NORMAL);
			childTextView.setTextColor(getResources().getColor(
					R.color.rec_summary_rgt_col_txt_color));
			childTextView.setBackgroundColor(getResources().getColor(
					R.color.rec_summary_rgt_col_bg_color));
			if (rightColorDrawable != null)
				childTextView.setBackgroundDrawable(rightColorDrawable);
			createView(tb, childTextView, emptyCheck(fieldValue), false, zcField);
			// The tag holds the row's index into the record values.
			tb.setTag(position);
			table.addView(tb);
		}
	}

	/**
	 * Label cells are right-aligned at 12sp. Value cells are left-aligned at 15sp and formatted by
	 * field type: URLs are parsed as HTML with LinkMovementMethod so their anchors are tappable,
	 * phone numbers and emails become links through Linkify, multi-line and rich text are rendered
	 * as HTML without link handling, and any other type is shown as plain text.
	 */
	@SuppressLint("NewApi")
	public void createView(TableRow tb, TextView tv, String Value,
			boolean isGroupTextView, ZCField zcField) {
		tv.setFocusable(true);
		if (isGroupTextView) {
			tv.setText((CharSequence) Value);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			if (zcField.getType() == ZCFieldType.URL) {
				tv.setText(Html.fromHtml(Value));
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			} else if (zcField.getType() == ZCFieldType.PHONE_NUMBER) {
				tv.setText(Value);
				Linkify.addLinks(tv, Linkify.PHONE_NUMBERS);
				tv.setLinksClickable(true);
			} else if (zcField.getType() == ZCFieldType.EMAIL) {
				tv.setText(Value);
				Linkify.addLinks(tv, Linkify.EMAIL_ADDRESSES);
				tv.setLinksClickable(true);
			} else if (zcField.getType() == ZCFieldType.MULTI_LINE
					|| zcField.getType() == ZCFieldType.RICH_TEXT) {
				tv.setText(Html.fromHtml(Value));
			} else {
				tv.setText((CharSequence) Value);
			}
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}

		// Raw pixels, not scaled by dip.
		tv.setPadding(35, 35, 35, 35);
		tb.addView(tv);

	}

	/**
	 * Performs Empty Check and returns the converted String.
	 */
	public String emptyCheck(String value) {
		// A null value becomes an empty string, so the value cell never receives null.
		if (value == null || value.isEmpty()) {
			return "";
		} else
			return value;
	}
	
	/**
	 * A non-empty history shows the header, list and footer status. An empty list hides the header
	 * but still attaches an empty adapter. A null list leaves the views untouched.
	 */
	private void constructHistoryLayout() {
		if(recordApprovalHistoryList!=null && recordApprovalHistoryList.size() > 0){
			approvalHistoryHeader.setVisibility(View.VISIBLE);
			approvalHistoryListView.setVisibility(View.VISIBLE);
			approvalHistoryAdapter = new ApprovalHistoryAdapter(
					mActivity, recordApprovalHistoryList);
			approvalHistoryListView.setAdapter(approvalHistoryAdapter);
			// A finished approval needs no waiting message, so the footer is blanked.
			if(recordApprovalElement.isApprovalFinished()){
				footerText.setText("");
			}
			else{
				footerText.setText(getString(R.string.approval_message_waitingfornextlevel));
			}
			approvalHistoryListView.setScrollContainer(false);
		}else if(recordApprovalHistoryList != null && recordApprovalHistoryList.size() == 0){
			approvalHistoryHeader.setVisibility(View.GONE);
			approvalHistoryListView.setVisibility(View.VISIBLE);
			approvalHistoryAdapter = new ApprovalHistoryAdapter(
					mActivity, recordApprovalHistoryList);
			approvalHistoryListView.setAdapter(approvalHistoryAdapter);
		}
	}

	public void setProgressBarId(int id) {
		progressBarId = id;
	}

	public int getProgressBarId() {
		return progressBarId;
	}

	public void setReloadPageId(int id) {
		reloadPageId = id;
	}

	public int getReloadPageId() {
		return reloadPageId;
	}

	@Override
	public void setShowCrouton(boolean state) {
		isShowCrouton = state;
	}

	@Override
	public boolean getShowCrouton() {
		return isShowCrouton;
	}

	public View getFragmentView() {
		return fragmentView;
	}

	/**
	 * Cancels any pending load through cancelAsyncTask before the fragment detaches.
	 */
	public void onDetach() {
		if (recordsTask != null) {
			recordsTask.cancelAsyncTask();
		}
		super.onDetach();
	}

	@Override
	public void reloadComponent() {

	}

	/**
	 * Relies on recordApprovalElement already being loaded for the button labels. The ISRECALL
	 * flag comes from which button was clicked.
	 */
	View.OnClickListener approvalActionListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Fragment approvalFragment = new ApprovalReviewFragment();
		    Bundle args = new Bundle();
			args.putString("APPROVALSTRING", recordApprovalElement.getApproveButtonDisplayName());
			args.putString("REJECTIONSTRING", recordApprovalElement.getRejectButtonDisplayName());
			switch (view.getId()) {
			case R.id.action_recall:
				args.putBoolean("ISRECALL", true);
				break;
			case R.id.action_review:
				args.putBoolean("ISRECALL", false);
				break;
			}
			approvalFragment.setArguments(args);
			// Added to the back stack, so leaving the review screen, including after a successful
			// action, returns here and reloads the summary.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, approvalFragment).addToBackStack(null).commit();
		}
	};
}
