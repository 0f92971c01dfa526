/*
 * Uploads the file held by a form record value to the server as a multipart POST and stores the
 * parsed reply back on that record value. doFileUpload decides whether a value needs sending, and
 * upload picks the view link name. The four-argument postFile turns stored bytes, an image path, a
 * bitmap or a stream into one InputStream. The five-argument postFile builds the file name and
 * query string, and postFileHttpUrlConnection sends the body and returns the reply text. The
 * static isImageAnnotation flag is set while the query is built and is read only when a failed
 * upload is reported.
 */
package com.zoho.creator.framework.model.components.form;

import android.graphics.Bitmap;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.MobileInterface;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.network.CustomSocketFactory;
import com.zoho.creator.framework.utils.BasicNameValuePair;
import com.zoho.creator.framework.utils.JSONParser;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class FileUploader {
	
	ZCForm zcForm;
	ZCField field;
	ZCRecordValue recordValue;
	/**
	 * Static, so it is shared by every upload in the process; it becomes true once an annotatable
	 * image field is posted and is only read for the failure report.
	 */
	private static boolean isImageAnnotation=false;
	
	FileUploader(ZCField field,ZCForm zcForm,ZCRecordValue recordValue)
	{
		this.zcForm = zcForm;
		this.field = field;
		this.recordValue = recordValue;
	}
	
	
	/**
	 * Does nothing unless a file is selected. Audio and video values are first loaded from their
	 * path into the file value so they can be streamed; upload clears that value again after
	 * posting.
	 */
	public static void doFileUpload(ZCRecordValue recordValue,ZCForm zcForm) throws ZCException{
		ZCField field = recordValue.getField();
		if(recordValue.isFileSelected()){
			int imageType = field.getImageType();
			if((ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO.equals(field.getType()))&& recordValue.getFilePath() != null ){
				recordValue.getFileValue();
				recordValue.setFileValue(ZCForm.getFile(recordValue.getFilePath()));
			}
			
			// Values whose field image type is 1 are skipped here and never reach upload.
			if(recordValue.isFileSelected() && imageType != 1){
				new FileUploader(field, zcForm,recordValue).upload();
			}
		}
		
	}
	
	private void upload() throws ZCException{
		String viewName = null;
		// The add view takes precedence over bulk edit, and bulk edit over edit; with none of them
		// viewName stays null and postFile leaves out viewLinkName.
		if(zcForm.getViewForAdd()!=null){
			viewName = zcForm.getViewForAdd().getComponentLinkName();
		}else{
				if(zcForm.getViewForBulkEdit()!=null || zcForm.getViewForEdit()!=null){
					if(zcForm.getViewForBulkEdit()!=null){
						viewName = zcForm.getViewForBulkEdit().getComponentLinkName();
					}else if(zcForm.getViewForEdit()!=null){
						viewName = zcForm.getViewForEdit().getComponentLinkName();
					}
				}
		}
		postFile(zcForm, field, recordValue, viewName);
		// Drops the audio or video data loaded in doFileUpload once the post has finished.
		if((ZCFieldType.AUDIO.equals(field.getType()) || ZCFieldType.VIDEO.equals(field.getType()))&& recordValue.getFilePath() != null ){
			recordValue.setFileValue(null);
		}
	}
	
	/**
	 * This method is used to post file to the respective server
	 * @param zcForm
	 * @param field
	 * @param is
	 * @param recordValue
	 * @param viewName
	 */
	public static void postFile(ZCForm zcForm,ZCField field,InputStream is,ZCRecordValue recordValue,String viewName) throws ZCException{
		
		String fileName =  recordValue.getFileName();
		
		boolean isSubformField = field.isSubformField() ;
		String formLinkName = zcForm.getComponentLinkName();
		String fieldLinkName = field.getFieldName();
		boolean isFeedbackForm = zcForm.isFeedbackForm();
		
		SimpleDateFormat fileNameformat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
		Date d = new Date();
		String dateStr = fileNameformat.format(d);
		// Default names: an audio field "Voice" with no name becomes "Voice dd-MMM-yyyy
		// HH:mm:ss.mp3", and other types get the same pattern with ".jpg". A signature is always
		// "<field>.png", replacing any given name.
		if(field.getType().equals(ZCFieldType.AUDIO)){
			if(fileName == null || (fileName != null && fileName.equals(""))){
				fileName = field.getFieldName()+" "+dateStr+".mp3";
			}
		}
		else if(field.getType().equals(ZCFieldType.SIGNATURE)){
			fileName = field.getFieldName()+".png";
		}
		else{
			if(fileName == null || (fileName != null && fileName.equals(""))){
				fileName = field.getFieldName()+" "+dateStr+".jpg";
			}
		}
		
		// Keeps the form's own link name for the formLinkName parameter, while a subform field's
		// URL is built against its base form and also names the subform field.
		String subFormLinkName = formLinkName;
		String subFormFieldName = null;
		if(isSubformField){
			formLinkName = field.getBaseForm().getComponentLinkName();
			subFormFieldName = field.getBaseForm().getBaseSubFormField().getFieldName();
		}
		
		List<BasicNameValuePair> nvPairs = new ArrayList<BasicNameValuePair>();
		// Lookup-related parameters go into the URL builder, so they come back inside the returned
		// parameter list.
		if(zcForm.getBaseLookupField() != null){
			nvPairs.addAll(ZOHOCreator.getRelatedParamsForForm(zcForm,zcForm.getBaseLookupField()));
		}
		
		URLPair urlAndParamsPair = ZCURL.newFileUploadURL(zcForm.getAppOwner(), zcForm.getAppLinkName(), formLinkName,zcForm.getFormType(),nvPairs);
		String url  = urlAndParamsPair.getUrl();
		StringBuffer tmpURL = new StringBuffer(url);
		List<BasicNameValuePair> nvPair = urlAndParamsPair.getNvPair();
		
		nvPair.add(new BasicNameValuePair("formLinkName", subFormLinkName));
		
		if(viewName != null && viewName.length()>0)
		{
			nvPair.add(new BasicNameValuePair("viewLinkName", viewName));
		}
		
		if(isSubformField){
			nvPair.add(new BasicNameValuePair("subformFieldName", subFormFieldName));
		}
		nvPair.add(new BasicNameValuePair("fieldname", fieldLinkName));
		nvPair.add(new BasicNameValuePair("operation", "add"));
		
		// The annotation JSON is URL-encoded here because the query loop below appends values
		// unencoded; an empty or missing annotation is sent as "{}".
		if(field.getType().equals(ZCFieldType.IMAGE)  && field.isAnnotate()){
			isImageAnnotation = true;
			
			String annojson = "";
			if((recordValue.getAnnotateJson() != null) &&(recordValue.getAnnotateJson().length() >0)){
				annojson = recordValue.getAnnotateJson();
			}else{
				annojson ="{}";
			}
			try {
				String encodedAnnojson = URLEncoder.encode(annojson,"UTF-8");
				nvPair.add(new BasicNameValuePair("annotatejson",encodedAnnojson));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// An edit record ID of -1 means no record is being edited. Otherwise recordId is sent,
		// plus the image timestamp when it is not -1.
		if(zcForm.getViewForEditRecordID() != -1) {
			nvPair.add(new BasicNameValuePair("recordId", zcForm.getViewForEditRecordID()+""));
			if(field.getType().equals(ZCFieldType.IMAGE)){
				long timeStamp =  recordValue.getTimeStamp();
				if(timeStamp != -1 ){
					nvPair.add(new BasicNameValuePair("timestamp", timeStamp+""));					
				}
			}
		}
		
		// Appends name=value pairs joined by "&" after one "?". For example, base URL "…/upload"
		// with two pairs gives "…/upload?formLinkName=Orders&fieldname=Photo". Only annotatejson
		// is encoded beforehand.
		if(!url.endsWith("?"))
			tmpURL.append("?");
		if(nvPair != null){
			for(int i=0;i<nvPair.size();i++) {
				BasicNameValuePair pair = nvPair.get(i);
				tmpURL.append(pair.getName());
				tmpURL.append("=");
				tmpURL.append(pair.getValue());
				if(i!=nvPair.size()-1)
					tmpURL.append("&");
			}
		}
		url = tmpURL.toString();
		
		String postResult  = postFileHttpUrlConnection(fileName, url,is,isFeedbackForm,zcForm.getFileUploaderThreadPoolSize());
		// The reply is parsed into the record value only when a reply text was read.
		if(recordValue != null && postResult != null){
			JSONParser.parseAndSetFileUploadResponse(postResult, recordValue);
		}
	}
	
	
	/**
	 * This method is used to post file to the respective server
	 * @param zcForm
	 * @param field
	 * @param recordValue
	 * @param viewName
	 */
	public static void postFile(ZCForm zcForm,ZCField field,ZCRecordValue recordValue,String viewName) throws ZCException{
		
		Object fileValue = recordValue.getFileValue();
		Bitmap bitmap = null;
		InputStream inputStream = null;
		String imagePath = recordValue.getFilePath();
		String dbPath = recordValue.getValue();
		
			// A value path under "/data/" with no newly picked file means the image bytes were
			// stored locally, so they are read from the record database helper.
			if((dbPath != null ) && (!dbPath.isEmpty()) && dbPath.startsWith("/data/") &&  (imagePath == null)){
				byte[] b = ZOHOCreator.getRecordDBHelper().getImageBitmap(dbPath);
				if(b != null ){
					inputStream = new ByteArrayInputStream(b);
				}
			}else{
				 if(field.getType().equals(ZCFieldType.IMAGE)){
					 // For image fields not of image type 1, the final bitmap is built from the
					 // picked path. If that returns null, the existing file value is used instead.
					 if(field.getImageType() != 1 && imagePath != null && !imagePath.isEmpty()){
						 bitmap = ZOHOCreator.getFinalImageFromPath(imagePath);
						 fileValue = bitmap;
						 if(bitmap == null)
							fileValue = recordValue.getFileValue();
					 }
				}
			}
			
			// Without stored image bytes, the in-memory file value is uploaded
			if(inputStream == null && fileValue != null){
					// Bitmap-backed values are compressed in memory: signatures as PNG at quality
					// 100, everything else as JPEG at quality 80. Any other file value must
					// already be an InputStream, since it is cast directly.
					if (field.getType().equals(ZCFieldType.IMAGE)
							|| field.getType().equals(
									ZCFieldType.SIGNATURE)
							|| (field.getType().equals(ZCFieldType.FILE_UPLOAD)
									&& recordValue.isFileUploadImageType())) {
						ByteArrayOutputStream bos = null;
						ByteArrayInputStream is = null;
						try {
							bos = new ByteArrayOutputStream();
				
							if (field.getType().equals(
									ZCFieldType.SIGNATURE)) {
								((Bitmap) fileValue).compress(
										Bitmap.CompressFormat.PNG, 100, bos);
							} else {
								((Bitmap) fileValue).compress(
										Bitmap.CompressFormat.JPEG, 80, bos);
							}
				
							is = new ByteArrayInputStream(bos.toByteArray());
							inputStream = is;
							
							// The ByteArrayInputStream already holds its own byte array, so
							// closing the output stream afterwards does not affect it.
							bos.flush();
							bos.close();
				
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else {
						inputStream = (InputStream) fileValue;
					}
			}

			postFile(zcForm, field, inputStream, recordValue, viewName);
	}
	
	
	/**
	 * Writes one multipart part named "file": the boundary line, the Content-Disposition line with
	 * the file name, a blank line, the raw bytes, CRLF, then the closing boundary. Returns the
	 * body text from a 200 reply or from the error stream.
	 */
	private static String postFileHttpUrlConnection(String fileName,String serverURL,InputStream is,boolean isFeedBack,int filePoolSize)
	throws ZCException
	{
		
		DataOutputStream outputStream = null;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****";
		String responseStr = null;
		HttpURLConnection urlConnection=null;
		long startTime = System.currentTimeMillis();
		
		try
		{
			try {
				// Installs CustomSocketFactory as the process-wide default for HTTPS connections,
				// only when it is not already installed. If it cannot be created, the stack trace
				// is printed and the existing factory is used.
				SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
				if (!(defaultFactory instanceof  CustomSocketFactory)) {
					HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSocketFactory());
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}

			// open a URL connection to the Servlet
			URL url = new URL(serverURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Allow Inputs & Outputs
			
			urlConnection.setDoInput(true);
	 
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			// Set HTTP method to POST
			urlConnection.setRequestMethod("POST");
			
			urlConnection.setRequestProperty("User-Agent", ZOHOCreator.getUserAgentString());
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("ENCTYPE",	"multipart/form-data");
			urlConnection.setRequestProperty("Content-Type","multipart/form-data; boundary=" + boundary);
			// Without OAuth, the token itself is sent as the header: outside a portal for every
			// upload of a signed-in user, in a portal only for a non-feedback upload of a known
			// user. With OAuth, the access token is sent for every non-feedback upload. The token
			// never goes in the address.
			if (!ZOHOCreator.oAuthImplementationEnabled) {
				if (ZOHOCreator.getPortalID() != 0) {
					if (ZOHOCreator.getZohoUser(true) != null && !isFeedBack) {
					urlConnection.setRequestProperty("Authorization",ZOHOCreator.getZohoUser(true).getAuthToken());
						}
				} else if (ZOHOCreator.getZohoUser(false) != null) {
					urlConnection.setRequestProperty("Authorization", ZOHOCreator.getZohoUser(false).getAuthToken());
				}
			} else if (!isFeedBack){
				urlConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper().getAccessToken());
			}

			outputStream = new DataOutputStream(urlConnection.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary + lineEnd);
			String contDisp = "Content-Disposition: form-data; name=\"" + "file" + "\";filename=\"" + fileName +"\"" + lineEnd;
			outputStream.write((contDisp + lineEnd).getBytes("UTF-8"));
			
			// The chunk size is what the stream reports as available, capped at 3072 bytes. For
			// 10000 bytes the reads are 3072, 3072, 3072 and 784. Then available() gives 0, the
			// zero-length read returns 0, and the loop ends.
			int bytesAvailable = is.available();
			int maxBufferSize = 3 * 1024;
			int bufferAvailable = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferAvailable];
			
			int bytesRead = is.read(buffer, 0, bufferAvailable);
			while(bytesRead > 0) {
				try {
					try {
						outputStream.write(buffer, 0, bufferAvailable);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						// The error is wrapped as an IOException so that the outer handler reports
						// it as a network error with analytics.
						throw new IOException(e);
					}
					bytesAvailable = is.available();
					bufferAvailable = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = is.read(buffer, 0, bufferAvailable);
				} catch (Exception e) {
					e.printStackTrace();
					throw new IOException(e);
				}
			}
			
			outputStream.writeBytes(lineEnd);
			
			outputStream.writeBytes(twoHyphens + boundary +twoHyphens +lineEnd);
		   
			InputStream inputStream = null;
			// getResponseCode sends the request and waits for the reply. A non-200 status without
			// an error stream becomes an IOException carrying the code, which goes down the
			// network-error path.
			if(urlConnection.getResponseCode() == 200) {
				inputStream = urlConnection.getInputStream();
			} else {
				inputStream = urlConnection.getErrorStream();
				if (inputStream == null) {
					throw new IOException("HTTP " + urlConnection.getResponseCode());
				}
			}
			
			outputStream.flush();
			
			ByteArrayOutputStream jsonStringBuilder = new ByteArrayOutputStream();
			int c;
			// The reply is collected byte by byte and decoded as UTF-8 only at the end, so
			// multi-byte characters are not split.
			while ((c = inputStream.read()) != -1) {
				jsonStringBuilder.write(c);
			}
			
			responseStr = jsonStringBuilder.toString("UTF-8");
			
			
			outputStream.close();
			inputStream.close();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			// Host lookup and connection failures both map to the no_network_connection message
			// with code 1. A ZCException raised inside is passed on unchanged.
			throw new ZCException(ZOHOCreator.resourceString.getString("no_network_connection"),1);
		}
		catch (ConnectException e)
		{
			e.printStackTrace();
			throw new ZCException(ZOHOCreator.resourceString.getString("no_network_connection"),1);
		}
		catch (ZCException e)
		{
			e.printStackTrace();
			throw e;
		}	
		catch (IOException e)
		{
			e.printStackTrace();
			// Before throwing network_error, other I/O failures log the elapsed time, whether the
			// URL contains ".zoho.eu/", whether a portal ID is set, the annotation flag, the
			// active thread count and the pool size.
			long endTime =  System.currentTimeMillis();
			long duration = endTime - startTime;
			boolean isEUDomain =  (serverURL != null && serverURL.contains(".zoho.eu/"))?true:false;
			boolean isCustomerPortal = (ZOHOCreator.getPortalID() != 0)?true:false;
			int activeThreadCount = Thread.activeCount();
			
			String analyticsMessage = "Duration :"+duration+"\n"+
					"isEUDomain :"+isEUDomain+" \n"+ "isCustomerPortal :"+isCustomerPortal+"\n"
							+ "isImageAnnotation :"+isImageAnnotation+"\n" +"activeThreadCount :"+activeThreadCount+"\n" +
									"fileUploaderThreadPoolCount"+filePoolSize;
			
			ZCAPI.writeLogMessage("Post file", e.getMessage());
			MobileInterface mobileInterface = ZOHOCreator.getMobileInterface();
			if(mobileInterface != null){
				mobileInterface.addJAnalyticsNonFatelException("Post file exception"+analyticsMessage, e);
			}
			
			throw new ZCException(ZOHOCreator.resourceString.getString("network_error"),1);
	    }
		finally
		{
			// Also closes the caller's input stream, so a stream passed to postFile cannot be read
			// again after the call, whether the upload succeeds or fails.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		return responseStr;
	}
}
