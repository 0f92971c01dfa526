package com.zoho.creator.framework.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.UserStorage;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user. One user is current at a time (setZOHOUser); its auth token is kept in the
 * UserStorage the application installs (setUserStorage), so a stored token survives a restart
 * and the user can be read again from the server with it. The Parcel constructor and
 * writeToParcel read and write the fields in the same order.
 */
public class ZOHOUser implements Parcelable {

	private static ZOHOUser zohoUser = null;
	private static UserStorage userStorage = null;
	/**
	 * Profile photo of the current user, kept in memory only.
	 */
	private static Bitmap bitmap = null;

	private String loginName = "";
	private String displayName = "";
	private List<String> emailAddresses = new ArrayList<String>();
	private String zuid = "";
	private String authToken = "";
	private boolean isUserHaveInstallGalleryAppPermission = false;

	public ZOHOUser() {
	}

	public ZOHOUser(String loginName, String displayName, ArrayList<String> emailAddresses, String zuid, String authToken) {
		this.loginName = loginName;
		this.displayName = displayName;
		if (emailAddresses != null) {
			this.emailAddresses = emailAddresses;
		}
		this.zuid = zuid;
		this.authToken = authToken;
	}

	public ZOHOUser(Parcel in) {
		loginName = in.readString();
		displayName = in.readString();
		emailAddresses = new ArrayList<String>();
		in.readStringList(emailAddresses);
		zuid = in.readString();
		authToken = in.readString();
		isUserHaveInstallGalleryAppPermission = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginName);
		dest.writeString(displayName);
		dest.writeStringList(emailAddresses);
		dest.writeString(zuid);
		dest.writeString(authToken);
		dest.writeByte((byte) (isUserHaveInstallGalleryAppPermission ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ZOHOUser> CREATOR = new Creator<ZOHOUser>() {
		public ZOHOUser createFromParcel(Parcel source) {
			return new ZOHOUser(source);
		}

		public ZOHOUser[] newArray(int size) {
			return new ZOHOUser[size];
		}
	};

	public static void setUserStorage(UserStorage storage) {
		userStorage = storage;
	}

	public static UserStorage getUserStorage() {
		return userStorage;
	}

	/**
	 * Makes the user current. A user that carries an auth token has it saved in the user
	 * storage, which must then be installed.
	 */
	public static void setZOHOUser(ZOHOUser user) throws ZCException {
		if (user != null && user.authToken != null && user.authToken.length() > 0) {
			if (userStorage == null) {
				throw new ZCException("User storage is not set", 2, "ZOHOUser.setZOHOUser called before setUserStorage");
			}
			userStorage.saveAuthToken(user.authToken);
		}
		zohoUser = user;
	}

	public static ZOHOUser getZOHOUser() {
		return zohoUser;
	}

	/**
	 * A user is signed in when one is current or a token is stored from an earlier sign-in.
	 */
	public static boolean isUserLoggedIn() {
		if (zohoUser != null) {
			return true;
		}
		String storedToken = userStorage == null ? null : userStorage.loadAuthToken();
		return storedToken != null && storedToken.length() > 0;
	}

	/**
	 * Forgets the current user in memory; the stored token stays, so the user can be read again.
	 */
	public static void setUserCredentialNull() {
		zohoUser = null;
		bitmap = null;
	}

	/**
	 * The token left by a password sign-in, to be converted when OAuth takes over; null if none.
	 */
	public static String getAuthTokenForOAuth() {
		if (userStorage == null) {
			return null;
		}
		String storedToken = userStorage.loadAuthToken();
		if (storedToken == null || storedToken.length() == 0) {
			return null;
		}
		return storedToken;
	}

	public static Bitmap getBitmap() {
		return bitmap;
	}

	public static void setBitmap(Bitmap profileBitmap) {
		bitmap = profileBitmap;
	}

	/**
	 * Signs this user out: the stored token is removed and the user is no longer current.
	 */
	public void logout() {
		if (userStorage != null) {
			userStorage.removeAuthToken();
		}
		if (zohoUser == this) {
			zohoUser = null;
		}
		bitmap = null;
		authToken = "";
	}

	/**
	 * Fills the user from the OAuth helper's user data (a Bundle with loginName, displayName,
	 * emailAddresses, zuid), and with the network at hand takes a fresh access token as the
	 * user's token.
	 */
	public void setZohoUserDetailsForOAuth(boolean isNetworkAvailable) throws ZCException {
		Object helper = ZOHOCreator.getZCOAuthHelper();
		if (!(helper instanceof ZCOauthHelper) || !((ZCOauthHelper) helper).isUserSignedIn()) {
			return;
		}
		ZCOauthHelper oauthHelper = (ZCOauthHelper) helper;
		Object userData = oauthHelper.getUserData();
		if (userData instanceof Bundle) {
			Bundle data = (Bundle) userData;
			loginName = data.getString("loginName", loginName);
			displayName = data.getString("displayName", displayName);
			zuid = data.getString("zuid", zuid);
			ArrayList<String> emails = data.getStringArrayList("emailAddresses");
			if (emails != null) {
				emailAddresses = emails;
			}
		}
		if (isNetworkAvailable) {
			String accessToken = oauthHelper.getAccessToken();
			if (accessToken != null) {
				authToken = accessToken;
			}
		}
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<String> getEmailAddresses() {
		return emailAddresses;
	}

	public String getId() {
		return zuid;
	}

	public boolean isUserHaveInstallGalleryAppPermission() {
		return isUserHaveInstallGalleryAppPermission;
	}

	public void setUserHaveInstallGalleryAppPermission(boolean isUserHaveInstallGalleryAppPermission) {
		this.isUserHaveInstallGalleryAppPermission = isUserHaveInstallGalleryAppPermission;
	}
}
