/*
 * Carries the outcome of a custom function call as plain strings: a message, a return value,
 * open-URL details (window type, target value, iframe name) and an info message. Every field
 * starts as the empty string, so each getter returns "" rather than null until a setter stores
 * something else.
 */
package com.zoho.creator.framework.model.components.page;

public class ZCCustomFunctionResponse
{
  /**
   * Exposed as the success message, since getSuccessMessage and setSuccessMessage read and write
   * this field.
   */
  private String logMessage = "";
  private String funtionReturnValue = "";
  private String openUrlWindowType = "";
  private String openUrlValue = "";
  private String openUrlIframeName = "";
  private String infoMsg = "";
  
  public String getSuccessMessage()
  {
    return this.logMessage;
  }
  
  public void setSuccessMessage(String message)
  {
    this.logMessage = message;
  }
  
  public String getFuntionReturnValue()
  {
    return this.funtionReturnValue;
  }
  
  public void setFuntionReturnValue(String funtionReturnValue)
  {
    this.funtionReturnValue = funtionReturnValue;
  }
  
  public String getOpenUrlWindowType()
  {
    return this.openUrlWindowType;
  }
  
  public void setOpenUrlWindowType(String openUrlWindowType)
  {
    this.openUrlWindowType = openUrlWindowType;
  }
  
  public String getOpenUrlValue()
  {
    return this.openUrlValue;
  }
  
  public void setOpenUrlValue(String openUrlValue)
  {
    this.openUrlValue = openUrlValue;
  }
  
  /**
   * Package-private, unlike the other setters, so only classes in this package can set the iframe
   * name; other code can only read it.
   */
  void setOpenUrlIframeName(String openUrlIframeName)
  {
    this.openUrlIframeName = openUrlIframeName;
  }
  
  public String getOpenUrlIframeName()
  {
    return this.openUrlIframeName;
  }
  
  public void setInfoMsg(String infoMsg)
  {
    this.infoMsg = infoMsg;
  }
  
  public String getInfoMsg()
  {
    return this.infoMsg;
  }
}
