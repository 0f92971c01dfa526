/*
 * Carries a URL path, a local path, a string and a bitmap together as one value; each getter
 * returns its field as given, and any of them may be null.
 */
package ixlebex.techlantic;

import android.graphics.Bitmap;

public class MCDownloadFilesTemplateForSharing {

    String urlPath = null;
    String localPathToStore = null;
    String writingString = null;
    Bitmap bitmap = null;

    public MCDownloadFilesTemplateForSharing(String urlPath, String localPathToStore, String writingString, Bitmap bitmap){
        this.urlPath = urlPath;
        this.localPathToStore = localPathToStore;
        this.writingString = writingString;
        this.bitmap = bitmap;
    }

    public String getUrlPath(){
        return this.urlPath;
    }

    public String getLocalPathToStore(){
        return this.localPathToStore;
    }

    public String getWritingString(){
        return this.writingString;
    }

    public Bitmap getBitmap(){
        return this.bitmap;
    }



}
