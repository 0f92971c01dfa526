/*
 * Shows notifications in a list, one row per notification with its title, its message rendered
 * from HTML and a relative time stamp. getView reuses row views through a ViewHolder and parses
 * each raw time stamp with fromDateFormat. It then reformats the result with toDateFormat and
 * hands it to getDateString. getDateString turns it into a today, yesterday, weekday or
 * day-and-month label followed by the clock time. Rows are read straight from the list given to
 * the constructor, which is also the ArrayAdapter base's list.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class AdapterForNotificationsList extends ArrayAdapter<ZCNotification>  {
	private LayoutInflater inflator;
	private List<String> headerList = new ArrayList<String>();
	private HashMap<String, List<ZCNotification>> notificationMap = new HashMap<String, List<ZCNotification>>();
	private Context context;
	/**
	 * Same list object passed to the ArrayAdapter base; getItem and getView index into it
	 * directly.
	 */
	private List<ZCNotification> notificationList;
	private DateFormat toDateFormat;
	private DateFormat fromDateFormat;
	
	public AdapterForNotificationsList(Context context,
			List<ZCNotification> notificationList) {
		super(context, 0,notificationList);
		this.context = context;
		this.notificationList = notificationList;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Matches the shape Date.toString produces: short day name, month name, day, 24-hour time,
		// zone name and year. Strict parsing rejects out-of-range fields instead of rolling them
		// into the next unit.
		fromDateFormat = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		fromDateFormat.setLenient(false);
		
		// Produces three space-separated parts (date, 12-hour time, AM/PM marker), which
		// getDateString splits on and reads back as parts[0] to parts[2].
		toDateFormat  = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
		toDateFormat.setLenient(false);
	}
	
	@Override
	public ZCNotification getItem(int position) {
		return notificationList.get(position);
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflator
					.inflate(R.layout.list_item_notification, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.textViewNotificationText);
			viewHolder.subTitle = (TextView) convertView.findViewById(R.id.textViewSubtitleNotificationText);
			viewHolder.timeStampTxt = (TextView) convertView.findViewById(R.id.textViewNotificationTimeStamp);
			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZCNotification item = notificationList.get(groupPosition);
		String time = item.getTimeStamp();
		Date date = null;
		try {
			// If parsing fails, date stays null and the raw string is passed on unchanged, so
			// getDateString then splits whatever shape the time stamp had.
			date = fromDateFormat.parse(time);
		} catch (ParseException e) {
			Log.e("AdapterForNotification", e.getMessage());
		}
		time = getDateString(date != null ? toDateFormat.format(date) : time);
		// The message may carry markup, so it is rendered as styled text rather than shown
		// literally.
		viewHolder.subTitle.setText(Html.fromHtml(item.getNotificationMessage()));
		viewHolder.title.setText(item.getTitle());
		viewHolder.timeStampTxt.setText(time);
		return convertView;
	}
	
	private class ViewHolder {
		TextView title;
		TextView timeStampTxt;
		TextView subTitle;
	}
	
	/**
	 * Builds a label from a string in toDateFormat's shape. Today is fetched as a dd-MMM-yyyy
	 * string and parsed back with the same format as the notification's date part, so both values
	 * are midnights and their difference is a whole number of days. For example, a notification
	 * from two days ago gives diffDays 2, so the label is the short weekday name, the "at" label
	 * and the time. If either date fails to parse, the empty string is returned.
	 */
	private String getDateString(String date) {
		String dateString = "";
		
		String parts[] = date.split(" ");
		
		String currentTime = getCurrentTime("dd-MMM-yyyy");
		String datePart = parts[0];
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		Date currentDate;
		try {
			currentDate = simpleDateFormat.parse(currentTime);
			Date notificationDate = simpleDateFormat.parse(datePart);
			long diff = currentDate.getTime() - notificationDate.getTime();
			// Whole days between two midnights, rounded, so a day that is not 24 hours long
			// (daylight saving) still counts as one.
			long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
			// Zero days apart means the notification is from today.
			if(diffDays == 0) {
				dateString = context.getResources().getString(R.string.recordlisting_customsearch_label_today)+" "+context.getResources().getString(R.string.ui_label_at)+" "+parts[1]+" "+parts[2];
			} else if(diffDays == 1) {
				dateString = context.getResources().getString(R.string.recordlisting_customsearch_label_yesterday)+" "+context.getResources().getString(R.string.ui_label_at)+" "+parts[1]+" "+parts[2];
			} else if(diffDays > 1 && diffDays < 5) {
				// No locale is given, so the weekday name follows the device's default locale.
				DateFormat dateFormat = new SimpleDateFormat("EEE");
				String day = "";
				Date date1 = simpleDateFormat.parse(datePart);
				if (date != null) {
			         day = dateFormat.format(date1);
			    }
				dateString = day+" "+context.getResources().getString(R.string.ui_label_at)+" "+parts[1]+" "+parts[2];	
			} else {
			    DateFormat dateFormat = new SimpleDateFormat("dd MMM");
			    String day = "";
			    Date date1 = simpleDateFormat.parse(datePart);
			    if (date != null) {
			         day = dateFormat.format(date1);
			    }
			    dateString = day+" "+context.getResources().getString(R.string.ui_label_at)+" "+parts[1]+" "+parts[2];
			}
		} catch (ParseException e) {
			Log.e("AdapterForNotification", e.getMessage());
		}
		return dateString;
	}
	
	/**
	 * Gets the current moment as a string in the given pattern by rendering now with Date.toString
	 * and parsing that back with a matching pattern. Returns the empty string if that parse fails.
	 */
	private static String getCurrentTime(String timeFormat) {
		String formattedTime = "";
		 Date date = new Date(System.currentTimeMillis());
		 String currentTime = date.toString();
		 SimpleDateFormat s = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		 Date timeStamp;
		 SimpleDateFormat toFormat;
		try {
			timeStamp = s.parse(currentTime);
			toFormat = new SimpleDateFormat(timeFormat, Locale.US);
		} catch (ParseException e) {
		     e.printStackTrace();
		     timeStamp = null;
			 toFormat = null;
		}
		if(timeStamp != null){
			formattedTime = toFormat.format(timeStamp);
		}
		return formattedTime;
	}
}
