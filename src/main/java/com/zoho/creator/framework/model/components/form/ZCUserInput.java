/*
 * Holds the scanner and camera options for one form input: whether manual typing is blocked, which
 * code types (bar code, QR code) are accepted, and how the camera, preview timer and post-scan
 * submit behave. The constructor sets the three entry flags, and the class has no setters for
 * them. Every other option starts at false or zero and is filled in afterwards through its setter,
 * so a freshly built object reports no preview, no timer and camera 0.
 */
package com.zoho.creator.framework.model.components.form;

public class ZCUserInput
{
  private boolean isManualEntryDisabled;
  private boolean isBarCode;
  private boolean isQRCode;
  private boolean isShowOnLoad;
  /**
   * Intended values for defaultCamera. The field starts at 0, so an object whose camera was never
   * set reads as PRIMARY_CAMERA.
   */
  public static final int PRIMARY_CAMERA = 0;
  public static final int SECONDARY_CAMERA = 1;
  /**
   * Kept exactly as passed to setPreViewDuration, with no range check, and stays 0 until that
   * setter runs.
   */
  private int preViewDuration;
  private int defaultCamera;
  private boolean isCameraSwitchAllowed;
  private boolean isImageFromGalleryAllowed;
  private boolean isTimerEnabled;
  private boolean isPreViewEnabled;
  private boolean isPreViewTimerEnabled;
  private boolean isSubmitAfterScan;
  
  /**
   * These three flags cannot change after construction because no setter writes them.
   */
  public ZCUserInput(boolean isManualEntryDisabledArg, boolean isBarCodeArg, boolean isQRCodeArg)
  {
    this.isManualEntryDisabled = isManualEntryDisabledArg;
    this.isBarCode = isBarCodeArg;
    this.isQRCode = isQRCodeArg;
  }
  
  public boolean isManualEntryDisabled()
  {
    return this.isManualEntryDisabled;
  }
  
  public boolean isBarCode()
  {
    return this.isBarCode;
  }
  
  public boolean isQRCode()
  {
    return this.isQRCode;
  }
  
  public boolean isShowOnLoad()
  {
    return this.isShowOnLoad;
  }
  
  public int getPreViewDuration()
  {
    return this.preViewDuration;
  }
  
  public int getDefaultCamera()
  {
    return this.defaultCamera;
  }
  
  public boolean isCameraSwitchAllowed()
  {
    return this.isCameraSwitchAllowed;
  }
  
  public boolean isImageFromGalleryAllowed()
  {
    return this.isImageFromGalleryAllowed;
  }
  
  public boolean isTimerEnabled()
  {
    return this.isTimerEnabled;
  }
  
  public boolean isPreViewEnabled()
  {
    return this.isPreViewEnabled;
  }
  
  public boolean isPreViewTimerEnabled()
  {
    return this.isPreViewTimerEnabled;
  }
  
  public boolean isSubmitAfterScan()
  {
    return this.isSubmitAfterScan;
  }
  
  public void setSubmitAfterScan(boolean isSubmitAfterScan)
  {
    this.isSubmitAfterScan = isSubmitAfterScan;
  }
  
  public void setIsShowOnLoad(boolean isShowOnLoadArg)
  {
    this.isShowOnLoad = isShowOnLoadArg;
  }
  
  public void setPreViewDuration(int preViewDurationArg)
  {
    this.preViewDuration = preViewDurationArg;
  }
  
  /**
   * Accepts any int; nothing here restricts it to PRIMARY_CAMERA or SECONDARY_CAMERA.
   */
  public void setDefaultCamera(int defaultCameraArg)
  {
    this.defaultCamera = defaultCameraArg;
  }
  
  /**
   * Despite its name, this writes isCameraSwitchAllowed, which is read back through
   * isCameraSwitchAllowed().
   */
  public void setIsSwitchCamera(boolean isCameraSwitchAllowedArg)
  {
    this.isCameraSwitchAllowed = isCameraSwitchAllowedArg;
  }
  
  public void setIsImageFromGalleryAllowed(boolean isImageFromGalleryAllowedArg)
  {
    this.isImageFromGalleryAllowed = isImageFromGalleryAllowedArg;
  }
  
  public void setIsTimerEnabled(boolean isTimerEnabledArg)
  {
    this.isTimerEnabled = isTimerEnabledArg;
  }
  
  public void setIsPreViewEnabled(boolean isPreViewEnabledArg)
  {
    this.isPreViewEnabled = isPreViewEnabledArg;
  }
  
  public void setIsPreViewTimerEnabled(boolean isPreViewTimerEnabledArg)
  {
    this.isPreViewTimerEnabled = isPreViewTimerEnabledArg;
  }
}
