/*
 * Binds lists of approval tasks to a list with pinned section headers. Each ZCApprovalTaskList in
 * taskList becomes one section, with its timestamp shown as a date header, and each of its tasks
 * becomes one row. The count and item methods index straight into taskList, so that list must stay
 * unchanged between the list's count calls and its view calls. getItemView fills a recycled row
 * through ItemViewHolder, formats the task's hours with get12Hours, joins field values through
 * getTextForValues and colours a status dot from the task status.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCApprovalTask;
import com.zoho.creator.framework.model.components.ZCApprovalTaskList;
import com.zoho.creator.framework.user.ZOHOUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ApprovalTasksListAdapter extends SectionedBaseAdapter
{
	/**
	 * Outer list gives the sections; each section's getTasks() gives its rows. The caller's list
	 * is kept, not a copy.
	 */
	ArrayList<ZCApprovalTaskList> taskList;
	private Context context;
	/**
	 * Screen density, used to turn dp into pixels; at density 2.0 the 42 dp padding becomes 84 px.
	 */
	private float dip;
	SimpleDateFormat df;
	/**
	 * Shared across calls: it holds whichever row holder getItemView bound last and is reassigned
	 * at the start of every call.
	 */
	ItemViewHolder itemHolder;
	/**
	 * First of the user's email addresses, or null when the user has none.
	 */
	String eMailAddress = null;
	ApprovalTasksListAdapter(Context context, ArrayList<ZCApprovalTaskList> taskList, ZCApplication zcApp, ZOHOUser user)
	{
		this.context = context;
		this.dip = context.getResources().getDisplayMetrics().density;
		this.taskList = taskList;
		// Header pattern: full weekday name, short month, two-digit day and four-digit year, in
		// the device's default locale.
		df = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.getDefault());
		if(user.getEmailAddresses() != null && user.getEmailAddresses().size() >= 1)
		{
			eMailAddress = user.getEmailAddresses().get(0);
		}
	}

	@Override
	public ZCApprovalTask getItem(int section, int position)
	{
		// Same lookup getItemView uses; an out-of-range section or position throws
		// IndexOutOfBoundsException.
		return taskList.get(section).getTasks().get(position);
	}

	@Override
	public int getSectionCount()
	{
		return taskList.size();
	}

	@Override
	public int getCountForSection(int section)
	{
		return taskList.get(section).getTasks().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent)
	{
		// A null convertView means a new row: its views are looked up once and kept in the tag, so
		// recycled rows skip findViewById.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.approval_tasks_row_layout, null);
			itemHolder = new ItemViewHolder();
			itemHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
			
			// Ripple background from Lollipop on; older versions get the plain selector.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				itemHolder.parentLayout.setBackgroundResource(R.drawable.footer_ripple_background);
			}
			else
			{
				itemHolder.parentLayout.setBackgroundResource(R.drawable.selector_background_transparent);		
			}
			itemHolder.submitter = (ProximaNovaTextView) convertView.findViewById(R.id.submitter_textview);
			itemHolder.displayName = (ProximaNovaTextView) convertView.findViewById(R.id.form_name_textview);
			itemHolder.hours = (ProximaNovaTextView) convertView.findViewById(R.id.hours_textview);
			itemHolder.values = (ProximaNovaTextView) convertView.findViewById(R.id.values_textview);
			itemHolder.statusView = convertView.findViewById(R.id.approval_status_indicator);
			itemHolder.statusView.setVisibility(View.VISIBLE);
			itemHolder.statusView.getBackground().mutate();
			// 42 dp of left padding leaves room for the status dot; the bind step below sets the
			// padding again on every call.
			itemHolder.submitter.setPadding((int) (42.0f * dip), 0, (int) (16.0f * dip), 0);
			itemHolder.values.setPadding((int) (42.0f * dip), 0, (int) (16.0f * dip), 0);
			convertView.setTag(itemHolder);
		}
		else
		{
			itemHolder = (ItemViewHolder) convertView.getTag();
		}
		ZCApprovalTask approvalTasks = taskList.get(section).getTasks().get(position);
		itemHolder.submitter.setText(approvalTasks.getSubmitter());
		itemHolder.displayName.setText(approvalTasks.getDisplayName());
		// Hours arrive as text starting with "HH:mm", e.g. "14:30", which is shown as "2:30" plus
		// the PM label.
		itemHolder.hours.setText(get12Hours(approvalTasks.getHours()));
		if(!approvalTasks.getFieldValues().isEmpty())
		{
			// Only one to three field values are joined. With four or more, the first three are
			// shown.
			switch(approvalTasks.getFieldValues().size())
			{
				case 1:
					itemHolder.values.setText(getTextForValues(approvalTasks.getFieldValues().get(0)));
					break;
				case 2:
					itemHolder.values.setText(getTextForValues(approvalTasks.getFieldValues().get(0)) + ", " + getTextForValues(approvalTasks.getFieldValues().get(1)));
					break;
				case 3:
				default:
					itemHolder.values.setText(getTextForValues(approvalTasks.getFieldValues().get(0)) + ", " + getTextForValues(approvalTasks.getFieldValues().get(1)) + ", " + getTextForValues(approvalTasks.getFieldValues().get(2)));
					break;
			}
		}
		else
		{
			// Cleared explicitly so a recycled row does not keep the previous task's values.
			itemHolder.values.setText("");
		}
		
		// Reset the indicator state of a recycled row before applying the status
		itemHolder.statusView.setVisibility(View.VISIBLE);
		itemHolder.submitter.setPadding((int) (42.0f * dip), 0, (int) (16.0f * dip), 0);
		itemHolder.values.setPadding((int) (42.0f * dip), 0, (int) (16.0f * dip), 0);
		switch(approvalTasks.getStatus())
		{
			// Pending tasks hide the dot and move the submitter and values text left from 42 dp to
			// 16 dp, into the freed space.
			case ZCApprovalTask.PENDING:
				itemHolder.statusView.setVisibility(View.GONE);
				itemHolder.submitter.setPadding((int)(16.0f * dip), 0, (int)(16.0f * dip), 0);
				itemHolder.values.setPadding((int)(16.0f * dip), 0, (int)(16.0f * dip), 0);
				break;
			// Assumes the indicator's background is a GradientDrawable. The colour is set on that
			// drawable directly; it is mutated at inflation so rows do not share its state.
			case ZCApprovalTask.APPROVED:
				((GradientDrawable)itemHolder.statusView.getBackground()).setColor(Color.parseColor("#3BC953"));
				break;
			case ZCApprovalTask.REJECTED:
				((GradientDrawable)itemHolder.statusView.getBackground()).setColor(Color.parseColor("#FF5A5A"));
				break;
			// Any other status gets a grey dot.
			default:
				((GradientDrawable)itemHolder.statusView.getBackground()).setColor(Color.parseColor("#7C8290"));
				break;
		}
		
		return convertView;
	}
	
	/**
	 * Converts the leading "HH:mm" to 12-hour form: "14:30" gives "2:30 PM", "00:05" gives "12:05
	 * AM", "12:00" gives "12:00 PM", and "09:15" keeps its leading zero as "09:15 AM". The input
	 * needs at least five characters with two leading digits, or substring or parseInt throws. The
	 * AM and PM words come from string resources.
	 */
	private String get12Hours(String hours)
	{
		String time;
		int hour = Integer.parseInt(hours.substring(0, 2));
		if(hour > 12)
		{
			hour = hour - 12;
			time = Integer.toString(hour) + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm);
		}
		else if(hour == 0)
		{
			time = "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_am);
		}
		else if(hour == 12)
		{
			time = "12" + hours.substring(2, 5) + " " + context.getString(R.string.calendar_label_pm);
		}
		else
		{
			time = hours.substring(0, 5) + " " + context.getString(R.string.calendar_label_am);
		}
		return time;
	}
	
	// Returns the part after the "$$zcsep$$" separator
	private String getTextForValues(String value)
	{
		// 9 is the length of "$$zcsep$$", so the result starts right after its first occurrence;
		// "Name$$zcsep$$Ann" gives "Ann".
		return value.substring(value.indexOf("$$zcsep$$") + 9);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_header_approvaltasklist, null);
		}
		
		// Set on every call, recycled or not, so taps on a date header do nothing.
		convertView.setClickable(false);
		convertView.setEnabled(false);
		
		ProximaNovaTextView title = (ProximaNovaTextView) convertView.findViewById(R.id.list_header_title_sectionlist);
		title.setText(df.format(taskList.get(section).getTimeStamp()));
		return convertView;
	}
	
	/**
	 * Cached child views of one row, stored as that row view's tag.
	 */
	class ItemViewHolder
	{
		LinearLayout parentLayout;
		ProximaNovaTextView submitter;
		ProximaNovaTextView displayName;
		ProximaNovaTextView hours;
		ProximaNovaTextView values;
		View statusView;
	}
	
	@Override
	public long getItemId(int section, int position)
	{
		return 0;
	}
}
