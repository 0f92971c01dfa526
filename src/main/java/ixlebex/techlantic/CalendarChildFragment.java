/*
 * Puts a calendar child screen's header controls into the parent fragment's title bar when the
 * calendar is shown inside an inline view. setParentZCViewInterface must run first: it stores the
 * parent and sets isInlineView, which gates both setInlineViewNavigationMenu and
 * changeInlineCalendarHeaderLayout. The navigation menu shows an optional add-action icon and a
 * month/week/day switcher. The switcher's popup writes the chosen type into the shared ZCReport
 * and asks the parent CalendarInitialFragment to load the matching fragment. The popup is kept in
 * a field so that a configuration change can dismiss it.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCRecordAction;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarChildFragment  extends ZCFragment {

    /**
     * Parent view that supplies the report and the hosting fragment; null turns inline handling
     * off.
     */
    protected ZCViewInterface parentZCViewInterface=null;
    /**
     * Latest view-switcher popup; kept so that onConfigurationChanged and the item click handler
     * can dismiss it.
     */
    protected PopupWindow popup;
    protected boolean isInlineView=false;
    /**
     * -1 marks the width as not yet computed; getPopupMenuWidth fills it on the first call and
     * returns the stored value after that.
     */
    protected int popupMenuWidth= -1;

    /**
     * Recomputes isInlineView from the new parent; with a null parent both header methods below
     * return at once.
     */
    protected void setParentZCViewInterface(ZCViewInterface  zcviewinterface){
        this.parentZCViewInterface=zcviewinterface;
        if(parentZCViewInterface!=null){
            isInlineView=parentZCViewInterface.isInlineViewFlow();
        }else{
            isInlineView=false;
        }
    }

    /**
     * Width is a fraction of one screen side: a phone in portrait with width 1080 gives 1080 * 0.5
     * = 540 px, and a tablet gives 1080 * 0.4 = 432 px; in landscape the display height is used
     * instead.
     */
    public int getPopupMenuWidth(Activity activity){
        if(popupMenuWidth== -1) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if(orientation==Configuration.ORIENTATION_LANDSCAPE){
                popupMenuWidth = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * (ZOHOCreator.isTablet(activity) ? 0.4 : 0.5));
            }else{
                popupMenuWidth = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * (ZOHOCreator.isTablet(activity) ? 0.4 : 0.5));
            }
        }

        return popupMenuWidth;
    }

    protected ZCViewInterface  getParentZCViewInterface(){
        return this.parentZCViewInterface;
    }

    @Override
    public void reloadComponent() {
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing prevents a popup sized and placed for the old configuration from staying on
        // screen.
        if(popup!=null){
            popup.dismiss();
        }
    }
    /**
     * Requires the parent's fragment to be a CalendarInitialFragment whose view holds the title
     * layout, or the cast throws ClassCastException.
     */
    protected void setInlineViewNavigationMenu(final Activity activity) {
        if(!isInlineView){
            return;
        }
        final CalendarInitialFragment parentFragment = (CalendarInitialFragment)parentZCViewInterface.getFragment();
        final ZCReport zcReport = parentZCViewInterface.getZCView();
        View v=parentFragment.getFragmentView().findViewById(R.id.individual_view_title_layout);
        v.setVisibility(View.VISIBLE);
        final ProximaNovaTextView m_cal_reload = (ProximaNovaTextView) v.findViewById(R.id.inlineview_moreicon);
        final ProximaNovaTextView actionIcon = (ProximaNovaTextView) v.findViewById(R.id.inlineview_first_action_icon);

        // An icon is shown only when the first navigation action is of type ADD; any later actions
        // get no icon here.
        ZCRecordAction records = zcReport.getNavigationMenuAction();
        if(records.getActions()!=null && records.getActions().size()>0 && records.getActions().get(0).getType()== ZCActionType.ADD) {
            final ZCAction zcaction = records.getActions().get(0);
            View.OnClickListener actionclickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 1000 is the large data loader type
                    if (MobileUtil.getLoaderType() != 1000 ) {
                        MobileUtil.executeAction(activity, zcaction, -1, -1,-1,  null, zcReport, true,parentZCViewInterface);
                    }
                }
            };

            // The icon's glyph text comes from the action type.
            actionIcon.setText(MobileUtil.getStringForActionType(zcaction.getType(),activity));
            actionIcon.setOnClickListener(actionclickListener);
            actionIcon.setVisibility(View.VISIBLE);
        }else{
            actionIcon.setVisibility(View.GONE);
        }
        // The switcher appears in the title only while ZCViewUtil.calendarFooterViewIconsVisible
        // is false.
        if(!ZCViewUtil.calendarFooterViewIconsVisible) {
            m_cal_reload.setVisibility(View.VISIBLE);
            // calendar report types: 5 = month, 6 = week, 7 = day
            if(zcReport.getCalendarReportType()== ZCReport.CALENDAR_MONTH){
                m_cal_reload.setText(activity.getResources().getString(R.string.icon_month));
            }else if(zcReport.getCalendarReportType()== ZCReport.CALENDAR_WEEK){
                m_cal_reload.setText(activity.getResources().getString(R.string.icon_week));
            }else if(zcReport.getCalendarReportType()== ZCReport.CALENDAR_DAY && zcReport.isCalenderDayView()){
                // A day report whose isCalenderDayView is false gets no icon text set here, so the
                // view keeps whatever text it already had.
                m_cal_reload.setText(activity.getResources().getString(R.string.icon_day));
           }

            m_cal_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The popup content is inflated fresh on every tap, so the list reflects the
                    // report's state at that moment.
                    View view = activity.getLayoutInflater().inflate(R.layout.action_more_popup, null);
                    ListView actionsListView = (ListView) view.findViewById(R.id.action_more_popup_window);
                    ProximaNovaTextView moreTextView = (ProximaNovaTextView) view.findViewById(R.id.action_more_titleView);
                    moreTextView.setIsFixedFontSize(true);
                    moreTextView.setVisibility(View.GONE);
                    // List order is relied on by the click handler: positions 0, 1 and 2 map to
                    // month, week and day.
                    List<String> list = new ArrayList<String>();
                    list.add(activity.getResources().getString(R.string.calendar_label_month));
                    list.add(activity.getResources().getString(R.string.calendar_label_week));
                    // The day entry is added only for day-capable reports or the "timeline" type;
                    // without it the list has two rows and position 2 cannot occur.
                    if(zcReport.isCalenderDayView() || zcReport.getType().equals("timeline")){
                        list.add(activity.getResources().getString(R.string.calendar_label_day));
                    }

                    MobileUtil.ActionsListViewAdapter adapter = new MobileUtil.ActionsListViewAdapter(activity, list, true, zcReport, null);
                    actionsListView.setDivider(null);
                    actionsListView.setAdapter(adapter);
                    actionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, final View arg1, final int position, final long id) {
                            // True means the tapped entry already matches the current type, so
                            // nothing reloads; for example, tapping Week while in week view only
                            // dismisses the popup.
                            boolean isAlreadyExecutedAction=false;
                            if (position == 0 && zcReport.getCalendarReportType()!=ZCReport.CALENDAR_MONTH) {
                                zcReport.setCalendarReportType(ZCReport.CALENDAR_MONTH);


                                isAlreadyExecutedAction=false;
                            }else if(position==1 && zcReport.getCalendarReportType()!=ZCReport.CALENDAR_WEEK){
                                zcReport.setCalendarReportType(ZCReport.CALENDAR_WEEK);

                                isAlreadyExecutedAction=false;
                            }else if(position==2 && zcReport.getCalendarReportType()!=ZCReport.CALENDAR_DAY){
                                zcReport.setCalendarReportType(ZCReport.CALENDAR_DAY);

                                isAlreadyExecutedAction=false;
                            }else{
                                isAlreadyExecutedAction=true;
                            }
                            if(!isAlreadyExecutedAction){
                                // The report type is updated before this call, so the parent loads
                                // the fragment for the new type.
                                parentFragment.setupFragmentToBeLoaded(zcReport.getCalendarReportType());
                            }
                            popup.dismiss();
                        }
                    });
                    // Each tap creates a new PopupWindow and overwrites the field, so only the
                    // most recent one is reachable for dismissal.
                    popup= new PopupWindow(activity);
                    popup.setWidth(getPopupMenuWidth(activity));
                    popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                    // Outside touches plus focus let a tap elsewhere or the back key close the
                    // popup.
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setContentView(view);
                    popup.setAnimationStyle(R.style.popup_overflow_animation);
                    popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.profile_view_bg));

                    // setElevation exists only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        popup.setElevation(30.0f);
                    }

                    // The popup's right edge sits 4 dp inside the icon's right edge: with the icon
                    // at x = 1000, width 80, popup width 540 and off = 12 px, x = 1000 - 540 + 80
                    // - 12 = 528; y is the icon's top plus 12.
                    int off = MobileUtil.dp2px(4, activity);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popup.showAtLocation(v,
                            Gravity.NO_GRAVITY,
                            (location[0] - popup.getWidth()+v.getMeasuredWidth()-off), location[1]+off);

                }
            });

        }else{
            m_cal_reload.setVisibility(View.GONE);
        }


        // The right margin reserves room for the visible icons: 100 dp for both, 50 dp for one, 10
        // dp for none, so the title text does not run under them.
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) parentFragment.getFragmentView().findViewById(R.id.individual_view_title_textview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
        if(actionIcon.getVisibility()==View.VISIBLE && m_cal_reload.getVisibility()==View.VISIBLE){
            params.rightMargin = MobileUtil.dp2px(100,activity);
        }else if(actionIcon.getVisibility()==View.VISIBLE || m_cal_reload.getVisibility()==View.VISIBLE){
            params.rightMargin = MobileUtil.dp2px(50, activity);
        }else{
            params.rightMargin = MobileUtil.dp2px(10,activity);
        }
        titleTextView.setLayoutParams(params);

    }

    /**
     * Sets the inline colour as the header background and turns the title and the previous/next
     * arrows black; v must contain those three views.
     */
    protected void changeInlineCalendarHeaderLayout(View v){
        if(isInlineView==false || v== null){
            return;
        }
        v.setBackgroundColor(getResources().getColor(R.color.inlineview_title_layout_color));
        ((ProximaNovaTextView)v.findViewById(R.id.titleCal)).setTextColor(Color.BLACK);
        ((ProximaNovaTextView)v.findViewById(R.id.calendar_prev_mnth_icon)).setTextColor(Color.BLACK);
        ((ProximaNovaTextView)v.findViewById(R.id.calendar_next_mnth_icon)).setTextColor(Color.BLACK);
    }

}
