/*
 * Shows a record's approval history as one card. Each row's background and divider depend on the
 * row's place in the list, and its texts come from one ZCRecordApprovalHistory entry. getView
 * reuses recycled rows, so it sets the background, divider, time, approver, comment and its
 * visibility again on every call. get12Hours turns the entry's 24-hour time into a 12-hour string
 * with localized am/pm labels.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zoho.creator.framework.model.components.report.ZCRecordApprovalHistory;

import java.util.List;

public class ApprovalHistoryAdapter extends ArrayAdapter<ZCRecordApprovalHistory> {
    private Context context;
    private LayoutInflater inflator;
    private List<ZCRecordApprovalHistory> recordApprovalHistoryList = null;
    /**
     * Screen density turns 16 dp of padding into pixels; for example, density 2 gives 32 px.
     */
    private float dip;
    public ApprovalHistoryAdapter(Context context, List<ZCRecordApprovalHistory> recordList) {
        super(context, 0,recordList);
        this.context = context;
        dip = context.getResources().getDisplayMetrics().density;
        this.recordApprovalHistoryList = recordList;
        inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Results stay within 0 to 3, matching getViewTypeCount. A one-item list gives 0. Otherwise
     * position 1 gives 1 even when it is also last, the last position gives 2, and every other
     * position, including 0, gives 3. For example, four items give 3, 1, 3, 2.
     */
    @Override
    public int getItemViewType(int position) {
        int returnValue = 0;
        if(getCount() > 1)
        {
            if  (position == 1) {
                returnValue =  1;
            }
            else  if (position == getCount()-1) {
                returnValue = 2;
            }
            else{
                returnValue = 3;
            }
        }
        return returnValue;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
        // A recycled row keeps the previous row's background and divider, which is why each branch
        // below sets both again.
        if(convertView==null) {
            convertView = inflator.inflate(R.layout.list_item_approver_history, null, false);
        }

        convertView.setPadding((int)(16*dip),(int)(16*dip),(int)(16*dip),(int)(16*dip));
        View divider=convertView.findViewById(R.id.divider);
        // A single row is rounded on all corners and has no divider. Otherwise the first row is
        // rounded on top, and the last row is rounded at the bottom with no divider beneath it.
        // Middle rows have sharp corners and a divider.
        if(getCount() == 1){
            divider.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Context.getDrawable exists from API 21; the other branches load through
                // Resources instead.
                convertView.setBackground(context.getDrawable(R.drawable.drop_shadow_bkg_with_round_corners));
            }else{
                convertView.setBackground(context.getResources().getDrawable(R.drawable.round_corner_reocrdlist_selector_unselector));
            }
        }else if(position == 0){
            convertView.setBackground(context.getResources().getDrawable(R.drawable.drop_shadow_bkg_with_top_round_corner));
            divider.setVisibility(View.VISIBLE);
        }else if(position == getCount()-1){
            convertView.setBackground(context.getResources().getDrawable(R.drawable.drop_shadow_bkg_with_bottom_round_corner));
            divider.setVisibility(View.GONE);
        } else {
            convertView.setBackground(context.getResources().getDrawable(R.drawable.drop_shadow_bkg_with_sharp_corners));
            divider.setVisibility(View.VISIBLE);
        }
        ProximaNovaTextView approvalHistoryDay=(ProximaNovaTextView)convertView.findViewById(R.id.approvalHistoryDay);
        ProximaNovaTextView approvalHistoryTime=(ProximaNovaTextView)convertView.findViewById(R.id.approvalHistoryTime);
        ProximaNovaTextView approvalHistoryMailId=(ProximaNovaTextView)convertView.findViewById(R.id.approvalHistoryMailId);
        ProximaNovaTextView approvalHistoryComment=(ProximaNovaTextView)convertView.findViewById(R.id.approvalHistoryComment);
        ProximaNovaTextView approvedByString=(ProximaNovaTextView)convertView.findViewById(R.id.approved_by_string);
        ProximaNovaTextView approvalStatusIndicator=(ProximaNovaTextView)convertView.findViewById(R.id.approval_status_indicator);
        ZCRecordApprovalHistory recordApprovalHistoryObj=this.recordApprovalHistoryList.get(position);
        String day = recordApprovalHistoryObj.getDisplayPeriod();
        approvalHistoryDay.setText(day);
        String timeSlots = recordApprovalHistoryObj.getDisplayTime();
        timeSlots=get12Hours(timeSlots);
        approvalHistoryTime.setText(timeSlots);
          // The action is matched ignoring case. For any other action, the label and indicator
          // keep whatever text and color the view already had.
          if(recordApprovalHistoryObj.getAction().equalsIgnoreCase("approved")) {

            approvedByString.setText(context.getString(R.string.approval_message_approvedby));
            approvalStatusIndicator.setText(context.getString(R.string.icon_completed));
            approvalStatusIndicator.setTextColor(0xFF4CD964);
        } else if (recordApprovalHistoryObj.getAction().equalsIgnoreCase("rejected")) {
            approvedByString.setText(context.getString(R.string.approval_message_rejectedby));
            approvalStatusIndicator.setText(context.getString(R.string.icon_denied));
            approvalStatusIndicator.setTextColor(0xFFFF3B30);
        } else if (recordApprovalHistoryObj.getAction().equalsIgnoreCase("recalled")) {
            approvedByString.setText(context.getString(R.string.approval_message_recalledby));
            approvalStatusIndicator.setText(context.getString(R.string.icon_recall));
            approvalStatusIndicator.setTextColor(0xFF7C8290);

        }

          // A blank or whitespace-only comment hides the view, but the text is set either way.
          if(recordApprovalHistoryObj.getComments().trim().equals("")) {
            approvalHistoryComment.setVisibility(View.GONE);
        } else {
            approvalHistoryComment.setVisibility(View.VISIBLE);
        }
        approvalHistoryComment.setText(recordApprovalHistoryObj.getComments());
        approvalHistoryMailId.setText(recordApprovalHistoryObj.getApprovedBy());
        return convertView;
    }
    /**
     * Expects the time to start with "HH:mm". Hours above 12 drop 12 and get the pm label, 0
     * becomes 12 with am, and 12 stays 12 with pm. Hours 1 to 11 keep their two digits with am.
     * For example, "14:30" gives "2:30" plus pm, "00:15" gives "12:15" plus am, and "09:45" gives
     * "09:45" plus am. Non-digit hours throw NumberFormatException, and a string shorter than five
     * characters throws StringIndexOutOfBoundsException.
     */
    private String get12Hours(String time){
        String authTime = null;
        int hourTime = Integer.parseInt(time.substring(0,2));
        if(hourTime > 12){
            hourTime = hourTime - 12;
            authTime = Integer.toString(hourTime) + time.substring(2,5) + " " + context.getString(R.string.calendar_label_pm);
        } else if (hourTime == 0 ) {
            authTime = "12" + time.substring(2,5) + " " + context.getString(R.string.calendar_label_am);;
        }
        else if (hourTime == 12 ) {
            authTime = "12" + time.substring(2,5) + " " + context.getString(R.string.calendar_label_pm);;
        } else {
            authTime = time.substring(0,5) + " " +context.getString(R.string.calendar_label_am);
        }

        return authTime;
    }
}
