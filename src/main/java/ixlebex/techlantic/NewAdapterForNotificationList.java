/*
 * Feeds a pinned-header list with notifications in at most two sections: new notifications,
 * present only when that list is non-empty and headed with its count, followed by old
 * notifications, which are always present. headerNames fixes section order and notificationList
 * maps each header text to its rows, so every lookup goes from position to header to list. Each
 * row's timestamp is parsed, rewritten as "dd-MMM-yyyy hh:mm a" and then turned by getDateString
 * into a relative label such as today, yesterday, a weekday or a day and month.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.creator.framework.model.components.ZCNotification;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class NewAdapterForNotificationList extends SectionedBaseAdapter {
	
	private LayoutInflater inflater = null;
	/**
	 * Keyed by header text; if both headers ever resolved to the same text, the second put would
	 * replace the first list while headerNames kept two entries.
	 */
	private HashMap<String, List<ZCNotification>> notificationList = new HashMap<>();
	/**
	 * Section order: index 0 is the new section when present, and the last index is always the old
	 * section.
	 */
	private List<String> headerNames = new ArrayList<String>();
	private Context context;
	
	public NewAdapterForNotificationList(Context context,List<ZCNotification> newNotificationsList, List<ZCNotification> oldNotificationsList) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(newNotificationsList.size()>0) {
			// The new-notification count is formatted into the header text, so with 3 new items
			// the header carries "3".
			String header_NewNotification = context.getResources().getString(R.string.notificationscreen_label_newnotificationscount,""+newNotificationsList.size());
			headerNames.add(header_NewNotification);
			notificationList.put(header_NewNotification, newNotificationsList);
		}
		// The old section is added even when its list is empty, so getSectionCount is at least 1.
		String header_oldNotifications = context.getResources().getString(R.string.notificationscreen_label_oldnotifications);
		headerNames.add(header_oldNotifications);
		notificationList.put(header_oldNotifications, oldNotificationsList);
		
		// Notification timestamps are parsed in the Date.toString() layout with English names. The
		// output uses the default locale, and getDateString later reparses it in the default locale.
		fromDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
		fromDateFormat.setLenient(false);
		
		// Its default-locale output splits on spaces into date, clock time and AM/PM marker, the
		// three tokens getDateString reads as 0, 1 and 2.
		toDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
		toDateFormat.setLenient(false);
		
	}

	@Override
	public int getSectionCount() {
		return headerNames.size();
	}
	
	@Override
	public int getCountForSection(int sectionPosition) {
		String headerName = headerNames.get(sectionPosition);
		List<ZCNotification> listOfNotifications = notificationList.get(headerName);
		return listOfNotifications.size();
	}
	
	@Override
	public ZCNotification getItem(int sectionPosition, int itemPosition) {
		String headerName = headerNames.get(sectionPosition);
		List<ZCNotification> listOfNotifications = notificationList.get(headerName);
		return listOfNotifications.get(itemPosition);
	}
	
	/**
	 * Declared after the constructor, but this null is assigned before the constructor body runs,
	 * so the formats the constructor sets are kept.
	 */
	private DateFormat fromDateFormat = null;
	private DateFormat toDateFormat = null;
	
	@Override
	public View getItemView(int section, int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Row views are recycled: the three text views are looked up once and kept in the tag's
		// ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_notification, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewNotificationText);
			viewHolder.subTitle = (TextView) convertView.findViewById(R.id.textViewSubtitleNotificationText);
			viewHolder.timeStampTxt = (TextView) convertView.findViewById(R.id.textViewNotificationTimeStamp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String headerName = headerNames.get(section);
		List<ZCNotification> listOfNotifications = notificationList.get(headerName);
		ZCNotification zcNotification = listOfNotifications.get(position);
		String firedTimeLong = zcNotification.getTimeStamp();
		Date date = null;
		try {
			// On a parse failure the date stays null and the raw timestamp goes to getDateString,
			// which returns an empty label when its first token is not a dd-MMM-yyyy date.
			date = fromDateFormat.parse(firedTimeLong);
		} catch (ParseException e) {
			Log.e("Notification-NewAdapter",e.getMessage());
		}
		String calenderRelatedTimeStamp = getDateString((date!=null)?toDateFormat.format(date):firedTimeLong);
		// The message body is rendered as HTML, the title as plain text.
		viewHolder.subTitle.setText(Html.fromHtml(zcNotification.getNotificationMessage()));
		viewHolder.title.setText(zcNotification.getTitle());
		viewHolder.timeStampTxt.setText(calenderRelatedTimeStamp);
		return convertView;
	}
	
	private class ViewHolder {
		TextView subTitle;
		TextView title;
		TextView timeStampTxt;
	}
	
	@Override
	public long getItemId(int section, int position) {
		return 0;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {
		// Header styling is applied only to freshly inflated views; recycled ones just get new
		// text. With density 2, for example, the vertical padding is 12 px and the title's left
		// padding 30 px.
		if(convertView==null){
			convertView= inflater.inflate(R.layout.list_header_sectionlist, null,false);
			float density = context.getResources().getDisplayMetrics().density;
			RelativeLayout headerParent =  (RelativeLayout) convertView.findViewById(R.id.sectionlist_header_parent_layout);
			int paddingNormal = (int)(6*density);
			headerParent.setPadding(0, paddingNormal,0, paddingNormal);
			headerParent.setBackgroundColor(Color.parseColor("#efefef"));
			LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.sectionlist_header_title_layout);
			RelativeLayout.LayoutParams relativeParams = (android.widget.RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ProximaNovaTextView textView = (ProximaNovaTextView) convertView.findViewById(R.id.list_header_title_sectionlist);
			textView.setPadding((int)(15 * density), 0, 0, 0);
			ProximaNovaTextView editTextButton = (ProximaNovaTextView) convertView.findViewById(R.id.section_HeaderIcon_TextView);
			editTextButton.setVisibility(View.GONE);
		}
		ProximaNovaTextView textView = (ProximaNovaTextView) convertView.findViewById(R.id.list_header_title_sectionlist);
		textView.setText(headerNames.get(section));
		return convertView;
	}
	
	private String getDateString(final String formateTimeStamp){
		String formatedDate = "";
		
		// Tokens: [0] the dd-MMM-yyyy date, [1] hh:mm, [2] the AM/PM marker.
		String[] timeStringArr = (formateTimeStamp.split(" "));
		
		// Both dates go through dd-MMM-yyyy, so each becomes midnight of its day and the
		// difference counts whole calendar days.
		String today_dateString = getCurrentTime("dd-MMM-yyyy");
		String date_dateString = timeStringArr[0];
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		try {
			Date today = dateFormat.parse(today_dateString);
			Date firedDate = dateFormat.parse(date_dateString);
			long timeDiff = today.getTime() - firedDate.getTime();
			// Rounded division on midnight-to-midnight dates. Across a daylight-saving change a
			// day can be 23 or 25 hours, which rounds to 1.
			long daysDiff = Math.round(timeDiff / (double)(1000*60*60*24));
			// Labels by day count: 0 is today, 1 yesterday, 2 to 4 the weekday abbreviation, and
			// anything else, including a negative count for a future date, day and month. For
			// instance a notification fired at 23:30 three days ago shows its weekday plus " at
			// 11:30 PM".
			if(daysDiff == 0){
				formatedDate = context.getResources().getString(R.string.recordlisting_customsearch_label_today);
				formatedDate = formatedDate+" "+context.getResources().getString(R.string.ui_label_at)+" "+timeStringArr[1]+" "+timeStringArr[2];
			}else if(daysDiff == 1){
				formatedDate = context.getResources().getString(R.string.recordlisting_customsearch_label_yesterday);
				formatedDate = formatedDate+" "+context.getResources().getString(R.string.ui_label_at)+" "+timeStringArr[1]+" "+timeStringArr[2];
			}else if(daysDiff > 1 && daysDiff < 5){
				SimpleDateFormat displayFormat = new SimpleDateFormat("EEE");
				Date date = dateFormat.parse(date_dateString);
				String displayDateString = (formateTimeStamp != null ? displayFormat.format(date):""); 
				// These two branches join with a literal " at " instead of the ui_label_at string
				// used above.
				formatedDate = displayDateString + " at " + timeStringArr[1] + " " + timeStringArr[2];
			}else{
				SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM");
				Date date = dateFormat.parse(date_dateString);
				String displayDateString = (formateTimeStamp != null ? displayFormat.format(date):"");
				formatedDate = displayDateString + " at " + timeStringArr[1] + " " + timeStringArr[2];
			}
		} catch (ParseException e) {
			Log.e("Notification-NewAdapter",e.getMessage());
		}
		return formatedDate;
	}
	/**
	 * Gets the current date by printing it with Date.toString, parsing that back with an English
	 * pattern and formatting it with the given pattern in the default locale. If the reparse fails
	 * the result is empty, getDateString's parse of it then fails too, and its label comes out
	 * empty.
	 */
	private static String getCurrentTime(final String dateFormat) {
		Date currentDate = new Date(System.currentTimeMillis());
		String currentDateStr = currentDate+"";
		
		SimpleDateFormat currentSDF= new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy",Locale.ENGLISH);
		SimpleDateFormat displaySDF = new SimpleDateFormat(dateFormat);
		Date date = null;
		try {
			date = currentSDF.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		currentDateStr = (date!=null)?displaySDF.format(date):"";
		return currentDateStr;
	}
}
