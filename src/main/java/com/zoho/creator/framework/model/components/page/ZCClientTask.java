/*
 * Bundles a list of open-URL actions with a list of info strings, each set through a constructor
 * or a setter. Both lists are stored by reference, so later changes a caller makes to a list it
 * passed in show through the getters.
 */
package com.zoho.creator.framework.model.components.page;

import com.zoho.creator.framework.model.components.ZCOpenUrl;

import java.util.List;

public class ZCClientTask
{
  List<ZCOpenUrl> openUrls;
  List<String> infoValues;
  
  /**
   * Leaves both lists null until their setters run.
   */
  public ZCClientTask() {}
  
  /**
   * infoValues stays null with this constructor.
   */
  public ZCClientTask(List<ZCOpenUrl> openUrlsArg)
  {
    this.openUrls = openUrlsArg;
  }
  
  public ZCClientTask(List<ZCOpenUrl> openUrlsArg, List<String> infoValuesArg)
  {
    this.openUrls = openUrlsArg;
    this.infoValues = infoValuesArg;
  }
  
  public List<ZCOpenUrl> getOpenUrls()
  {
    return this.openUrls;
  }
  
  public void setOpenUrls(List<ZCOpenUrl> openUrlsArg)
  {
    this.openUrls = openUrlsArg;
  }
  
  public List<String> getInfoValues()
  {
    return this.infoValues;
  }
  
  public void setInfoValues(List<String> infoValuesArg)
  {
    this.infoValues = infoValuesArg;
  }
}
