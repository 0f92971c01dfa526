/*
 * Stores the login token, data-center values and user id in the private Login shared preferences
 * of the given context. Each loader returns null for a key that was never saved. removeAuthToken
 * clears the whole file, so the data-center values, user id and any other flags kept there are
 * removed too. Writes use commit, which returns only after the values are saved.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.creator.framework.interfaces.UserStorage;

public class MobileUserStorage implements UserStorage {

	private Context context = null;

	public MobileUserStorage(Context context) {

		this.context = context;
	}

	@Override
	public String loadAuthToken() {

		SharedPreferences loadTokenPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		return loadTokenPrefs.getString("zohoAuthToken", null);
	}

	@Override
	public void saveAuthToken(String authToken) {
		SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
		editor.putString("zohoAuthToken", authToken);
		// Saving a token also sets two flag keys to true in the same write.
		editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_4_4_UPDATE", true);
		editor.putBoolean("IS_USER_LOGGED_IN_AFTER_THE_5_5_0_UPDATE", true);
		editor.commit();
	}

	@Override
	public void removeAuthToken() {
		SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	@Override
	public void saveDataCenter(String dclPrefix, String dclBd, String isPrefix) {
		// All three values are written in a single commit, so they are saved together.
		SharedPreferences.Editor editor = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
		editor.putString("dclpfx", dclPrefix);
		editor.putString("dclbd", dclBd);
		editor.putString("ispfx", isPrefix);
		editor.commit();
	}

	@Override
	public String loadDclPfx() {
		SharedPreferences loadTokenPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		return loadTokenPrefs.getString("dclpfx", null);
	}

	@Override
	public String loadDclBd() {
		SharedPreferences loadTokenPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		return loadTokenPrefs.getString("dclbd", null);
	}

	@Override
	public String isPfx() {
		SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
		return sharedPreferences.getString("ispfx", null);
	}

	@Override
	public void storeZUID(String zuid) {
		context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("ZUID", zuid).commit();
	}

	@Override
	public String getZUID(){
		return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("ZUID",null);
	}
}
