package com.zoho.creator.framework.apiutil;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCCustomFunctionResponse;
import com.zoho.creator.framework.model.components.page.ZCHtmlView;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.List;

public class PageAPIUtil {
	
	/**
	 * This method loads the zmlString response from the server.
	 * @param page The instance of ZCPage.
	 * @return zmlString with pageInfoBlocks in it.
	 * @throws ZCException
	 */
	public static String getZMLString(ZCComponent page) throws ZCException {
		return ZOHOCreator.getZMLStringForPage(page);
	}
	
	/**
	 * This method loads the html view containing the complete html document information
	 * @param page ZCPage
	 * @return response view.
	 * @throws ZCException
	 */
	public static ZCHtmlView getHtmlView(ZCComponent page) throws ZCException {
		return ZOHOCreator.getHtmlView(page);
	}
	
	/**
	 * This method is use to execute the function for the page.
	 * @param page ZCPage for which the function has to be executed.
	 * @param executionName name of the function that needs to be executed.
	 * @param postData data that needs to be posted to the server.
	 * @return ZCCustomFunctionResponse.
	 * @throws ZCException
	 */
	public static ZCCustomFunctionResponse executeFunction(ZCComponent page, String executionName, String postData) throws ZCException {
		return ZOHOCreator.executePageFunction(page, executionName, postData);
	}
	
	/**
	 * This method is used to fetch the display data.
	 * @param page ZCPage
	 * @param fieldNames List of field names whose recordValue has to be loaded.
	 * @return Response.
	 * @throws ZCException
	 */
	public static String getDisplayData(ZCComponent page, List<String> fieldNames) throws ZCException {
		return ZOHOCreator.getDisplayDataForPage(page, fieldNames);
	}
	
	/**
	 * This method is used to fetch the image source download url(myLibrary)
	 * @param page ZCPage, for which the imageSourceDownload url needs to be fetched
	 * @param imageSource The image source for which the download url has to be fetched.
	 * @return the download url
	 */
	public static String getMyLibraryImageSourceDownloadUrl(ZCComponent page, String imageSource) {
		return ZOHOCreator.getMyLibraryImageSourceDownloadUrlForPage(page, imageSource);
	}

}
