package ixlebex.techlantic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

/*
 * The app's passcode screen, registered with LockManager.enableAppLock in ZCreatorDelegate and opened by
 * SettingsFragment (set, turn off) and AppLifecycleTracker (unlock on return). A forgotten passcode can
 * only be reset by signing out.
 */
public class CustomPinActivity extends AppLockActivity {

    @Override
    public void showForgotDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.passcodescreen_title)
                .setMessage(R.string.passcodescreen_forgot_message)
                .setPositiveButton(R.string.appsettings_label_signout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobileUtil.signOut(CustomPinActivity.this, false, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onPinFailure(int attempts) {
        Toast.makeText(this, getString(R.string.passcodescreen_wrong_passcode, attempts), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPinSuccess(int attempts) {
        // The lock screen closes itself with RESULT_OK; the caller's onActivityResult takes it from there.
    }
}
