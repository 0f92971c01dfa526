/*
 * Sends a stored app invitation referral code to the server and saves the reply message, and
 * captures that code from the Play install referrer service. Both methods share the
 * "APP_INVITATION_REFERRAL_CODE" key in the "Login" preferences. checkReferralCodeFromPlaystore
 * writes the key and applyReferralCodeIfExists reads it. The code is cleared only once some
 * message comes back, so a failed or message-less attempt leaves it in place for a later call to
 * resend. applyReferralCodeIfExists makes a blocking server call and is marked for a worker
 * thread.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInviteUtil {

    @WorkerThread
    public static void applyReferralCodeIfExists(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String invitationCode = preferences.getString("APP_INVITATION_REFERRAL_CODE", null);
        if (invitationCode != null && !invitationCode.isEmpty()) {
            // The same form instance is passed to the server call and read again below for alert
            // messages, so it must not be replaced between the two steps.
            ZCForm appInviteForm = new ZCForm(ZOHOCreator.getPortalSharedBy(), ZOHOCreator.getPortalAppLinkName(), "zc_app_invite_form", "zc_app_invite_form", -1, false, false, "", null, true, "", "", false, "", false);
            try {
                ZCActionResult result = ZOHOCreator.getZCResponseForAppInvite(appInviteForm, invitationCode);
                String message = null;
                if (result.isError()) {
                    String responseMessage = result.getStatus();
                    // An error status is split on commas and its second part is kept, e.g. "ERROR,
                    // Invalid code" gives "Invalid code"; a status with no comma leaves message
                    // null.
                    String[] emailSplit = responseMessage.split(",");
                    if (emailSplit.length > 1) {
                        message = emailSplit[1].trim();
                    }
                } else {
                    message = result.getStatus();
                }
                // When the status gives nothing, the first alert message left on the form is used
                // instead; an empty alert list keeps message null.
                if (message == null || message.isEmpty()) {
                    List<String> list = appInviteForm.getAlertMessages();
                    if (list.size() > 0) {
                        message = list.get(0);
                    }
                }
                // Only a non-null message stores the result and drops the code; otherwise the code
                // stays stored and the next call sends it again.
                if (message != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_INVITATION_SUCCESS_MSG", message);
                    // Putting null for a key removes it in SharedPreferences, so a later call
                    // finds no code and does nothing.
                    editor.putString("APP_INVITATION_REFERRAL_CODE", null);
                    // commit writes synchronously, which is acceptable here because the method
                    // already runs off the main thread.
                    editor.commit();
                }
            } catch (ZCException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The connection is asynchronous, so this method returns before any code is stored; the
     * listener does the work when the service answers.
     */
    public static void checkReferralCodeFromPlaystore(final Context context) {
        //noinspection CheckResult
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        final InstallReferrerClient finalReferrerClient = referrerClient;
        try {
            referrerClient.startConnection(new InstallReferrerStateListener() {

                // Tells a deliberate close apart from a dropped connection; every setup outcome
                // sets it, so only a drop before setup finishes triggers a reconnect.
                private boolean isManuallyDisconnected = false;

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                            isManuallyDisconnected = true;
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            ReferrerDetails response;
                            try {
                                response = finalReferrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                // Only a referrer string without "=" is taken as a code, e.g.
                                // "ABC123" is stored while a query-style value such as
                                // "utm_source=x" is ignored.
                                if (referrerUrl != null && !referrerUrl.isEmpty() && !referrerUrl.contains("=")) {
                                    String code = referrerUrl;
                                    SharedPreferences prefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
                                    String previousCode = prefs.getString("APP_INVITATION_REFERRAL_CODE", null);
                                    // The analytics event is logged only when the code differs
                                    // from the stored one, so re-reading the same referrer does
                                    // not log again; the code is rewritten either way.
                                    if (previousCode == null || !previousCode.equals(code)) {
                                        HashMap<String, String> params = new HashMap<String, String>(1);
                                        params.put("Action Name", "Install Referrer API");
                                        CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "App Invite - BroadcastReceiver", params);
                                    }
                                    prefs.edit().putString("APP_INVITATION_REFERRAL_CODE", code).apply();
                                    // A flag in the separate "CreatorAppPref" file records that a
                                    // code was found; it is set only on this path.
                                    context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).edit().putBoolean("IS_APP_INVITATION_CHECKED_FROM_PLAYSTORE", true).apply();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // The connection is closed after reading, whether or not the read
                            // threw.
                            isManuallyDisconnected = true;
                            finalReferrerClient.endConnection();
                            break;
                        // Any other response code closes the connection and reports the numeric
                        // code as a string.
                        default:
                            isManuallyDisconnected = true;
                            finalReferrerClient.endConnection();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Response Code", responseCode + "");
                            CreatorJAnalyticsUtil.addEvent("Common - Creator Data", "App Invite - Install Referrer API", params);
                            // Error connecting
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Reconnect unless the connection was closed on purpose
                    if (!isManuallyDisconnected) {
                        // Reuses this listener, so the flag keeps its state across the reconnect.
                        finalReferrerClient.startConnection(this);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // When starting the connection throws, the report carries the permission check result
            // for the referrer bind permission, or the check's own error message if that check
            // throws, and is sent as a non-fatal exception.
            JSONObject customParams = new JSONObject();
            try {
                customParams.put("Permission Grant Result", ActivityCompat.checkSelfPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
                try {
                    customParams.put("Error", ex.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            CreatorJAnalyticsUtil.setNonFatalException(e, customParams);
        }
    }
}
