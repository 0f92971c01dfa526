package com.zoho.creator.framework.utils;

import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.model.components.form.FileUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpSmokeH6Test {
	@Test
	public void smoke() throws Exception {
		StandInTestSupport.startServer();
		StandInTestSupport.signIn();
		ZCReport cal = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "calendar", "Job Calendar", "Job_Calendar", -1));
		System.out.println("CAL records=" + cal.getRecords().size());
		for (ZCRecord r : cal.getRecords()) System.out.println("  " + r.getStartTime() + " " + r.getEventTitle());
		ZCReport map = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "map", "Job Map", "Job_Map", -1));
		for (ZCRecord r : map.getRecords()) System.out.println("MAP " + r.getLatitude() + "," + r.getLongitude());
		System.out.println("PIVOT " + ZOHOCreator.getPivotReportURL(new ZCComponent("demo", "field_service", "pivottable", "H", "Hours_By_Status", -1)));
		List<ZCNotification> ns = ZOHOCreator.getNotificationList("7000001", true, false);
		System.out.println("NOTIF " + ns.size() + " " + ns.get(0).getNotificationMessage() + " rec=" + ns.get(0).getRecordId());
		System.out.println("NOTIF1 " + ZOHOCreator.getRecordInfoFromRefId("N1,demo").getRecordId());
		ZCComponent page = new ZCComponent("demo", "field_service", "page", "Dashboard", "Dashboard", -1);
		System.out.println("ZML " + ZOHOCreator.getZMLStringForPage(page));
		List<String> names = new java.util.ArrayList<String>(); names.add("Open_Jobs"); names.add("Hours_Booked");
		System.out.println("DATA " + ZOHOCreator.getDisplayDataForPage(page, names));
		System.out.println("FN " + ZOHOCreator.executePageFunction(page, "refresh_totals", "{}").getSuccessMessage());
		System.out.println("HTML " + ZOHOCreator.getHtmlView(new ZCComponent("demo", "field_service", "html", "About", "About", -1)).getHtmlContent());
		HashMap<String, String> inst = ZOHOCreator.installGalleryApp("demo", "event_planner");
		System.out.println("GALLERY " + inst + " " + ZOHOCreator.isGalleryAppInstalled("demo", inst.get("TASK_ID")) + " " + ZOHOCreator.getGalleryAppInstalledAppLinkName("demo", inst.get("TASK_ID")));
		System.out.println("APPS " + ZOHOCreator.getApplicationList(true, false).size());
		ZCForm form = ZOHOCreator.getSelectedForm(new ZCComponent("demo", "field_service", "form", "Job", "Job", -1), true);
		FileUploader.postFile(form, form.getField("Attachment"), new ByteArrayInputStream("hello".getBytes()), form.getField("Attachment").getRecordValue(), "a.txt");
		System.out.println("UPLOAD id=" + form.getField("Attachment").getRecordValue().getFileValueId());
		ZCReport rep = ZOHOCreator.getReport(true, false, new ZCComponent("demo", "field_service", "view", "All Jobs", "All_Jobs", -1));
		System.out.println("CUSTOM " + ZOHOCreator.executeCustomAction(rep, 101, java.util.Arrays.asList(rep.getRecords().get(0).getRecordId())).getSuccessMessage());
		System.out.println("DUP " + rep.duplicateRecords(java.util.Arrays.asList(rep.getRecords().get(0).getRecordId())).getSuccessMessage());
		System.out.println("FILTERS " + rep.getFilters().size() + " CF " + rep.getCustomFilters().size() + " header=" + rep.getHeaderMenuAction().getActions().size() + " tap=" + rep.getRecords().get(0).getOnTapRecordAction().getActions());
		rep.getFilters().get(0).getValues().get(2).setSelected(true);
		rep.reloadRecords(true, false, rep);
		System.out.println("FILTER done -> " + rep.getRecords().size());
		ZCForm edit = ZOHOCreator.getFormForEditRecord(rep, rep.getRecords().get(0), true);
		System.out.println("EDIT tech=" + edit.getField("Technician").getRecordValue().getDisplayValue() + " parts=" + edit.getField("Parts").getSubFormEntriesSize() + " contact=" + edit.getField("Contact").getRecordValue().getDisplayValue());
		System.out.println("SUMMARY " + ZOHOCreator.getCustomRecordSummaryContent(rep, java.util.Arrays.asList(rep.getRecords().get(0).getRecordId()), true).length());
		System.out.println("PAY " + ZOHOCreator.getPaymentCallbackResponse("demo", "stock_room", "h", "s").getInfoValues());
		StandInTestSupport.stopServer();
	}
}
