package ixlebex.techlantic;

import android.content.Intent;
import android.os.Bundle;

import com.zoho.creator.framework.utils.ZOHOCreator;

/**
 * The sign-up page, opened from the "Sign up" link of the (portal) sign-in screen. It is the web
 * page screen of LoadWebViewActivity, given the sign-up page address and title.
 */
public class CustomerPortalSignUpActivity extends LoadWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (!intent.hasExtra(INTENT_LOAD_URL)) {
			intent.putExtra(INTENT_LOAD_URL, ZOHOCreator.getLoginURL(true));
		}
		if (!intent.hasExtra(INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW)) {
			intent.putExtra(INTENT_SET_CUSTOM_TITLE_FOR_WEBVIEW, getString(R.string.customerportal_label_signup));
		}
		super.onCreate(savedInstanceState);
	}
}
