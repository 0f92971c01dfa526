package com.zoho.android.zmlpagebuilder.parser;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomButton;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomLineView;
import com.zoho.android.zmlpagebuilder.util.CustomLinearLayout;
import com.zoho.android.zmlpagebuilder.util.CustomMaterialRippleLayout;
import com.zoho.android.zmlpagebuilder.util.CustomProgressView;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.FontSizeMappingEnum;
import com.zoho.android.zmlpagebuilder.util.PageActionType;
import com.zoho.android.zmlpagebuilder.util.SpannableTypeface;
import com.zoho.android.zmlpagebuilder.util.TypefaceManager;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageButton;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageColumn;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageGroup;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageLine;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageProgress;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.util.ArrayList;
import java.util.List;

public class ZMLPageComponentsBuilder {

    protected AppCompatActivity act;
    protected boolean isFromPrint;
    protected int printPageWidth;
    private int linearLayoutParam = 0;
    protected Fragment fragment = null;

    protected boolean isRecordParsing = false;

    protected List<String> fieldTags = new ArrayList<>();

    protected ZMLPageBuilderHelper pageBuilderHelper = null;


    /**
     * The method "getLayoutViewToBeAdded" builds and returns the layout to be added for
     * the passed PageComponent. Based on the whether the PageComponent type is Group, Column, Row,
     * Button, Image, Progress, Line, Spacer or RichText the corresponding layout parameters will be set to
     * the PageComponent.
     *
     * @param compVal           represents the PageComponent for which the layout has to be set up
     * @param linearLayoutParam not used; child views are built with the builder's own linearLayoutParam field
     * @param parentComponent   holds the parent PageComponent of the current child component
     * @return View
     */
    protected View getLayoutViewToBeAdded(ZCPageComponent compVal, int linearLayoutParam, final ZCPageComponent parentComponent) {

        ZCPageComponent compObj = compVal;
        final ZCPageComponent compValue = compVal;
        View compView = null;
        // A text component that failed to parse is shown as an error view holding its message in
        // place of its content.
        if (compVal.isErrorOccurred() && compVal.getCompType() == 1) {
            compView = ZMLUtil.getErrorView(act, compVal.getErrorMsg());
        }
        else if (compValue.getCompType() == 3) {
            ConstraintLayout constraintLayout = new ConstraintLayout(act);

            // The group is built as a CustomRelativeLayout that holds one ConstraintLayout, and
            // every child view goes into that ConstraintLayout.
            ConstraintLayout.LayoutParams constraintParams = new ConstraintLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, constraintParams, new CustomRelativeLayout(act));

            List<ZCPageComponent> childPageComponents = ZCPageGroup.class.cast(compValue).getPageComponents();
            for (int i = 0; i < childPageComponents.size(); i++) {
                View childComponentView = getLayoutViewToBeAdded(childPageComponents.get(i), this.linearLayoutParam, compValue);
                if (childComponentView != null) {
                    constraintLayout.addView(childComponentView);
                }

            }
            ((ViewGroup) compView).addView(constraintLayout);

        } else if (compValue.getCompType() == 1) {
            TextView txtView = new CustomTextView(act);
            txtView.setIncludeFontPadding(false);
            ViewGroup.LayoutParams txtViewParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            compView = getViewWithParams(compVal, txtViewParams, txtView);

            // In record parsing the raw string is set without spans or prefix and suffix. Styling
            // is applied only in the other branch.
            if(isRecordParsing) {
                ZCPageText objTxt = ZCPageText.class.cast(compValue);
                if (objTxt.getValue() != null) {
                    if (objTxt.getValue() instanceof String) {
                        String textVal = String.class.cast(objTxt.getValue());
                        TextView.class.cast(compView).setText(textVal);
                        // A value containing "${" holds field placeholders. The HTML-stripped text
                        // is stored under the field-names tag, and a unique nanoTime key is set as
                        // the plain tag and recorded in fieldTags so the view can be located again
                        // later.
                        if (textVal.contains("${")) {
                            compView.setTag(R.id.field_names_tag, Html.fromHtml(textVal).toString());
                            String timestamp = String.valueOf(System.nanoTime());
                            compView.setTag(timestamp);
                            fieldTags.add(timestamp);
                        }
                    }
                }
            } else {
                SpannableString mainText = new SpannableString("");
                SpannableString prefix = new SpannableString("");
                SpannableString suffix = new SpannableString("");

                ZCPageText objTxt = ZCPageText.class.cast(compValue);
                if (objTxt.getValue() != null) {
                    if (objTxt.getValue() instanceof String) {
                        mainText = new SpannableString(String.class.cast(objTxt.getValue()));
                        // An empty color or size leaves that span out, so the TextView's defaults
                        // apply. A non-empty color string must be something Color.parseColor
                        // accepts, or it throws.
                        if (!objTxt.getTxtColor().isEmpty()) {
                            mainText.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getTxtColor())), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (!objTxt.getTxtSize().isEmpty()) {
                            mainText.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getTxtSize()), true), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getTextStyle());
                        mainText.setSpan(new SpannableTypeface(objTxt.getTextStyle().getFontName(), font), 0, mainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (String.valueOf(mainText).contains("${")) {
                            compView.setTag(R.id.field_names_tag, Html.fromHtml(String.valueOf(mainText)).toString());
                        }
                    }
                }

