/*
 * Component with no fields of its own; it only passes its sequence number up.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

public class ZCPageSpacer extends ZCPageComponent
{
    public ZCPageSpacer(int sequenceNum)
    {
        super(sequenceNum);
    }
}
