/*
 * Robolectric tests that drive the page builder like the page screen does. Each test sets a themed
 * activity, a fragment and a stub helper on the builder, parses markup into a page, checks its row
 * count, then builds the views. The view tree is measured, laid out and flattened into a list for
 * the assertions. The tests check which views and texts appear, taps on a chart, table records,
 * re-adjusting a column, and touches while the page is detached.
 */
package com.zoho.android.zmlpagebuilder;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.FunnelChart;
import com.zoho.android.zmlpagebuilder.parser.ZMLPageComponentsBuilder;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomLineView;
import com.zoho.android.zmlpagebuilder.util.CustomRelativeLayout;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageAction;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageEmbed;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A markup page parsed and built as the page screen does it: the builder gets the activity, the
 * fragment and the page helper, parses the markup into a page and builds its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZMLPageBuildTest {

    /**
     * Two rows. The first holds a panel with text, a percent-encoded image URL and a dashed line,
     * next to a funnel chart whose data is inline JSON. The second holds a one-column list whose
     * data is a header row plus two records.
     */
    private static final String PAGE = "<zml bgColor='#ffffff'><layout>"
            + "<row><column><panel title='Summary' titleSize='3'>"
            + "<text value='Open jobs' size='3'/>"
            + "<image imageType='weburl' value='http%3A%2F%2F127.0.0.1%2Flogo.png' width='40' height='40'/>"
            + "<line type='dashed' color='#ff0000' size='2'/>"
            + "</panel></column>"
            + "<column><chart type='Funnel' title='Pipeline' titleSize='3'>"
            + "{\"seriesName\":[\"Deals\"],\"plotdata\":[[\"Lead\",40],[\"Offer\",25],[\"Won\",10]]}</chart></column></row>"
            + "<row><column><list numofcolumns='1'><layout><text value='${Name}'/></layout>"
            + "<data>[[\"Name\"],[\"Ann\"],[\"Bob\"]]</data></list></column></row>"
            + "</layout></zml>";

    /** The page helper's part, as the page screen gives it: fonts, strings and image loading. */
    private static class PageHelper implements ZMLPageBuilderHelper {
        /**
         * Records every URL the builder passes to loadServiceRelatedImages, in call order. The
         * method returns true for each call.
         */
        final List<String> loadedImages = new ArrayList<>();

        public View getHtmlFragmentForZMLDsp(AppCompatActivity activity, ZCPageEmbed embed, int width) { return null; }
        public void setViewTreeObserverStatus(Fragment fragment, boolean isVisible) { }
        public void enablePullToRefreshInPage(Fragment fragment, boolean isVisible) { }
        /**
         * Returns the key unchanged, so the tests can match the texts exactly as the markup gives
         * them.
         */
        public String getString(Context context, String key) { return key; }
        public void executePageAction(ZCPageAction action, AppCompatActivity activity, Fragment fragment) { }
        public Typeface getTypefaceForPageComponent(boolean solid, Context context) { return Typeface.DEFAULT; }
        public boolean loadServiceRelatedImages(ImageView imageView, String url, int width, int height) {
            loadedImages.add(url);
            return true;
        }
        public void setCustomSSLSocketForHttpUrlConnection() { }
        /**
         * Returns the URL unchanged, so loadedImages shows the value exactly as the builder
         * produced it.
         */
        public String getImageDownloadURLForPage(String url, Fragment fragment) { return url; }
        public void setVisibilityForBackToTopLayout(Fragment fragment, boolean isVisible) { }
        public View getCustomModuleFragment(String name, AppCompatActivity activity) { return null; }
        public View getExternalModuleFragment(String type, String appLinkName, String linkName, Integer id, Fragment fragment,
                AppCompatActivity activity, String attributes, String queryParams, FrameLayout root) { return null; }
    }

    private final PageHelper helper = new PageHelper();
    private ZMLPageComponentsBuilder builder;
    private AppCompatActivity activity;
    private ViewGroup root;

    /** Parses and builds PAGE the way the page screen does, and lays it out on a 1080 px wide screen. */
    private List<View> buildPage() throws Exception {
        // The default page has two rows, so the row-count check expects 2.
        return buildPage(PAGE, 2);
    }

    private List<View> buildPage(String markup, int rows) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs its lifecycle.
        controller.get().setTheme(ixlebex.techlantic.R.style.ZohoCreatorTheme);
        activity = controller.setup().get();
        builder = new ZMLPageComponentsBuilder();
        // The activity, fragment and helper are set on the builder before any markup is parsed.
        builder.setActivity(activity);
        builder.setFragment(new Fragment());
        builder.setPageBuilderHelper(helper, 0xff2196f3);
        ZCPage page = builder.getPageObjectFromZML(markup);
        // Fails early if parsing lost or added a row, before any views are built.
        assertEquals(rows, page.getPageRows().size());

        root = (ViewGroup) builder.buildCreatorPageUI(page);
        activity.setContentView(root);
        // The width is exactly 1080 px and the height is at most 4000 px. Laying out with the
        // measured height gives every view a real size, which the line-thickness check and the
        // centre-tap coordinates rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        List<View> views = new ArrayList<>();
        collect(root, views);
        return views;
    }

    @Test
    public void markupPageIsBuiltIntoPanelTextImageLineListAndChart() throws Exception {
        List<View> views = buildPage();
        List<String> texts = new ArrayList<>();
        CustomLineView line = null;
        FunnelChart funnel = null;
        RecyclerView list = null;
        boolean imageInHolder = false;
        // When a type appears more than once, the last one found in the walk is the one kept.
        for (View v : views) {
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
            if (v instanceof CustomLineView) line = (CustomLineView) v;
            if (v instanceof FunnelChart) funnel = (FunnelChart) v;
            if (v instanceof RecyclerView) list = (RecyclerView) v;
            // An image counts only when its parent carries the string "true" under the
            // isImageContainer tag.
            if (v instanceof CustomImageView && "true".equals(((View) v.getParent()).getTag(R.id.isImageContainer))) imageInHolder = true;
        }
        assertTrue(texts.toString(), texts.contains("Summary") && texts.contains("Open jobs") && texts.contains("Pipeline"));
        // the image value is URL-decoded and handed to the helper to load
        assertTrue(imageInHolder);
        assertEquals("[http://127.0.0.1/logo.png]", helper.loadedImages.toString());
        // the line is as thick as its size in dp
        assertTrue(line != null && line.getMeasuredHeight() == builder.getDPValue("2"));
        // The three plotdata pairs (Lead, Offer, Won) give three entries.
        assertEquals(3, funnel.getData().getEntryCount());
        // The header row ["Name"] is not a record, so only Ann and Bob become items.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("Bob"));
    }

    @Test
    public void tappingTheFunnelMovesItIntoTheFullScreenDialog() throws Exception {
        FunnelChart funnel = null;
        for (View v : buildPage()) {
            if (v instanceof FunnelChart) funnel = (FunnelChart) v;
        }
        // Kept before the tap, because the tap is expected to move the chart to a new parent.
        ViewGroup inlineParent = (ViewGroup) funnel.getParent();
        long now = SystemClock.uptimeMillis();
        float x = funnel.getWidth() / 2f, y = funnel.getHeight() / 2f;
        // A down and an up at the chart's centre, 50 ms apart, make a single tap.
        funnel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        funnel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(funnel.getParent() instanceof CustomRelativeLayout);
        // A result of -1 means the chart was removed from its inline parent, not copied.
        assertEquals(-1, inlineParent.indexOfChild(funnel));
    }

    @Test
    public void tableShowsEveryRecordUnderItsHeaderWithTheTextAroundTheField() throws Exception {
        List<String> texts = new ArrayList<>();
        for (View v : buildPage("<zml><layout><row><column><table isHeaderScrollable='true'><rows>"
                + "<th><tc><text value='Name'/></tc></th><tr><tc><text value='Dr. ${Name}!'/></tc></tr></rows>"
                + "<data>[[\"Name\"],[\"Ann\"],[\"Bob\"]]</data></table></column></row></layout></zml>", 1)) {
            // The walk is parent-first, so the header text comes before the record texts.
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        // Each record fills ${Name} inside its surrounding text: "Dr. ${Name}!" becomes "Dr. Ann!"
        // and "Dr. Bob!".
        assertEquals("[Name, Dr. Ann!, Dr. Bob!]", texts.toString());
        // a table without records still shows its header
        texts.clear();
        for (View v : buildPage("<zml><layout><row><column><table isHeaderScrollable='true'><rows>"
                + "<th><tc><text value='Name'/></tc></th><tr><tc><text value='${Name}'/></tc></tr></rows>"
                + "<data>[[\"Name\"]]</data></table></column></row></layout></zml>", 1)) {
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        assertEquals("[Name]", texts.toString());
    }

    @Test
    public void resettingAColumnKeepsAllItsPanels() throws Exception {
        buildPage("<zml><layout><row><column><panel title='Open' titleSize='3'><text value='6'/></panel>"
                + "<panel title='Done' titleSize='3'><text value='2'/></panel></column></row></layout></zml>", 1);
        // as the page screen does on a configuration change
        builder.reAdjustCreatorPageUI(root);
        // The tree is walked again from root, because re-adjusting can rearrange the column's
        // views.
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        assertTrue(texts.toString(), texts.contains("Open") && texts.contains("Done"));
    }

    @Test
    public void touchingThePageAgainOnceItIsShownInItsWindowIsHandled() throws Exception {
        buildPage();
        ViewGroup page = root;
        // Swapping in a blank view detaches the page from the window before the first touch.
        activity.setContentView(new View(activity));
        long now = SystemClock.uptimeMillis();
        // touched while out of its window, then again once shown there: the second touch moves the
        // scroll listener to the window's observer
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.setContentView(page);
        // The test has no assertion, so it passes as long as neither touch throws.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * A depth-first walk that adds each view before its children. For example, root comes first,
     * then each child's whole subtree in child-index order.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
