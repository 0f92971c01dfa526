/*
 * Builds, for each ZCGroup in the list, a week item view holding thirty numbered day entries, and
 * fills each entry with text chips laid out in rows that wrap at a width budget taken from the
 * screen. getView runs the outer loops, and setLayoutsWithMeasurements places one chip at a time.
 * Both read and change the same instance fields: the current row, the current column, the running
 * row width and the chip counter. The placement step may close rows, open new ones through
 * getNewHorizontalLayout, or step the counter back. Chips come from newTextLayout.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zoho.creator.framework.model.components.report.ZCGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarGroupWeekAdapter extends BaseAdapter {

    private Context context;
    private GregorianCalendar monthCalendar;
    private List<ZCGroup> zcGroups = new ArrayList<ZCGroup>();
    private Date dateRecDisp;
    /**
     * Display density in pixels per dp, read in init.
     */
    private float scale;
    /**
     * 10 dp converted to pixels in init.
     */
    private int padding;
    /**
     * Pixel width a row of chips may use: the display width less 54 dp. setLayoutsWithMeasurements
     * wraps to a new row when a chip would push totalWidth past it.
     */
    private int listViewItemWidth;
    private Display display;
    /**
     * Sum of the measured widths of the chips on the current row. It is reset to 0 whenever a new
     * row starts.
     */
    private int totalWidth = 0;
    /**
     * Index of the chip loop in getView. It is a field so that setLayoutsWithMeasurements can
     * change it while the loop runs.
     */
    private int tempInt;

    /**
     * Row currently being filled. It is attached to verticalLayout only when it is closed.
     */
    private LinearLayout listItemHorizonatal;
    private LinearLayout verticalLayout;
    /**
     * True while the current row holds chips that have not yet been attached to verticalLayout.
     */
    private boolean isNewViewToAdd = false;

    public CalendarGroupWeekAdapter(Context context, GregorianCalendar monthCalendar, Date dateRecDisp, List<ZCGroup> zcGroups) {
        this.context = context;
        this.zcGroups = zcGroups;
        this.monthCalendar = monthCalendar;
        this.dateRecDisp = dateRecDisp;
        init();
    }

    /**
     * The context must be an Activity, because the cast to Activity is how the window's display is
     * reached. Any other Context throws ClassCastException here.
     */
    private void init() {
        scale = context.getResources().getDisplayMetrics().density;
        padding = MobileUtil.dp2px(10, context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        listViewItemWidth = display.getWidth() - MobileUtil.dpToPx(54, context);
    }


    @Override
    public int getCount() {
        return zcGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return zcGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZCGroup zcGroup = zcGroups.get(position);
        zcGroup.getEventRecordsMap();
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService("layout_inflater");
        // A fresh view is inflated on each call instead of reusing convertView, so every row is
        // rebuilt from scratch.
        View view = layoutInflater.inflate(R.layout.calendar_item_single_week_view, parent, false);
        ProximaNovaTextView titleTextView = (ProximaNovaTextView) view.findViewById(R.id.item_title);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parent_linear_layout);
        parentLayout.removeAllViews();
        // Thirty day entries per group. The date text is the loop index, 0 to 29, and the day text
        // is left blank.
        for (int i = 0; i < 30; i++) {

            View elementView = layoutInflater.inflate(R.layout.list_item_single_week_view_elemet, null);

            ProximaNovaTextView dateTextView = (ProximaNovaTextView) elementView.findViewById(R.id.date_textview);
            ProximaNovaTextView dayTextView = (ProximaNovaTextView) elementView.findViewById(R.id.day_textview);
            dateTextView.setText("" + i);
            dayTextView.setText("");


            verticalLayout = (LinearLayout) elementView.findViewById(R.id.list_item_vertical);
            verticalLayout.removeAllViews();
            // Each day entry starts with an empty column, zero row width and a new row, so state
            // from the previous entry does not carry into it.
            totalWidth = 0;
            listItemHorizonatal = getNewHorizontalLayout(parentLayout);


            // Three chips per entry: index 0 gets the short text, and indexes 1 and 2 get the
            // 26-letter text.
            for (tempInt = 0; tempInt <= 2; tempInt++) {

                LinearLayout layout = newTextLayout();

                StringBuffer sbufferRec = new StringBuffer();
                ProximaNovaTextView textView = (ProximaNovaTextView) layout.findViewById(R.id.text_field_name);

                if (tempInt == 0) {
                    sbufferRec.append("xyz");
                } else {
                    sbufferRec.append("abcdefghijklmnopqrstuvwxyz");
                }

                setLayoutsWithMeasurements(layout, sbufferRec);

            }

            // After the chip loop the last row is still detached. It is attached here if it holds
            // chips, and a fresh row is opened.
            if (isNewViewToAdd) {
                verticalLayout.addView(listItemHorizonatal);
                listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
            }

            parentLayout.addView(elementView);

        }


        return view;
    }

    // Places the text layout on the current row, or wraps to a new row when it does not fit;
    // when a row with items is closed, tempInt is decremented so the caller retries the item on
    // the new row.
    private LinearLayout setLayoutsWithMeasurements(LinearLayout layout, StringBuffer sbufferRec) {
        ProximaNovaTextView textView = (ProximaNovaTextView) layout.findViewById(R.id.text_field_name);
        // The text is parsed as HTML, so widths are measured on the rendered text rather than the
        // raw markup.
        textView.setText(Html.fromHtml(sbufferRec.toString()));
        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so getMeasuredWidth gives the
        // chip's natural width, unconstrained by any parent.
        layout.measure(0, 0);

            // Example: with totalWidth 700, a 150 px chip and a 918 px limit, 850 fits and the
            // chip is appended. A 250 px chip would give 950 and wrap.
            if ((layout.getMeasuredWidth() + totalWidth) <= listViewItemWidth) {
                totalWidth += layout.getMeasuredWidth();
                listItemHorizonatal.addView(layout);
                isNewViewToAdd = true;
            } else {
                // Only a chip that overflows an empty row reaches this branch, so the chip is cut
                // to fit instead of being moved to another row.
                if (listItemHorizonatal.getChildCount() == 0) {
                    boolean hasWidthMoreThanLimit = false;
                    String stringToParse = "";
                    // Index -1 first measures the chip with no text. If the bare layout already
                    // exceeds the row, no text can fit and the search stops.
                    for (int i = -1; i < sbufferRec.length(); i++) {

                        if (i == -1) {
                            textView.setText("");
                            layout.measure(0, 0);
                            if (layout.getMeasuredWidth() + totalWidth > listViewItemWidth) {
                                hasWidthMoreThanLimit = true;
                                break;
                            }
                        } else {
                            // Grows the prefix one character at a time, from empty up to all but
                            // the last character, until its width overflows the row.
                            stringToParse = sbufferRec.subSequence(0, i).toString();
                            textView.setText(Html.fromHtml(stringToParse));
                            layout.measure(0, 0);

                            if ((layout.getMeasuredWidth() + totalWidth) > listViewItemWidth) {
                                if (!stringToParse.isEmpty()) {
                                    // The overflowing prefix loses its last two characters and
                                    // gains a hyphen. For example, an overflowing prefix abcdefgh
                                    // is shown as abcdef-.
                                    stringToParse = stringToParse.substring(0, stringToParse.length() - 2) + "-";
                                    textView.setText(Html.fromHtml(stringToParse));
                                    // The cut chip fills the row on its own, so the running width
                                    // is reset before the row is closed below.
                                    totalWidth = 0;

                                    listItemHorizonatal.addView(layout);
                                    hasWidthMoreThanLimit = true;
                                }
                                if (hasWidthMoreThanLimit) {
                                    break;
                                }
                            }
                        }
                    }
                    if (hasWidthMoreThanLimit) {
                        verticalLayout.addView(listItemHorizonatal);
                        // The item was too wide for an empty row, so it ends here, cut on this row;
                        // the caller's loop goes on with the next item on the fresh row.
                        listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                        totalWidth = 0;
                    } else {
                        if (hasWidthMoreThanLimit) {
                            verticalLayout.addView(listItemHorizonatal);
                            listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                            if (stringToParse.charAt(stringToParse.length() - 1) == '-') {
                                String textWithoutDash = stringToParse.substring(0, stringToParse.length() - 1);
                                stringToParse = sbufferRec.toString().replaceFirst(textWithoutDash, "-");
                            } else {
                                stringToParse = "-" + stringToParse;
                            }

                            LinearLayout layout2 = newTextLayout();
                            textView = (ProximaNovaTextView) layout2.findViewById(R.id.text_field_name);
                            textView.setText(Html.fromHtml(stringToParse));
                            layout2.measure(0, 0);
                            totalWidth += layout2.getMeasuredWidth();
                            listItemHorizonatal.addView(layout2);
                            isNewViewToAdd = true;
                            layout = layout2;
                        }
                    }

                } else {
                    // The row already holds chips, so it is closed, attached only if it has
                    // pending chips, and replaced by a new empty row.
                    if (isNewViewToAdd) {
                        verticalLayout.addView(listItemHorizonatal);
                        isNewViewToAdd = false;
                    }
                    totalWidth = 0;
                    listItemHorizonatal = getNewHorizontalLayout(verticalLayout);
                    tempInt--;

                }

            }
        // Returns the chip layout that was passed in, whose text may have been cut.
        return layout;
    }

    private LinearLayout newTextLayout() {
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService("layout_inflater");
        // Inflated without a parent, so the chip stays detached until setLayoutsWithMeasurements
        // adds it to a row.
        return (LinearLayout) layoutInflater.inflate(R.layout.layout_search_filter_listitem_textview, null);
    }


    private LinearLayout getNewHorizontalLayout(LinearLayout parentLayout) {
        // Each call makes a new, empty horizontal LinearLayout sized WRAP_CONTENT in both
        // directions.
        LinearLayout newHLayout = new LinearLayout(context);
        newHLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        newHLayout.setLayoutParams(params);
        newHLayout.setOrientation(LinearLayout.HORIZONTAL);
        return newHLayout;
    }


    /**
     * Joins the entries with " - " separators and shows an empty entry, or the literal
     * $$zc$$empty$$, as nothing. The separators stay, so [A, "", C] gives "A -  - C". The list
     * needs at least one element, because get(0) is read first.
     */
    private String getTitle(List<String> titleList) {
        String firstElement = titleList.get(0);
        String title = "";
        if (firstElement.isEmpty() || firstElement.equals("$$zc$$empty$$")) {
            title += "";
        } else {
            title = firstElement;
        }

        for (int i = 1; i < titleList.size(); i++) {
            title += " - ";
            String element = titleList.get(i);
            title += (element.isEmpty() || element.equals("$$zc$$empty$$")) ? "" : element;
            if (i == titleList.size() - 1) {
                break;
            }
        }
        return title;
    }


}
