/*
 * Treats files as opaque Objects: getFile resolves a path or throws ZCException, getBytes turns
 * such an object into bytes, and the rename-and-move call reports success as a boolean.
 */
package com.zoho.creator.framework.interfaces;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCFieldType;

public interface ZCFileHelper {

    Object getFile(String filePath) throws ZCException;
    byte[] getBytes(Object file, boolean type);
    boolean renameAndMoveFileToRespectiveFilesDirectory(ZCFieldType fieldType, String pathToFileDir, String oldFileName);
}
