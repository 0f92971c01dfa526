/*
 * Carries the settings for handling an open-URL action as a plain mutable holder. Callers fill it
 * through setters and read it back through getters, with no logic or checks in between. Booleans
 * start false, object fields start null, and the other-app request code starts at -1. Setters
 * store references as given, so any list, fragment or snackbar passed in is shared with the
 * caller.
 */
package ixlebex.techlantic;

import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;

import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;

import java.util.List;

public class OpenUrlValueHolder {

    private boolean isOpenUrlContainsPage = false;

    /**
     * These five strings are declared together and all start as null until their setters are
     * called.
     */
    private String appLinkName, appOwnerName, queryString, compLinkName, openUrlOtherAppWindowType;

    /**
     * Defaults to -1 rather than Java's 0, so an unset code can be told apart from a stored zero.
     */
    private int openUrlOtherAppRequestCode = -1;

    /**
     * Exposed through isOpenRecordSummary and setOpenRecordSummary, whose names differ from this
     * field's.
     */
    private boolean isOpenRecSummary = false;

    private boolean isRecordPdfOrPrint = false;

    /**
     * Holding the Snackbar, like the Fragment below, keeps it reachable for as long as this holder
     * is referenced.
     */
    private Snackbar snackbar;

    private boolean isFromHtmlView = false;

    /**
     * Read through getOpenUrlList but written through setOpenUrls. The list is stored and returned
     * without copying, so later changes by either side are seen by both.
     */
    private List<ZCOpenUrl> openUrls;

    /**
     * Set and read as the component type through setComponentType and getComponentType.
     */
    private String compType = null;

    private Fragment fragment = null;

    private String zcNextUrl = null;

    private String fileName = null;

    private boolean isSpecialCodeToExecuteIfComponentNotExists = false;

    private ZCHtmlTag htmlTag = null;

    /**
     * Orientation and pdfSize are free strings; nothing in this class checks their values.
     */
    private String orientation = null;

    private String pdfSize = null;

    private String actionType = null;

    private boolean isReportOrPagePrint = false;

    private boolean isOpenPortalApplication = false;

    private boolean isCallWebViewActivity = false;

    private boolean isScriptAction = false;

    public boolean isOpenUrlContainsPage() {
        return isOpenUrlContainsPage;
    }

    public void setOpenUrlContainsPage(boolean openUrlContainsPage) {
        isOpenUrlContainsPage = openUrlContainsPage;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public String getAppOwnerName() {
        return appOwnerName;
    }

    public void setAppOwnerName(String appOwnerName) {
        this.appOwnerName = appOwnerName;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getCompLinkName() {
        return compLinkName;
    }

    public void setCompLinkName(String compLinkName) {
        this.compLinkName = compLinkName;
    }

    public int getOpenUrlOtherAppRequestCode() {
        return openUrlOtherAppRequestCode;
    }

    public void setOpenUrlOtherAppRequestCode(int openUrlOtherAppRequestCode) {
        this.openUrlOtherAppRequestCode = openUrlOtherAppRequestCode;
    }

    public String getOpenUrlOtherAppWindowType() {
        return openUrlOtherAppWindowType;
    }

    public void setOpenUrlOtherAppWindowType(String openUrlOtherAppWindowType) {
        this.openUrlOtherAppWindowType = openUrlOtherAppWindowType;
    }

    public boolean isOpenRecordSummary() {
        return isOpenRecSummary;
    }

    public void setOpenRecordSummary(boolean isOpenRecSummary) {
        this.isOpenRecSummary = isOpenRecSummary;
    }

    public boolean isRecordPdfOrPrint() {
        return isRecordPdfOrPrint;
    }

    public void setRecordPdfOrPrint(boolean recordPdfOrPrint) {
        isRecordPdfOrPrint = recordPdfOrPrint;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public boolean isFromHtmlView() {
        return isFromHtmlView;
    }

    public void setFromHtmlView(boolean fromHtmlView) {
        isFromHtmlView = fromHtmlView;
    }

    public List<ZCOpenUrl> getOpenUrlList() {
        return openUrls;
    }

    public void setOpenUrls(List<ZCOpenUrl> openUrls) {
        this.openUrls = openUrls;
    }

    /**
     * Any string is accepted, including null, which puts the type back to its default.
     */
    public void setComponentType(String type) {
        this.compType = type;
    }

    public String getComponentType() {
        return compType;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getZcNextUrl() {
        return zcNextUrl;
    }

    public void setZcNextUrl(String zcNextUrl) {
        this.zcNextUrl = zcNextUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSpecialCodeToExecuteIfComponentNotExists() {
        return isSpecialCodeToExecuteIfComponentNotExists;
    }

    public void setSpecialCodeToExecuteIfComponentNotExists(boolean specialCodeToExecuteIfComponentNotExists) {
        isSpecialCodeToExecuteIfComponentNotExists = specialCodeToExecuteIfComponentNotExists;
    }

    public ZCHtmlTag getHtmlTag() {
        return htmlTag;
    }

    public void setHtmlTag(ZCHtmlTag htmlTag) {
        this.htmlTag = htmlTag;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPdfSize() {
        return pdfSize;
    }

    public void setPdfSize(String pdfSize) {
        this.pdfSize = pdfSize;
    }

    public boolean isReportOrPagePrint() {
        return isReportOrPagePrint;
    }

    public void setReportOrPagePrint(boolean isReportOrPagePrint) {
        this.isReportOrPagePrint = isReportOrPagePrint;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isOpenPortalApplication() {
        return isOpenPortalApplication;
    }

    public void setOpenPortalApplication(boolean openPortalApplication) {
        isOpenPortalApplication = openPortalApplication;
    }

    public boolean isCallWebViewActivity() {
        return isCallWebViewActivity;
    }

    public void setCallWebViewActivity(boolean callWebViewActivity) {
        isCallWebViewActivity = callWebViewActivity;
    }

    public boolean isScriptAction() {
        return isScriptAction;
    }

    public void setScriptAction(boolean scriptAction) {
        isScriptAction = scriptAction;
    }
}
