/*
 * Represents a page component that also keeps lookup tables filled in by callers: reports keyed by
 * an int id and Android Views keyed by a string id. It also stores the page XML text and the log
 * message and return value of a function run. Both maps are created empty with the object and
 * never reassigned, so their getters do not return null.
 */
package com.zoho.creator.framework.model.components.page;

import android.view.View;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.report.ZCReport;

import java.util.HashMap;

public class ZCPage extends ZCComponent
{
  private HashMap<Integer, ZCReport> zcviewsMap = new HashMap<>();
  private String xmlStringForPage = "";
  private HashMap<String, View> customViewsMap = new HashMap<>();
  private String zmlFnLogMesage = "";
  private String zmlFnReturnValue = "";
  
  public ZCPage(String name, String linkName, String displayName, String ownerName, String description)
  {
    super(name, linkName, displayName, ownerName, description, -1);
  }
  
  /**
   * Package-private. It hands the element XML to ZCComponent, which is separate from
   * xmlStringForPage; that field is still "" after this constructor.
   */
  ZCPage(String name, String linkName, String displayName, String ownerName, String description, String xmlStringForElements)
  {
    super(name, linkName, displayName, ownerName, description, -1, xmlStringForElements);
  }
  
  /**
   * Returns null when no report was added under zReportId.
   */
  public ZCReport getView(int zReportId)
  {
    return this.zcviewsMap.get(zReportId);
  }
  
  /**
   * A second add with the same id replaces the earlier report.
   */
  public void addToViewsMap(int zReportId, ZCReport zcReport)
  {
    this.zcviewsMap.put(zReportId, zcReport);
  }
  
  public String getXmlStringForPage()
  {
    return this.xmlStringForPage;
  }
  
  public void setXmlStringForPage(String xmlStringForPage)
  {
    this.xmlStringForPage = xmlStringForPage;
  }
  
  /**
   * Returns the live map, not a copy, so changes the caller makes alter this page's entries.
   */
  public HashMap<String, View> getCustomViewsMap()
  {
    return this.customViewsMap;
  }
  
  public void addToCustomViewsMap(String id, View view)
  {
    this.customViewsMap.put(id, view);
  }
  
  public String getZmlFnLogMesage()
  {
    return this.zmlFnLogMesage;
  }
  
  public void setZmlFnLogMesage(String zmlFnLogMesage)
  {
    this.zmlFnLogMesage = zmlFnLogMesage;
  }
  
  public String getZmlFnReturnValue()
  {
    return this.zmlFnReturnValue;
  }
  
  public void setZmlFnReturnValue(String zmlFnReturnValue)
  {
    this.zmlFnReturnValue = zmlFnReturnValue;
  }
}
