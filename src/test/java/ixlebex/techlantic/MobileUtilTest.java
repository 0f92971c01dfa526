/*
 * Robolectric tests of MobileUtil's static helpers, each test standing alone. They cover saving
 * and reloading the server settings list, rewriting a date from one pattern to another, the round
 * trip between search operator labels and numeric codes, the intent an edit action starts for a
 * report record, and the mapping from component type names to activity classes. Only SplashScreen
 * and a plain Activity are built, and only as contexts or as the target of a started intent.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The saved server settings the start screens read by line, date rewriting, the search operator
 * texts the search screens map back to codes, and the screens actions and components open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileUtilTest {

    @Test
    public void serverSettingsAreKeptAsElevenLinesInTheOrderTheStartScreensRead() {
        SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).get();
        // The second save replaces the first. Its padded protocol is expected back trimmed, and
        // its host replaces "old.local".
        MobileUtil.saveURLRequirements(activity, "http", "old.local", "accounts.local", "service", "scope", null, null, null, null, "client");
        MobileUtil.saveURLRequirements(activity, " http ", "127.0.0.1:8080", "accounts.local", "service", "scope", null, null, null, "http://127.0.0.1:8080/portal", "client");

        List<String> lines = MobileUtil.loadURLRequirements(activity);

        // Ten values are passed but eleven lines come back. The client id is read at index 9, the
        // portal URL at 10, and an unset slot at 6 as an empty string rather than null.
        assertEquals(11, lines.size());
        assertEquals("http", lines.get(0));
        assertEquals("127.0.0.1:8080", lines.get(1));
        assertEquals("", lines.get(6));
        assertEquals("client", lines.get(9));
        assertEquals("http://127.0.0.1:8080/portal", lines.get(10));
    }

    @Test
    public void datesAreRewrittenAndValuesOfAnotherPatternStayAsTheyAre() {
        // "2014-12-31" fits yyyy-MM-dd, so it is rewritten as 31-Dec-2014.
        assertEquals("31-Dec-2014", MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", "dd-MMM-yyyy", "2014-12-31"));
        // "31/12/2014" does not fit yyyy-MM-dd, so it is returned unchanged instead of raising an
        // error.
        assertEquals("31/12/2014", MobileUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", "dd-MMM-yyyy", "31/12/2014"));
    }

    @Test
    public void operatorTextsOfferedForADateFieldMapBackToTheirCodes() {
        Application context = org.robolectric.RuntimeEnvironment.getApplication();
        List<String> operators = MobileUtil.getsearchConditionList(ZCFieldType.DATE, context);
        // The labels come from string resources, so the expected label is read the same way rather
        // than written out.
        String before = context.getString(R.string.recordlisting_customsearch_label_before);

        assertTrue(operators.contains(before));
        // The label maps back to code 20. Code 21 survives a label round trip through the NUMBER
        // field type. Text that is no label gives -1.
        assertEquals(20, MobileUtil.getSearchOperatorFromKey(before));
        assertEquals(21, MobileUtil.getSearchOperatorFromKey(MobileUtil.getSearchOperatorString(context, 21, ZCFieldType.NUMBER)));
        assertEquals(-1, MobileUtil.getSearchOperatorFromKey("no such operator"));
    }

    @Test
    public void editActionOpensTheFormForTheRecordAtThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZCColumn name = new ZCColumn("Name", ZCFieldType.SINGLE_LINE, "Name");
        ZCReport report = new ZCReport("owner", "app", "view", "Orders", "Orders");
        report.addRecords(Arrays.asList(new ZCRecord(11L, Arrays.<ZCRecordValue>asList(new ZCRecordValue(name, "a"))),
                new ZCRecord(22L, Arrays.<ZCRecordValue>asList(new ZCRecordValue(name, "b")))));

        // Position 1 picks the second record, id 22, which is why RECORDLINKID is expected to be
        // 22 and not 11.
        MobileUtil.executeAction(activity, new ZCAction(ZCActionType.EDIT, "Edit", "1"), 1, -1, -1, null, report, false, null);

        // The edit screen is started for a result, so it is read from the for-result queue, not
        // the plain one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(FormActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("FORM_ENTRY_TYPE", -1));
        assertEquals(22L, intent.getLongExtra("RECORDLINKID", -1L));
    }

    @Test
    public void eachComponentTypeOpensItsOwnScreen() {
        assertEquals(FormActivity.class, MobileUtil.chooseActivity("form"));
        assertEquals(ListReportActivity.class, MobileUtil.chooseActivity("report"));
        assertEquals(PageDisplayActivity.class, MobileUtil.chooseActivity("page"));
        // An unknown type name yields null, so callers have to check before starting anything.
        assertEquals(null, MobileUtil.chooseActivity("unknown"));
    }
}
