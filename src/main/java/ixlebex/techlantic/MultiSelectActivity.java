/*
 * Hosts a multi-select choice screen whose list fragment is picked by an intent flag. The user's
 * selection is written back into a shared ZCRecordValue taken from MobileUtil under the key
 * "choiceValue", and only a result code (plus an "addmorechoices" extra in some cases) goes back
 * to the caller. Searches either filter the cached choices in memory or, after a one-second delay,
 * start a ZCAsyncTask; the mode is recorded in the state field. Every exit through done, cancel or
 * back cancels an unfinished lookUpTask before the activity finishes.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MultiSelectActivity extends ZCActionBarActivity implements ZCTaskInvoker, AbsListView.OnScrollListener
{
	private List<ZCChoice> zcChoices;
	private ListView listMultiSelect;
	private LinearLayout cancelSearchLayout;
	private SoftKeyboardHandledLinearLayout softKeyboardHandledLinearLayout;
	/**
	 * LOAD, SEARCH, LOCAL_SEARCH and LOADMORE are the values of state; state starts at LOAD and is
	 * set to SEARCH or LOCAL_SEARCH before a search task is started.
	 */
	private static final int LOAD = 997;
	private static final int SEARCH = 998;
	private static final int LOCAL_SEARCH = 996;
	private static final int LOADMORE = 999;
	private int state = LOAD;
	/**
	 * Matched together with RESULT_OK in onActivityResult to start a search task.
	 */
	private static final int SEARCH_REQUEST_CODE = 11;
	private ZCField zcField = null;
	private ZCRecordValue recordValue = null;
	/**
	 * Both cancel paths compare this with 1000; when equal, cancelling returns RESULT_OK with
	 * "addmorechoices" = 100 instead of RESULT_CANCELED.
	 */
	private int ischoicesizeiszero;
	private ChoiceArrayAdapter choiceArrayAdapter = null;
	private int progressBarId;
	private int reloadPageId;
	private View searchHeaderLayout;
	private ProximaNovaTextView titleTextView;
	private int formLayoutType;
	private int currentListSelection;
	/**
	 * When non-null, the done paths add "addmorechoices" = 100 to the result; the local search
	 * also passes it to the adapter with the filtered choices.
	 */
	private List<ZCChoice> selectedChoices = null;
	private boolean selDeselAllItemsState = false;
	private List<ZCChoice> searchChoices = new ArrayList<ZCChoice>();
	private String searchString = "";
	private boolean isNetworkSearchRequired = false;
	/**
	 * Last system font scale seen, read in onCreate and compared in onConfigurationChanged to
	 * decide whether list rows must be rebuilt.
	 */
	private float activityFontScale = 0;
	private RelativeLayout footer;
	private LinearLayout noChoicesAvaialableLayout;
	private LinearLayout lookUpAddLayoutFooter = null;
	private boolean isAddNewEntriesAllowed = false;
	private EditText editTxtMultiSelectSearch;

	private boolean isSearchInListViewFocused = false;
	private boolean isTextChangedFromCancelSearch = false;

	/**
	 * Most recent background task. It is cancelled on exit if not FINISHED, and replaced by a
	 * retry task only when a rejected execution belongs to it.
	 */
	private ZCAsyncTask lookUpTask;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Falls back to a scale of 1 when the system setting is absent.
		this.activityFontScale = android.provider.Settings.System.getFloat(getContentResolver(),
				Settings.System.FONT_SCALE, 1);
		// When this returns true the activity returns at once, so no content view, toolbar or
		// recordValue is set up.
		if (MobileUtil.startAppFromSplashIfAppKilled(this))
			return;

		MobileUtil.setTheme(ZOHOCreator.getCurrentApplication().getThemeColor(), this);
		// The layout must be set before the fragment replacement and the findViewById lookups
		// below, which all resolve views inside it.
		setContentView(R.layout.list_choice_item);

		FragmentManager fragmentManager = null;
		FragmentTransaction fragmentTransaction = null;
		Intent intent = getIntent();
		// The "MULTISELECTED_FRAGMENT" flag selects MultiSelectedFragment, otherwise
		// MultiSelectFragment; either replaces the same container and the transaction is not added
		// to the back stack.
		if (intent.getBooleanExtra("MULTISELECTED_FRAGMENT", false))
		{
			MultiSelectedFragment multiSelectedFragment = new MultiSelectedFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentForMultiSelectListItems, multiSelectedFragment);
			fragmentTransaction.commit();
		}
		else
		{
			MultiSelectFragment multiSelectFragment = new MultiSelectFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentForMultiSelectListItems, multiSelectFragment);
			fragmentTransaction.commit();
		}

		Toolbar toolBar = (Toolbar) findViewById(R.id.toolBar);
		// The built-in title is blanked because the title is shown through the custom view held in
		// titleTextView.
		toolBar.setTitle("");
		setSupportActionBar(toolBar);
		MobileUtil.setTitleBarFromTheme(MultiSelectActivity.this, toolBar, 3, "");
		setListenerForToolbarButtons(toolBar);
		MobileUtil.changeToolbarDrawable(MultiSelectActivity.this, toolBar, false, true);

		// Stored so performSearchChoiceAction can find the progress layout; a stored value of -1
		// would skip showing it.
		setProgressBarId(R.id.relativelayout_progressbar);
		setReloadPageId(R.id.networkerrorlayout);
		if (MobileUtil.getIsStandAloneApp())
		{
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// Custom view on and built-in title off, so only the toolbar's own layouts are visible.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		softKeyboardHandledLinearLayout = (SoftKeyboardHandledLinearLayout) findViewById(R.id.layoutForListViewLookUpMultiSelect);
		titleTextView = (ProximaNovaTextView) findViewById(R.id.actionBarTitle);

		// Read only when present; otherwise formLayoutType keeps its default 0, which
		// onToggleOfflineAndOnlineMode compares against ZCTheme.LAYOUT_MATERIAL.
		if (getIntent().hasExtra("formLayout"))
		{
			formLayoutType = getIntent().getIntExtra("formLayout", -1);
		}

		// The caller reads the selection from this shared object, not from the result Intent, so
		// all done paths write into it before finishing.
		recordValue = (ZCRecordValue) MobileUtil.getUserObject("choiceValue");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true so the options menu is shown; no menu resource is inflated here.
		getMenuInflater();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (item.getItemId())
		{
			case R.id.done:
			{
				imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
				// Lookup fields go through saveChoiceValue, which writes an empty list when there
				// is no adapter; non-lookup fields are written only when an adapter exists, so
				// otherwise recordValue keeps its earlier choices.
				if (zcField.isLookup())
				{
					saveChoiceValue();
				}
				else
				{
					if (choiceArrayAdapter != null)
					{
						recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
					}
				}

				if (selectedChoices != null)
				{
					Intent intent = new Intent();
					intent.putExtra("addmorechoices", 100);
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_OK);
				}
				finish();
				return true;
			}
			case R.id.cancel:
			{
				imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
				// Same rule as the toolbar cancel button: 1000 turns a cancel into RESULT_OK with
				// the "addmorechoices" extra.
				if (ischoicesizeiszero == 1000)
				{
					Intent intent = new Intent();
					intent.putExtra("addmorechoices", 100);
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_CANCELED);
				}
				finish();
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Pops a fragment first if one was pushed; only with an empty back stack does back finish,
		// and it returns RESULT_OK without writing the adapter's selection into recordValue.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
		setResult(RESULT_OK);
		
		finish();
		}
		// Runs in both branches, so even a back press that only pops a fragment cancels an
		// unfinished task.
		if (lookUpTask != null && lookUpTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			lookUpTask.cancel(true);
		}
	}

	/**
	 * These ZCTaskInvoker callbacks have empty bodies in this class, and getShowCrouton reports
	 * false.
	 */
	public void doInBackground() throws ZCException
	{
	}

	public void doInBackground(ZCAsyncTask task) throws ZCException
	{
	}

	@Override
	public Context getContext()
	{
		// Returns the activity itself, used as the Context for ContextCompat.getColor below.
		return this;
	}

	public void setShowCrouton(boolean isClicked)
	{
	}

	public boolean getShowCrouton()
	{
		return false;
	}

	public void onPostExecute()
	{
	}

	public void setProgressBarId(int value)
	{
		progressBarId = value;
	}

	public int getProgressBarId()
	{
		return progressBarId;
	}

	public void setReloadPageId(int value)
	{
		reloadPageId = value;
	}

	public int getReloadPageId()
	{
		return reloadPageId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the search screen starts a task in SEARCH state; the
		// footer is removed first so it is not shown under search results. Any other result just
		// redraws the current adapter.
		if (resultCode == RESULT_OK && requestCode == SEARCH_REQUEST_CODE)
		{
			listMultiSelect.removeFooterView(footer);
			lookUpTask = new ZCAsyncTask(this);
			state = SEARCH;
			lookUpTask.execute();
			
		}
		else
		{
			choiceArrayAdapter.notifyDataSetChanged();
		}
	}

	public void onResume()
	{
		super.onResume();
		// When the app's configuration has drifted from the system one, the system configuration
		// is replayed through onConfigurationChanged.
		if (MobileUtil.isAppConfigurationDifferentFromSystem(this))
		{
			Configuration configuration = Resources.getSystem().getConfiguration();
			onConfigurationChanged(configuration);
		}
	}

	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		MobileUtil.changeDisplayMetricsForConfiguration(this, configuration);
		float currentFontScale = android.provider.Settings.System.getFloat(getContentResolver(),
				Settings.System.FONT_SCALE, 1);
		// Example: a scale change from 1.0 to 1.3 resets the adapter so rows are recreated at the
		// new size, resizes the no-options text from its dimension in pixels, and rebuilds the
		// menu; an unchanged scale only updates display metrics.
		if (currentFontScale != this.activityFontScale)
		{
			this.activityFontScale = currentFontScale;
			if (listMultiSelect != null && choiceArrayAdapter != null)
			{
				listMultiSelect.setAdapter(choiceArrayAdapter);
			}
			TextView noOptionsAvailableTextForMultiSelect = (TextView) findViewById(R.id.noOptionsAvailableTextForMultiSelect);
			noOptionsAvailableTextForMultiSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.no_options_available_textsize));
			invalidateOptionsMenu();
		}
	}

	private void setListenerForToolbarButtons(Toolbar toolBar){
		// A null toolbar leaves both buttons without listeners.
		if(toolBar != null){
		RelativeLayout actionButtonsLayout = (RelativeLayout) toolBar.findViewById(R.id.doneActionLayout);
		RelativeLayout backCancelActionLayout = (RelativeLayout) toolBar.findViewById(R.id.backCancelActionLayout);
		ProximaNovaTextView backCancelActionTextView = (ProximaNovaTextView) backCancelActionLayout
				.findViewById(R.id.backCancelActionTextView);
		
		//done-Ok case
		actionButtonsLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
				// For lookup fields this matches saveChoiceValue: the adapter's selection, or an
				// empty list when there is no adapter.
				if (zcField.isLookup())
				{
					if (choiceArrayAdapter != null)
					{
						recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
					}
					else
					{
						recordValue.setChoiceValues(new ArrayList<ZCChoice>());
					}
				}
				else
				{
					if (choiceArrayAdapter != null)
					{
						recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
					}
				}
				if (selectedChoices != null)
				{
					Intent intent = new Intent();
					intent.putExtra("addmorechoices", 100);
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_OK);
				}
				// Unlike the menu path, the toolbar done button also cancels an unfinished task
				// before finishing.
				if(lookUpTask != null && lookUpTask.getStatus() != AsyncTask.Status.FINISHED)
				{
					lookUpTask.cancel(true);
				}
				finish();
			}
		});
		//cancel-Back button case
		backCancelActionLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(listMultiSelect.getWindowToken(), 0);
				if (ischoicesizeiszero == 1000)
				{
					Intent intent = new Intent();
					intent.putExtra("addmorechoices", 100);
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_CANCELED);
				}
				if(lookUpTask != null && lookUpTask.getStatus() != AsyncTask.Status.FINISHED)
				{
					lookUpTask.cancel(true);
				}
				finish();
			}
		});
		}
	}

	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable)
	{
		// Only the material layout tints the add footer and the search button. The colour is the
		// theme colour (theme 1 when there is no current application), or black when a fresh
		// network check fails.
		if (formLayoutType == ZCTheme.LAYOUT_MATERIAL)
		{
			int colorId = MobileUtil.getThemeColorId(ZOHOCreator.getCurrentApplication() != null
					? ZOHOCreator.getCurrentApplication().getThemeColor() : 1);
			if (!MobileUtil.isNetworkAvailable(this))
			{
				colorId = R.color.black;
			}
			LinearLayout lookUpAddFooterLayout = (LinearLayout) findViewById(R.id.lookUpAddLayoutFooter);
			if (lookUpAddFooterLayout != null)
			{
				lookUpAddFooterLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
			}
			if (searchHeaderLayout != null)
			{
				RelativeLayout searchReportListLayout = (RelativeLayout) searchHeaderLayout
						.findViewById(R.id.btnSearchReportList);
				if (searchReportListLayout != null)
				{
					searchReportListLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
				}
			}
		}
	}

	public void performSearchChoiceAction()
	{
		
		/*
		 * When all choices are cached and there are no more than 6000 of them
		 * without accented characters, the search runs locally on the cached
		 * choices. Otherwise a background task is started.
		 */
		searchString = editTxtMultiSelectSearch.getText().toString();
		// Example: with all choices loaded and 6001 cached choices, or any accented choice, the
		// task runs in LOCAL_SEARCH state; with 500 choices and more still on the server it runs
		// in SEARCH; with exactly 6000 unaccented choices fully loaded the filtering below runs in
		// memory.
		if (((recordValue.isLastReachedForChoices() && (recordValue.getField().getIsChoiceListContainsAccentChar() || recordValue
				.getChoicesWithSameReference().size() > 6000)) || !recordValue.isLastReachedForChoices()))
		{
			listMultiSelect.removeFooterView(footer);
			
			lookUpTask = new ZCAsyncTask(this);
			// The text is stored on recordValue before the task is created, and the list is
			// cleared so old results vanish while loading.
			recordValue.setSearchString(editTxtMultiSelectSearch.getText().toString());
			if (recordValue.isLastReachedForChoices()
					&& (recordValue.getField().getIsChoiceListContainsAccentChar() || recordValue
							.getChoicesWithSameReference().size() > 6000))
			{
				recordValue.setLastReachedForChoicesInSearch(true);
				state = LOCAL_SEARCH;
			}
			else
			{
				state = SEARCH;
			}

			noChoicesAvaialableLayout.setVisibility(View.GONE);
			choiceArrayAdapter.clear();

			// The runnable captures this task, because lookUpTask may be replaced by a later
			// search before the delay ends.
			final ZCAsyncTask choiceFetchAsyncTask = lookUpTask;
			int progressBarId = getProgressBarId();
			if (progressBarId != -1)
			{
				MobileUtil.setLoaderType(998);
				RelativeLayout progressBarRelativeLayout = (RelativeLayout) findViewById(progressBarId);
				MobileUtil.showProgressBar(this, progressBarRelativeLayout);
			}
			Handler handler = new Handler();
			Runnable run = new Runnable()
			{
				public void run()
				{
					// A task cancelled during the delay by done, cancel or back is never executed.
					if (choiceFetchAsyncTask.isCancelled())
					{
						return;
					}
					try
					{
						// Runs on the shared thread pool so searches can overlap. If the pool
						// rejects the task, the catch runs a fresh task with the default serial
						// execute() and logs an analytics event with the rejection message.
						choiceFetchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					catch (RejectedExecutionException reExecutionException)
					{
						ZCAsyncTask retryTask = new ZCAsyncTask(MultiSelectActivity.this);
						// Only the task still being tracked is swapped for the retry, so a newer
						// search stays cancellable.
						if (lookUpTask == choiceFetchAsyncTask)
						{
							lookUpTask = retryTask;
						}
						retryTask.execute();
						HashMap<String, String> eventAttributes = new HashMap<String, String>(2);
						eventAttributes.put("Action Name", "Multiselect Async Task Rejected");
						eventAttributes.put("Error Message", reExecutionException.getMessage());
						CreatorJAnalyticsUtil.addEvent("Form", "Error Reporting",eventAttributes);	

					}
				}
			};
			// The task starts one second after the call, and each call posts its own runnable.
			handler.postDelayed(run, 1000);
			return;
		}

		// Happening locally
		List<ZCChoice> list = new ArrayList<ZCChoice>();
		List<ZCChoice> modifiedChoices = null;
		List<ZCChoice> allChoices = recordValue.getChoices();
		searchString = editTxtMultiSelectSearch.getText().toString();
		// Blank or whitespace-only input restores the full cached list, hides the cancel-search
		// control and clears the list-focus flag.
		if (searchString.trim().length() == 0)
		{
			modifiedChoices = allChoices;
			choiceArrayAdapter.setZCChoicesAndSelChoice(modifiedChoices, selectedChoices);
			choiceArrayAdapter.notifyDataSetChanged();
			isSearchInListViewFocused = false;
			cancelSearchLayout.setVisibility(View.GONE);

			if (modifiedChoices.size() == 0)
			{
				((LinearLayout) findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.VISIBLE);
			}
			else
			{
				((LinearLayout) findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.GONE);
			}
		}
		else
		{
			// Only the search term has its diacritics stripped; choice values are just lowercased.
			// This branch is reached only when getIsChoiceListContainsAccentChar is false, so
			// typing "Café" becomes "cafe" and matches a value such as "Cafe Latte".
			String search = this.stripDiacriticasForNormalizedString(searchString.toString()).toLowerCase();
			for (int i = 0; i < allChoices.size(); i++)
			{
				ZCChoice zcChoice = allChoices.get(i);
				if (zcChoice.getValue().toLowerCase().contains(search))
				{
					list.add(allChoices.get(i));
				}
			}
			modifiedChoices = list;
			choiceArrayAdapter.setZCChoicesAndSelChoice(modifiedChoices, selectedChoices);
			choiceArrayAdapter.notifyDataSetChanged();
			// The search header shows the localized label followed by the quoted term, for example
			// "cafe" in quotes.
			editTxtMultiSelectSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			((TextView) searchHeaderLayout.findViewById(R.id.searchResultTextView)).setText(getResources().getString(
					R.string.ui_label_searchresultsfor));
			((TextView) searchHeaderLayout.findViewById(R.id.searchResultValue)).setText(" " + "\"" + searchString
					+ "\"");

			// The empty-options layout shows only when the filter matched nothing.
			if (modifiedChoices.size() == 0)
			{
				((LinearLayout) findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.VISIBLE);
			}
			else
			{
				((LinearLayout) findViewById(R.id.multiSelOptionsEmpty)).setVisibility(View.GONE);
			}
		}
	}

	private void saveChoiceValue()
	{
		// Writes an empty list rather than leaving earlier values when no adapter exists.
		if (choiceArrayAdapter != null)
		{
			recordValue.setChoiceValues(choiceArrayAdapter.getSelectedItems());
		}
		else
		{
			recordValue.setChoiceValues(new ArrayList<ZCChoice>());
		}
	}

	/**
	 * Required by AbsListView.OnScrollListener; both scroll callbacks have empty bodies here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * Decomposes the string if it is not yet in NFD form and removes combining marks, so "Café"
	 * becomes "Cafe".
	 */
	public String stripDiacriticasForNormalizedString(String s)
	{
		// A string already in NFD skips normalization; otherwise precomposed letters such as
		// U+00E9 are first split into a base letter and a combining mark.
		if (!Normalizer.isNormalized(s, Normalizer.Form.NFD))
		{
			// Normalizing the string to Unicode Normalization Form D
			String normalized = Normalizer.normalize(s, Normalizer.Form.NFD);
			// removing diacritics marks
			Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
			return pattern.matcher(normalized).replaceAll("");
		}
		else
		{
			// Removes runs of marks from the U+0300 to U+036F block, so already decomposed text
			// gives the same result as the branch above.
			return s.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		}
	}

}
