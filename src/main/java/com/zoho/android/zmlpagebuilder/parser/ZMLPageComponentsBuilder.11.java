package com.zoho.android.zmlpagebuilder.parser;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.AdapterForRecyclerView;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.RecyclerViewItemSpacing;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageList;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageListData;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPagePanel;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRichText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageSection;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageTable;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for building components from parsed result of a ZMLPage.
 */
public class ZMLPageComponentsBuilder {
    protected AppCompatActivity act;

    private String xPath = "";

    private int linearLayoutParam = 0;

    private String displayType = "card";

    protected boolean isRecordParsing = false;

    protected boolean isRecordListing = true;

    protected List<String> fieldTags = new ArrayList<>();

    /**
     * Building table layout.
     */
    private View getTableLayoutToAdd(ZCPageTable ztable, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "table");
        // Fixed 400dp height with zero width and weight 1, so the table shares the parent row's
        // width evenly with its siblings and scrolls inside.
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(0, getDPValue("400"));
        layoutparam.weight = 1f;
        hr.setGravity(Gravity.CENTER);
        hr.setLayoutParams(layoutparam);
        hr.setOrientation(LinearLayout.VERTICAL);
        hr.setBackgroundColor(Color.WHITE);
        hr.setClipChildren(true);

        CustomLinearLayout tablelayout_container = new CustomLinearLayout(act);

        LinearLayout.LayoutParams tableLayoutparam = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        tablelayout_container.setLayoutParams(tableLayoutparam);
        tablelayout_container.setOrientation(LinearLayout.VERTICAL);
        tablelayout_container.setBackgroundColor(Color.WHITE);

        boolean scrollableHeader = ztable.isHeaderScrollable();
        HorizontalScrollView hsv = new HorizontalScrollView(act);

        ViewGroup.LayoutParams hsvParams = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

        hsv.setLayoutParams(hsvParams);

        hsv.setHorizontalScrollBarEnabled(false);
        NestedScrollView pnv = new NestedScrollView(act);

        pnv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout layout = new FrameLayout(act);

        ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        layout.setLayoutParams(fp);

        TableLayout tl1 = new TableLayout(act);

        TableLayout.LayoutParams thp = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        thp.gravity = Gravity.TOP;
        TableLayout tl0 = new TableLayout(act);

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        int dividerThickness = 0;
        int color = 0;

        // A border is drawn only when both width and color are given; the padding equal to the
        // width keeps the content inside the border.
        if (!ztable.getBorderWidth().isEmpty()) {
            int bw = getDPValue(ztable.getBorderWidth());
            if (!ztable.getBorder().isEmpty()) {
                tablelayout_container.setBorderColor(ZMLUtil.getColorFromString(ztable.getBorder()));

                tablelayout_container.setBorderWidth(bw);
                tablelayout_container.setPadding(bw, bw, bw, bw);
            }
        }
        // The divider thickness is set even without a color, and then color stays 0.
        if (!ztable.getDividerWidth().isEmpty()) {
            int bw = getDPValue(ztable.getDividerWidth());
            dividerThickness = bw;
            if (!ztable.getDivider().isEmpty()) {
                color = ZMLUtil.getColorFromString(ztable.getDivider());
            }
        }

        //Executor service shared by the row builders
        ExecutorService es = Executors.newFixedThreadPool(5);

