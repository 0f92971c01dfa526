/*
 * Pairs a component's names, privilege and tooltip with a block of HTML text, passed to
 * ZCComponent along with -1. The content is set at construction and is only readable afterwards.
 */
package com.zoho.creator.framework.model.components.page;

import com.zoho.creator.framework.model.components.ZCComponent;

public class ZCHtmlView
  extends ZCComponent
{
  private String htmlContent = "";
  
  public ZCHtmlView(String name, String linkName, String displayName, String privilegeName, String tooltip, String htmlContentArg)
  {
    super(name, linkName, displayName, privilegeName, tooltip, -1);
    this.htmlContent = htmlContentArg;
  }
  
  public String getHtmlContent()
  {
    return this.htmlContent;
  }
}
