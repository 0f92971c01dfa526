/*
 * Answers every sign-in query with a fixed result: no photo, no token, never signed in, URLs
 * returned unchanged, and init methods that do nothing. Operations that would need OAuth, such as
 * switching server setup, logging out or choosing an account, throw a RuntimeException instead, so
 * callers must not reach them. The one method with a lasting effect installs a ZOHOUser built from
 * empty values.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;

import java.util.ArrayList;

public class CreatorOAuthUtil {

    /**
     * Set to false here and not read by any method in this class.
     */
    public static boolean loadURLFromFile = false;

    /**
     * Callback for token fetches; no method in this class ever invokes it.
     */
    public interface CreatorOAuthTokenCallback {
        void onTokenFetchComplete(Bundle bundle);

        void onTokenFetchFailed(String error);

        void onTokenFetchInitiated();
    }

    public interface CreatorOnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    public static Bitmap getUserPhoto(Context mContext)
    {
        return null;
    }

    public static void init(Context mContext)
    {
    }

    public static void initWithBaseURL(Context mContext, String baseURL)
    {
    }

    public static void changeToCNSetup(Context mContext, boolean bUseCNServer)
    {
        throw new RuntimeException("OAuth is not supported");
    }

    public static String transformURL(Context mContext, String url) {
        return url;
    }

    /**
     * Only finishes the given activity; no redirect target is read or opened.
     */
    static void handleRedirection(Activity activity) {
        activity.finish();
    }

    public static void setZohoUserFromUserData(Context activity) {
        try {
            // The user is built from empty strings and an empty list sized for one element; a
            // ZCException is printed and otherwise ignored.
            ZOHOUser.setZOHOUser(new ZOHOUser("", "", new ArrayList<String>(1), "", ""));
        } catch (ZCException e) {
            e.printStackTrace();
        }
    }

    public static String getToken(Context context) {
        return null;
    }

    public static boolean isUserSignedIn(Context context) {
        return false;
    }

    static void logOutFromApp(Context context, CreatorOnLogoutListener logoutListner) {
        throw new RuntimeException("OAuth is not supported");
    }

    static void presentGoogleAccountChooser(Activity activity, CreatorOAuthTokenCallback creatorOAuthTokenCallback) {
        throw new RuntimeException("OAuth is not supported");
    }

    static void presentAccountChooser(Activity activity, CreatorOAuthTokenCallback updateToken, final String accountType) {
        throw new RuntimeException("OAuth is not supported");
    }
}
