/*
 * Hosts the app under Robolectric, both for the tests and for a manual run that prints the main
 * screen. launch asks the package manager for the launcher intent and hands it to start, which
 * loads the named class and runs it through setup. rows reads the main list back as text, so every
 * test and the printout see the screen in the same "name: time" form.
 */
package com.pellalia.clockwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, and prints what the main screen shows:
 * mvn -q test -Dtest=Start
 * Its name keeps it out of the plain test run; the tests launch the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Starts the launcher activity that the package manager names. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that an intent names, through its lifecycle up to resumed. */
    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** The rows of the main screen's list, each as its name and its time. */
    static List<String> rows(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.list);
        // populateItems lays out the adapter's rows so the loop below can reach them as child
        // views.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row joins its clockName and clockTime views with a colon and a space, the form
            // the tests match against.
            rows.add(((TextView) row.findViewById(R.id.clockName)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.clockTime)).getText());
        }
        return rows;
    }

    @Test
    public void start() throws Exception {
        Activity main = launch().get();
        // A null here means nothing was started on top, as happens on any launch after the first.
        Intent onTop = shadowOf(main).getNextStartedActivity();
        System.out.println(main.getTitle() + " started; on top of it: "
                + (onTop == null ? "nothing" : onTop.getComponent().getShortClassName()));
        List<String> rows = rows(main);
        System.out.println(rows.size() + " clock(s)");
        for (String row : rows) {
            System.out.println("  " + row);
        }
    }
}
