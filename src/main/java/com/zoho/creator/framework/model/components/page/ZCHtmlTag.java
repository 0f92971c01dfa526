/*
 * Holds display and permission settings for a page component. These cover button labels, loading
 * and success messages, a next URL with its window type and field parameters, two header text
 * colours, and switches that gate report actions such as export, bulk edit, filtering, sorting,
 * printing and per-record edit, delete and duplicate. Every switch starts true, so an action
 * counts as allowed unless its setter turns it off. Strings start empty except the window type.
 * Each getter and setter reads or writes only its own field, with no checks or links between
 * settings.
 */
package com.zoho.creator.framework.model.components.page;

public class ZCHtmlTag
{
  /**
   * Text fields start as "" rather than null, so callers can read them before any setter runs.
   */
  private String loadingMessage = "";
  private String successMessage = "";
  private String submitBtnName = "";
  private String resetBtnName = "";
  /**
   * Starts true, so a title is assumed present until setHasTitle(false) is called.
   */
  private boolean hasTitle = true;
  /**
   * nextUrl, fieldValueParams and nextUrlWindowType are separate fields; setting one does not
   * change the others.
   */
  private String nextUrl = "";
  private String fieldValueParams = "";
  /**
   * The only string with a non-empty default; getNextUrlWindowType returns "Same window" until
   * setNextUrlWindowType changes it.
   */
  private String nextUrlWindowType = "Same window";
  /**
   * Permission switches run from here to isDuplicateRecordAllowed. To disable one action, call its
   * setter with false: for example, setBulkDeleteAllowed(false) leaves export and every other
   * switch still true.
   */
  private boolean isRecordExportAllowed = true;
  private boolean isAddRecordAllowed = true;
  private boolean isBulkEditAllowed = true;
  private boolean isBulkDeleteAllowed = true;
  private boolean isBulkDuplicateAllowed = true;
  private boolean isHeaderMenuAllowed = true;
  private boolean isAutoFilterAllowed = true;
  private boolean isSearchAllowed = true;
  private boolean isGroupByAllowed = true;
  private boolean isCustomFilterAllowed = true;
  private boolean isSortAllowed = true;
  private boolean isFooterMenuAllowed = true;
  private boolean isShowRecordsCount = true;
  private boolean isPrintAllowed = true;
  private boolean isEditRecordAllowed = true;
  private boolean isDeleteRecordAllowed = true;
  private boolean isDuplicateRecordAllowed = true;
  /**
   * Both colour fields start at -1 and hold whatever int their setter passes, since no setter here
   * checks the value.
   */
  private int reportGroupHeaderTextcolor = -1;
  private int headerTextColor = -1;
  
  public String getLoadingMessage()
  {
    return this.loadingMessage;
  }
  
  public void setLoadingMessage(String loadingMessage)
  {
    this.loadingMessage = loadingMessage;
  }
  
  public String getSuccessMessage()
  {
    return this.successMessage;
  }
  
  public void setSuccessMessage(String successMessage)
  {
    this.successMessage = successMessage;
  }
  
  public String getSubmitBtnName()
  {
    return this.submitBtnName;
  }
  
  public void setSubmitBtnName(String submitBtnName)
  {
    this.submitBtnName = submitBtnName;
  }
  
  /**
   * Read accessor for hasTitle, named without an is or get prefix, unlike the other boolean
   * getters.
   */
  public boolean hasTitle()
  {
    return this.hasTitle;
  }
  
  public void setHasTitle(boolean hasTitle)
  {
    this.hasTitle = hasTitle;
  }
  
  public String getNextUrl()
  {
    return this.nextUrl;
  }
  
  public void setNextUrl(String nextUrl)
  {
    this.nextUrl = nextUrl;
  }
  
  /**
   * Stores the value unchecked, including null, replacing the "Same window" default.
   */
  public void setNextUrlWindowType(String nextUrlWindowType)
  {
    this.nextUrlWindowType = nextUrlWindowType;
  }
  
  public String getNextUrlWindowType()
  {
    return this.nextUrlWindowType;
  }
  
  public String getResetBtnName()
  {
    return this.resetBtnName;
  }
  
  public void setResetBtnName(String resetBtnName)
  {
    this.resetBtnName = resetBtnName;
  }
  
  public String getFieldValueParams()
  {
    return this.fieldValueParams;
  }
  
  public void setFieldValueParams(String fieldValueParams)
  {
    this.fieldValueParams = fieldValueParams;
  }
  
  /**
   * Any int is accepted, and -1 is what an object returns if this was never called.
   */
  public void setHeaderTextColor(int headerTextColor)
  {
    this.headerTextColor = headerTextColor;
  }
  
  public int getHeaderTextColor()
  {
    return this.headerTextColor;
  }
  
  public int getReportGroupHeaderTextcolor()
  {
    return this.reportGroupHeaderTextcolor;
  }
  
