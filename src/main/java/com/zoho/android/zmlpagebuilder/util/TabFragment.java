/*
 * A fragment whose whole view is built by the page components builder from the rows passed to
 * init. It inflates nothing itself.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageRow;

import java.util.List;

/**
 * Hosts one tab's rows; init must be called before the view is created, otherwise onCreateView
 * returns no view.
 */
public class TabFragment extends Fragment {

    /**
     * Both fields are set only through init and are not written to the saved-state bundle. A
     * fragment that the system re-creates on its own therefore starts with both of them null.
     */
    private ZMLPageComponentsBuilder pageBuilderObj;
    private List<ZCPageRow> pageRows;

    public void init(ZMLPageComponentsBuilder obj, List<ZCPageRow> zmlObjects){
        pageBuilderObj = obj;
        pageRows = zmlObjects;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (pageBuilderObj == null) {
            return null;
        }
        return pageBuilderObj.getViewForMainLayoutObject(pageRows, false, true);
    }
}