                if (!objTxt.getPrefixValue().isEmpty()) {
                    // The prefix carries a trailing space and the suffix a leading space, so the
                    // concatenation reads "prefix main suffix".
                    prefix = new SpannableString(objTxt.getPrefixValue() + " ");
                    if (!objTxt.getPrefixColor().isEmpty()) {
                        prefix.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getPrefixColor())), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!objTxt.getPrefixSize().isEmpty()) {
                        prefix.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getPrefixSize()), true), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getPrefixTextStyle());
                    prefix.setSpan(new SpannableTypeface(objTxt.getPrefixTextStyle().getFontName(), font), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                if(!objTxt.getSuffixValue().isEmpty()){
                    suffix = new SpannableString(" " + objTxt.getSuffixValue());
                    if (!objTxt.getSuffixColor().isEmpty()) {
                        suffix.setSpan(new ForegroundColorSpan(Color.parseColor(objTxt.getSuffixColor())), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (!objTxt.getSuffixSize().isEmpty()) {
                        suffix.setSpan(new AbsoluteSizeSpan(getTextSizeFromFontString(objTxt.getSuffixSize()), true), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    Typeface font = TypefaceManager.getInstance().getTypeface(act, objTxt.getPrefixTextStyle());
                    suffix.setSpan(new SpannableTypeface(objTxt.getPrefixTextStyle().getFontName(), font), 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Empty parts add nothing to the concatenation, so a text with only a prefix shows
                // only the prefix and its space.
                TextView.class.cast(compView).setText(TextUtils.concat(prefix, mainText, suffix));
            }

            int compWidth = 0;
            // Only explicit sizes produce a width. Empty, "auto", "fill" and percentage widths
            // give 0, which parents read as "no fixed width".
            if (!compValue.getWidth().isEmpty() && !compValue.getWidth().equals("auto") && !compValue.getWidth().equals("fill") && !compValue.getWidth().contains("%")) {
                compWidth = getDPValue(compValue.getWidth());
            }
            compView.setTag(R.id.width_tag, compWidth);

            // In print output, text is capped at the page width so long values wrap instead of
            // overflowing.
            if(isFromPrint){
                ((TextView)compView).setMaxWidth(printPageWidth);
            }

        } else if (compValue.getCompType() == 2) {
            ViewGroup imgHolder = new CustomFrameLayout(act);
            // The container is marked as an image holder and carries its component object in tags
            // so later code can identify it and reach its data.
            imgHolder.setTag(R.id.isImageContainer, "true");

            imgHolder.setTag(R.id.ZCImageObj, compValue);
            ViewGroup.LayoutParams imgHolderParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, imgHolderParams, imgHolder);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }

            compView.setTag(R.id.width_tag, width);

            ZCPageImage objImg = ZCPageImage.class.cast(compValue);
            if(objImg.getValue() instanceof String) {
                String text = String.class.cast(objImg.getValue());
                if (text.contains("${")) {
                    compView.setTag(R.id.field_names_tag, Html.fromHtml(text).toString());
                    if(isRecordParsing) {
                        String timestamp = String.valueOf(System.nanoTime());
                        compView.setTag(timestamp);
                        fieldTags.add(timestamp);
                    }
                }
            }

            // Icon images are drawn as a glyph in an icon typeface. The value is used as a hex
            // character reference, so a value such as "f007;" becomes "&#xf007;".
            if (objImg.getImageType().equals("icon")) {

                CustomTextView iconTxt = new CustomTextView(act);
                FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                txtParams.gravity = Gravity.CENTER;
                iconTxt.setLayoutParams(txtParams);
                boolean isSolid = objImg.isSolid();

                iconTxt.setTypeface(pageBuilderHelper.getTypefaceForPageComponent(isSolid, act));

                FontSizeMappingEnum fSMEnum = FontSizeMappingEnum.getFontSizeype(objImg.getImageSize());
                float size = FontSizeMappingEnum.getIconSize(fSMEnum);
                iconTxt.setTextSize(size);

                String iconVal = "";

                // The mode flag version of fromHtml exists only from API 24. Older devices use the
                // deprecated single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    iconVal = Html.fromHtml("&#x" + objImg.getValue(), Html.FROM_HTML_MODE_LEGACY).toString();
                } else {
                    iconVal = Html.fromHtml("&#x" + objImg.getValue()).toString();
                }

                //Set the icon color
                iconTxt.setTextColor(ZMLUtil.getColorFromString(objImg.getTxtColor()));

                iconTxt.setText(iconVal);
                ViewGroup.class.cast(compView).addView(iconTxt);
            } else {
                CustomImageView imgV = new CustomImageView(act);
                imgV.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayoutParams.gravity = Gravity.CENTER;
                imgV.setLayoutParams(frameLayoutParams);

                // In record parsing the image view is added empty. Only a Bitmap or a string value
                // loads content here.
                if(!isRecordParsing) {
                    if (objImg.getValue() != null) {
                        if (objImg.getValue() instanceof Bitmap) {
                            imgV.setImageBitmap(Bitmap.class.cast(objImg.getValue()));
                        } else if (objImg.getValue() instanceof String) {
                            // Loading images for the respective service.
                            if (!pageBuilderHelper.loadServiceRelatedImages(imgV, String.class.cast(objImg.getValue()), -1, -1)) {
                                // The string is loaded as a URL only when the helper reports it
                                // did not handle the image itself.
                                getPicassoInstance().load(String.class.cast(objImg.getValue())).fit().into(imgV);
                            }
                        }
                    }
                }
                ViewGroup.class.cast(compView).addView(imgV);
            }
        }else if (compValue.getCompType() == 4) {
            LinearLayout rowLayout = new CustomLinearLayout(act);
            compView = rowLayout;
            compView.setTag(R.id.layout_tag, "layout_row");
            rowLayout.setClipToPadding(false);
            CustomLinearLayout.class.cast(rowLayout).setOrientation(LinearLayout.HORIZONTAL);
            int widthVal = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Rows with empty or "fill" height are tagged as fill and given weight 1, so they
            // share the parent's leftover height.
            if(compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill")){
                rowLayout.setTag(R.id.content_height_tag, "fill");
            }
            boolean isWidthTypeFill = false;
            if(compValue.getWidth().equals("fill")){
                widthVal = LinearLayout.LayoutParams.MATCH_PARENT;
                isWidthTypeFill = true;
                rowLayout.setTag(R.id.content_width_tag, "fill");
            }

            int heightVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            // For rows, empty, "fill" and "auto" heights all wrap content. Any other value is
            // converted to dp.
            if(compValue.getHeight().equals("fill") || compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill") || compValue.getHeight().equals("auto")){
                heightVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else{
                heightVal = getDPValue(compValue.getHeight());
            }
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(widthVal, heightVal));
            if (compValue.getHeight().isEmpty() || compValue.getHeight().equals("fill")) {
                ((LinearLayout.LayoutParams) layoutParams).weight = 1;
            }
            rowLayout.setLayoutParams(layoutParams);
            ZCPageRow rowObj = ZCPageRow.class.cast(compValue);
            List<ZCPageColumn> columns = rowObj.getColumns();
            // A row with exactly one column, whose only content is one non-row component, is
            // collapsed into the row layout itself. No separate column view is created, and the
            // column's margins, padding and alignment are applied to the row.
            if (columns.size() == 1 && !columns.get(0).isHasRowChild() && columns.get(0).getPageComponents().size() == 1) {
                rowLayout.setTag(R.id.isLeafRow, true);
                ZCPageColumn zcPageColumn = columns.get(0);
                //Row having only one column with a single non-row child
                ZCPageComponent pgComp = zcPageColumn.getPageComponents().get(0);

                if(!compValue.getVAlignment().isEmpty()) {
                    rowLayout.setTag(R.id.column_valignment_tag, zcPageColumn.getVAlignment());
                }

                if(!compValue.getHAlignment().isEmpty()){
                    rowLayout.setTag(R.id.column_halignment_tag, zcPageColumn.getHAlignment());
                }

                compView = getViewWithParams(zcPageColumn, layoutParams, rowLayout);

                // A percentage width on the single column makes the row match its parent. "auto"
                // wraps its content.
                if(zcPageColumn.getWidth().contains("%")){
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else if(zcPageColumn.getWidth().equals("auto")){
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                int left = 0, top = 0, right = 0, below = 0;

                if (pgComp.getMargin() != 0) {
                    left = top = right = below = pgComp.getMargin();
                }
                if (pgComp.getMarginLeft() != 0)
                    left = pgComp.getMarginLeft();
                if (pgComp.getMarginTop() != 0)
                    top = pgComp.getMarginTop();
                if (pgComp.getMarginRight() != 0)
                    right = pgComp.getMarginRight();
                if (pgComp.getMarginBelow() != 0)
                    below = pgComp.getMarginBelow();

                // Child margins are added to the container's existing padding instead of being set
                // as layout margins, so the child keeps its own params. For example, margin 4 with
                // marginLeft 10 gives padding left +10 and +4 on the other three sides.
                compView.setPadding(compView.getPaddingLeft() + left, compView.getPaddingTop() + top, compView.getPaddingRight() + right, compView.getPaddingBottom() + below);
                View view = getLayoutViewToBeAdded(pgComp, this.linearLayoutParam, zcPageColumn);
                if (view != null) {

                    // Type 8 children (buttons) get 2dp of extra space on every side, matching the
                    // 2dp elevation padding the button and its ripple use.
                    if(pgComp.getCompType() == 8){
                        int padding = getDPValue("2");
                        compView.setPadding(compView.getPaddingLeft() + padding, compView.getPaddingTop() + padding, compView.getPaddingRight() + padding,
                                compView.getPaddingBottom() + padding);
                    }

                    if(!zcPageColumn.getWidth().equals("") && !zcPageColumn.getWidth().equals("auto")){
                        if (zcPageColumn.getWidth().contains("%")) {
                            compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                    }
                    else{
                        if(view.getTag(R.id.width_tag) != null){
                            ViewGroup.LayoutParams childViewParams = view.getLayoutParams();
                            Integer width = (Integer) view.getTag(R.id.width_tag);
                            // A width of 0 means no fixed width, and it is passed upward unchanged
                            // so the parent does not treat padding and margins alone as a measured
                            // width.
                            if(width > 0) {
                                // Example: child width 100, margins 5 and 5, and container padding
                                // 8 and 8 give a reported width of 126.
                                width += ((ViewGroup.MarginLayoutParams) childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams) childViewParams).rightMargin + compView.getPaddingLeft() + compView.getPaddingRight();
                            }
                            compView.setTag(R.id.width_tag, width);
                        }
                    }

                    ViewGroup.class.cast(compView).addView(view);
                }
                // In record parsing, alignment is applied at once as LinearLayout gravity and the
                // tags are cleared. This only happens if a child was actually added, and clearing
                // the tags stops the alignment being applied a second time later.
                if(isRecordParsing && ViewGroup.class.cast(compView).getChildAt(0) != null &&
                            (compView.getTag(R.id.column_valignment_tag) != null ||
                                    compView.getTag(R.id.column_halignment_tag) != null)) {

                    String vAlignment = (String) compView.getTag(R.id.column_valignment_tag);
                    String hAlignment = (String) compView.getTag(R.id.column_halignment_tag);

                    if (compView instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) compView;
                        setAlignmentForLinearLayout(vAlignment, linearLayout);
                        setAlignmentForLinearLayout(hAlignment, linearLayout);
                    }

                    compView.setTag(R.id.column_valignment_tag, null);
                    compView.setTag(R.id.column_halignment_tag, null);
                }

            } else {
                compView.setTag(R.id.has_column_child_tag, true);
                int width = 0;
                for (int i = 0; i < columns.size(); i++) {

                    View view = getLayoutViewToBeAdded(columns.get(i), this.linearLayoutParam, compValue);
                    if (view != null) {
                        View finalView = view;
                        // Clickable columns come back wrapped in a ripple. Width tags and
                        // FrameLayout params are read from the wrapped view, while the ripple
                        // itself carries the LinearLayout weight.
                        if(finalView instanceof MaterialRippleLayout){
                            finalView = MaterialRippleLayout.class.cast(finalView).getChildAt(0);
                            if(isWidthTypeFill) {
                                // In a fill-width row, each column gets width 0 and, when it has
                                // no weight yet, weight 1, so the columns share the row width
                                // evenly.
                                view.getLayoutParams().width = 0;
                                if (((LinearLayout.LayoutParams) view.getLayoutParams()).weight == 0) {
                                    ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
                                }
                                if (finalView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                    finalView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                        else if(isWidthTypeFill) {
                            // Percent-width columns keep their own params here. Every other column
                            // is stretched to an equal share of a fill-width row.
                            if((view.getTag(R.id.content_width_tag) == null ||
                                    !(view.getTag(R.id.content_width_tag).equals("percent")))){
                                view.getLayoutParams().width = 0;
                                ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
                            }
                        }

                        if(finalView.getTag(R.id.width_tag) != null){
                            ViewGroup.LayoutParams childViewParams = finalView.getLayoutParams();
                            Integer viewWidth = (Integer) finalView.getTag(R.id.width_tag);
                            if(viewWidth > 0) {
                                // A row's width is the sum of its columns' positive widths plus
                                // their horizontal margins. A column reporting 0 adds nothing, not
                                // even its margins.
                                width += viewWidth + ((ViewGroup.MarginLayoutParams)childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams)childViewParams).rightMargin;
                            }
                        }

                        ViewGroup.class.cast(compView).addView(view);
                    }
                }
                // This sum is published as the row's width tag so an enclosing column or row can
                // size itself from it.
                compView.setTag(R.id.width_tag, width);
            }
        } else if (compValue.getCompType() == 5) {
            LinearLayout columnLayout = new CustomLinearLayout(act);
            compView = columnLayout;
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            columnLayout.setClipToPadding(false);
            columnLayout.setTag(R.id.layout_tag, "layout_column");
            int columnWeight = 0;
            int columnWidthVal = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(compValue.getWidth().equals("auto")){
                columnLayout.setTag(R.id.content_width_tag, "auto");
            }
            else if(compValue.getWidth().contains("%")){
                columnLayout.setTag(R.id.content_width_tag, "percent");
            }
            if(!compValue.getVAlignment().isEmpty()) {
                columnLayout.setTag(R.id.column_valignment_tag, ZCPageColumn.class.cast(compValue).getVAlignment());
            }

            if(!compValue.getHAlignment().isEmpty()){
                columnLayout.setTag(R.id.column_halignment_tag, ZCPageColumn.class.cast(compValue).getHAlignment());
            }

            ZCPageColumn columnObj = ZCPageColumn.class.cast(compValue);

            boolean hasRowChild = false;
            // Several components in one column are treated like row children: each is added as its
            // own view and its margins are not moved into padding.
            if (columnObj.isHasRowChild() || columnObj.getPageComponents().size() > 1) {
                columnLayout.setTag(R.id.has_row_child_tag, true);
                hasRowChild = true;
            }

            // Column height is WRAP_CONTENT (-2) normally and MATCH_PARENT (-1) in record parsing.
            int height = -2;
            if(isRecordParsing){
                height = -1;
            }

            // A column is weighted only when neither it nor its parent is auto-width. An
            // auto-width parent therefore lets its columns wrap their content.
            if(!compValue.getWidth().equals("auto") && !ZCPageComponent.class.cast(parentComponent).getWidth().equals("auto")) {
                columnWeight = 1;
            }
            ViewGroup.LayoutParams columnViewLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(columnWidthVal, height));
            ((LinearLayout.LayoutParams) columnViewLayoutParams).weight = columnWeight;
            compView = getViewWithParams(compVal, columnViewLayoutParams, compView);

            if (!compValue.getFieldValues().isEmpty()) {
                String text = compValue.getFieldValues();
                compView.setTag(R.id.field_names_tag, Html.fromHtml(text).toString());
                if(isRecordParsing) {
                    String timestamp = String.valueOf(System.nanoTime());
                    compView.setTag(timestamp);
                    fieldTags.add(timestamp);
                }
            }

            List<ZCPageComponent> columnPageComponents = columnObj.getPageComponents();
            int width = 0;
            for (int i = 0; i < columnPageComponents.size(); i++) {
                ZCPageComponent columnPageCompObj = columnPageComponents.get(i);
                if (hasRowChild) {
                    View view = getLayoutViewToBeAdded(columnPageCompObj, this.linearLayoutParam, compValue);
                    if (view != null) {
                        if(!compValue.getWidth().equals("") && !compValue.getWidth().equals("auto")){
                            if (compValue.getWidth().contains("%")) {
                                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                        }
                        // Auto-width column: keep the widest child's width
                        else{
                            if(view.getTag(R.id.width_tag) != null){
                                Integer viewWidth = (Integer) view.getTag(R.id.width_tag);
                                // An auto-width column with row children reports its widest child.
                                // Padding is added once after the loop.
                                if(viewWidth > width){
                                    width = viewWidth;
                                }
                            }
                        }
                        LinearLayout.class.cast(compView).addView(view);
                    }
                } else {
                    int left = 0, top = 0, right = 0, below = 0;

                    if (columnPageCompObj.getMargin() != 0) {
                        left = top = right = below = columnPageCompObj.getMargin();
                    }
                    if (columnPageCompObj.getMarginLeft() != 0)
                        left = columnPageCompObj.getMarginLeft();
                    if (columnPageCompObj.getMarginTop() != 0)
                        top = columnPageCompObj.getMarginTop();
                    if (columnPageCompObj.getMarginRight() != 0)
                        right = columnPageCompObj.getMarginRight();
                    if (columnPageCompObj.getMarginBelow() != 0)
                        below = columnPageCompObj.getMarginBelow();

                    // Each non-row child's margins are added to the column's padding, so these
                    // additions accumulate across the children of one column.
                    compView.setPadding(compView.getPaddingLeft() + left, compView.getPaddingTop() + top, compView.getPaddingRight() + right, compView.getPaddingBottom() + below);
                    View view = getLayoutViewToBeAdded(columnPageCompObj, this.linearLayoutParam, compValue);
                    if (view != null) {
                        if (columnPageCompObj.getCompType() == 8) {
                            int padding = getDPValue("2");
                            compView.setPadding(compView.getPaddingLeft() + padding, compView.getPaddingTop() + padding, compView.getPaddingRight() + padding,
                                    compView.getPaddingBottom() + padding);
                        }

                        if(!compValue.getWidth().equals("") && !compValue.getWidth().equals("auto")){
                            if (compValue.getWidth().contains("%")) {
                                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                        }
                        else{
                            if(view.getTag(R.id.width_tag) != null){
                                ViewGroup.LayoutParams childViewParams = view.getLayoutParams();
                                Integer viewWidth = (Integer) view.getTag(R.id.width_tag);
                                if(viewWidth > 0) {
                                    viewWidth += ((ViewGroup.MarginLayoutParams) childViewParams).leftMargin + ((ViewGroup.MarginLayoutParams)childViewParams).rightMargin + compView.getPaddingLeft() + compView.getPaddingRight();
                                }
                                compView.setTag(R.id.width_tag, viewWidth);
                            }
                        }

                        ViewGroup.class.cast(compView).addView(view);
                    }
                }
            }
            // An empty percent-width column still reports MATCH_PARENT, because no child branch
            // has set its width tag.
            if(columnObj.getPageComponents().size() == 0 && compValue.getWidth().contains("%")){
                compView.setTag(R.id.width_tag, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            // Percent columns keep the MATCH_PARENT tag. Only other row-child columns publish the
            // widest child plus their own horizontal padding.
            if(hasRowChild && !compValue.getWidth().contains("%")) {
                width += compView.getPaddingLeft() + compView.getPaddingRight();
                compView.setTag(R.id.width_tag, width);
            }
            if(isRecordParsing){
                if(ViewGroup.class.cast(compView).getChildAt(0) != null){
                    if (compView.getTag(R.id.column_valignment_tag) != null || compView.getTag(R.id.column_halignment_tag) != null) {
                        String vAlignment = (String) compView.getTag(R.id.column_valignment_tag);
                        String hAlignment = (String) compView.getTag(R.id.column_halignment_tag);

                        if (compView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) compView;
                            setAlignmentForLinearLayout(vAlignment, linearLayout);
                            setAlignmentForLinearLayout(hAlignment, linearLayout);
                        }

                        compView.setTag(R.id.column_valignment_tag, null);
                        compView.setTag(R.id.column_halignment_tag, null);
                    }
                }
                else{
                    // In record parsing, an empty column is forced to match its parent's height.
                    compView.getLayoutParams().height = -1;
                }
            }

        } else if (compValue.getCompType() == 7) {

            View lineView = new CustomLineView(act);

            ZCPageLine lineObj = ZCPageLine.class.cast(compObj);

            if (!lineObj.getType().isEmpty()) {
                CustomLineView.class.cast(lineView).setType(lineObj.getType());
            }

            if (!lineObj.getLineSize().isEmpty()) {
                CustomLineView.class.cast(lineView).setLineSize(getDPValue(lineObj.getLineSize()));
            }

            if(!lineObj.getLineColor().isEmpty()){
                int color = ZMLUtil.getColorFromString(lineObj.getLineColor());
                CustomLineView.class.cast(lineView).setColor(color);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }

            lineView.setTag(R.id.width_tag, width);

            compView = getViewWithParams(compVal, params, lineView);

        } else if(compValue.getCompType() == 10){
            View spaceView = new CustomLinearLayout(act);

            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            int width = 0;
            if(!compVal.getWidth().isEmpty() && !compVal.getWidth().equals("auto") && !compVal.getWidth().equals("fill") && !compVal.getWidth().contains("%")) {
                width = getDPValue(compVal.getWidth());
            }
            spaceView.setTag(R.id.width_tag, width);

            compView = getViewWithParams(compValue, params, spaceView);

        }else if (compValue.getCompType() == 9) {
            View progressView = new CustomProgressView(act);

            ZCPageProgress progressObj = ZCPageProgress.class.cast(compValue);

            if (!progressObj.getBarType().isEmpty()){
                CustomProgressView.class.cast(progressView).setBarType(progressObj.getBarType());
            }

            if (!progressObj.getBarHeight().isEmpty()) {
                CustomProgressView.class.cast(progressView).setBarHeight(getDPValue(progressObj.getBarHeight()));
            }

            if (!progressObj.getMaxProgress().isEmpty()) {
                // Maximum and current progress must be integer strings, or Integer.valueOf throws.
                CustomProgressView.class.cast(progressView).setMaxProgress(Integer.valueOf(progressObj.getMaxProgress()));
            }

            if (!progressObj.getCurrentProgress().isEmpty()) {
                CustomProgressView.class.cast(progressView).setCurrentProgress(Integer.valueOf(progressObj.getCurrentProgress()));
            }

            if (!progressObj.getOuterColor().isEmpty()) {
                CustomProgressView.class.cast(progressView).setOuterColor(ZMLUtil.getColorFromString(progressObj.getOuterColor()));
            }

            if (!progressObj.getInnerColor().isEmpty()) {
                CustomProgressView.class.cast(progressView).setInnerColor(ZMLUtil.getColorFromString(progressObj.getInnerColor()));
            }

            // A 5dp inset on every side is also handed to the view, presumably so it can draw
            // inside that padding.
            progressView.setPadding(getDPValue("5"), getDPValue("5"), getDPValue("5"), getDPValue("5"));
            CustomProgressView.class.cast(progressView).setPaddingVal(getDPValue("5"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            compView = getViewWithParams(compVal, params, progressView);

        } else if (compValue.getCompType() == 8) {
            CustomButton btnView = new CustomButton(act);
            // Buttons are at least 100dp wide and 50dp tall whatever their text.
            btnView.setMinimumWidth(getDPValue("100"));
            btnView.setMinimumHeight(getDPValue("50"));
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            int width = 0;
            if(!compValue.getWidth().isEmpty() && !compValue.getWidth().equals("auto") && !compValue.getWidth().equals("fill") && !compValue.getWidth().contains("%")) {
                width = getDPValue(compValue.getWidth());
            }
            btnView.setTag(R.id.width_tag, width);
            ZCPageButton btnObj = ZCPageButton.class.cast(compValue);
            if(!btnObj.getBtnType().isEmpty()){
                String type = btnObj.getBtnType();
                if(type.equals("flat")){
                    CustomButton.class.cast(btnView).setCornerRadius(getDPValue("2"));
                }
                else if(type.equals("rounded")){
                    CustomButton.class.cast(btnView).setRoundedCorners();
                }
                else if(type.equals("link")){

                    // A link button without a background color is transparent. With a color, it
                    // gets the same 2dp corners as a flat button.
                    if(compValue.getBgColor().isEmpty()){
                        CustomButton.class.cast(btnView).setBackgroundColor(Color.TRANSPARENT);
                    }
                    else{
                        CustomButton.class.cast(btnView).setCornerRadius(getDPValue("2"));
                    }

                }
            }
            compView = getViewWithParams(compValue, btnParams, btnView);
            // Defaults of font size "3" and white text are set first and replaced below only when
            // the component supplies its own values.
            CustomButton.class.cast(compView).setTextSize(getTextSizeFromFontString("3"));
            CustomButton.class.cast(compView).setTextColor(Color.WHITE);
            // Removing the transformation method stops the button from showing its text in all
            // caps.
            CustomButton.class.cast(compView).setTransformationMethod(null);
            // Vertical padding is reset to 0 while 10dp is added on each side horizontally.
            compView.setPadding(compView.getPaddingLeft() + getDPValue("10"), 0, compView.getPaddingRight() + getDPValue("10"), 0);
            ((CustomButton) compView).setExtraPaddingForElevation(getDPValue("2"));
            if(!btnObj.getBtnTxt().isEmpty()) {
                CustomButton.class.cast(compView).setText(btnObj.getBtnTxt());
            }
            if(!btnObj.getBtnTxtColor().isEmpty()){
                CustomButton.class.cast(compView).setTextColor(ZMLUtil.getColorFromString(btnObj.getBtnTxtColor()));
            }
            if(!btnObj.getBtnTxtSize().isEmpty()){
                CustomButton.class.cast(compView).setTextSize(getTextSizeFromFontString(btnObj.getBtnTxtSize()));
            }
        }

        ZCPageComponent addRippleComponent = compValue;

        // A leaf row is drawn with its single column's padding and alignment, so its click action
        // and corner radius are read from that column rather than from the row itself.
        if(compView.getTag(R.id.isLeafRow) != null && (boolean) compView.getTag(R.id.isLeafRow)) {
            addRippleComponent = ZCPageRow.class.cast(compValue).getColumns().get(0);
        }

        final ZCPageAction pageAction = addRippleComponent.getPageAction();
        if (pageAction != null) {
            MaterialRippleLayout ripple = new CustomMaterialRippleLayout(act);
            ripple.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ripple.setLayoutParams(compView.getLayoutParams());
            // The ripple takes over the component's original layout params so it sits in the
            // parent exactly where the component would have, and the component gets plain
            // FrameLayout params of the same width and height because it now lives inside the
            // ripple's frame.
            compView.setLayoutParams(new FrameLayout.LayoutParams(compView.getLayoutParams().width, compView.getLayoutParams().height));
            ripple.setRippleColor(Color.LTGRAY);
            ripple.setDefaultRippleAlpha(100);
            ripple.setRippleOverlay(true);

            ripple.addView(compView);
            // A button's ripple repeats the button's 2dp elevation and corner shape so the touch
            // feedback matches the button's outline.
            if(compValue instanceof ZCPageButton){
                CustomMaterialRippleLayout.class.cast(ripple).setExtraPaddingForElevation(getDPValue("2"));
                ViewCompat.setElevation(ripple, getDPValue("2"));
                ZCPageButton btnObj = ZCPageButton.class.cast(compValue);
                if(!btnObj.getBtnType().isEmpty()){
                    String type = btnObj.getBtnType();
                    if(type.equals("flat") || (type.equals("link") && !compValue.getBgColor().isEmpty())){
                        CustomMaterialRippleLayout.class.cast(ripple).setCornerRadius(getDPValue("2"));
                    }
                    else if(type.equals("rounded")){
                        CustomMaterialRippleLayout.class.cast(ripple).setRoundedCorners();
                    }
                }
            }
            else{
                if(!addRippleComponent.getCornerRadius().isEmpty()){
                    CustomMaterialRippleLayout.class.cast(ripple).setCornerRadius(getDPValue(addRippleComponent.getCornerRadius()));
                }
            }
            compView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Share actions with text and a live activity open the system chooser with a
                    // plain-text intent. Every other case, including a share with empty content,
                    // goes to the helper's generic action handler.
                    if(PageActionType.SHARE_ACTION.equals(pageAction.getActionType())) {

                        if(act != null && !TextUtils.isEmpty(pageAction.getContentString())){
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, pageAction.getContentString());

                            act.startActivity(Intent.createChooser(shareIntent, pageBuilderHelper != null ? pageBuilderHelper.getString(act, "Share using") : "Share using"));
                        }
                        else{
                            pageBuilderHelper.executePageAction(pageAction, act, fragment);
                        }
                    } else {
                        pageBuilderHelper.executePageAction(pageAction, act, fragment);
                    }

                }
            });

            // When an action exists, the ripple wrapper is what callers receive and must add, not
            // the component view built above.
            return ripple;
        }

        return compView;
    }

}
