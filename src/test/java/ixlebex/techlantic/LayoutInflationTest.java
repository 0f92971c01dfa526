package ixlebex.techlantic;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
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
import org.robolectric.annotation.Config;

/** Every layout of the app inflates with the view classes it names (the app's own, the support library's and the stand-ins'). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.ZohoCreatorTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            FrameLayout parent = new FrameLayout(activity);
            try {
                try {
                    inflater.inflate(field.getInt(null), parent, false);
                } catch (InflateException mergeNeedsRoot) {
                    if (!String.valueOf(mergeNeedsRoot.getMessage()).contains("<merge")) {
                        throw mergeNeedsRoot;
                    }
                    inflater.inflate(field.getInt(null), parent, true);
                }
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
