/*
 * Contract for a background task: doInBackground does the work and may throw ZCException or
 * CloneNotSupportedException, onPostExecute follows it, and the accessors carry crouton,
 * reload-page and progress-bar settings plus a Context.
 */
package ixlebex.techlantic;

import android.content.Context;

import com.zoho.creator.framework.exception.ZCException;

public interface ZCTaskInvoker {
  void doInBackground() throws ZCException , CloneNotSupportedException;
  void onPostExecute();
  void setShowCrouton(boolean showCrouton);
  boolean getShowCrouton();
  void setReloadPageId(int id);
  int getReloadPageId();
  void setProgressBarId(int id);
  int getProgressBarId();
  Context getContext();
}
