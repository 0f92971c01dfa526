package com.zoho.android.zmlpagebuilder.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.UrlConnectionDownloader;
import com.zoho.android.library.print.PrintCallback;
import com.zoho.android.zmlpagebuilder.R;
import com.zoho.android.zmlpagebuilder.util.CustomImageView;
import com.zoho.android.zmlpagebuilder.util.CustomTextView;
import com.zoho.android.zmlpagebuilder.util.FontSizeMappingEnum;
import com.zoho.android.zmlpagebuilder.util.MarkUpException;
import com.zoho.android.zmlpagebuilder.util.ZMLPagePrintDocumentAdapter;
import com.zoho.android.zmlpagebuilder.util.ZMLUtil;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageComponent;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageImage;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZCPageText;
import com.zoho.android.zmlpagebuilder.zmlobjects.ZMLPageBuilderHelper;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ZMLPageComponentsBuilder {

	

	protected AppCompatActivity act;
	protected boolean isRecordParsing = false;
	protected List<String> fieldTags = new ArrayList<String>();
	protected ZMLPageBuilderHelper pageBuilderHelper = null;

	@SuppressLint("StaticFieldLeak")
	private static Picasso picasso;

	/**
	 * Adds either an icon text view or an image view for the image component to the given container view.
	 */
	protected void setImageViewProperties(ZCPageComponent zcPageComponent, View view) {
		final ZCPageImage zcPageImage = (ZCPageImage) zcPageComponent;
		Object viewData = zcPageImage.getValue();
		if (viewData instanceof String) {
			String data = (String) viewData;
			// A value holding a "${" placeholder is kept as plain text in the field-names tag.
			// During record parsing it also gets a unique nanoTime tag, recorded in fieldTags, so
			// the view can be found again later.
			if (data.contains("${")) {
				view.setTag(R.id.field_names_tag, Html.fromHtml(data).toString());
				if (isRecordParsing) {
					String timestamp = String.valueOf(System.nanoTime());
					view.setTag(timestamp);
					fieldTags.add(timestamp);
				}
			}
		}

		if (zcPageImage.getImageType().equals("icon")) {
			CustomTextView textView = new CustomTextView(act);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.gravity = Gravity.CENTER;
			textView.setLayoutParams(layoutParams);
			// 1 selects the regular icon typeface and 2 the solid one; only the comparison with 2
			// is passed on.
			int typeface = 1;
			if (zcPageImage.isSolid()) {
				typeface = 2;
			}

			textView.setTypeface(pageBuilderHelper.getTypefaceForPageComponent(typeface == 2, act));

			FontSizeMappingEnum textSizeType = FontSizeMappingEnum.getFontSizeype(zcPageImage.getImageSize());
			float iconSize = FontSizeMappingEnum.getIconSize(textSizeType);
			textView.setTextSize(iconSize);

			String iconVal;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// The stored value is prefixed with "&#x" so Html.fromHtml turns the hex code into
				// the icon character. The value is expected to end with ';'. The
				// FROM_HTML_MODE_LEGACY overload only exists from API 24 on.
				iconVal = Html.fromHtml("&#x" + zcPageImage.getValue(), Html.FROM_HTML_MODE_LEGACY).toString();
			} else {
				iconVal = Html.fromHtml("&#x" + zcPageImage.getValue()).toString();
			}

			textView.setTextColor(ZMLUtil.getColorFromString(zcPageImage.getTxtColor()));
			textView.setText(iconVal);
			((ViewGroup) view).addView(textView);
		} else {
			CustomImageView imageView = new CustomImageView(act);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layoutParams.gravity = Gravity.CENTER;
			imageView.setLayoutParams(layoutParams);

			// In record parsing no image is loaded; only the empty view is added. A Bitmap value
			// is set directly. A String goes to Picasso only when the helper reports it did not
			// load it itself.
			if (!isRecordParsing) {
				if (zcPageImage.getValue() != null) {
					Object object = zcPageImage.getValue();
					if (object instanceof Bitmap) {
						imageView.setImageBitmap((Bitmap) object);
					} else if (object instanceof String) {
						if (!pageBuilderHelper.loadServiceRelatedImages(imageView, (String) object, -1, -1)) {
							getPicassoInstance().load((String) object).fit().into(imageView);
						}
					}
				}
			}
			((ViewGroup) view).addView(imageView);
		}

	}

	private class MultiImageDownloader implements Runnable {
		private String name;
		private final View view;

		public MultiImageDownloader(String url, View image) {

			this.name = url;
			this.view = image;
		}

		@Override
		public void run() {
			// Runs off the UI thread, so the bitmap is fetched here and applied to the view on the
			// UI thread. ImageViews get it as their source and LinearLayouts as their background;
			// other views are left as they are.
			final Bitmap bitmap = (Bitmap) getBitmapForImageView(name);
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (view instanceof ImageView) {
						((ImageView) view).setImageBitmap(bitmap);
					} else if (view instanceof LinearLayout) {
						BitmapDrawable background = null;
						// setBackground exists from API 16; older versions need the deprecated
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= 16) {
							background = new BitmapDrawable(act.getResources(), bitmap);
							view.setBackground(background);
						} else {
							background = new BitmapDrawable(act.getResources(), bitmap);
							view.setBackgroundDrawable(background);
						}

					}

				}
			});
		}
	}

	/**
	 * Overwrites the values of text components whose ID is a key in the JSON, URL-decoding each
	 * one first. Null or empty input changes nothing. Malformed JSON is only logged, and on a bad
	 * value any components already updated keep their new values.
	 */
	public void parseAndSetExternalPageData(List<ZCPageComponent> pageComponents, String externalPageData) {
		if (externalPageData == null || externalPageData.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(externalPageData);
			for (ZCPageComponent component : pageComponents) {
				String componentId = component.getComponentID();
				if (jsonObject.has(componentId)) {
					String value = ZMLUtil.getURLDecodedValue(jsonObject.getString(componentId));
					if (component instanceof ZCPageText) {
						((ZCPageText) component).setValue(value);
					}
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method to print the zml page content
	 *
	 * @param context           Android context value
	 * @param zmlPageView       Reference of the view to print
	 * @param jobName           The custom name which wants to use for printing job.
	 * @param printCallback     The callback interface to carry on printing operation.
	 * @param noSuppSysMsg      Message shown when printing is not supported on the device.
	 * @throws MarkUpException  if the supplied parameters are not valid.
	 */
	public void printZMLPage(final Context context, View zmlPageView,String jobName, final PrintCallback printCallback, String noSuppSysMsg)
			throws MarkUpException {
		if (context == null){
			throw new MarkUpException("Context value should not be null to print zml page.");
		}
		if (zmlPageView == null){
			throw new MarkUpException("View should not be null to print zml page.");
		}
		if (jobName == null || jobName.isEmpty()){
			throw new MarkUpException("Print job name should not be null to print zml page.");
		}
		// Printing needs API 19. Older devices only show noSuppSysMsg as a toast.
		if (Build.VERSION.SDK_INT >= 19) {
			PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

			PrintAttributes.Builder builder = new PrintAttributes.Builder();
			builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
			//creating the print document adapter for the view
			ZMLPagePrintDocumentAdapter printAdapter = new ZMLPagePrintDocumentAdapter(context, (ViewGroup) zmlPageView, isCardView());
			printAdapter.setPrintJobName(jobName);
			//setting the print callback interface
			printAdapter.setPrintCallback(printCallback);
			printManager.print(jobName, printAdapter, builder.build());
		} else {
			Toast.makeText(context, noSuppSysMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Lazily creates one shared Picasso for all instances. It is built on the application context
	 * so the static field holds no activity. Creation is not synchronized.
	 */
	private Picasso getPicassoInstance() {
		if (picasso != null) {
			return picasso;
		}
		picasso = new Picasso.Builder(act.getApplicationContext()).downloader(new UrlConnectionDownloader(act.getApplicationContext()) {
			@Override
			protected HttpURLConnection openConnection(Uri uri) throws IOException {
				// Called before each connection is opened so the helper can apply its SSL socket
				// setup to every image download.
				if (pageBuilderHelper != null) {
					pageBuilderHelper.setCustomSSLSocketForHttpUrlConnection();
				}
				return super.openConnection(uri);
			}
		}).build();
		return picasso;

	}

	private void setBgImageFromUrlUsingPicasso(final View view, String url){

		if (view == null || TextUtils.isEmpty(url)) {
			return;

		}

		// The anonymous Target is only weakly held by Picasso, so it may be collected before the
		// load finishes and the background never set. Load failures are ignored.
		getPicassoInstance().load(url).into(new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

				final BitmapDrawable background = new BitmapDrawable(act.getResources(),bitmap);
				ViewCompat.setBackground(view,background);

			}

			@Override
			public void onBitmapFailed(Drawable drawable) {

			}

			@Override
			public void onPrepareLoad(Drawable draw) {

			}
		});
	}

	private class MyXAxisValueFormatter implements IAxisValueFormatter {
		ArrayList<String> labels = new ArrayList<>();

		public MyXAxisValueFormatter(ArrayList<String> labelsArray) {
			labels = labelsArray;
		}

		@Override
		public String getFormattedValue(float value, AxisBase axis) {
			// Only values in [0, size) get a label; negatives and out-of-range ticks become an
			// empty string. A fractional value such as 2.7 is truncated to label 2.
			if (value >= 0 && value < labels.size()) {
				return labels.get((int) value);
			} else {
				return "";
			}
		}
	}

	public class MyMarkerView extends MarkerView {

		private TextView xAxis, yAxis;

		private ArrayList<String> xAxisLabels;
		private ArrayList<ArrayList<Float>> yLabelSet = null;

		private int xAxisStart = 1;

		public MyMarkerView(Context context, int layoutResource, ArrayList<String> labels) {
			super(context, layoutResource);
			xAxis = (TextView) findViewById(R.id.xAxis);
			yAxis = (TextView) findViewById(R.id.yAxis);
			xAxisLabels = labels;
		}

		public MyMarkerView(Context context, int layoutResource, ArrayList<String> labels, ArrayList<ArrayList<Float>> yLabelSet) {
			super(context, layoutResource);
			xAxis = (TextView) findViewById(R.id.xAxis);
			yAxis = (TextView) findViewById(R.id.yAxis);
			xAxisLabels = labels;
			this.yLabelSet = yLabelSet;
		}

		// callbacks every time the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry e, Highlight highlight) {

			// Assumes each entry's x value is a valid index into the label list; an x outside it
			// throws IndexOutOfBoundsException.
			String xLabel = xAxisLabels.get((int) e.getX());
			xAxis.setText("X title : " + xLabel);

			if (yLabelSet != null) {
				if (highlight.isStacked()) {
					// Row lookup subtracts xAxisStart (1), so yLabelSet row 0 belongs to x value
					// 1. An entry at x 0 would give index -1 and throw.
					int currentHightlitedDataPosition = (int) e.getX() - xAxisStart;
					// For stacked bars the column is the stack segment that was touched; otherwise
					// it is the data set index.
					Float datas = yLabelSet.get(currentHightlitedDataPosition).get(highlight.getStackIndex());
					yAxis.setText("Y title : " + datas);
				} else {
					int currentHightlitedDataPosition = (int) e.getX() - xAxisStart;
					int i = highlight.getDataSetIndex();
					Float datas = yLabelSet.get(currentHightlitedDataPosition).get(i);
					yAxis.setText("Y title : " + String.valueOf(datas));
				}

			} else {
				yAxis.setText("Y title : " + Utils.formatNumber(e.getY(), 0, true));
			}

		}

		@Override
		public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {

			MPPointF offset = new MPPointF();
			MPPointF selfOffset = getOffset();
			Chart chartView = getChartView();
			float width = getWidth();
			float height = getHeight();
			offset.x = selfOffset.x - (getWidth() / 2);
			offset.y = selfOffset.y - getHeight();

			// Past the left edge, the box is pinned to the point's left and lowered to half its
			// height. Example: a 100-wide box at posX 30 gives x = -50, so 30 - 50 < 0 and x
			// becomes 0.
			if (offset.x + posX < 0.f) {
				offset.x = 0.f;
				offset.y = -(getHeight() / 2);
				if (offset.y + posY < 0.f) {
					offset.y = 0.f;
				}
			} else if (chartView != null && posX + width + offset.x > chartView.getWidth()) {
				offset.x = chartView.getWidth() - posX - width;
			}

			// Runs after the horizontal checks and may overwrite their x. When the box would rise
			// above the top, it is placed to the left of the point at half height, unless that
			// would cross the left edge.
			if (offset.y + posY < 0.f) {
				offset.y = -(getHeight() / 2);
				offset.x = -width;
				if (offset.x + posX < 0) {
					offset.x = 0.0F;
				}
			} else if (chartView != null && posY + height + offset.y > chartView.getHeight()) {
				offset.y = chartView.getHeight() - posY - height;
			}

			return offset;
		}
	}

	public void logLargeString(String str) {
	}
}
