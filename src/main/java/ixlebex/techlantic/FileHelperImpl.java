/*
 * Supplies the file operations the Creator framework requests through ZCFileHelper. These are
 * opening a local file as a stream, encoding a Bitmap to bytes, and moving an audio or video temp
 * file into its download folder on external storage.
 */
package ixlebex.techlantic;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCFileHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileHelperImpl implements ZCFileHelper {


    @Override
    public Object getFile(String path) throws ZCException {
        File file = new File(path);
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "FileNotFoundException FileHelperImpl\n" + ZCException.getTrace(e));
        } catch (IOException e) {
            e.printStackTrace();
            throw new ZCException(ZOHOCreator.resourceString.getString("an_error_has_occured"), 2, "IOException FileHelperImpl\n" + ZCException.getTrace(e));
        }

    }

    @Override
    public byte[] getBytes(Object image, boolean isPng) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        if(isPng) {
            ((Bitmap) image).compress(Bitmap.CompressFormat.PNG, 100, blob);
        } else {
            ((Bitmap) image).compress(Bitmap.CompressFormat.JPEG, 80, blob);
        }
        return blob.toByteArray();
    }

    @Override
    public boolean renameAndMoveFileToRespectiveFilesDirectory(ZCFieldType fieldType, String tempFilePath, String fileName) {
        try {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists() && MobileUtil.getActivity() != null) {
                String desFileName = null;
                if (fieldType.equals(ZCFieldType.AUDIO)) {
                    // The destination is the external storage root, then the folder path from
                    // MobileUtil, then the file name, joined with no separator added.
                    desFileName = Environment.getExternalStorageDirectory() + MobileUtil.getAudioFileDownloadLocation(MobileUtil.getActivity()) + fileName;
                } else if (fieldType.equals(ZCFieldType.VIDEO)) {
                    desFileName = Environment.getExternalStorageDirectory() + MobileUtil.getVideoFieldDownloadLocation(MobileUtil.getActivity()) + fileName;
                }
                if (desFileName != null) {
                    File newFile = new File(desFileName);
                    return tempFile.renameTo(newFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
