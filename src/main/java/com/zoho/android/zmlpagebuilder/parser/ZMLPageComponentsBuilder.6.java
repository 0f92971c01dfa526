package com.zoho.android.zmlpagebuilder.parser;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomFrameLayout;
import com.zoho.android.zmlpagebuilder.util.PageBuilderTags;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;

import java.util.List;

public class ZMLPageComponentsBuilder {

    protected boolean isRecordParsing = false;

    public void adjustHeightAndWidth(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded) {

        if (isLayoutNeeded) {

            // Pre-layout pass. Only containers with a fill content width and a recorded width take
            // part.
            if (rightContainer.getTag(R.id.width_tag) != null && rightContainer.getTag(R.id.content_width_tag) != null && rightContainer.getTag(R.id.content_width_tag).equals("fill")) {

                int count = rightContainer.getChildCount();

                for (int columnIndex = 0; columnIndex < count; columnIndex++) {
                    View columnLayout = rightContainer.getChildAt(columnIndex);

                    columnLayout = checkforMaterialRippleLayout(columnLayout);

                    if (rightContainer.getTag(R.id.has_column_child_tag) != null && (Boolean) rightContainer.getTag(R.id.has_column_child_tag)) {
                        int layoutWidth = columnLayout.getWidth();
                        // Makes the measured width sticky in the params, so a later layout cannot
                        // shrink the column below it.
                        if (columnLayout.getLayoutParams().width < layoutWidth) {
                            ViewGroup.LayoutParams linearLayout = columnLayout.getLayoutParams();
                            linearLayout.width = layoutWidth;
                            columnLayout.setLayoutParams(linearLayout);
                        }
                    }

                }
            }
        } else {
            // Width pass. The effective width is the larger of the measured width and the params
            // width.
            if (dimension.equals("width")) {
                int layoutWidth = rightContainer.getWidth();
                if (layoutWidth < rightContainer.getLayoutParams().width) {
                    layoutWidth = rightContainer.getLayoutParams().width;
                }
                // Leaf rows are skipped. The width tag doubles as the marker that this container
                // still needs a width pass.
                if (rightContainer.getTag(R.id.width_tag) != null && rightContainer.getTag(R.id.isLeafRow) == null) {

                    if (rightContainer.getTag(R.id.content_width_tag) != null && rightContainer.getTag(R.id.content_width_tag).equals("fill")) {
                        int count = rightContainer.getChildCount();
                        for (int columnIndex = 0; columnIndex < count; columnIndex++) {
                            if (rightContainer.getChildAt(columnIndex) instanceof MaterialRippleLayout) {
                                ((ViewGroup) rightContainer.getChildAt(columnIndex)).getChildAt(0);
                            }
                        }
                    } else {
                        // The width tag holds the width already used by the content. What is left
                        // over is shared among the columns whose width tag is 0, meaning
                        // fill-parent. It is clamped at 0 so an overfull row never shrinks its
                        // columns.
                        int pendingWidth = layoutWidth - (int) rightContainer.getTag(R.id.width_tag);
                        if (pendingWidth < 0) {
                            pendingWidth = 0;
                        }
                        int childCount = rightContainer.getChildCount();
                        int fillParentCount = 0;
                        boolean fillParentOnly = true;

                        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                            View columnLayout = rightContainer.getChildAt(columnIndex);
                            columnLayout = checkforMaterialRippleLayout(columnLayout);

                            // Every direct child gets weight 1 so LinearLayout shares the extra
                            // space evenly. Ripple wrappers get the weight on the wrapper itself,
                            // since the wrapper is the child of this container.
                            if (rightContainer.getChildAt(columnIndex) instanceof LinearLayout) {
                                ((LinearLayout.LayoutParams) columnLayout.getLayoutParams()).weight = 1;
                            } else if (rightContainer.getChildAt(columnIndex) instanceof MaterialRippleLayout) {
                                ((LinearLayout.LayoutParams) rightContainer.getChildAt(columnIndex).getLayoutParams()).weight = 1;
                            }
                            int columnWidth = columnLayout.getWidth();

                            // Counts fill-parent columns. If any of them is already wider than the
                            // free space, splitting evenly is needed and fixed widths get applied
                            // below.
                            if (columnLayout.getTag(R.id.width_tag) != null && (Integer) columnLayout.getTag(R.id.width_tag) == 0) {
                                fillParentCount++;
                                if (columnWidth > pendingWidth) {
                                    fillParentOnly = false;
                                }
                            }
                        }

                        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                            View columnLayout = rightContainer.getChildAt(columnIndex);
                            columnLayout = checkforMaterialRippleLayout(columnLayout);

                            if (columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals("layout_column") && columnLayout.getTag(R.id.width_tag) != null) {

                                int columnWidth = columnLayout.getWidth();
                                int width = (int) columnLayout.getTag(R.id.width_tag);

                                // Fill-parent columns keep their measured width when all of them
                                // fit. Otherwise each gets an equal share of the free width, e.g.
                                // 300 px over 2 columns gives 150 each.
                                if (width == 0) {
                                    if (fillParentOnly) {
                                    } else {
                                        columnWidth = pendingWidth / fillParentCount;
                                    }
                                } else {
                                    // A width of -1 is left alone. Any other fixed width is
                                    // enforced only when some fill-parent column did not fit.
                                    if (!fillParentOnly && (columnWidth != width && width != -1)) {
                                        columnWidth = width;
                                    }
                                }

                                // Widths only ever grow here, so a second pass cannot undo a wider
                                // measured layout.
                                if (columnLayout.getLayoutParams().width < columnWidth) {
                                    columnLayout.getLayoutParams().width = columnWidth;
                                }

                                int count = ((ViewGroup) columnLayout).getChildCount();
                                if (count > 0) {
                                    if (columnLayout.getTag(R.id.has_row_child_tag) != null && (Boolean) columnLayout.getTag(R.id.has_row_child_tag)) {
                                        for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                            View rowLayout = ((LinearLayout) columnLayout).getChildAt(rowIndex);
                                            rowLayout = checkforMaterialRippleLayout(rowLayout);

                                            if (rowLayout.getTag(R.id.content_width_tag) != null && rowLayout.getTag(R.id.content_width_tag).equals("fill")) {
                                                rowLayout.getLayoutParams().width = columnWidth;
                                            }
                                        }
                                    } else {
                                        View childLayout = ((ViewGroup) columnLayout).getChildAt(0);
                                        childLayout = checkforMaterialRippleLayout(childLayout);

                                        ViewGroup.LayoutParams layoutParams = childLayout.getLayoutParams();
                                        // The child's available width is the column width minus
                                        // the child's own horizontal margins. The cast assumes the
                                        // parent gives MarginLayoutParams.
                                        int columnLayoutWidth = columnWidth - (((ViewGroup.MarginLayoutParams) layoutParams).rightMargin + ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin);
                                        if (childLayout.getTag(R.id.width_tag) != null) {
                                            int childLayoutWidth = (int) childLayout.getTag(R.id.width_tag);

                                            // An explicit non-zero width on the child wins over
                                            // the measured width; 0 means fill and leaves the
                                            // params alone.
                                            if (childLayoutWidth != 0) {
                                                layoutParams.width = childLayoutWidth;
                                                childLayout.setLayoutParams(layoutParams);
                                            }
                                        } else if (childLayout.getWidth() < columnLayoutWidth && layoutParams.width < childLayout.getWidth()) {
                                            layoutParams.width = childLayout.getWidth();
                                            childLayout.setLayoutParams(layoutParams);
                                        } else if (childLayout.getWidth() != columnLayoutWidth) {
                                            layoutParams.width = columnLayoutWidth;
                                            childLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Clears the width tag so a later width pass skips this container and adds no
                    // share twice.
                    rightContainer.setTag(R.id.width_tag, null);
                }
            } else {

                int layoutHeight = rightContainer.getHeight();
                // The container height only ever grows to the measured height, and the larger of
                // the two values is what the columns fill.
                if (rightContainer.getLayoutParams().height < layoutHeight) {
                    rightContainer.getLayoutParams().height = layoutHeight;
                }
                if (layoutHeight < rightContainer.getLayoutParams().height) {
                    layoutHeight = rightContainer.getLayoutParams().height;
                }
                int childCount = rightContainer.getChildCount();
                for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
                    View layoutColumn = rightContainer.getChildAt(columnIndex);
                    layoutColumn = checkforMaterialRippleLayout(layoutColumn);
                    if (layoutColumn.getTag(R.id.layout_tag) != null && layoutColumn.getTag(R.id.layout_tag).equals("layout_column")) {

                        ViewGroup.LayoutParams layoutParams = layoutColumn.getLayoutParams();
                        int layoutColumnPrevHeight = layoutColumn.getHeight();
                        int layoutColumnHeight = layoutHeight - (((ViewGroup.MarginLayoutParams) layoutParams).topMargin + ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin);
                        int count = ((ViewGroup) layoutColumn).getChildCount();

                        // A column is stretched only when it is shorter than the space it can
                        // have. A zero target is ignored, so an unmeasured container does not
                        // collapse its columns.
                        if (layoutColumnPrevHeight < layoutColumnHeight && layoutColumnHeight != 0) {

                            layoutParams.height = layoutColumnHeight;
                            layoutColumn.setLayoutParams(layoutParams);

                            int layoutColumnRemainingHeight = layoutColumnHeight - (layoutColumn.getPaddingTop() + layoutColumn.getPaddingBottom());

                            // Rows marked fill share whatever height the fixed-height rows leave.
                            // This happens only when the container itself is marked fill in
                            // height.
                            if (layoutColumn.getTag(R.id.has_row_child_tag) != null && (Boolean) layoutColumn.getTag(R.id.has_row_child_tag) && rightContainer.getTag(R.id.content_height_tag) != null && rightContainer.getTag(R.id.content_height_tag)
                                    .equals("fill")) {

                                int fillParentCount = 0;
                                int initialHeight = 0;
                                for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                                    rowLayout = checkforMaterialRippleLayout(rowLayout);

                                    if (rowLayout.getTag(R.id.content_height_tag) != null && rowLayout.getTag(R.id.content_height_tag).equals("fill")) {
                                        fillParentCount++;
                                    } else {
                                        initialHeight += rowLayout.getHeight();
                                    }
                                }

                                // Without fill rows there is nothing to share, and the guard also
                                // avoids dividing by zero.
                                if (fillParentCount > 0) {
                                    layoutColumnRemainingHeight -= initialHeight;
                                    // Leftover pixels after an even split; the loop below hands
                                    // one extra pixel to rows based on this remainder so the fill
                                    // rows together cover the column height.
                                    int gap = layoutColumnRemainingHeight % fillParentCount;
                                    int count1 = 0;
                                    for (int rowIndex = 0; rowIndex < count; rowIndex++) {
                                        View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                                        rowLayout = checkforMaterialRippleLayout(rowLayout);

                                        if (rowLayout.getTag(R.id.content_height_tag) != null && rowLayout.getTag(R.id.content_height_tag).equals("fill")) {
                                            ViewGroup.LayoutParams layoutParams1 = rowLayout.getLayoutParams();

                                            layoutParams1.height = layoutColumnRemainingHeight / fillParentCount;
                                            // The condition is true while the rows still to be
                                            // placed number at least the remainder, so early fill
                                            // rows get the extra pixel. Example: 10 px over 3 rows
                                            // gives a base of 3, a remainder of 1, and every row
                                            // is true, so each gets 4 px (12 in total).
                                            if (fillParentCount - count1 >= gap) {
                                                layoutParams1.height++; //Fill the height. Add 1 to accommodate the gap values.
                                            }
                                            count1++;
                                        }
                                    }
                                }
                            }
                        }
                        if (count > 0) {
                            if (layoutColumn.getTag(R.id.column_valignment_tag) != null || layoutColumn.getTag(R.id.column_halignment_tag) != null) {

                                String column_valignment_tag = (String) layoutColumn.getTag(R.id.column_valignment_tag);
                                String column_halignment_tag = (String) layoutColumn.getTag(R.id.column_halignment_tag);

                                if (layoutColumn instanceof LinearLayout) {
                                    setAlignmentForLinearLayout(column_valignment_tag, ((LinearLayout) layoutColumn));
                                    setAlignmentForLinearLayout(column_halignment_tag, ((LinearLayout) layoutColumn));
                                }

                                // Alignment tags are cleared once applied, so later passes do not
                                // apply them again.
                                layoutColumn.setTag(R.id.column_valignment_tag, null);
                                layoutColumn.setTag(R.id.column_halignment_tag, null);
                            }
                        }
                    } else if (rightContainer.getTag(R.id.has_column_child_tag) == null) {
                        if (rightContainer.getTag(R.id.column_valignment_tag) != null || rightContainer.getTag(R.id.column_halignment_tag) != null) {

                            String column_valignment_tag = (String) rightContainer.getTag(R.id.column_valignment_tag);
                            String column_halignment_tag = (String) rightContainer.getTag(R.id.column_halignment_tag);

                            if (rightContainer instanceof LinearLayout) {
                                setAlignmentForLinearLayout(column_valignment_tag, ((LinearLayout) rightContainer));
                                setAlignmentForLinearLayout(column_halignment_tag, ((LinearLayout) rightContainer));
                            }

                            rightContainer.setTag(R.id.column_valignment_tag, null);
                            rightContainer.setTag(R.id.column_halignment_tag, null);
                        }
                    }
                }
            }
        }

        // Record parsing only: image containers that overflow their parent's content box are
        // scaled down with their aspect ratio kept.
        if (isRecordParsing) {
            List<View> imgViewContainers = ZMLUtil.getViewsByTag(rightContainer, R.id.isImageContainer, "true");
            for (View imgViewContainer : imgViewContainers) {
                if (imgViewContainer instanceof CustomFrameLayout) {
                    int maxWidth;
                    int maxHeight;
                    int imgWidth;
                    int imgHeight;
                    boolean needToAdjustBounds = false;

                    ViewParent parent = imgViewContainer.getParent();

                    if (!(parent instanceof ViewGroup)) {
                        continue;
                    }

                    ViewGroup imgParent = (ViewGroup) parent;

                    // The space available is the parent's measured size minus its padding.
                    maxWidth = imgParent.getMeasuredWidth() - imgParent.getPaddingLeft() - imgParent.getPaddingRight();
                    maxHeight = imgParent.getMeasuredHeight() - imgParent.getPaddingTop() - imgParent.getPaddingBottom();

                    imgWidth = imgViewContainer.getWidth();
                    imgHeight = imgViewContainer.getHeight();


                    // The corner radius is scaled along with the image, so the rounding keeps its
                    // proportions.
                    int cornerRadius = getDPValue(((ZCPageImage) imgViewContainer.getTag(R.id.ZCImageObj)).getCornerRadius());

                    if (imgWidth > 0 && imgWidth > maxWidth) {
                        // Example: a 400x200 image in a 300-wide box scales by 0.75 to 300x150.
                        float resizeWidth = (float) maxWidth / imgWidth;
                        float resizeHeight = resizeWidth * imgHeight;
                        cornerRadius *= resizeWidth;

                        imgWidth = maxWidth;
                        imgHeight = (int) resizeHeight;

                        needToAdjustBounds = true;
                    }

                    // This check runs after the width scaling, so both limits end up respected. A
                    // second scale multiplies into the corner radius too.
                    if (imgHeight > 0 && imgHeight > maxHeight) {
                        float resizeHeight = (float) maxHeight / imgHeight;
                        float resizeWidth = resizeHeight * imgWidth;
                        cornerRadius *= resizeHeight;

                        imgWidth = (int) resizeWidth;
                        imgHeight = maxHeight;

                        needToAdjustBounds = true;
                    }

                    // Params and the radius are changed only when a scale took place. Images that
                    // fit keep their layout.
                    if (needToAdjustBounds) {
                        imgViewContainer.getLayoutParams().width = imgWidth;
                        imgViewContainer.getLayoutParams().height = imgHeight;
                        ((CustomFrameLayout) imgViewContainer).setCornerRadius(cornerRadius);
                    }
                }

            }
        }
    }


    public void findAllLayoutRows(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded, int level) {
        int childCount = rightContainer.getChildCount();
        // The container is adjusted before its child rows are walked, so inner rows see the sizes
        // set on their parents.
        adjustHeightAndWidth(rightContainer, dimension, isLayoutNeeded);
        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
            View columnLayout = rightContainer.getChildAt(columnIndex);

            columnLayout = checkforMaterialRippleLayout(columnLayout);

            if (columnLayout instanceof ViewGroup && columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals("layout_column")) {
                if (columnLayout.getTag(R.id.has_row_child_tag) != null && (Boolean) columnLayout.getTag(R.id.has_row_child_tag)) {

                    int rowCount = ((ViewGroup) columnLayout).getChildCount();
                    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                        View rowLayout = ((ViewGroup) columnLayout).getChildAt(rowIndex);
                        rowLayout = checkforMaterialRippleLayout(rowLayout);

                        if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                            // The level grows with every row found, not with depth alone, and the
                            // recursion passes on the increased value.
                            level++;
                            findAllLayoutRows((ViewGroup) rowLayout, dimension, isLayoutNeeded, level);
                        }
                    }
                }
            }
        }
    }

    private void adjustHeightPropertiesOfOuterRow(ViewGroup rightContainer) {
        int layoutHeight = rightContainer.getHeight();
        if (layoutHeight < rightContainer.getLayoutParams().height) {
            layoutHeight = rightContainer.getLayoutParams().height;
        }
        int childCount = rightContainer.getChildCount();
        for (int columnIndex = 0; columnIndex < childCount; columnIndex++) {
            View layoutColumn = rightContainer.getChildAt(columnIndex);
            // Columns are stretched to the row height, the larger of measured and params.
            if (layoutColumn.getTag(R.id.layout_tag) != null && layoutColumn.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                ViewGroup.LayoutParams layoutParams = layoutColumn.getLayoutParams();

                if (layoutColumn.getHeight() < layoutHeight) {
                    layoutParams.height = layoutHeight;
                }

                int layoutColumnHeight = layoutHeight - (layoutColumn.getPaddingTop() + layoutColumn.getPaddingBottom());
                layoutColumn.setLayoutParams(layoutParams);
                int rowChildCount = ((ViewGroup) layoutColumn).getChildCount();
                if (rowChildCount == 0) {
                    continue;
                }
                int rowsContentHeight = 0, needToAddHeightCount = 0;
                for (int rowIndex = 0; rowIndex < rowChildCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                    ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                    // Every child's vertical margins come off the height available to the column's
                    // content.
                    layoutColumnHeight -= ((ViewGroup.MarginLayoutParams) rowLayoutParams).topMargin + ((ViewGroup.MarginLayoutParams) rowLayoutParams).bottomMargin;
                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        rowsContentHeight += rowLayout.getHeight();
                    }
                }
                // Free height in the column after margins and the current row heights. It can be
                // negative when the rows already overflow, and then Java's remainder and division
                // are negative as well.
                int extraHeight = layoutColumnHeight - rowsContentHeight;
                // Remainder of splitting the extra height across all children; it is used below to
                // add one pixel to some rows, as in the fill-row split of adjustHeightAndWidth.
                int gap = extraHeight % rowChildCount;
                int count = 0;
                for (int rowIndex = 0; rowIndex < rowChildCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) layoutColumn).getChildAt(rowIndex);
                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.PANEL_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        // A panel is stretched to the full column height.
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;
                        }
                        rowLayout.setLayoutParams(rowLayoutParams);

                        int panelChildCount = ((ViewGroup) rowLayout).getChildCount();
                        // A two-child panel is taken as a header plus a frame. The frame gets the
                        // height left under the header.
                        if (panelChildCount == 2) {
                            View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);

                            int remainingHeight = layoutColumnHeight - (((ViewGroup) rowLayout).getChildAt(0).getHeight()
                                    + rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());

                            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
                            frameLayoutParams.height = remainingHeight;
                            frameLayout.setLayoutParams(frameLayoutParams);

                            int frameLayoutChildCount = ((ViewGroup) frameLayout).getChildCount();
                            for (int frameLayoutChildIndex = 0; frameLayoutChildIndex < frameLayoutChildCount; frameLayoutChildIndex++) {
                                View gridLayout = ((ViewGroup) frameLayout).getChildAt(frameLayoutChildIndex);

                                if (gridLayout.getHeight() < remainingHeight) {
                                    ViewGroup.LayoutParams linearLayoutParams = gridLayout.getLayoutParams();
                                    linearLayoutParams.height = remainingHeight;
                                    gridLayout.setLayoutParams(linearLayoutParams);
                                }

                                int gridLayoutChildCount = ((ViewGroup) gridLayout).getChildCount();
                                for (int layoutRowIndex = 0; layoutRowIndex < gridLayoutChildCount; layoutRowIndex++) {
                                    View cellLayout = ((ViewGroup) gridLayout).getChildAt(layoutRowIndex);

                                    cellLayout = checkforMaterialRippleLayout(cellLayout);

                                    if (cellLayout != null && cellLayout.getTag(R.id.layout_tag) != null && cellLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                                        ViewGroup.LayoutParams cellLayoutParams = cellLayout.getLayoutParams();
                                        ((LinearLayout.LayoutParams) cellLayoutParams).weight = 1.0f;
                                        cellLayout.setLayoutParams(cellLayoutParams);
                                    }
                                }
                            }
                        } else {
                            for (int panelChildIndex = 0; panelChildIndex < panelChildCount; panelChildIndex++) {
                                View rowLayout1 = ((ViewGroup) rowLayout).getChildAt(panelChildIndex);
                                if (rowLayout1.getHeight() < layoutColumnHeight) {
                                    ViewGroup.LayoutParams rowParams = rowLayout1.getLayoutParams();
                                    rowParams.height = layoutColumnHeight;
                                    rowLayout1.setLayoutParams(rowParams);
                                }

                                int rowLayout1ChildCount = ((ViewGroup) rowLayout1).getChildCount();
                                for (int index = 0; index < rowLayout1ChildCount; index++) {
                                    View rowLayout2 = ((ViewGroup) rowLayout1).getChildAt(index);

                                    rowLayout2 = checkforMaterialRippleLayout(rowLayout2);

                                    if (rowLayout2 != null && rowLayout2.getTag(R.id.layout_tag) != null && rowLayout2.getTag(R.id.layout_tag).equals("layout_row")) {
                                        ViewGroup.LayoutParams rowParams = rowLayout2.getLayoutParams();
                                        // Checked here, unlike in the two-child branch, since
                                        // these rows may not sit in a LinearLayout.
                                        if (rowParams instanceof LinearLayout.LayoutParams) {
                                            ((LinearLayout.LayoutParams) rowParams).weight = 1.0f;
                                        }
                                        rowLayout2.setLayoutParams(rowParams);
                                    }
                                }
                            }
                        }
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        // Each row grows by an equal share of the spare height. The divisor counts
                        // every child, not only rows, so panels, rich text and charts also take up
                        // shares that no row receives.
                        rowLayoutParams.height = rowLayout.getHeight() + extraHeight / rowChildCount;
                        // One extra pixel while the rows left, by count, are at least the
                        // remainder. This can over-fill by a few pixels, but it never leaves a
                        // gap.
                        if (rowChildCount - count >= gap) {
                            rowLayoutParams.height += 1;
                        }//Fill the height. Add 1 to accommodate the gap values.
                        count++;
                        rowLayout.setLayoutParams(rowLayoutParams);
                        // Recurses so that columns inside this row are stretched to its new height
                        // before the outer pass goes on.
                        adjustHeightPropertiesOfOuterRow((ViewGroup) rowLayout);
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.RICHTEXT_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;
                        }
                        rowLayout.setLayoutParams(rowLayoutParams);
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.CHART_TAG))) {
                        ViewGroup.LayoutParams rowLayoutParams = rowLayout.getLayoutParams();

                        // Charts are stretched only when shorter than the column.
                        if (rowLayout.getHeight() < layoutColumnHeight) {
                            rowLayoutParams.height = layoutColumnHeight;

                            int minimumValue = layoutColumnHeight;
                            // When the first child is a title, the chart below it gets the height
                            // left under the title. The minimum height is stored in a tag as well.
                            if (((ViewGroup)rowLayout).getChildAt(0) != null && ((ViewGroup)rowLayout).getChildAt(0).getTag(R.id.layout_tag) != null && ((ViewGroup)rowLayout).getChildAt(0).getTag(R.id.layout_tag).equals("title")) {

                                View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);

                                int remainingHeight = layoutColumnHeight - ((ViewGroup) rowLayout).getChildAt(0).getHeight() - (rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());

                                minimumValue = remainingHeight;
                                if (((ViewGroup)frameLayout).getChildAt(0) != null) {
                                    final View charLayout = ((ViewGroup) frameLayout).getChildAt(0);
                                    charLayout.setMinimumHeight(remainingHeight);
                                    charLayout.setTag(R.id.chart_minimum_height_tag, remainingHeight);
                                }
                            } else {
                                // Without a title, the chart fills the column height minus the
                                // panel's padding.
                                minimumValue -= (rowLayout.getPaddingTop() + rowLayout.getPaddingBottom());
                                if (((ViewGroup)rowLayout).getChildAt(0) != null) {
                                    final View charLayout = ((ViewGroup)rowLayout).getChildAt(0);
                                    charLayout.setMinimumHeight(minimumValue);
                                    charLayout.setTag(R.id.chart_minimum_height_tag, minimumValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks columns to find panels, then runs findAllLayoutRows on the layout rows inside each
     * panel. A two-child panel is searched in its frame (child 1); any other panel is searched in
     * every child. Nested rows are walked by recursion.
     */
    public void findAllPanels(ViewGroup rightContainer, String dimension, boolean isLayoutNeeded) {
        int count = rightContainer.getChildCount();
        for (int columnIndex = 0; columnIndex < count; columnIndex++) {
            View columnLayout = rightContainer.getChildAt(columnIndex);

            if (columnLayout.getTag(R.id.layout_tag) != null && columnLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.COLUMN_TAG))) {
                int rowCount = ((ViewGroup) columnLayout).getChildCount();
                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    View rowLayout = ((ViewGroup) columnLayout).getChildAt(rowIndex);

                    if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.PANEL_TAG))) {
                        int panelCount = ((ViewGroup) rowLayout).getChildCount();
                        if (panelCount == 2) {
                            View frameLayout = ((ViewGroup) rowLayout).getChildAt(1);
                            int childCount = ((ViewGroup) frameLayout).getChildCount();
                            for (int columns = 0; columns < childCount; columns++) {
                                View rowColumnLayout = ((ViewGroup) frameLayout).getChildAt(columns);
                                int linearLayouts = ((ViewGroup) rowColumnLayout).getChildCount();
                                for (int layoutRowIndex = 0; layoutRowIndex < linearLayouts; layoutRowIndex++) {
                                    View rowLayoutInFrameLayout = ((ViewGroup) rowColumnLayout).getChildAt(layoutRowIndex);

                                    rowLayoutInFrameLayout = checkforMaterialRippleLayout(rowLayoutInFrameLayout);

                                    if (rowLayoutInFrameLayout != null && rowLayoutInFrameLayout.getTag(R.id.layout_tag) != null && rowLayoutInFrameLayout.getTag(R.id.layout_tag).equals("layout_row")) {
                                        findAllLayoutRows((ViewGroup) rowLayoutInFrameLayout, dimension, isLayoutNeeded, 0);
                                    }
                                }
                            }
                        } else {
                            for (int layoutRowIndex = 0; layoutRowIndex < panelCount; layoutRowIndex++) {
                                View rowLayoutInFrameLayout = ((ViewGroup) rowLayout).getChildAt(layoutRowIndex);
                                int linearLayouts = ((ViewGroup) rowLayoutInFrameLayout).getChildCount();
                                for (int rowChildIndex = 0; rowChildIndex < linearLayouts; rowChildIndex++) {
                                    View rowLayoutInFrameLayout1 = ((ViewGroup) rowLayoutInFrameLayout).getChildAt(rowChildIndex);

                                    rowLayoutInFrameLayout1 = checkforMaterialRippleLayout(rowLayoutInFrameLayout1);

                                    if (rowLayoutInFrameLayout1 != null && rowLayoutInFrameLayout1.getTag(R.id.layout_tag) != null && rowLayoutInFrameLayout1.getTag(R.id.layout_tag).equals("layout_row")) {
                                        findAllLayoutRows((ViewGroup) rowLayoutInFrameLayout1, dimension, isLayoutNeeded, 0);
                                    }
                                }
                            }
                        }
                    } else if (rowLayout.getTag(R.id.layout_tag) != null && rowLayout.getTag(R.id.layout_tag).equals(PageBuilderTags.getTagType(PageBuilderTags.ROW_TAG))) {
                        findAllPanels((ViewGroup) rowLayout, dimension, isLayoutNeeded);
                    }
                }
            }
        }
    }
}
