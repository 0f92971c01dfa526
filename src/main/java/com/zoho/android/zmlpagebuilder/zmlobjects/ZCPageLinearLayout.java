/*
 * Component that lays out an ordered list of children, with an integer orientation and flags for
 * record listing, image container and root view, all of which start false. Children are either
 * appended one at a time through addPageComponent or replaced wholesale through setPageComponents.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import java.util.ArrayList;
import java.util.List;

public class ZCPageLinearLayout extends ZCPageComponent
{
    private List<ZCPageComponent> pageComponents = new ArrayList<>();

    private int orientation = 0;

    private boolean isRecordListing = false;

    private boolean isImageContainer = false;

    private boolean isRootView = false;

    public ZCPageLinearLayout() {
    }

    public List<ZCPageComponent> getPageComponents() {
        return pageComponents;
    }

    /**
     * Replaces the list reference, so later addPageComponent calls append to the list passed in
     * here.
     */
    public void setPageComponents(List<ZCPageComponent> pageComponents) {
        this.pageComponents = pageComponents;
    }

    /**
     * Null arguments are skipped, so this method never adds a null entry; the order of calls sets
     * the order of the children.
     */
    public void addPageComponent(ZCPageComponent pageComponent) {
        if(pageComponent!=null)
        {
            this.pageComponents.add(pageComponent);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRecordListing(boolean recordListing) {
        isRecordListing = recordListing;
    }

    public boolean isRecordListing() {
        return isRecordListing;
    }

    public void setImageContainer(boolean imageContainer) {
        isImageContainer = imageContainer;
    }

    public boolean isImageContainer() {
        return isImageContainer;
    }

    public boolean isRootView() {
        return isRootView;
    }

    public void setRootView(boolean rootView) {
        isRootView = rootView;
    }
}