  public void setReportGroupHeaderTextcolor(int reportGroupHeaderTextcolor)
  {
    this.reportGroupHeaderTextcolor = reportGroupHeaderTextcolor;
  }
  
  /**
   * Each getter and setter pair from here on touches exactly one permission field.
   */
  public boolean isRecordExportAllowed()
  {
    return this.isRecordExportAllowed;
  }
  
  public void setRecordExportAllowed(boolean isRecordExportAllowed)
  {
    this.isRecordExportAllowed = isRecordExportAllowed;
  }
  
  public boolean isAddRecordAllowed()
  {
    return this.isAddRecordAllowed;
  }
  
  public void setAddRecordAllowed(boolean isAddRecordAllowed)
  {
    this.isAddRecordAllowed = isAddRecordAllowed;
  }
  
  public boolean isBulkEditAllowed()
  {
    return this.isBulkEditAllowed;
  }
  
  public void setBulkEditAllowed(boolean isBulkEditAllowed)
  {
    this.isBulkEditAllowed = isBulkEditAllowed;
  }
  
  public boolean isBulkDeleteAllowed()
  {
    return this.isBulkDeleteAllowed;
  }
  
  public void setBulkDeleteAllowed(boolean isBulkDeleteAllowed)
  {
    this.isBulkDeleteAllowed = isBulkDeleteAllowed;
  }
  
  public boolean isBulkDuplicateAllowed()
  {
    return this.isBulkDuplicateAllowed;
  }
  
  public void setBulkDuplicateAllowed(boolean isBulkDuplicateAllowed)
  {
    this.isBulkDuplicateAllowed = isBulkDuplicateAllowed;
  }
  
  public boolean isHeaderMenuAllowed()
  {
    return this.isHeaderMenuAllowed;
  }
  
  public void setHeaderMenuAllowed(boolean isHeaderMenuAllowed)
  {
    this.isHeaderMenuAllowed = isHeaderMenuAllowed;
  }
  
  public boolean isAutoFilterAllowed()
  {
    return this.isAutoFilterAllowed;
  }
  
  public void setAutoFilterAllowed(boolean isAutoFilterAllowed)
  {
    this.isAutoFilterAllowed = isAutoFilterAllowed;
  }
  
  public boolean isSearchAllowed()
  {
    return this.isSearchAllowed;
  }
  
  public void setSearchAllowed(boolean isSearchAllowed)
  {
    this.isSearchAllowed = isSearchAllowed;
  }
  
  public boolean isGroupByAllowed()
  {
    return this.isGroupByAllowed;
  }
  
  public void setGroupByAllowed(boolean isGroupByAllowed)
  {
    this.isGroupByAllowed = isGroupByAllowed;
  }
  
  public boolean isCustomFilterAllowed()
  {
    return this.isCustomFilterAllowed;
  }
  
  public void setCustomFilterAllowed(boolean isCustomFilterAllowed)
  {
    this.isCustomFilterAllowed = isCustomFilterAllowed;
  }
  
  public boolean isSortAllowed()
  {
    return this.isSortAllowed;
  }
  
  public void setSortAllowed(boolean isSortAllowed)
  {
    this.isSortAllowed = isSortAllowed;
  }
  
  public boolean isFooterMenuAllowed()
  {
    return this.isFooterMenuAllowed;
  }
  
  public void setFooterMenuAllowed(boolean isFooterMenuAllowed)
  {
    this.isFooterMenuAllowed = isFooterMenuAllowed;
  }
  
  /**
   * Paired with isShowRecordsCount(); like the other setters, it writes only this field.
   */
  public void setShowRecordsCount(boolean isShowRecordsCount)
  {
    this.isShowRecordsCount = isShowRecordsCount;
  }
  
  public boolean isShowRecordsCount()
  {
    return this.isShowRecordsCount;
  }
  
  public void setPrintAllowed(boolean isPrintAllowed)
  {
    this.isPrintAllowed = isPrintAllowed;
  }
  
  public boolean isPrintAllowed()
  {
    return this.isPrintAllowed;
  }
  
  public boolean isEditRecordAllowed()
  {
    return this.isEditRecordAllowed;
  }
  
  public void setEditRecordAllowed(boolean isEditRecordAllowed)
  {
    this.isEditRecordAllowed = isEditRecordAllowed;
  }
  
  public boolean isDeleteRecordAllowed()
  {
    return this.isDeleteRecordAllowed;
  }
  
  public void setDeleteRecordAllowed(boolean isDeleteRecordAllowed)
  {
    this.isDeleteRecordAllowed = isDeleteRecordAllowed;
  }
  
  public boolean isDuplicateRecordAllowed()
  {
    return this.isDuplicateRecordAllowed;
  }
  
  public void setDuplicateRecordAllowed(boolean isDuplicateRecordAllowed)
  {
    this.isDuplicateRecordAllowed = isDuplicateRecordAllowed;
  }
}
