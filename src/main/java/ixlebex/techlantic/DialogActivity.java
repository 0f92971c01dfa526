/*
 * Shows the field values of one chosen lookup record as a two-column table inside a dialog-styled
 * activity. The chosen ZCRecordValue comes from MobileUtil's user object "choiceValue", and its
 * choice values fill zcRecValues, which constructLayout turns into rows with rounded corner
 * backgrounds. When that list is empty, or when the screen opens from a record summary, an id is
 * taken from the link's query string or from the choice key. A background task then fetches the
 * record with ZOHOCreator.getCRMRecordByID, replaces zcRecValues, and onPostExecute builds the
 * table. Outside summary mode a deselect label clears the choice and returns DESELECT to the
 * caller; back returns RESULT_CANCELED.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint({ "NewApi", "ValidFragment" })
public class DialogActivity extends ZCActionBarActivity implements ZCTaskInvoker, View.OnClickListener{

	private TableLayout table;
	// textView is the deselect label; crmvaluetextView shows the plain text of the display value,
	// and only in summary mode.
	private ProximaNovaTextView textView,crmvaluetextView;
	// Corner backgrounds for the first and last rows: the first pair goes on the top row's two
	// cells, the second pair on the bottom row's.
	private Drawable drawable_tlft,drawable_trgt,drawable_blft,drawable_brgt;  
	private Resources res;
	private ViewGroup.LayoutParams params;
	// Zero width with weights 1 and 2 gives the name column one third of the row and the value
	// column two thirds.
	private ViewGroup.LayoutParams tvFnamparams;
	private ViewGroup.LayoutParams tvFvalparams;
	// Row source for the table; doInBackground replaces it when the fetch returns a record.
	private List<ZCRecordValue> zcRecValues;
	private ZCRecordValue recValue;
	private ZCAsyncTask displayTask;
	private int progressBarId;
	private int reloadPageId;
	private boolean isFromRecordSummary=false;
	// Parsed from the link or taken from the choice key; the fetch starts only when it is
	// non-null.
	private String crmId=null;
	// Stays "Leads" unless the link has a module parameter; only that parameter overwrites the
	// field's module type.
	private String moduletype="Leads";//Default module
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_summary);
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		final int height = size.y;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();	
		// The caller must have stored a ZCRecordValue under "choiceValue" before starting this
		// activity, because its choice value is read straight away.
		recValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
		getSupportActionBar().hide();
		zcRecValues = recValue.getChoiceValue().getValues();
		res = getResources();
		drawable_tlft=res.getDrawable(R.drawable.rnd_cornr_tlft);
		drawable_trgt=res.getDrawable(R.drawable.rnd_cornr_trgt);
		drawable_blft=res.getDrawable(R.drawable.rnd_cornr_blft);
		drawable_brgt=res.getDrawable(R.drawable.rnd_cornr_brgt);
		tvFnamparams = new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 1);
		tvFvalparams = new TableRow.LayoutParams(0,TableRow.LayoutParams.MATCH_PARENT, 2);
		table= (TableLayout) findViewById(R.id.tablelayout);
		textView = (ProximaNovaTextView)findViewById(R.id.deselecttextview);
		crmvaluetextView=(ProximaNovaTextView)findViewById(R.id.crmvaluetextview);
		if(getIntent().hasExtra("ISFROMRECORDSUMMARY"))
		{
			// Read only when the extra is present; otherwise summary mode stays off.
			isFromRecordSummary=getIntent().getExtras().getBoolean("ISFROMRECORDSUMMARY", false);
		}
        getWindow();
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// In summary mode the label is also disabled and hidden; this check ignores clicks
				// there as well.
				if(!isFromRecordSummary)
				{
					// Makes the form ask for confirmation on exit, because its lookup value has
					// just been cleared.
					FormFragment mFragment = (FormFragment)MobileUtil.getUserObject("FORM_FRAGMENT_OBJ");
					if(mFragment!=null)
					{
						mFragment.setExitFormWithAlert(true);
					}
					// Clears the choice on the stored record value; DESELECT=true in the result
					// tells the caller what happened.
					recValue.setChoiceValue(null);
					Intent returnIntent = new Intent();
					returnIntent.putExtra("DESELECT",true);
					setResult(RESULT_OK,returnIntent);
					finish();
					// Zero animations close the dialog without a transition.
					overridePendingTransition(0, 0);	
				}
			}
		});
		
		
		if(isFromRecordSummary)
		{
			textView.setEnabled(false);
			String displayValue = recValue.getDisplayValue();
			// Html.fromHtml strips the markup for the visible text; the raw HTML in displayValue
			// is still used to find the link.
			String finalValue = Html.fromHtml(displayValue).toString();
			textView.setVisibility(View.GONE);
			crmvaluetextView.setVisibility(View.VISIBLE);
			crmvaluetextView.setText(finalValue);

			Document doc = Jsoup.parse(displayValue);
			// attr on Elements gives the first matching href, or an empty string when there is no
			// link; an empty string splits into one piece and goes to the else branch.
			Elements link = doc.select("a[href]");
			String value = link.attr("href");
			// Pattern.quote is needed because "?" is a regex metacharacter. For example, a link
			// ending in "?module=Contacts&id=42" sets moduletype to "Contacts" and crmId to "42".
			String[] split = value.split(Pattern.quote("?"));//splits actual url and query string parameters
			if(split.length>1)
			{
				String[] crmqueryParams = null;
				// When a key appears more than once, the last occurrence wins.
				crmqueryParams = split[1].split("&");
				for (int i = 0; i < crmqueryParams.length; i++) 
				{
					if(crmqueryParams[i].startsWith("id="))
					{
						crmId = crmqueryParams[i].substring("id=".length());
					}
					if(crmqueryParams[i].startsWith("module="))
					{
						moduletype = crmqueryParams[i].substring("module=".length());//Get module type provided through request
						recValue.getField().setModuleType(moduletype);
					}
				}
				if(crmId!=null)
				{
					displayTask = new ZCAsyncTask(DialogActivity.this);
					displayTask.execute();
				}
				
			}
			else
			{
				// With no query string, the selected choice's key is used as the id.
				crmId = recValue.getChoiceValue().getKey();
				if(crmId!=null)
				{
					displayTask = new ZCAsyncTask(DialogActivity.this);
					displayTask.execute();
				}
			}
			
			
		}
		else
		{
			// Puts the deselect label at the right edge when it is shown.
			RelativeLayout.LayoutParams mparams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
			mparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			crmvaluetextView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setLayoutParams(mparams);
			// No values yet, so they are fetched by the choice key; otherwise the table is built
			// from what is already present.
			if(zcRecValues.size()==0)
			{
				crmId = recValue.getChoiceValue().getKey();
				if(crmId!=null)
				{
					displayTask = new ZCAsyncTask(DialogActivity.this);
					displayTask.execute();
				}
				
			}
			else
			{
				constructLayout();

			}
		}
	}

	// First row gets top rounded corners, last row bottom ones, rows between plain. With one
	// value, only the top row is added since first and last coincide.
	private void constructLayout() 
	{
		table.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner));
		// Row 0 is always attempted; insertRowIntoTable skips it when the list is empty, so only
		// the rounded background remains.
		insertRowIntoTable(params, drawable_tlft, drawable_trgt, 0);
		// Middle rows run from 1 to size-2; for example, size 4 gives plain rows 1 and 2 and a
		// bottom-cornered row 3.
		for (int i=1;i<zcRecValues.size()-1;i++) 
		{
			insertRowIntoTable(params, null,null, i);

		}
		Drawable bottomLeft = drawable_blft;
		Drawable bottomRight = drawable_brgt;
		// Below Honeycomb, separate bottom corner drawables are used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			bottomLeft = res.getDrawable(R.drawable.rnd_cornr_blft_gb);
			bottomRight = res.getDrawable(R.drawable.rnd_cornr_brgt_gb);
		}	
		if (zcRecValues.size() > 1)
		{
			insertRowIntoTable(params, bottomLeft, bottomRight, zcRecValues.size()-1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subform, menu);
		return true;
	}
	

	// Builds one row from zcRecValues[index]: a name cell and a value cell, with corner
	// backgrounds when drawables are given.
	private void insertRowIntoTable(ViewGroup.LayoutParams params, Drawable backgroundDrawable_First, Drawable backgroundDrawable_Second, int index) 
	{
		TableRow row= new TableRow(this);
		row.setDividerDrawable(getResources().getDrawable(R.drawable.dividerfortable));
		row.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
		ProximaNovaTextView textview_fieldname = new ProximaNovaTextView(this,null);
		textview_fieldname.setTextColor(getResources().getColor(R.color.rec_summary_lft_col_txt_color));
		textview_fieldname.setTextStyle(ProximaNovaTextStyle.NORMAL);
		if (backgroundDrawable_First!=null) 
		{
			// mutate keeps the divider colour change from affecting other users of the same
			// drawable. The drawable must be a LayerDrawable whose item_for_divider layer is a
			// GradientDrawable, or the casts throw.
			LayerDrawable mselector = (LayerDrawable)backgroundDrawable_First;
            mselector.mutate();
            GradientDrawable mClickedColor = (GradientDrawable)mselector.findDrawableByLayerId(R.id.item_for_divider);
            mClickedColor.setColor(Color.parseColor("#C8C7CC"));
		    textview_fieldname.setBackgroundDrawable(mselector);
		}
		else
		{
			// Rows without corner drawables use reg_lft for the name cell, with the same divider
			// colour.
			LayerDrawable mselector = (LayerDrawable)getResources().getDrawable(R.drawable.reg_lft);
            mselector.mutate();
            GradientDrawable mClickedColor = (GradientDrawable)mselector.findDrawableByLayerId(R.id.item_for_divider);
            mClickedColor.setColor(Color.parseColor("#C8C7CC"));
		    textview_fieldname.setBackgroundDrawable(mselector);
		}
		textview_fieldname.setPadding(0, 0, 1, 1);
		textview_fieldname.setTextColor(Color.rgb(86, 86, 86));
		textview_fieldname.setLayoutParams(tvFnamparams);
		// An index out of range adds no row, which is what happens for row 0 when the list is
		// empty.
		if((zcRecValues.size()>index) && index>=0)
		{
			createView(row,textview_fieldname, zcRecValues.get(index).getField().getDisplayName(),   zcRecValues.get(index).getField().getType(), true);
			ProximaNovaTextView textview_fieldvalue = new ProximaNovaTextView(this,null);
			textview_fieldvalue.setLayoutParams(tvFvalparams);
			textview_fieldvalue.setTextStyle(ProximaNovaTextStyle.NORMAL);
			textview_fieldvalue.setTextColor(getResources().getColor(R.color.rec_summary_rgt_col_txt_color));
			textview_fieldvalue.setBackgroundColor(getResources().getColor(R.color.rec_summary_rgt_col_bg_color));
			String value = zcRecValues.get(index).getDisplayValue();
			// Multi-line fields wrap instead of staying on one line.
			if(zcRecValues.get(index).getField().getType().equals(ZCFieldType.MULTI_LINE))
			{
				textview_fieldvalue.setSingleLine(false);
			}
			if(zcRecValues.get(index).getField().getType().equals(ZCFieldType.EMAIL))
			{
				// An email value is wrapped in a mailto anchor; createView's Html.fromHtml then
				// shows it as link text.
				value = "<a href  = \"mailto:"+value+"\">"+value+"</a>";
			}
			// Only the top and bottom rows get a corner background on the value cell; middle rows
			// keep the plain background colour.
			if (backgroundDrawable_Second!=null) 
			{
				textview_fieldvalue.setBackgroundDrawable(backgroundDrawable_Second);
			}
			
			// emptyCheck turns a null value into "" before it reaches Html.fromHtml.
			createView(row,textview_fieldvalue, emptyCheck(value), zcRecValues.get(index).getField().getType(), false);
			row.setTag(index);
			table.addView(row);
		}
	}
	@SuppressLint("NewApi")
	public void createView(TableRow row, TextView textview,String object,ZCFieldType type,boolean isMandatory) {
		textview.setFocusable(true);
		textview.setText(Html.fromHtml(object));
		if(isMandatory)
		{
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textview.setGravity(Gravity.RIGHT);
		}
		else
		{
			textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		textview.setPadding(35, 35, 35, 35);
		row.addView(textview);
	}
	
	// Returns "" for null or empty input; otherwise returns the value itself.
	public  String emptyCheck(String value) 
	{
		String finalvalue = "";
		if(value!=null && !value.isEmpty())
		{
			finalvalue=value;
		}
		return finalvalue;
	}
	
	@Override
	public void onBackPressed() {
		if(displayTask!=null)
		{
			// Cancels any started fetch, then closes with RESULT_CANCELED and no extras.
			displayTask.cancel(true);
		}
		this.setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, 0);
		
		
	}

		
	@Override
	public void onPostExecute() {
		// Builds the table from zcRecValues as doInBackground left it; if the fetch found nothing,
		// the earlier values are used.
		constructLayout();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean getShowCrouton() {
		return false;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) 
	{
				
	}

	
	@Override
	public void doInBackground() throws ZCException 
	{
		// Only the first returned choice's values are used; an empty result leaves zcRecValues
		// unchanged.
		List<ZCChoice> finalvalue =	(ZOHOCreator.getCRMRecordByID(recValue.getField(), crmId));
		if(finalvalue.size()>0 && finalvalue.get(0)!=null)
		{
			zcRecValues=finalvalue.get(0).getValues();
		}
		
	}

	@Override
	public void setProgressBarId(int progressBarId) 
	{
		this.progressBarId=progressBarId;
		
	}

	@Override
	public int getProgressBarId() 
	{
		return progressBarId;
	}

	@Override
	public void setReloadPageId(int reloadPageId) 
	{
		this.reloadPageId=reloadPageId;
		
	}

	@Override
	public int getReloadPageId() 
	{
		return reloadPageId;	
	}
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOnline, boolean isOffline) 
	{
		
	}
	@Override
	public void onClick(View v) 
	{
		
		
	}
}
