package ixlebex.techlantic;

import android.content.Context;

import java.util.Locale;

/**
 * A country offered by the phone number field's country picker: its ISO 3166 region code (for
 * example "IN"), its name and its dial code with the leading plus (for example "+91").
 */
public class Country {

    private String code;
    private String name;
    private String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * The flag drawable is named after the region code, e.g. flag_in for India; 0 when the app has
     * no flag for it.
     */
    public int getResId(Context context) {
        return context.getResources().getIdentifier("flag_" + code.toLowerCase(Locale.ENGLISH), "drawable", context.getPackageName());
    }
}
