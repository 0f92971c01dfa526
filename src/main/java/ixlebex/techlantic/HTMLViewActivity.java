/*
 * Shows a page component whose stored HTML is rewritten and then loaded into a WebView. onCreate
 * needs a current component and places an HTMLViewFragment. The ZCTaskInvoker callbacks
 * doInBackground and onPostExecute both branch on the state field, which setState chooses: recover
 * a component that was not found by link name, render the page, or resolve sections for an
 * open-URL target. Rendering strips comments and rewrites links and submit buttons to call a
 * JavaScript bridge named Component. It also replaces embedded component divs and iframes with
 * buttons whose index is the key into hashMapForTagElements. The bridge's loadComp reads that
 * element back, works out owner, app, link name and type, and starts the matching activity.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * JavaScript is turned on for the WebView during rendering, so the lint warning about enabling it
 * is suppressed for the class.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class HTMLViewActivity extends ZCActionBarActivity implements ZCTaskInvoker
{

	// State codes. LINK_NAME_ERROR looks the component up again by name, LOAD renders the HTML and
	// OPEN_URL_CODE fetches another app's sections; setState maps strings onto these.
	private static final int LINK_NAME_ERROR = 1;
	private static final int LOAD = 2;
	private static final int OPEN_URL_CODE = 3;

	// Stored only so the ZCTaskInvoker getters can hand the same ids back to the task machinery.
	private int reloadPageId;
	private int progressBarId;
	// Assigned only when a LINK_NAME_ERROR retry starts a new load; while it is not finished, the
	// home button is passed to the superclass.
	private ZCAsyncTask htmlViewTask;
	// Maps a running index to each embedded component element: zc-component divs first, then
	// iframes with a non-empty src. The same index is written into each generated button's
	// Component.loadComp call, so the bridge can find the element again.
	HashMap<Integer,Element> hashMapForTagElements = new HashMap<Integer,Element>();


	private int groupPosition=0;
	private int childPosition=0;

	// Restored from saved state in onCreate, but the intent extra read afterwards replaces it.
	private ZOHOUser zohoUser=null;
	private int state=LOAD;
	// Set by doInBackground when an html component with the current name is found again;
	// onPostExecute reads it and resets it.
	private boolean isZCComponentObtained = false;
	// When true, doInBackground refreshes the current section list before doing anything else.
	private boolean  isAccessedComponent =false;

	private boolean doSync = false;
	// These open-URL values are set through the package-level setters and passed unchanged to
	// MobileUtil in the OPEN_URL_CODE branch of onPostExecute.
	private boolean isOpenUrlContainsPage = false;
	private String compLinkName = null;
	private String queryString = null;
	private String appLinkName = null;
	private String appOwnerName = null;
	// Filled by doInBackground in the OPEN_URL_CODE state and read by onPostExecute in the same
	// state.
	private List<ZCSection> zcSections = null;


	// Working copy of the page that each rendering step rewrites in place; findSmallestOfIndexes
	// also searches it, so it must hold the current text when that helper is called.
	private String htmlContent = "";
	private WebView htmlView = null;

	private ZCHtmlView zcHtmlView;

	// Passed through to the open-URL call; set from outside through the two setters further down.
	private boolean isOpenRecSummary = false;
	private boolean isRecordPdfOrPrint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// If the app process was killed, MobileUtil restarts from the splash screen and this
		// activity does nothing more.
		if(MobileUtil.startAppFromSplashIfAppKilled(this)){
			return;
		}

		// Fills FILES_DIR_PATH from the app's internal files directory only when it is missing or
		// empty, so an existing value is kept.
		if(ZOHOCreator.getProperty("FILES_DIR_PATH") == null || (ZOHOCreator.getProperty("FILES_DIR_PATH") != null && ZOHOCreator.getProperty("FILES_DIR_PATH").length() == 0)){
			ZOHOCreator.setProperty("FILES_DIR_PATH", getFilesDir().getPath().toString());
		}

		ZCApplication zcApp = ZOHOCreator.getCurrentApplication();

		// The theme is applied only when an application is current; otherwise the default theme
		// stays.
		if(zcApp != null){
			MobileUtil.setTheme(zcApp.getThemeColor(), this);
		}

		if(savedInstanceState != null){
			zohoUser = savedInstanceState.getParcelable("ZOHOUSER");	
		}

		groupPosition = getIntent().getIntExtra("GROUPPOSITION", 0);
		childPosition = getIntent().getIntExtra("CHILDPOSITION", 0);		

		zohoUser = getIntent().getParcelableExtra("ZOHOUSER"); 
		isAccessedComponent =getIntent().getBooleanExtra("isAccessedComponent",false);

		// With no current component there is nothing to render, so the activity finishes before
		// any layout is inflated.
		if(ZOHOCreator.getCurrentComponent() == null) {
			finish();
		} else {
			setContentView(R.layout.activity_htmlview_appbox);

			Toolbar mToolBar = (Toolbar) findViewById(R.id.activityToolBar);
			MobileUtil.setTitleBarFromTheme(this, mToolBar,1,"");
			setSupportActionBar(mToolBar);
			setListenerForToolBarButtons(mToolBar);

			// The fragment goes into fragment_place, the container that onBackPressed,
			// cancelCurrentTask and onActivityResult later look up.
			HTMLViewFragment htmlViewFrag = new HTMLViewFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_place,htmlViewFrag);
			fragmentTransaction.commit();

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Uses the same ZOHOUSER key that onCreate reads back.
		outState.putParcelable("ZOHOUSER", zohoUser); 
	}


	int getGroupPosition(){
		return groupPosition;
	}

	int getChildPosition(){
		return childPosition;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// Home acts as back only when no task exists or the last one has finished; during a load,
		// the superclass handles the item.
		if((htmlViewTask == null || htmlViewTask.getStatus() == AsyncTask.Status.FINISHED) && item.getItemId() == android.R.id.home){

			HTMLViewActivity.this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Runs after the background step and branches on state: it retries or reports a missing
	// component, renders the page, or hands an open-URL request to MobileUtil.
	@Override
	public void onPostExecute() {


		// After a LINK_NAME_ERROR pass, a found component switches state to LOAD and starts a new
		// task so the page is rendered; otherwise a dialog names the missing component.
		if(state == LINK_NAME_ERROR){			
			if(isZCComponentObtained){
				htmlViewTask = new ZCAsyncTask(this);
				isZCComponentObtained = false;
				state = LOAD;
				htmlViewTask.execute();	

			}
			else
			{
				String desc = "Unable to find "+ZOHOCreator.getCurrentComponent().getComponentName();
				final AlertDialog dialog = MobileUtil.showAlertDialog(this, desc, "");
				final Button customButton = MobileUtil.getAlertDialogButton(dialog,DialogInterface.BUTTON_NEUTRAL);
				customButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0)
					{
						// The neutral button records ISLINKNAMEERROR as true through MobileUtil,
						// then closes the dialog and the activity.
						MobileUtil.setUserObject("ISLINKNAMEERROR",true);
						dialog.dismiss();
						finish();
					}
				});



			}


		}else if(state==LOAD){	 

			zcHtmlView = ZOHOCreator.getCurrentHtmlView();


			int start = 0;
			int end = 0;

			List<String> listForHashForTags = new ArrayList<String>();

			htmlContent = zcHtmlView.getHtmlContent();

			// Escapes every ampersand, then collapses the double escape this creates for text
			// already escaped. Example: "a & b" becomes "a &amp; b", and an existing "&amp;" first
			// becomes "&amp;amp;" and then "&amp;" again.
			htmlContent=htmlContent.replace("&","&amp;");
			htmlContent=htmlContent.replace("&amp;amp;","&amp;");

			// Repeatedly takes the first "<!--" and the next "-->" and replaces that whole comment
			// with one space everywhere it occurs. Example: "a<!-- x -->b" becomes "a b". The loop
			// stops when no opener is left or an opener has no closer.
			while(true) {
				start = htmlContent.indexOf("<!--",0);

				if(start == -1) {
					break;
				} else {
					end = htmlContent.indexOf("-->",start);
					if(end == -1) {
						break;
					} else {
						String sub = htmlContent.substring(start, end+3);
						String replaceString = sub.replace(sub, " ");
						htmlContent = htmlContent.replace(sub,replaceString);
					}
				}
			}								

			// The parsed tree is used only to find elements and read attributes; all rewriting
			// below is string replacement on htmlContent.
			Document doc = Jsoup.parse(htmlContent,"",Parser.xmlParser());
			Element htmlTag = doc.select("html").first();
			Elements allBody = htmlTag.getElementsByTag("body");
			Elements divElements = allBody.select("div");

			int elementCount = 0;

			// First pass: each div with elname="zc-component" gets the next index in the map, with
			// its displayname at the same index in the label list. Example: a first div with
			// displayname "Orders" and a second with none give labels ["Orders", ""] and keys 0
			// and 1.
			for(Element ele: divElements)
			{
				List<Attribute> attributeList = ele.attributes().asList();
				if(attributeList.size()>0)
				{

					for(int i=0;i<attributeList.size();i++)
					{
						String key = attributeList.get(i).getKey();	

						if(key.equals("elname"))
						{
							String value = attributeList.get(i).getValue();	

							if(value.equals("zc-component"))
							{
								hashMapForTagElements.put(elementCount, ele);

								for(int j=0;j<attributeList.size();j++)
								{
									String innerkey = attributeList.get(j).getKey();	
									if(innerkey.equals("displayname"))
									{
										String innerValue = attributeList.get(j).getValue();
										listForHashForTags.add(elementCount, innerValue);
										break;
									}
								}

								// The list is still as long as the index only when no displayname
								// was added, so an empty placeholder keeps labels aligned with map
								// keys.
								if(listForHashForTags.size()==elementCount)
								{
									listForHashForTags.add(elementCount, "");
								}
								elementCount++;
							}					
						}
					}
				}				
			}

			/*
			 * Parsing of the JSON "config" attributes.
			 */

			int submitButtonHTMLTotalLength = 0;

			// Second pass: a div whose config attribute is JSON with a "url" gets the next
			// "<button" after that URL rewritten to call Component.loadUrl. The URL is searched
			// with ampersands escaped, as in htmlContent, so {"url":"p?a=1&b=2"} is found as
			// "p?a=1&amp;b=2".
			for(Element ele : divElements)
			{
				List<Attribute> attributeList = ele.attributes().asList();
				if(attributeList.size()>0)
				{					

					for(int i=0;i<attributeList.size();i++)
					{
						String key = attributeList.get(i).getKey();	

						if(key.equalsIgnoreCase("config") && attributeList.get(i).getValue()!=null && !attributeList.get(i).getValue().equals("null"))
						{
							/*
							 * This part of code will parse the Custom Pages with submit buttons. 
							 */

							try {
								JSONObject obj = new JSONObject(attributeList.get(i).getValue());
								if(obj.has("url"))
								{
									String url = obj.getString("url");

									int startIndexURL = htmlContent.indexOf(url.replace("&","&amp;"),submitButtonHTMLTotalLength);	
									int startIndexOfButton = htmlContent.indexOf("<button",startIndexURL);	
									int endIndexOfButton = htmlContent.indexOf(">",startIndexOfButton);	
									String subElement = htmlContent.substring(startIndexOfButton, endIndexOfButton);
									String replaceButtonTag = subElement.replace("<button","<button onclick=\"Component.loadUrl('"+url+"')\"");
									htmlContent = htmlContent.replace(subElement,replaceButtonTag);
									// Later searches start after this button's '>', so a repeated
									// URL in the page maps to the next button.
									submitButtonHTMLTotalLength = endIndexOfButton;
								}							

							} catch (JSONException e) {
								// A config value that is not valid JSON is printed and skipped;
								// the other divs are still processed.
								e.printStackTrace();
							}
						}
					}
				}
			}

			// Third pass: empty labels are filled from whichever of formlinkname, viewlinkname or
			// reportlinkname appears first on the element.
			for(int i=0;i<hashMapForTagElements.size();i++)
			{
				if(listForHashForTags.get(i).isEmpty())
				{
					List<Attribute> attributeList = hashMapForTagElements.get(i).attributes().asList();
					for(int j=0;j<attributeList.size();j++)
					{
						String key = attributeList.get(j).getKey();	
						if(key.equalsIgnoreCase("formlinkname"))
						{
							String value = attributeList.get(j).getValue();
							listForHashForTags.set(i, value);
							break;
						}
						else if(key.equalsIgnoreCase("viewlinkname") || key.equalsIgnoreCase("reportlinkname"))
						{
							String value = attributeList.get(j).getValue();
							listForHashForTags.set(i, value);
							break;
						}
					}					
				}
			}

			// Iframes with a non-empty src get the indexes after the divs. Their label is worked
			// out from the src.
			Elements iframes = allBody.select("iframe");

			for(Element ele : iframes)
			{
				List<Attribute> attributeList = ele.attributes().asList();
				boolean flag=false;
				if(attributeList.size()>0)
				{
					for(int i=0;i<attributeList.size();i++)
					{
						String key = attributeList.get(i).getKey();	

						if(key.equals("src"))
						{
							String value = attributeList.get(i).getValue();	
							if(value.length()>0)
							{
								// An empty entry is inserted first. When a name is found, it is
								// inserted at the same index and pushes the empty entry one place
								// later, so the index reads the name.
								listForHashForTags.add(elementCount, "");
								if(value.contains("creator.zoho.com"))
								{
									// After the first nine characters are dropped, the rest is
									// split on '/'. For perma or embed sources the label is part 4
									// without its query; for example,
									// "x/owner/app/view-perma/Orders?y=1" gives "Orders". Other
									// sources use part 3, taking the text after ':' when it holds
									// '#'.
									String tempStr = value.substring(9);
									String[] tempArray = tempStr.split("/");

									if(tempStr.contains("view-perma") || tempStr.contains("form-perma") || tempStr.contains("report-perma") || tempStr.contains("view-embed") || tempStr.contains("form-embed") || tempStr.contains("report-embed"))
									{
										if(tempArray.length>4)
										{
											if(tempArray[4].contains("?"))
											{
												String value1 = tempArray[4].split("\\?")[0];
												listForHashForTags.add(elementCount, value1);
											}
											else
											{
												listForHashForTags.add(elementCount, tempArray[4]);
											}
										}
									}
									else
									{
										if(tempArray.length>3)
										{
											if(tempArray[3].contains("#"))
											{
												int index = tempArray[3].indexOf(":");
												if(tempArray[3].contains("?"))
												{
													String value1 = tempArray[3].substring((index+1),tempArray[3].indexOf("?"));
													listForHashForTags.add(elementCount, value1);
												}
												else
												{
													String value1 = tempArray[3].substring((index+1));
													listForHashForTags.add(elementCount, value1);
												}
											}
											else
											{
												listForHashForTags.add(elementCount, tempArray[3]);
											}
										}
									}
								}
								else
								{
									// A hash source such as "#Form:Orders?y=1" gives the text
									// between the first ':' and the '?', here "Orders"; without
									// '?' it runs to the end.
									if(value.startsWith("#"))
									{
										int index = value.indexOf(":");
										if(value.contains("?"))
										{
											String value1 = value.substring((index+1),value.indexOf("?"));
											listForHashForTags.add(elementCount, value1);
										}
										else
										{
											String value1 = value.substring((index+1));
											listForHashForTags.add(elementCount, value1);
										}
									}
								}
								// The flag is set for the first non-empty src even if no name was
								// derived, so the iframe still takes an index and gets a button.
								flag=true;
								break;
							}					
						}
					}
				}

				if(flag)
				{
					hashMapForTagElements.put(elementCount, ele);
					elementCount++;
				}
			}

			//Parsing of OpenURLTask script
			Elements sectionElements = allBody.select("script");

			// Only the first script that contains "openWindowTask(" is handled, and its URL is
			// opened at once during rendering.
			for(Element ele : sectionElements)
			{
				int endIndex=0;
				String scriptString = ele.toString();
				String openUrlTask = "openWindowTask(";
				int startIndex = scriptString.indexOf(openUrlTask, endIndex);

				if(startIndex!=-1)
				{
					int i = startIndex;
					// Counts characters from the start of the call up to the first ')', so
					// endIndex becomes the call's length without the closing bracket.
					while(true)
					{
						char ch = scriptString.charAt(i);
						if(ch==')')
						{
							break;
						}
						endIndex++;
						i++;
					}

					String keyWord = scriptString.substring(startIndex+openUrlTask.length(), startIndex+endIndex);

					// Example: arguments "'a,b',_blank,x" split into "'a", "b'", "_blank" and "x".
					// Part 1 is joined back into part 0 as "'a,b'", and the second-to-last part,
					// "_blank", is the target.
					String[] passedKeysArray = keyWord.split(",");

					// Every part except the last two belongs to the URL itself
					for(int j=1;j<passedKeysArray.length;j++)
					{
						if(j != passedKeysArray.length-1 && j!=passedKeysArray.length-2)
						{
							passedKeysArray[0] = passedKeysArray[0].concat(",");
							passedKeysArray[0] = passedKeysArray[0].concat(passedKeysArray[j]);
						}
					}
					// Drops the first and last characters, the quotes around the URL, so "'a,b'"
					// gives "a,b".
					String url = passedKeysArray[0].substring(1,passedKeysArray[0].length()-1);
					String target = passedKeysArray[passedKeysArray.length-2];

					MobileUtil.openUrl(url, this, zohoUser, target, "", 27,null);


					break;
				}
			}

			//Parsing of anchor tags (links)
			Elements anchorElements = allBody.select("a");

			for(Element ele : anchorElements)
			{
				// Quotes are normalised to single quotes so that the href pattern matches.
				String elementString = ele.toString();
				elementString = elementString.replace("\"","'");

				// Captures the value of an href written with single quotes after a space, which
				// the quote normalising above makes true for every href.
				String mainPattern = " (?:href)=\\s?'([^']+)";
				Matcher m = Pattern.compile(mainPattern).matcher(elementString);

				while(m.find())
				{
					String result = m.group(1);
					boolean isPopupLink = false;

					// An element that mentions target but has no target value starting with '_'
					// counts as a popup link: one host string is swapped for the other in its
					// markup, and its href is left as it is.
					if(elementString.contains("target"))
					{
						String targetpattern = " (?:target)=\\s?'_([^']+)";
						Matcher dup = Pattern.compile(targetpattern).matcher(elementString);
						if(!dup.find())
						{
							elementString = elementString.replace("app.zohocreator.com","creator.zoho.com");
							isPopupLink = true;
						}
					}

					// Other links, except mailto, get href "#" and an onclick that passes the
					// original value to Component.loadUrl, so the WebView itself does not
					// navigate. Example: href='page.html' becomes href="#"
					// onclick="Component.loadUrl('page.html')".
					if(!result.startsWith("mailto:") && !isPopupLink)
					{
						elementString = elementString.replace("'","\"");
						elementString = elementString.replace(result,"#\" onclick=\"Component.loadUrl('"+result+"')");
					}
				}
				// The search text is the element's serialized form, so the rewrite takes effect
				// only where htmlContent holds exactly that text.
				htmlContent = htmlContent.replace(ele.toString(),elementString);

			}

			int nextStartIndex=0;
			int totalLength = 0;
			int componentCount = 0;

			// Fourth pass over the text: finds the earliest zc-component marker in either casing
			// and quote style, then scans from just after the tag name to the first '/'. The inner
			// text between the last '>' and the '<' before that '/' is the part that gets
			// replaced.
			while(true)
			{
				int s1 = htmlContent.indexOf("elName='zc-component'", nextStartIndex);
				int s2 = htmlContent.indexOf("elName=\"zc-component\"", nextStartIndex);
				int s3 = htmlContent.indexOf("elname='zc-component'", nextStartIndex);
				int s4 = htmlContent.indexOf("elname=\"zc-component\"", nextStartIndex);

				int[] array = {s1,s2,s3,s4};
				int startIndex = findSmallestOfIndexes(array);

				// Stops when no marker is left or every label has been used.
				if(startIndex !=-1 && componentCount<listForHashForTags.size())
				{
					for(int i = startIndex;;i++)
					{
						char ch = htmlContent.charAt(i);
						if(ch=='/')
						{
							break;
						}
						totalLength++;
					}

					// Example: for "<div elname='zc-component' formlinkname='Orders'>Orders
					// Form</div>", str runs from "elname" to the '<' of the closing tag, and
					// componentName is "Orders Form".
					String str = htmlContent.substring(startIndex, startIndex+totalLength);
					String componentName = "";
					for(int i = startIndex+totalLength-1;i>startIndex;i--)
					{
						char ch = htmlContent.charAt(i);
						if(ch=='>')
						{
							componentName = htmlContent.substring(i+1, startIndex+totalLength-1);
							break;
						}
					}

					String replacedString = "";

					// Only spans carrying a link-name attribute become buttons and use up an
					// index; any other span is replaced by an empty string.
					if(str.contains("viewLinkName") || str.contains("viewlinkname") || str.contains("reportlinkname") || str.contains("reportLinkName") || str.contains("formLinkName") || str.contains("formlinkname"))
					{
						// The label comes from the list and loadComp receives the same index,
						// which matches the first-pass map key as long as the markers appear in
						// the same order as the parsed divs.
						replacedString = str.replace(componentName, "<br> &nbsp; &nbsp;<input value=\""+listForHashForTags.get(componentCount)+"\" type=\"button\" style=\"background-color:#f5f5f5; border: #d6d4d4; border-style:solid; border-width:1px; outline: none; width:auto;padding:10px;\" size=\"30\" id=\"btn\" onclick=\"Component.loadComp("+componentCount+")\" /><br> ");
						componentCount++;
					}

					htmlContent = htmlContent.replace(str,replacedString);

					nextStartIndex=startIndex+totalLength;
					totalLength=0;
				}
				else
				{
					break;
				}
			}

			totalLength = 0;
			nextStartIndex=0;

			// Iframe pass: componentCount carries on from the div buttons, so the indexes continue
			// where the map's iframe keys began. Each iframe up to the first '>' preceded by 'e',
			// the end of "</iframe>", is replaced by a button.
			while(true)
			{
				int startIndex = htmlContent.indexOf("<iframe", nextStartIndex);
				if(startIndex !=-1 && componentCount<listForHashForTags.size())
				{
					for(int i = startIndex;;i++)
					{
						char ch = htmlContent.charAt(i);
						if(ch=='>' && htmlContent.charAt(i-1)=='e')
						{
							break;
						}
						totalLength++;
					}

					String str = htmlContent.substring(startIndex, startIndex+totalLength+1);

					String replacedString = "";

					replacedString = str.replace(str, "<br> &nbsp; &nbsp;<input value=\""+listForHashForTags.get(componentCount)+"\" type=\"button\" style=\"background-color:#f5f5f5; border: #d6d4d4; border-style:solid; border-width:1px; outline: none; width:auto;padding:10px;\" size=\"30\" name=\"Report\" id=\"btn\" onclick=\"Component.loadComp("+componentCount+")\" /><br> ");
					componentCount++;

					htmlContent = htmlContent.replace(str,replacedString);

					// Resetting the length first makes the next search start at this iframe's old
					// position, which now holds the button text, so the next "<iframe" found is a
					// later one.
					totalLength=0;
					nextStartIndex=startIndex+totalLength;			
				}
				else
				{
					break;
				}
			}

			// The bridge name "Component" must match the onclick calls generated above. The page
			// is loaded from the string with an empty base URL.
			htmlView = (WebView)findViewById(R.id.htmlView);
			htmlView.getSettings().setJavaScriptEnabled(true);
			JavaScriptInterface jsi = new JavaScriptInterface(this);
			htmlView.addJavascriptInterface(jsi,"Component");

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(htmlView, true);
			htmlView.loadDataWithBaseURL("", htmlContent, "text/html", "UTF-8", "");

			
		}
		else
		{
			// OPEN_URL_CODE state: the sections fetched in the background and the stored link
			// values are passed to MobileUtil, which chooses and opens the target component.
			MobileUtil.setCurrentComponentForOpenUrlOtherApps(zcSections, appOwnerName, appLinkName, compLinkName, queryString, isOpenUrlContainsPage, this, null, -1,isOpenRecSummary, isRecordPdfOrPrint,false,null);
		}
	}

	// Runs before onPostExecute and fetches whatever the current state needs: a fresh component
	// list for LINK_NAME_ERROR, or another app's sections for OPEN_URL_CODE.
	@Override
	public void doInBackground() throws ZCException {

		if(isAccessedComponent)
		{
			ZCApplication currentApp=ZOHOCreator.getCurrentApplication();
			// The section list is refreshed only when the current app has a non-empty link name
			// and owner.
			if(currentApp!=null && currentApp.getAppLinkName()!=null && currentApp.getAppOwner()!=null && currentApp.getAppLinkName().length()>0 && currentApp.getAppOwner().length()>0)
			{
				ZOHOCreator.setCurrentSectionList(ZOHOCreator.getSectionList(currentApp,false));
			}
		}

		if(doSync){
			doSync = false;
		}

		if(state == LINK_NAME_ERROR){

			// The stored sections file for this owner and app, named
			// sections_<owner>_<app>List.xml, is deleted before the application details are
			// fetched again.
			File file = new File(getFilesDir().getPath().toString()+"/sections_"+ZOHOCreator.getCurrentApplication().getAppOwner()+"_"+ZOHOCreator.getCurrentApplication().getAppLinkName()+"List.xml");
			if(file.exists())
			{
				file.delete();
			}
			List<ZCSection> zcSections = ZOHOCreator.getSelectedApplicationDetails(ZOHOCreator.getCurrentApplication(),false);

			for(int i=0;i<zcSections.size();i++)
			{
				ZCSection tempSection = zcSections.get(i);
				List<ZCComponent> components = tempSection.getComponents();

				String componentName = ZOHOCreator.getCurrentComponent().getComponentName();

				for(int j=0;j<components.size();j++)
				{
					ZCComponent tempComp = components.get(j);
					String compType = tempComp.getType();
					// Picks the first component of type "html" whose name equals the current one,
					// makes it current and stops both loops.
					if(compType.equals("html") && tempComp.getComponentName().equals(componentName))
					{
						ZOHOCreator.setCurrentComponent(tempComp);
						isZCComponentObtained = true;
						break;
					}
				}
				if(isZCComponentObtained)
				{
					break;
				}
			}
		}
		else if(state ==OPEN_URL_CODE)
		{			
			// With a missing or empty owner or app link name, nothing is fetched and zcSections
			// keeps its previous value.
			if(appLinkName!=null && appOwnerName!=null && appLinkName.length()>0 && appOwnerName.length()>0)
			{
				// The app link name serves as both link name and display name of the temporary
				// application.
				ZCApplication zcApp = new ZCApplication(appOwnerName, appLinkName,appLinkName,true,null);
				zcSections =  ZOHOCreator.getSectionList(zcApp,false);
			}

		}

	}



	// Ignores -1 entries, takes the earliest marker, backs up to the last '<' before it and
	// returns one past the first space after that '<'; returns -1 when no marker was found.
	// Example: in "<div class='x' elname='zc-component'>" the marker is at 15, '<' at 0 and the
	// space at 4, so it returns 5.
	private int findSmallestOfIndexes(int[] array) {
		List<Integer> arrayList = new ArrayList<Integer>();
		for(int i = 0;i<array.length;i++)
		{
			if(array[i]!=-1)
			{
				arrayList.add(array[i]);
			}
		}
		if(arrayList.size()>0)
		{
			Integer minValue = Collections.min(arrayList);
			String subStr = htmlContent.substring(0, minValue);
			int startIndex = subStr.lastIndexOf("<");
			int endIndex = htmlContent.indexOf(" ",startIndex)+1;
			return endIndex;
		}
		return -1;
	}

	@Override
	public void setProgressBarId(int progressBarId) {
		this.progressBarId = progressBarId;

	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}


	@Override
	public void setReloadPageId(int reloadPageId) {
		this.reloadPageId = reloadPageId;

	}

	@Override
	public int getReloadPageId() {
		return reloadPageId;

	}





	public void setIsOpenRecordSummary(boolean isOpenRecSummary) {
		this.isOpenRecSummary = isOpenRecSummary;
	}

	public void setIsRecordPdfOrPrint(boolean isRecordPdfOrPrint) {
		this.isRecordPdfOrPrint = isRecordPdfOrPrint;
	}

	// Always false, and setShowCrouton ignores its argument.
	public boolean getShowCrouton()
	{
		return false;
	}


	ZOHOUser getZOHOUser()
	{
		return zohoUser;
	}



	// Comparisons are exact and case-sensitive; any other string leaves state unchanged.
	public void setState(String state)
	{

		if(state.equals("LINK_NAME_ERROR"))
		{
			this.state=LINK_NAME_ERROR;
		}
		if(state.equals("OPENURL"))
		{
			this.state=OPEN_URL_CODE;
		}
		if(state.equals("LOAD"))
		{
			this.state=LOAD;
		}

	}

	// Back goes to the fragment first; the activity closes only if the fragment returns true. Any
	// other fragment in the container means nothing happens.
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentById(R.id.fragment_place);

		boolean callSuperBackpress = false;

		if(frag instanceof HTMLViewFragment)
		{
			callSuperBackpress = ((HTMLViewFragment)frag).onBackPressed();
		}
		if(callSuperBackpress)
		{
			super.onBackPressed();
		}		
	}

	void setOpenUrlContainsPage(boolean bool)
	{
		isOpenUrlContainsPage = bool;
	}
	void setQueryString(String string)
	{
		queryString = string;
	}
	void setComponentLinkName(String string)
	{
		compLinkName = string;
	}
	void setAppLinkName(String string)
	{
		appLinkName = string;
	}
	void setAppOwner(String string)
	{
		appOwnerName = string;
	}


	// Returns the type of the first component whose link name equals viewlink. It uses the current
	// section list when the page belongs to applinkname, and otherwise fetches that owner's app.
	// It changes no state, and it returns "view" when nothing matches or the fetch fails.
	private String setComponent(String sharedBy,String applinkname,String viewlink)
	{

		String compType = "view";
		List<ZCSection> zcSectionsList = null;
		if(zcHtmlView.getAppLinkName().equals(applinkname))
		{
			zcSectionsList = ZOHOCreator.getCurrentSectionList();
		}
		else
		{
			try {
				ZCApplication zcApp = new ZCApplication(sharedBy, applinkname, applinkname, true, null);
				zcSectionsList = ZOHOCreator.getSectionList(zcApp,false);
			} catch (ZCException e) {
				e.printStackTrace();
				zcSectionsList = null;
				return compType;
			}
		}	
		for(int i=0;i<zcSectionsList.size();i++)
		{
			ZCSection tempSection = zcSectionsList.get(i);
			List<ZCComponent> components = tempSection.getComponents();

			for(int j=0;j<components.size();j++)
			{

				ZCComponent tempComp = components.get(j);
				String linkName = tempComp.getComponentLinkName();
				if(linkName.equals(viewlink))
				{
					compType = tempComp.getType();
					return compType;
				}

			}
		}
		return compType;

	}

	// Gives the fragment its back handling but ignores its answer, then always runs the default
	// back behaviour.
	@Override
	public void cancelCurrentTask() {

		FragmentManager fm = getSupportFragmentManager();
		Fragment frag = fm.findFragmentById(R.id.fragment_place);

		if(frag instanceof HTMLViewFragment)
		{
			((HTMLViewFragment)frag).onBackPressed();
		}

		super.onBackPressed();
	}

	// Registered on the WebView as "Component". Its annotated methods are the ones the generated
	// onclick handlers call from page script.
	public class JavaScriptInterface
	{
		Context mContext;

		JavaScriptInterface(Context c){
			mContext = c;
		}

		/**
		 * Receives the index written into a generated button. It reads the stored element's
		 * attributes to build owner, app, type, display name and link name, then opens the
		 * component in the matching activity unless the link was sent to an external app.
		 */
		@JavascriptInterface
		public void loadComp(int value) throws ZCException{

			Element ele = hashMapForTagElements.get(value);
			List<Attribute> attributeList = ele.attributes().asList();

			String compType = "", sharedBy = "", viewlink = "", applinkname = "";
			
			boolean isLoadExternalLink = false;
			String compName = "";

			if(ele.nodeName().equals("div"))
			{
				for(int j=0;j<attributeList.size();j++)
				{
					String innerkey = attributeList.get(j).getKey();	
					if(innerkey.equalsIgnoreCase("sharedby"))
					{
						String innerValue = attributeList.get(j).getValue();
						sharedBy = innerValue;
					}
					else if(innerkey.equalsIgnoreCase("applinkname"))
					{
						String innerValue = attributeList.get(j).getValue();
						applinkname = innerValue;
					}

					// Defaults from the current component are filled on each attribute pass. A
					// later sharedby or applinkname attribute still overwrites them, but a
					// link-name attribute seen earlier is resolved with the defaults.
					if(sharedBy.isEmpty())
						sharedBy = ZOHOCreator.getCurrentComponent().getAppOwner();
					if(applinkname.isEmpty())
						applinkname = ZOHOCreator.getCurrentComponent().getAppLinkName();

					if(compName.isEmpty())
						compName = viewlink;

					// View and report link names get their type from setComponent; formlinkname
					// sets "form" directly; displayname replaces the name fallback taken from
					// viewlink.
					if(innerkey.equalsIgnoreCase("viewlinkname") || innerkey.equalsIgnoreCase("reportlinkname"))
					{
						String innerValue = attributeList.get(j).getValue();
						viewlink = innerValue;
						compType = setComponent(sharedBy, applinkname, viewlink);					
					}
					else if(innerkey.equalsIgnoreCase("formlinkname"))
					{
						String innerValue = attributeList.get(j).getValue();
						viewlink = innerValue;
						compType = "form";

					}
					else if(innerkey.equalsIgnoreCase("reportlinkname"))
					{
						String innerValue = attributeList.get(j).getValue();
						viewlink = innerValue;

					}
					else if(innerkey.equalsIgnoreCase("displayname"))
					{
						String innerValue = attributeList.get(j).getValue();
						compName = innerValue;
					}
					else if(innerkey.equalsIgnoreCase("params"))
					{
						String innerValue = attributeList.get(j).getValue();
					}
				}
			}
			else if(ele.nodeName().equals("iframe"))
			{
				for(int j=0;j<attributeList.size();j++)
				{
					String key = attributeList.get(j).getKey();	
					if(key.equals("src"))
					{
						String value1 = attributeList.get(j).getValue();	

						if(value1.startsWith("#"))
						{

							String sharedByTemp = ZOHOCreator.getCurrentComponent().getAppOwner();
							String appLinkname = ZOHOCreator.getCurrentComponent().getAppLinkName();
							String compLinkNameTemp="";

							// For "#Form:Orders?y=1" the link name is the text from character 6 to
							// the '?', "Orders", because "#Form:" and "#View:" are six characters
							// long and "#Report:" eight.
							if(value1.contains("?"))
							{
								int index = value1.indexOf("?");
								value1.substring(index+1);
								String type;
								if(value1.contains("#Form:") || value1.contains("#form:"))
								{
									type="form";
									compLinkNameTemp=value1.substring(6,index);
								}
								else if(value1.contains("#View") || value1.contains("#view"))
								{
									type="view";
									compLinkNameTemp=value1.substring(6,index);
									setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
								}
								else if(value1.contains("#Report") || value1.contains("#report"))
								{
									type="report";
									compLinkNameTemp=value1.substring(8,index);
								}

							}
							else
							{
								if(value1.contains("#Form:") || value1.contains("#form:"))
								{
									int index = value1.indexOf(":");
									compLinkNameTemp=value1.substring((index+1));
								}
								else if(value1.contains("#View") || value1.contains("#view"))
								{
									int index = value1.indexOf(":");
									compLinkNameTemp=value1.substring((index+1));
									setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
								}
								else if(value1.contains("#Report") || value1.contains("#report"))
								{
									int index = value1.indexOf(":");									
									compLinkNameTemp=value1.substring((index+1));
								}									
							}

							// Only the display name is taken from this hash parsing, and only when
							// no displayname attribute was seen earlier.
							if(compName.isEmpty()){
								compName = compLinkNameTemp;
							}
						}
						else
						{
							if(value1.contains("creator.zoho.com"))
							{
								String str1 = value1.substring(9);
								String[] tempArray = str1.split("/");
								// In the split remainder, part 1 is the owner, part 2 the app link
								// name, part 3 the kind (perma or embed, or a hash fragment) and
								// part 4 the link name.
								String sharedByTemp = tempArray[1];
								String appLinkname = tempArray[2];
								String compLinkNameTemp="";

								if(str1.contains("view-perma") || str1.contains("report-perma") || str1.contains("form-perma") || str1.contains("view-embed") || str1.contains("form-embed") || str1.contains("report-embed"))
								{
									if(tempArray.length>4)
									{
										if(tempArray[4].contains("?"))
										{
											int index = tempArray[4].indexOf("?");
											compLinkNameTemp = tempArray[4].substring(0, index);
										}
										else
										{
											compLinkNameTemp = tempArray[4];
										}

										if(!tempArray[3].equals("form-perma") && !tempArray[3].equals("form-embed"))
										{
											setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
										}
									}
								}
								else if(tempArray.length>3)
								{
									if(tempArray[3].contains("?"))
									{
										int index = tempArray[3].indexOf("?");
										if(tempArray[3].contains("#Form:") || tempArray[3].contains("#form:"))
										{
											compLinkNameTemp = tempArray[3].substring(6,index);
										}
										else if(tempArray[3].contains("#View:") || tempArray[3].contains("#view:"))
										{
											compLinkNameTemp = tempArray[3].substring(6,index);
											setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
										}
									}
									else if(tempArray[3].contains("#Form:") || tempArray[3].contains("#form:"))
									{
										compLinkNameTemp = tempArray[3].substring(6);
									}
									else if(tempArray[3].contains("#View:") || tempArray[3].contains("#view:"))
									{
										compLinkNameTemp = tempArray[3].substring(6);
										setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
									}
									else if(tempArray[3].contains("#Report:") || tempArray[3].contains("#report:"))
									{
										compLinkNameTemp = tempArray[3].substring(8);
									}
								}
								else if(appLinkname.contains("#"))
								{
									// The link name and the component are both in the third part, separated by '#'
									int index = appLinkname.indexOf("#");
									// Example: part 2 "app#View:Orders" gives the link name
									// "Orders" and the app name "app". The type is looked up only
									// for view, report or perma links that are not forms.
									compLinkNameTemp = appLinkname.substring(appLinkname.indexOf(":")+1);
									String appLinknameWithoutHash = appLinkname.substring(0, index);

									boolean isForm = str1.contains("#Form:") || str1.contains("#form:") || str1.contains("Form-perma") || str1.contains("form-perma");
									boolean isView = str1.contains("#View:") || str1.contains("#view:") || str1.contains("View-perma") || str1.contains("view-perma") || str1.contains("Report-perma") || str1.contains("report-perma");
									if(!isForm && isView)
									{
										setComponent(sharedByTemp, appLinknameWithoutHash, compLinkNameTemp);
									}
								}
							}
							else if(value1.startsWith("/"))
							{
								// A path source "/o/a/view-perma/R" splits into "", "o", "a",
								// "view-perma" and "R", giving owner o, app a and link name R.
								String[] tempStrArray = value1.split("/");

								String appLinkname = tempStrArray[2];
								String compLinkNameTemp = tempStrArray[4];
								String sharedByTemp = tempStrArray[1];
								String type;

								if(value1.contains("#Form:") || value1.contains("#form:") || tempStrArray[3].contains("Form-perma") || tempStrArray[3].contains("form-perma"))
								{
									type="form";
								}
								else if(value1.contains("#View:") || value1.contains("#view:") || tempStrArray[3].contains("View-perma") || tempStrArray[3].contains("view-perma") || tempStrArray[3].contains("Report-perma") ||tempStrArray[3].contains("report-perma"))
								{
									type="view";
									setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
								}
								else if(value1.contains("#Report:") || value1.contains("#report:"))
								{
									type="report";
								}


							}
							else
							{
								// Any other source is treated as an outside address and offered to
								// other apps through a chooser. The flag then stops the component
								// launch below.
								Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(value1));
								startActivity(Intent.createChooser(intent, getResources().getString(R.string.generalinfo_choosermessage_choosetocompleteaction)));
								isLoadExternalLink=true;

							}
						}

					}
					else if(key.equals("displayname"))
					{
						String value1 = attributeList.get(j).getValue();	
						compName = value1;
					}

				}

				if(!isLoadExternalLink)
				{
					if(compName.isEmpty()){
						compName = viewlink;
					}
				}

			}
			else
			{
				for(int j=0;j<attributeList.size();j++)
				{
					String key = attributeList.get(j).getKey();	

					if(key.equals("src"))
					{
						String value1 = attributeList.get(j).getValue();	

						// Elements that are neither div nor iframe are parsed like host-based
						// iframe sources: the first nine characters are dropped and the rest is
						// split on '/'.
						String str1 = value1.substring(9);

						String[] tempArray = str1.split("/");
						String sharedByTemp = tempArray[1];
						String appLinkname = tempArray[2];

						if(str1.contains("view-perma") || str1.contains("report-perma") || str1.contains("form-perma") || str1.contains("view-embed") || str1.contains("form-embed") || str1.contains("report-embed"))
						{
							if(tempArray.length>4)
							{
								String compLinkNameTemp="";
								if(tempArray[4].contains("?"))
								{
									int index = tempArray[4].indexOf("?");
									compLinkNameTemp = tempArray[4].substring(0, index);
									String str = tempArray[4].substring(index+1);
								}
								else
								{
									compLinkNameTemp = tempArray[4];
								}

								String type="";

								if(tempArray[3].equals("form-perma") || tempArray[3].equals("form-embed"))
								{
									type="form";

								}
								else
								{
									setComponent(sharedByTemp, appLinkname, compLinkNameTemp);
								}

							}
						}
						else
						{		
							if(tempArray.length>3)
							{
								String compLinkNameTemp="";
								String type="";
								if(tempArray[3].contains("#Form:") || tempArray[3].contains("#form:"))
								{
									type="form";
								}
								else if(tempArray[3].contains("#View:") || tempArray[3].contains("#view:"))
								{
									type="view";
									setComponent(sharedByTemp, appLinkname, viewlink);
								}
								else if(tempArray[3].contains("#Report:") || tempArray[3].contains("#report:"))
								{
									type="report";
								}

								compLinkNameTemp = tempArray[3].substring(6);
							}

						}

					}
					else if(key.equals("displayname"))
					{
						String value1 = attributeList.get(j).getValue();	
						compName = value1;
					}

				}	

				if(compName.isEmpty()){
					compName = viewlink;
				}
			}


			if(!isLoadExternalLink){

				// The index -1 is passed as the last constructor argument.
				ZCComponent compObj = new ZCComponent(sharedBy, applinkname, compType, compName, viewlink, -1);

				Class activity = null;

				// Report components are checked first; the other types are matched by their exact
				// type string.
				if(compObj.isReportComponent())
				{
					activity = ListReportActivity.class;
				}
				else if(compObj.getType().equals("form")){

					activity = FormActivity.class;
				}
				else if(compObj.getType().equals("calendar"))
				{
					activity = CalenderActivity.class;
				}
				else if(compObj.getType().equals("pivotchart") || compObj.getType().equals("pivottable"))
				{
					activity = PivotViewActivity.class;
				}
				else if(compObj.getType().equals("html"))
				{
					activity = HTMLViewActivity.class;
				}
				else if(compObj.getType().equals("map"))
				{
					activity = MapViewActivity.class;
				}

				Intent intent  = new Intent(HTMLViewActivity.this,activity);
				Bundle b = new Bundle(); 
				b.putParcelable("ZOHOUSER", zohoUser);
				intent.putExtras(b);

				// The new component becomes current before the activity starts, since screens such
				// as this one read it through getCurrentComponent in onCreate.
				ZOHOCreator.setCurrentComponent(compObj);
				startActivity(intent);
			}
		}

		/**
		 * Bridge calls arrive off the main thread, so the URL is opened inside runOnUiThread on
		 * the activity MobileUtil returns.
		 */
		@JavascriptInterface 
		public void loadUrl(final String url) throws ZCException {
			MobileUtil.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					MobileUtil.openUrl(url, MobileUtil.getActivity(), zohoUser, "", "", 27,null);
				}
			});
		}
	}

	public Context getContext() {
		return this;
	}

	public void setShowCrouton(boolean value) {
	}

	

	// The toolbar's back layout takes the same path as the system back key, including the
	// fragment's say over closing.
	@SuppressWarnings("deprecation")
	public void setListenerForToolBarButtons(Toolbar mToolBar){

		if(mToolBar != null){
			final RelativeLayout backButtonLayout = (RelativeLayout)mToolBar.findViewById(R.id.backCancelActionLayout);
			backButtonLayout.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					onBackPressed();										
				}
			});
		}
	}

	// Activity results are forwarded to the fragment when it is the HTMLViewFragment.
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof HTMLViewFragment){			
			((HTMLViewFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_place)).onActivityResult(requestCode,resultCode,data);
		}
	}

	// Switching between offline and online mode needs no handling on this screen.
	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineTemp,
			boolean isStateChanged) {}
	// Returns true without adding menu items, so the toolbar shows no options menu entries.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
