/*
 * Wraps one PRDownloader request for a URL, target directory and file name. It reports the outcome
 * through an optional FileDownloadStatusListener as either completion or one of three error codes.
 * The setters return this, so they can be chained before startDownload. For Creator service
 * downloads, the default, startDownload first adds the Creator user agent and an Authorization
 * header. Library errors are mapped to ERROR_SERVICE_ERROR, ERROR_CONNECTION_ERROR or
 * ERROR_UNKNOWN.
 */
package ixlebex.techlantic;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequestBuilder;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.utils.ZOHOCreator;

public class FileDownloader {

    public static final int ERROR_UNKNOWN = 5500;
    public static final int ERROR_SERVICE_ERROR = 5501;
    public static final int ERROR_CONNECTION_ERROR = 5502;

    private DownloadRequestBuilder mDownloadRequestBuilder;
    private FileDownloadStatusListener fileDownloadStatusListener;
    /**
     * When false, the request goes out with no Creator user agent or Authorization header.
     */
    private boolean isCreatorServiceDownload = true;

    public FileDownloader(String downloadURL, String dir, String fileName ) {
        mDownloadRequestBuilder =  PRDownloader.download(downloadURL,dir,fileName);
    }

    public FileDownloader setFileDownloadStatusListener(FileDownloadStatusListener fileDownloadStatusListener) {
        this.fileDownloadStatusListener = fileDownloadStatusListener;
        return this;
    }

    public FileDownloader setCreatorServiceDownload(boolean creatorServiceDownload) {
        isCreatorServiceDownload = creatorServiceDownload;
        return this;
    }

    public void startDownload() {
        if(isCreatorServiceDownload) {
            ZOHOCreator.setCustomSocketFactoryIfRequired();
            try {
                mDownloadRequestBuilder.setUserAgent(ZOHOCreator.getUserAgentString());
                // The OAuth token takes precedence. Otherwise the user's auth token is sent only
                // when a portal ID is set and a user exists; with neither, no Authorization header
                // is added.
                if(ZOHOCreator.oAuthImplementationEnabled) {
                    mDownloadRequestBuilder.setHeader("Authorization","Zoho-oauthtoken "+ ZOHOCreator.getZCOAuthHelper().getAccessToken());
                } else if(ZOHOCreator.getPortalID() != 0 && ZOHOCreator.getZohoUser(true) != null) {
                    mDownloadRequestBuilder.setHeader("Authorization",ZOHOCreator.getZohoUser(true).getAuthToken());
                }
            } catch (ZCException e) {
                e.printStackTrace();
                if(fileDownloadStatusListener != null) {
                    fileDownloadStatusListener.onError(ERROR_UNKNOWN, "Unknown error");
                }
                return;
            }
        }
        mDownloadRequestBuilder.build().start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if(fileDownloadStatusListener != null) {
                    fileDownloadStatusListener.onDownloadComplete();
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                if(fileDownloadStatusListener != null) {
                    // Server errors are checked before connection errors, so an error flagged as
                    // both reports ERROR_SERVICE_ERROR.
                    if(error.isServerError()) {
                        fileDownloadStatusListener.onError(ERROR_SERVICE_ERROR, "Service Error");
                    } else if(error.isConnectionError()) {
                        fileDownloadStatusListener.onError(ERROR_CONNECTION_ERROR, "Connection error");
                    } else {
                        fileDownloadStatusListener.onError(ERROR_UNKNOWN, "Unknown error");
                    }
                }
            }
        });
    }

    public interface FileDownloadStatusListener {
        void onDownloadComplete();
        void onError(int errorCode, String errorMessage);
    }

}