        //GETTING HEADER ROW
        List<ZCPageLayout> headerColList = ztable.getTableHeader();
        List<ZCPageLayout> contentColList = ztable.getTableRow();
        List<ZCPageListData> rowList = ztable.getData();
        boolean isHeaderPresent = false;
        int start = 0;
        if (headerColList != null) {
            isHeaderPresent = true;
            start = 1;
            boolean isSingleRow = rowList.size() == 1;
            // With a header, rowList.get(0) is taken as the header's data and body rows start at
            // index 1, so rowList must hold at least one item or get(0) throws.
            tl1.addView(getTableRowLayout(headerColList, rowList.get(0), es, isSingleRow, color, dividerThickness), layoutParams);
            if (!scrollableHeader) {
                // The same header is built a second time for the fixed overlay, since one view
                // cannot have two parents.
                tl0.addView(getTableRowLayout(headerColList, rowList.get(0), es, isSingleRow, color, dividerThickness), thp);
            }

        }
        for (int r = start; r < rowList.size(); r++) {
            // Named isSingleRow but true only for the last body row; getTableRowLayout receives
            // this flag for the final row.
            boolean isSingleRow = r == rowList.size() - 1;
            tl1.addView(getTableRowLayout(contentColList, rowList.get(r), es, isSingleRow, color, dividerThickness), layoutParams);
        }
        // shutdown() only stops new tasks from being accepted; tasks already queued by the row
        // builders still run to completion.
        es.shutdown();
        layout.addView(pnv);

        // The overlay goes into the FrameLayout after the scroll view, so it draws on top of the
        // scrolling rows.
        if (isHeaderPresent && !scrollableHeader)
            layout.addView(tl0);

        pnv.addView(tl1);
        hsv.addView(layout);
        tablelayout_container.addView(hsv);
        hr.addView(tablelayout_container);

