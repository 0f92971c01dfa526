/*
 * Sets two boolean flags in the private "Login" preferences, then passes this activity to
 * CreatorOAuthUtil.handleRedirection and afterwards to MobileUtil.startAppFromSplashIfAppKilled.
 */
package ixlebex.techlantic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HandleRedirectActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences loginSharedPreference = getSharedPreferences("Login", MODE_PRIVATE);
		SharedPreferences.Editor editor = loginSharedPreference.edit();
		editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
		editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
		// commit writes synchronously, so the flags are stored before redirection is handled.
		editor.commit();
		CreatorOAuthUtil.handleRedirection(this);
		MobileUtil.startAppFromSplashIfAppKilled(this);
	}
}
