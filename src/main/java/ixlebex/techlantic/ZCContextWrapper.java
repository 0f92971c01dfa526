/*
 * Returns a context wrapper whose resources use the given language, so strings resolve in that
 * locale. On API 24 and later it sets the locale on the configuration, makes it the process-wide
 * default LocaleList and builds a new configuration context; on older versions the context is
 * wrapped unchanged.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

class ZCContextWrapper extends ContextWrapper {

    public ZCContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        // The language is a bare code such as "fr", so the locale has no region.
        Locale newLocale = new Locale(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);

            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            context = context.createConfigurationContext(configuration);

        }
        return new ZCContextWrapper(context);
    }
}