        if (isHeaderPresent && !scrollableHeader) {
            TableLayout finalTl = tl1;
            TableLayout finalTlh = tl0;
            // The sticky header is a second copy of row 0 laid over the scrolling table in the
            // FrameLayout; its cells only get their widths after the real table has been measured,
            // which is why this runs in a pre-draw pass.
            tl1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the width copy runs once; the listener would otherwise fire
                    // before every frame.
                    finalTl.getViewTreeObserver().removeOnPreDrawListener(this);
                    TableRow headerTR = (TableRow) finalTl.getChildAt(0);
                    TableRow headerBR = (TableRow) finalTlh.getChildAt(0);

                    //Setting width for Header Columns
                    int n = headerTR.getChildCount();
                    for (int v = 0; v < n; v++) {
                        View child = headerTR.getChildAt(v);
                        View headerCell = headerBR.getChildAt(v);
                        // Each overlay header cell takes the measured width of the matching header
                        // cell in the scrolling table, so both rows line up column by column.
                        headerCell.setMinimumWidth(child.getWidth());
                    }

                    //Setting Header Layout height to match the content
                    finalTlh.getLayoutParams().height = headerTR.getHeight() + finalTl.getPaddingTop();
                    // Returning false cancels this one frame, so the next draw picks up the new
                    // widths and height instead of showing mismatched columns.
                    return false;
                }
            });
        }
        return hr;
    }

    private View getListLayoutToAdd(ZCPageList list, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        hr.setOrientation(LinearLayout.VERTICAL);
        hr.setTag(R.id.layout_tag,"list");
        hr.setClipChildren(true);
        Button btn_loadmore = new Button(act);
        btn_loadmore.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        btn_loadmore.setText("Load More");
        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
        layoutparam.weight = 1f;
        hr.setLayoutParams(layoutparam);

        RecyclerView recyclerView = new RecyclerView(act);
        // Nested scrolling is off so the list scrolls with the page instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        int numberOfCols = list.getNumberOfCols();
        final boolean isCard = list.isCard();
        recyclerView.setLayoutManager(new GridLayoutManager(act, numberOfCols));
        final List<ZCPageListData> pageListData = list.getData();

        // Only the first 10 items go to the adapter at first; the rest are added 10 at a time by
        // the button. With 25 items, clicks show 20 and then 25.
        int lastIndex = pageListData.size() > 10 ? 10 : pageListData.size();
        if (pageListData.size() <= 10)
            btn_loadmore.setVisibility(View.GONE);
        final List<ZCPageListData> adapterListData = new ArrayList<>();
        // The adapter gets its own list, so appending to it later does not change pageListData.
        adapterListData.addAll(pageListData.subList(0,lastIndex));
        final AdapterForRecyclerView adapter = new AdapterForRecyclerView(act, adapterListData, list.getListRowLayout(), this, isCard);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));

        // The item spacing of 5 is applied together with the column count, so the decoration can
        // tell where each column sits in the grid.
        recyclerView.addItemDecoration(new RecyclerViewItemSpacing(5, numberOfCols));
        hr.addView(recyclerView);
        hr.addView(btn_loadmore);

        btn_loadmore.setOnClickListener(new View.OnClickListener() {

            // prevIndex counts how many items the adapter already holds and persists across clicks
            // in this listener instance.
            int prevIndex = lastIndex;
            int curIndex;

            @Override
            public void onClick(View v) {
                // When more than 10 items remain, the next 10 are added; otherwise the rest are
                // added and the button is hidden. With 25 items and prevIndex 20, curIndex becomes
                // 25.
                if (pageListData.size() > prevIndex + 10) {
                    curIndex = prevIndex + 10;
                } else {
                    curIndex = pageListData.size();
                    btn_loadmore.setVisibility(View.GONE);
                }

                adapterListData.addAll(pageListData.subList(prevIndex, curIndex));
                // Only the new range is announced, so items already shown are not rebound.
                adapter.notifyItemRangeInserted(prevIndex, curIndex - prevIndex);

                prevIndex = curIndex;
            }
        });
        return hr;
    }

    private View getRichTextLayoutToAdd(ZCPageRichText prt, int parentLayoutStyleHeight, View currObj) {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "richtext");
        hr.setClipChildren(true);

        LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
        layoutparam.weight = 1f;

        // The card corner and elevation depend on the builder's displayType field, not on the rich
        // text object.
        if ("card".equals(displayType)) {
            hr.setCornerRadius(getDPValue("2"));
            ViewCompat.setElevation(hr, getDPValue("2"));
        }
        hr.setBackgroundColor(Color.WHITE);
        SpannableStringBuilder richtextBuilder = new SpannableStringBuilder();
        List<ZCPageText> textValues = prt.getTextValues();
        for (int ti = 0; ti < textValues.size(); ti++) {
            ZCPageText zt = textValues.get(ti);
            // The value is cast to String; a value of any other type throws ClassCastException
            // here.
            String textValue = (String) zt.getValue();
            SpannableString spannableString = new SpannableString(textValue);
            if (!zt.getBgColor().isEmpty()) {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, unlike the ZMLUtil conversion used elsewhere.
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(zt.getBgColor()));
                spannableString.setSpan(backgroundColorSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!zt.getTxtColor().isEmpty()) {
                ForegroundColorSpan textColourSpan = new ForegroundColorSpan(Color.parseColor(zt.getTxtColor()));
                spannableString.setSpan(textColourSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!zt.getTxtSize().isEmpty()) {
                int textSize = getTextSizeFromFontString(zt.getTxtSize());
                // The true flag makes the size count in dp rather than raw pixels.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
                spannableString.setSpan(absoluteSizeSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (zt.getTextStyle().isBold()) {
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD); // Span to make text bold
                spannableString.setSpan(boldSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (zt.getTextStyle().isItalic()) {
                StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
                spannableString.setSpan(italicSpan, 0, textValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            richtextBuilder.append(spannableString);

        }

        TextView tv = new TextView(act);
        tv.setText(richtextBuilder);
        hr.addView(tv);

        hr.setLayoutParams(layoutparam);
        return hr;
    }

    private View getPanelLayoutToAdd(ZCPagePanel panelObj, int parentLayoutStyleHeight, View currObj) throws MarkUpException {
        CustomLinearLayout hr = new CustomLinearLayout(act);
        hr.setTag(R.id.layout_tag, "panel");
        hr.setClipChildren(true);

        try {
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
            layoutparam.weight = 1f;
            hr.setLayoutParams(layoutparam);

            CustomLinearLayout panelContentLayout;
            // With a title, the title and a separate content layout are stacked vertically, and
            // card styling goes on the content layout. Without one, the panel itself holds the
            // content.
            if (panelObj.isTitleEnabled()) {
                hr.setOrientation(LinearLayout.VERTICAL);
                hr.addView((CustomLinearLayout) getTitleLayout(panelObj.getTitle()));

                panelContentLayout = new CustomLinearLayout(act);
                panelContentLayout.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)));
                panelContentLayout.setGravity(Gravity.CENTER);
                hr.addView(panelContentLayout);
                if (panelObj.isCard()) {
                    int m = getDPValue("2");
                    hr.setPadding(m, m, m, m);
                }
                // Not clipping to padding lets the card's elevation shadow draw within the 2dp
                // padding.
                hr.setClipToPadding(false);
            } else {
                panelContentLayout = hr;
            }

            if (panelObj.isCard()) {
                panelContentLayout.setCornerRadius(getDPValue("2"));
                ViewCompat.setElevation(panelContentLayout, getDPValue("2"));
            }
            // White is the default; a given background color replaces it.
            panelContentLayout.setBackgroundColor(Color.WHITE);
            if (!panelObj.getBgColor().isEmpty()) {
                panelContentLayout.setBackgroundColor(ZMLUtil.getColorFromString(panelObj.getBgColor()));
            }
            if (!TextUtils.isEmpty(panelObj.getBgImageValue())) {
                setBgImageFromUrlUsingPicasso(panelContentLayout, panelObj.getBgImageValue());
            }
            //**SECTION**
            List<ZCPageSection> sectionList = panelObj.getSections();

            ZCPageLayout plPageLayout = panelObj.getPageLayout();
            if (plPageLayout != null) {
                // getViewForLayoutObject resets the shared fieldTags and isRecordParsing fields,
                // so a nested call replaces the collected state of any outer call.
                panelContentLayout.addView(getViewForLayoutObject(plPageLayout, false));
            }
            for (int sp = 0; sp < sectionList.size(); sp++) {
                ZCPageSection section = sectionList.get(sp);
                View newView = getViewToBeAdded(section, linearLayoutParam, panelContentLayout, false);
                if (newView != null) {
                    panelContentLayout.addView(newView);
                    // A divider goes only between sections, never after the last one.
                    if (sp < sectionList.size() - 1) {
                        View divider = new View(act);
                        divider.setTag(R.id.divider_tag, true);
                        divider.setBackgroundColor(Color.DKGRAY);
                        // The height is read before layout, so it is usually 0 here; the global
                        // layout listener below sets the real height.
                        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(2, newView.getHeight());
                        divider.setLayoutParams(llParam);
                        panelContentLayout.addView(divider);

                        CustomLinearLayout finalPanelLayout = panelContentLayout;
                        // One listener is added per divider. Each removes itself after one pass,
                        // and each pass sets every tagged divider to the panel height, so the
                        // extra passes do the same work again.
                        finalPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // removeOnGlobalLayoutListener needs API 16, so older devices use
                                // the deprecated method.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    finalPanelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    finalPanelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // Once laid out, stretch every divider to the panel's height
                                int height = finalPanelLayout.getHeight();
                                int cc = finalPanelLayout.getChildCount();
                                for (int i = 0; i < cc; i++) {
                                    View child = finalPanelLayout.getChildAt(i);
                                    if (child.getTag(R.id.divider_tag) != null) {
                                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                                        childParams.height = height;
                                        child.setLayoutParams(childParams);
                                    }
                                }

                            }
                        });
                    }
                }
            }
            panelContentLayout.setClipToPadding(false);
            return hr;
        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpException = new MarkUpException(e.getMessage());
            markUpException.setxPathMessage(xPath);
            throw markUpException;
        }
    }

    private View getSectionLayoutToAdd(ZCPageSection sectionObj, int parentLayoutStyleHeight, View currObj) throws MarkUpException {

        CustomRelativeLayout sectionContainer = new CustomRelativeLayout(act);
        sectionContainer.setTag(R.id.layout_tag, "section");
        try {
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(0, WRAP_CONTENT));
            containerParams.weight = 1f;
            sectionContainer.setLayoutParams(containerParams);
            sectionContainer.addView(getLayoutForSection(sectionObj));
            return sectionContainer;
        } catch (Exception e) {
            e.printStackTrace();
            MarkUpException markUpException = new MarkUpException(e.getMessage());
            markUpException.setxPathMessage(xPath);
            throw markUpException;
        }
    }

    private View getLayoutForSection(final ZCPageSection sectionObj) {
        CustomRelativeLayout sectionChildLayout = new CustomRelativeLayout(act);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        sectionChildLayout.setTag(R.id.layout_tag, "section_child");
        // A section is at least 60dp tall even when its content is smaller.
        sectionChildLayout.setMinimumHeight(getDPValue("60"));
        sectionChildLayout.setLayoutParams(layoutParams);

        if (!sectionObj.getBgColor().isEmpty()) {
            sectionChildLayout.setBackgroundColor(ZMLUtil.getColorFromString(sectionObj.getBgColor()));
        }

        sectionChildLayout.addView(getViewForLayoutObject(sectionObj.getPageLayout(), false));

        return sectionChildLayout;

    }

    /**
     * Stretches each layout row that is shorter than the given layout to the layout's height.
     *
     * @param sectionChildLayout
     */
    private void adjustHeightPropertiesOfChildren(final ViewGroup sectionChildLayout) {
        sectionChildLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    sectionChildLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    sectionChildLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int cc = sectionChildLayout.getChildCount();
                for (int i = 0; i < cc; i++) {
                    View child = sectionChildLayout.getChildAt(i);
                    if (child != null && child.getTag(R.id.layout_tag) != null && child.getTag(R.id.layout_tag).equals("layout_row")) {
                        int pheight = sectionChildLayout.getHeight();
                        ViewGroup.LayoutParams childParams = child.getLayoutParams();
                        int rheight = child.getHeight();
                        // Rows are only ever stretched, never shrunk, and only children tagged
                        // "layout_row" are changed.
                        if (rheight < pheight) {
                            childParams.height = pheight;
                            child.setLayoutParams(childParams);
                        }
                    }
                }
            }
        });
    }


    /**
     * This will return VIEW of a ZMLPageLayout, building the views of its components.
     * When records are parsed, the collected field tags are stored on the returned view.
     *
     * @param pageLayout
     * @param isRecordParsing
     * @return
     */
    public View getViewForLayoutObject(ZCPageLayout pageLayout, boolean isRecordParsing) {
        // These fields are shared builder state read by component builders during this call; they
        // are overwritten on every call, including nested ones.
        this.isRecordParsing = isRecordParsing;
        isRecordListing = pageLayout.isRecordListing();
        fieldTags = new ArrayList<>();

        CustomLinearLayout rt1 = new CustomLinearLayout(act);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        rt1.setOrientation(LinearLayout.VERTICAL);
        rt1.setGravity(Gravity.CENTER);
        rt1.setLayoutParams(layoutParams);
        List<ZCPageComponent> componentList = pageLayout.getPageComponents();
        for (int i = 0; i < componentList.size(); i++) {
            ZCPageComponent layObj = componentList.get(i);
            // Components that yield null produce no view and are skipped.
            View viewToBeAdded = getLayoutViewToBeAdded(layObj, linearLayoutParam, layObj);
            if (viewToBeAdded != null) {
                rt1.addView(viewToBeAdded);
            }
       }
        // Field tags gathered while building are joined with "--zmlparser--" and stored on the
        // root view. For example, tags "a" and "b" become "a--zmlparser--b". No tag is stored when
        // none were collected.
        if (isRecordParsing && fieldTags.size() > 0) {
            String join = TextUtils.join("--zmlparser--", fieldTags);
            rt1.setTag(R.id.field_names_list_tag, join);
            rt1.setBackgroundColor(Color.WHITE);
        }
        return rt1;
    }
}
