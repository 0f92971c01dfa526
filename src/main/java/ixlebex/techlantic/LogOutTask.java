/*
 * Signs the user out on a background thread while a non-cancelable progress dialog is shown, then
 * replaces the task with the login or splash screen. onPreExecute builds the dialog and stores it
 * in the dialog field. doInBackground clears credentials, preferences, cached files and the app
 * passcode. onPostExecute dismisses that dialog and starts the next activity. Each phase first
 * checks whether the activity behind context is finishing and skips its work if so, and every
 * phase casts context to Activity, so it must be one.
 */
package ixlebex.techlantic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCAPI;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.io.File;

class LogOutTask extends AsyncTask<Object, Object, Object> {
    /**
     * When true, the next screen receives IS_INVALID_TICKET_LOGOUT, and outside the customer
     * portal the user's first email is saved instead of stored files being deleted.
     */
    final boolean isInvalidTicketLogout;
    final boolean isCustomerPortal;
    final Context context;

    LogOutTask(Context context, boolean isInvalidTicketLogout, boolean isCustomerPortal) {
        this.context = context;
        this.isInvalidTicketLogout = isInvalidTicketLogout;
        this.isCustomerPortal = isCustomerPortal;
    }

    /**
     * Set in onPreExecute and dismissed in onPostExecute or in the OAuth logout callbacks; it
     * stays null if the activity was already finishing.
     */
    AlertDialog dialog = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder.setView(inflater.inflate(R.layout.signing_out_progress_dialog_layout, null));
        dialog = builder.show();
        // The user cannot dismiss the dialog before the logout finishes and the next screen opens.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        if (((Activity) context).isFinishing()) {
            return null;
        }
        // An invalid-ticket logout outside the portal keeps stored data and only remembers the
        // first email address under PREVIOUS_LOGIN_USER_NAME; every other logout deletes stored
        // files, shortcuts, accessed components and the form media cache.
        if (isInvalidTicketLogout && (!isCustomerPortal)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            ZOHOUser zohoUser;
            try {
                // A ZCException here is only printed, so the logout continues without saving the
                // name.
                zohoUser = ZOHOCreator.getZohoUser(MobileUtil.isNetworkAvailable(context));
                if (zohoUser != null && zohoUser.getEmailAddresses() != null && zohoUser.getEmailAddresses().size() != 0) {
                    editor.putString("PREVIOUS_LOGIN_USER_NAME", zohoUser.getEmailAddresses().get(0));
                    editor.commit();
                }
            } catch (ZCException e) {
                e.printStackTrace();
            }
        } else {
            MobileUtil.deleteStoredFiles(context);
            MobileUtil.setEditSupportUser(false);
            ZCAPI.deleteAllUserAccessedInfoFiles();
            AppShortcutsUtil.removeAllShortcuts(context);
            MobileUtil.deleteAccessedComponents(context);
            MobileUtil.deleteFormMediaInternalCache(context);
        }

        // Runs for both branches, before any preferences are wiped.
        LockManager.getInstance().getAppLock().setPasscode(null);
        MobileUtil.logOut();
        if (isCustomerPortal) {
            ZOHOCreator.setCurrentApplication(null);
        }

        // These Login preferences come from MobileUtil.activity rather than context; the same
        // object is read for isAuthTokenEnteredManually and cleared afterwards.
        SharedPreferences sharedPreferences = MobileUtil.activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = sharedPreferences.edit();
        loginEditor.remove("notificationReg");
        loginEditor.remove("IS_CHINEASE_SERVER_USER_NOTIFIED_TO_JANALYTICS");
        loginEditor.commit();

        SharedPreferences.Editor translationEditor = MobileUtil.activity.getSharedPreferences("Translation", Context.MODE_PRIVATE).edit();
        translationEditor.clear();
        translationEditor.commit();

        // The user is fetched before the logout calls below so it is still available for the
        // manual-token logout and for removing the analytics instance; on ZCException it stays
        // null.
        ZOHOUser zohoUser = null;
        try {
            zohoUser = ZOHOCreator.getZohoUser(true);
        } catch (ZCException e) {
            e.printStackTrace();
        }
        ZCreatorDelegate.delegate.setInsId(null);

        // Without OAuth, isAuthTokenEnteredManually chooses between the framework logout and
        // clearing credentials plus logging out the fetched user; it must be read before the
        // preferences are cleared next.
        if (!ZOHOCreator.oAuthImplementationEnabled) {
            if (!sharedPreferences.getBoolean("isAuthTokenEnteredManually", false)) {
                ZOHOCreator.logout(true);
            } else {
                ZOHOUser.setUserCredentialNull();
                if (null != zohoUser) zohoUser.logout();
            }
        }

        sharedPreferences.edit().clear().apply();
        if (isCustomerPortal) {
            SharedPreferences preferences = MobileUtil.activity.getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
            // The stored EU or China accounts domain is applied before the portal preferences are
            // reset, since the reset drops those flags.
            if (preferences.getBoolean("ISEUDOMAIN", false)) {
                ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.eu");
            } else if (preferences.getBoolean("ISCNDOMAIN", false)) {
                ZOHOCreator.setDefaultAccountsDomain("accounts.zoho.com.cn");
            }
            SharedPreferences.Editor cpprefrenceseditor = preferences.edit();
            // The portal entries are blanked while ISCUSTOMERPORTAL stays true.
            cpprefrenceseditor.putBoolean("ISCUSTOMERPORTAL", true);
            cpprefrenceseditor.putString("PORTALSHAREDBY", "");
            cpprefrenceseditor.putString("PORTALURL", "");
            cpprefrenceseditor.putString("PORTALAPPLINKNAME", "");
            cpprefrenceseditor.putLong("PORTALID", 0L);
            cpprefrenceseditor.putBoolean("PORTALSELFSIGNUP", false);
            cpprefrenceseditor.putBoolean("AUTHGEN", false);
            cpprefrenceseditor.putBoolean("ISEUDOMAIN", false);
            cpprefrenceseditor.putString("PORTALAPPLICATIONID", "");
            cpprefrenceseditor.putString("PORTALSUBDOMAIN", "");
            cpprefrenceseditor.remove("IS_LOGIN_SUCCESS_IN_PORTAL");
            cpprefrenceseditor.remove("ISEUDOMAIN");
            cpprefrenceseditor.remove("ISCNDOMAIN");
            cpprefrenceseditor.commit();
        }

        // Uses the system locale: a locale such as zh_CN keeps the ISBAIHUI entry, any other
        // locale removes it.
        boolean isChinease = Resources.getSystem().getConfiguration().locale.toString().startsWith("zh");
        if (!isChinease) {
            context.getSharedPreferences("BAIHUI", Context.MODE_PRIVATE).edit().remove("ISBAIHUI").apply();
        }

        CreatorJAnalyticsUtil.removeUserInstanceFromAnalytics(zohoUser);
        try {
            // Deletes each file inside the profile picture folder on external storage; the folder
            // stays, and any failure is printed and ignored.
            File file = new File(Environment.getExternalStorageDirectory(), MobileUtil.getUserProfilePicFileLocation(MobileUtil.activity));
            File[] listFiles;
            if (file.isDirectory() && (listFiles = file.listFiles()) != null) {
                for (File listFile : listFiles) {
                    listFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Switches the app language back to the device locale before the next screen opens.
        MobileUtil.changeLang(ZOHOCreator.getDeviceLocale().getLanguage(), (Activity) context);
        Intent intent;
        // ZohoCreatorLogin is the default target; the portal, or Google sign-in with OAuth while
        // IS_COMPLETE_OAUTH_FLOW is false, sends the user to SplashScreen instead.
        Class clazz = ZohoCreatorLogin.class;
        if (isCustomerPortal) {
            clazz = SplashScreen.class;
        }
        if (MobileUtil.IS_SIGN_IN_WITH_GOOGLE_ENABLED && ZOHOCreator.oAuthImplementationEnabled && !MobileUtil.IS_COMPLETE_OAUTH_FLOW) {
            clazz = SplashScreen.class;
        }
        intent = new Intent(context, clazz);
        if (isInvalidTicketLogout) {
            intent.putExtra("IS_INVALID_TICKET_LOGOUT", isInvalidTicketLogout);
        }
        // Together these flags start the next screen in a fresh task and drop the existing back
        // stack, so Back cannot return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With OAuth the logout runs here asynchronously: the dialog stays up until the listener
        // answers, and each answer runs on MobileUtil.activity's UI thread, which is skipped
        // entirely if that activity is null.
        if (ZOHOCreator.oAuthImplementationEnabled) {
            final Intent finalIntent = intent;
            CreatorOAuthUtil.logOutFromApp(MobileUtil.activity, new CreatorOAuthUtil.CreatorOnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    if (MobileUtil.activity != null) {
                        MobileUtil.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("ProfileActivity", "logout succes");
                                dialog.dismiss();
                                ZOHOUser.setUserCredentialNull();
                                MobileUtil.activity.startActivity(finalIntent);
                                ((Activity) context).finish();
                            }
                        });
                    }
                }

                @Override
                public void onLogoutFailed() {
                    if (MobileUtil.activity != null) {
                        MobileUtil.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("ProfileActivity", "logout Failed");
                                dialog.dismiss();
                                ZOHOUser.setUserCredentialNull();
                                ((Activity) context).finish();
                            }
                        });
                    }
                }
            });
        } else {
            // Without OAuth the logout already finished in doInBackground, so the dialog is
            // dismissed and the next screen opened at once.
            dialog.dismiss();
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
