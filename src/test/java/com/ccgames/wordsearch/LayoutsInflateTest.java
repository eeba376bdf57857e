/*
 * Inflates each layout file found in the app's layout resource folder inside a Robolectric
 * activity and collects every failure instead of stopping at the first. The test fails once at the
 * end, listing each broken layout with its exception.
 */
package com.ccgames.wordsearch;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

    /** The app's own layouts (R.layout also holds the support libraries'), each inflated in an activity. */
    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        StringBuilder failed = new StringBuilder();
        for (String file : new File("src/main/res/layout").list()) {
            // Drops the extension, so "a_b.xml" gives "a_b", the field name that is then looked up
            // in R.layout by reflection.
            String name = file.substring(0, file.indexOf('.'));
            try {
                // With attachToRoot false the parent only supplies layout params, so inflated
                // views never pile up in it across iterations.
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (Exception e) {
                failed.append(name).append(": ").append(e).append('\n');
            }
        }
        // Failures are reported together, so one bad layout does not hide the others.
        if (failed.length() > 0)
            fail(failed.toString());
    }
}
