/*
 * Connects the framework's ZCOauthHelper interface to CreatorOAuthUtil, always passing the
 * application context from MobileUtil.
 */
package ixlebex.techlantic;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;

public class OAuthHelperImplementation implements ZCOauthHelper {

	@Override
	public String getAccessToken() throws ZCException {
		// Without a signed-in user no token is fetched and null is returned.
		if(CreatorOAuthUtil.isUserSignedIn(MobileUtil.getApplicationContext()))
		{
			return CreatorOAuthUtil.getToken(MobileUtil.getApplicationContext());
		}
		return null;
	}

	@Override
	public boolean isUserSignedIn() {
		return CreatorOAuthUtil.isUserSignedIn(MobileUtil.getApplicationContext());
	}

	@Override
	public String getTransformedUrl(String url) {
		return CreatorOAuthUtil.transformURL(MobileUtil.getApplicationContext(), url);
	}

	@Override
	public Object getUserData() {
		// No user data is supplied; callers always get null.
		return null;
	}

}
