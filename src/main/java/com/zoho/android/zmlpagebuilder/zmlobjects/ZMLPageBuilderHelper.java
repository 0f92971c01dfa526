package com.zoho.android.zmlpagebuilder.zmlobjects;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An Interface to implement common utilities for page builder in various products
 *
 * The Implemented methods must be overridden in individual products based on the product specific requirement. For ex, Creator Images of component will be loaded from service based fetch image URl whereas the images will be loaded directly fetched from URL in other products
 */
public interface ZMLPageBuilderHelper {

    /**
     * These fixed English strings are shared by every implementation and are not drawn from the
     * resource-values read by getString.
     */
    String ACTION_SHARE_USING_TITLE = "Share using";
    String ERROR_OCCURED = "An error occured";

    /**
     * Text shown when a chart has no data to draw.
     */
    String CHART_NODATA_ERROR = "No data available";


    /**
     * This method is used to return a view holding the fragment for the given href of embedded page(Customer Module Embedded Page) or report
     * This fragment will not be managed by the host fragment
     * So, ViewTreeObserver and hostFragment Stack need to be handled separately based on the types
     *
     * @param activity      activity where this view will be present
     * @param zcPageEmbed   ZML embed object
     * @param componentWidthLimit  component width to set
     *
     * @return  view coontaining the specific fragment (Deluge Embedded page/report)
     */
    View getHtmlFragmentForZMLDsp(AppCompatActivity activity, ZCPageEmbed zcPageEmbed, int componentWidthLimit);



    /**
     * Method used to set the ViewTreeObserver status in page fragments
     *
     * @param viewPageFragment      View of page to set ViewTreeObserver
     * @param isVisible             status if the view property must be visible or not
     */
    void setViewTreeObserverStatus(Fragment viewPageFragment, boolean isVisible);

    /**
     * Method to set pull to refresh is enabled in Page Fragments
     *
     * @param viewPageFragment  viewPageFragment to disable pull to refresh by making refresh layout disabled
     * @param isVisible             status if the view property must be visible or not
     */
    void enablePullToRefreshInPage(Fragment viewPageFragment, boolean isVisible);


    /**
     * Method to return the text based on the given key from respective resource-values files
     * By default, each product will have it's own resource-values
     *
     * @param context       context on which the string value should register
     * @param key           key to be used to get the respective text from resource-values
     *
     * @return  text based on the given key provided
     */
    String getString(Context context, String key);

    /**
     * Method to execute the action buttons
     *
     * @param pageAction        ZCPageAction Object to be executed as ction piece
     * @param zcBaseActivity    Activity in which action must be executed
     * @param parentFragment    Parent ViewPage Fragment
     */
    void executePageAction(ZCPageAction pageAction, AppCompatActivity zcBaseActivity, Fragment parentFragment);


    /**
     * Method used to get Typeface instance for page components in App Pages
     *
     * @param assetName             flag used to pick the typeface
     * @param context               Context to get Typeface Instance
     *
     * @return Typeface instance based on the given params
     *
     */
    Typeface getTypefaceForPageComponent(boolean assetName, Context context);



    /**
     * To load Images using the image loader engine
     * Each product can load images using any image loader
     *
     * @param imageView         ImageView to set image
     * @param url               Image URL to be fetched
     * @param width             Image width to set
     * @param height            Image height to set
     *
     * @return image loading status to determine if image is already cached, else to load the image manually based on the need
     */
    boolean loadServiceRelatedImages(ImageView imageView, String url, int width, int height);

    /**
     * Methods sets custom SSL socket factory for HttpUrlConnection
     */
    void setCustomSSLSocketForHttpUrlConnection();

    /**
     * Method to return Downloading URL of App Page Image
     *
     * @param loadingImageURL Image URL
     * @param pageFragment ZCAppPageFragment
     * @return Image URL to download
     */
    String getImageDownloadURLForPage(String loadingImageURL, Fragment pageFragment);

    /**
     * Method used to set the status for back to top button in ZCAppViewPageFragment
     *
     * @param viewPageFragment      ZCAppViewPage Object to set status
     * @param isVisible             status if the view property must be visible or not
     */
    void setVisibilityForBackToTopLayout(Fragment viewPageFragment, boolean isVisible);

    /**
     * Method used to get Custom Module view which is specified by the name in plgName attribute
     *
     * @param plgName       Record info of Custom Module
     * @param mActivity     Activity in which custom module should be loaded
     * @return  Custom Module View
     */
    View getCustomModuleFragment(String plgName, AppCompatActivity mActivity);

    /**
     * Method used to get ZML embed layout view
     *
     * @param modData           Data string to set in embed view
     * @param embedLinkName     Embedded Name
     * @param embedType         Embedded type
     * @param embedInfoId       EmbedInfoId
     * @param mParentFragment   Component parent fragment to get device size
     * @param mActivity         Activity in which embed fragment is loaded
     * @param moduleUrl         Embedded URL
     * @param moduleImageUrl    Image to load in layout
     * @param layoutRootView    Root layout of the embedded component
     *
     * @return view to add for individual embedded component
     */
    View getExternalModuleFragment(String modData, String embedLinkName, String embedType, Integer embedInfoId, Fragment mParentFragment, AppCompatActivity mActivity, String moduleUrl, String moduleImageUrl, FrameLayout layoutRootView);
}
