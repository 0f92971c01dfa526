/*
 * Inflates each layout listed in R.layout inside a themed host activity and fails with one line
 * per layout that could not be inflated. Each field of R.layout is read by reflection as a
 * resource id. A layout whose root is a merge tag is retried attached to a throwaway FrameLayout.
 * Any other failure is reduced to its deepest cause and collected, so the single assertion at the
 * end reports all failures of the run at once.
 */
package ixlebex.techlantic;

import static org.junit.Assert.assertTrue;

import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates with the view classes it names (the app's own, the support library's and the stand-ins'). */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** A layout that declares a fragment needs the activity kind the app's fragments run in. */
    public static class Host extends ZCActionBarActivity {
        @Override
        protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        ZCActionBarActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        // The theme is set before the inflater is taken, so theme attributes the layouts refer to
        // resolve against it.
        activity.setTheme(R.style.ZohoCreatorTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // A fresh parent for each layout keeps a layout attached by the merge retry from
            // piling up under the next one.
            FrameLayout parent = new FrameLayout(activity);
            try {
                try {
                    inflater.inflate(field.getInt(null), parent, false);
                } catch (InflateException mergeNeedsRoot) {
                    // String.valueOf turns a null message into "null", so such an exception is
                    // rethrown instead of failing here.
                    if (!String.valueOf(mergeNeedsRoot.getMessage()).contains("<merge")) {
                        throw mergeNeedsRoot;
                    }
                    // A merge root can only be inflated into a parent it is attached to, so the
                    // retry attaches it.
                    inflater.inflate(field.getInt(null), parent, true);
                }
            } catch (RuntimeException e) {
                Throwable cause = e;
                // Inflation wraps the real error, so the loop walks to the innermost cause to name
                // it.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
