/*
 * Sends a WebView's content to the Android print framework. The constructor takes a context from
 * the activity's getPrimaryBaseContext. The setters are optional and take effect when called
 * before doPrint. Without them, doPrint uses the app name plus a newline as the job name and A4
 * paper attributes.
 */
package ixlebex.techlantic;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

import java.io.File;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrintOrPDFHelper
{
	private Context context = null;
	private WebView webView = null;
	private String jobName = null;
	private String fileNameWithoutExtension = null;
	private PrintAttributes printAttributes = null;

	public PrintOrPDFHelper(ZCActionBarActivity actionBarActivity, WebView webview)
	{
		context = actionBarActivity.getPrimaryBaseContext();
		webView = webview;
	}
	
	public void setJobName(String paramjobName)
	{
		jobName = paramjobName;
	}
	
	public void setFileNameWithoutExtension(String paramFileNameWithoutExtension)
	{
		fileNameWithoutExtension = paramFileNameWithoutExtension;
	}
	
	public void setPrintAttributes(PrintAttributes paramPrintAttributes)
	{
		printAttributes = paramPrintAttributes;
	}
	
	public void doPrint(boolean timeStampUsed)
	{
		// The name is replaced with the current time in milliseconds only when one was already
		// set.
		if(timeStampUsed && fileNameWithoutExtension!=null)
		{
			fileNameWithoutExtension = Long.toString(System.currentTimeMillis());
		}
		
		String jobNameString = this.jobName;
		if(jobNameString==null)
		{
			jobNameString = context.getString(R.string.ui_label_appname)+"\n";
		}
		
		// The default A4 attributes are stored in the field, so later calls reuse them.
		if(printAttributes==null)
		{
			PrintAttributes.Builder builder = new PrintAttributes.Builder();
	        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
	        printAttributes = builder.build();
		}
		
		PrintDocumentAdapter printDocumentAdapter = null;
		// API 21 and later use the adapter overload that takes the job name; KitKat uses the
		// no-argument one.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			printDocumentAdapter = webView.createPrintDocumentAdapter(jobNameString);
		}
		else
		{
			printDocumentAdapter = webView.createPrintDocumentAdapter();
		}
		PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
		printManager.print(jobNameString,printDocumentAdapter,printAttributes);
	}
	
	/**
	 * Creates filename.pdf under the download location on external storage and returns a
	 * read-write descriptor only when it had to create the file. An existing file or any exception
	 * gives null.
	 */
	private ParcelFileDescriptor getOutputParcelFileDescriptor()
	{
		File pdf = new File(Environment.getExternalStorageDirectory(),MobileUtil.getFileDownloadLocation(context)+"filename.pdf");
		try 
		{
			if(!pdf.exists()) 
			{
				pdf.createNewFile();
				return ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

}
