/*
 * Exercises the clock app end to end under Robolectric: each test either stores clocks through
 * ClockWatchData or drives the menus, then reads the main screen back as text rows through Start.
 * The helpers must run in order. launch takes away the About intent of a first run, and option or
 * contextMenu asks for the form. form pauses the main screen, starts AddClock and stops the main
 * screen, and click closes the form, restarts and resumes the main screen, and reads its rows.
 * Tests that change the default locale or time zone put it back in finally, because the JVM is
 * shared with later tests.
 */
package com.pellalia.clockwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClockWatchTest {

    /** Stores a clock as AddClock does, its time given as a Date. */
    private static void store(String name, Date time) {
        ClockWatchData data = new ClockWatchData(RuntimeEnvironment.getApplication());
        // The time goes in as the GMT text of the Date, the same form the daylight test hands to
        // Clocks.getModifiedTime.
        data.addClock(name, time.toGMTString());
        data.close();
    }

    private static Date minutesFromNow(double minutes) {
        // Fractions of a minute are kept to the millisecond: 0.05 minutes gives 3000 ms, and 5
        // minutes gives 300000 ms.
        return new Date(System.currentTimeMillis() + (long) (minutes * 60000));
    }

    /** Launches the app and passes over the About screen that a first launch opens. */
    private static ActivityController<? extends Activity> launch() throws Exception {
        ActivityController<? extends Activity> main = Start.launch();
        // Taking the next started intent drops the About launch, so later getNextStartedActivity
        // calls see only what the test itself asked for.
        shadowOf(main.get()).getNextStartedActivity();
        return main;
    }

    private static void option(Activity main, int id) {
        // The menu is opened first so the shadow has an options menu to fire the item on.
        main.openOptionsMenu();
        shadowOf(main).getOptionsMenu().performIdentifierAction(id, 0);
    }

    /** Long-presses a row of the list and clicks an item of the context menu that opens. */
    private static void contextMenu(Activity main, int row, int title) {
        Start.rows(main); // lays the rows out
        ((ListView) main.findViewById(R.id.list)).getChildAt(row).performLongClick();
        // The long-press shows the context menu as a dialog, picked up as the latest dialog
        // Robolectric saw.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is matched by the text of its string resource, so renaming the title changes
        // which item gets clicked.
        shadowOf(menu.getListView()).clickFirstItemContainingText(main.getString(title));
    }

    /** Opens the AddClock form that the main screen asked for, stopping the main screen meanwhile. */
    private static AddClock form(ActivityController<? extends Activity> main) throws Exception {
        // The main screen is paused before the form starts and stopped after it, like a real
        // activity switch, so click can bring it back with restart and resume.
        main.pause();
        AddClock form = (AddClock) Start.start(shadowOf(main.get()).getNextStartedActivity()).get();
        main.stop();
        return form;
    }

    /** Clicks a button of the form, which closes it, and returns to the main screen's rows. */
    private static List<String> click(AddClock form, int button, ActivityController<? extends Activity> main) {
        form.findViewById(button).performClick();
        // Both buttons must finish the form, so a form left open fails here and not in the row
        // check.
        assertTrue(form.isFinishing());
        main.restart().resume();
        return Start.rows(main.get());
    }

    @Test
    public void launchOpensAboutOnTheFirstRunOnly() throws Exception {
        Activity main = Start.launch().get();
        assertTrue(main instanceof ClockWatch);
        assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second launch starts nothing on top, so the first-run state lasts from one launch to
        // the next.
        assertNull(shadowOf(Start.launch().get()).getNextStartedActivity());
    }

    @Test
    public void listShowsClocksByNameWithMinutesAheadOrBehind() throws Exception {
        store("Oven", minutesFromNow(-10));
        store("Kitchen", minutesFromNow(5));
        // 0.05 minutes is 3 seconds ahead, which the row must show as 0 minutes.
        store("Hall", minutesFromNow(0.05));
        List<String> rows = Start.rows(launch().get());
        assertEquals(3, rows.size());
        // Seconds ahead is not yet a minute: the row still gives a number and its brackets.
        assertTrue(rows.get(0), rows.get(0).matches("Hall: \\d\\d:\\d\\d [AP]M \\(0 Minute\\(s\\) off of phone time\\)"));
        // Five minutes ahead may read 4.9x once the milliseconds between storing and listing have
        // passed. The rows are expected in the order Hall, Kitchen, Oven.
        assertTrue(rows.get(1), rows.get(1).matches("Kitchen: \\d\\d:\\d\\d [AP]M \\((4\\.9\\d|5\\.00) Minute\\(s\\) ahead phone time\\)"));
        // Time passing after storing only pushes a past clock further behind, so 10 minutes reads
        // as 10.0x.
        assertTrue(rows.get(2), rows.get(2).matches("Oven: \\d\\d:\\d\\d [AP]M \\(10\\.0\\d Minute\\(s\\) behind phone time\\)"));
    }

    @Test
    public void addSavesTheClockAndCancelSavesNothing() throws Exception {
        // A phone in German and in Berlin: Date.parse reads neither its locale's dates nor its zone's name.
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            ActivityController<? extends Activity> main = launch();
            option(main.get(), R.id.addClock);
            AddClock form = form(main);
            ((EditText) form.findViewById(R.id.etClockName)).setText("Garage");
            TimePicker picker = (TimePicker) form.findViewById(R.id.tpSelectTime);
            // An hour of 19 on the picker must come back as 07:45 PM even with German defaults.
            picker.setCurrentHour(19);
            picker.setCurrentMinute(45);
            List<String> rows = click(form, R.id.btnSaveTime, main);
            assertEquals(1, rows.size());
            assertTrue(rows.get(0), rows.get(0).startsWith("Garage: 07:45 PM ("));

            option(main.get(), R.id.addClock);
            form = form(main);
            ((EditText) form.findViewById(R.id.etClockName)).setText("Attic");
            // Cancel after typing a name must leave the rows exactly as they were.
            assertEquals(rows, click(form, R.id.btnCancel, main));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void editFillsTheFormAndSaveReplacesTheClock() throws Exception {
        Date time = minutesFromNow(5);
        // The seconds are fixed at 30, so the clock is not on a minute boundary when the picker's
        // hour and minute are checked.
        time.setSeconds(30);
        store("Hall", time);
        ActivityController<? extends Activity> main = launch();
        contextMenu(main.get(), 0, R.string.editClock);
        AddClock form = form(main);
        EditText name = (EditText) form.findViewById(R.id.etClockName);
        TimePicker picker = (TimePicker) form.findViewById(R.id.tpSelectTime);
        assertEquals("Hall", name.getText().toString());
        assertEquals(time.getHours(), (int) picker.getCurrentHour());
        assertEquals(time.getMinutes(), (int) picker.getCurrentMinute());

        name.setText("Hallway");
        List<String> rows = click(form, R.id.btnSaveTime, main);
        // A single row proves that saving replaced Hall and did not add a second clock.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Hallway: "));
    }

    @Test
    public void deleteRemovesTheRowAndTheLastLeavesAnEmptyList() throws Exception {
        store("Hall", minutesFromNow(5));
        store("Attic", minutesFromNow(-5));
        Activity main = launch().get();
        contextMenu(main, 0, R.string.deleteClock);
        // Row 0 must be Attic, since Hall is what remains.
        assertEquals("Record deleted successfully!", ShadowToast.getTextOfLatestToast());
        List<String> rows = Start.rows(main);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Hall: "));

        contextMenu(main, 0, R.string.deleteClock);
        assertEquals("Record deleted successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Start.rows(main).size());
    }

    @Test
    public void refreshShowsAClockStoredMeanwhile() throws Exception {
        Activity main = launch().get();
        // The clock is stored after the screen is up, so only the refresh item can bring it onto
        // the list.
        store("Porch", minutesFromNow(5));
        option(main, R.id.refreshClock);
        List<String> rows = Start.rows(main);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Porch: "));
    }

    @Test
    public void aboutShowsTheTextAndTheVersion() throws Exception {
        Activity main = launch().get();
        option(main, R.id.aboutClockWach);
        Activity about = Start.start(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(about instanceof About);
        // The About text is the string resource, then a blank line, then the version line.
        assertEquals(about.getString(R.string.about) + "\n\nCurrent Version: 1.0",
                ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    private static long minutesAhead(String time) {
        // Date.parse turns the clock text back into milliseconds, and the difference is rounded to
        // whole minutes, so 5 minutes less a few milliseconds still gives 5.
        return Math.round((Date.parse(time) - System.currentTimeMillis()) / 60000.0);
    }

    @Test
    public void daylightTimeTakesAnHourOffOnlyForAClockCreatedOutsideIt() {
        TimeZone zone = TimeZone.getTimeZone("America/New_York");
        // The test needs a zone that is in daylight time today, and when New York is not, Sydney
        // is used.
        if (!zone.inDaylightTime(new Date())) {
            zone = TimeZone.getTimeZone("Australia/Sydney");
        }
        TimeZone pinned = TimeZone.getDefault();
        TimeZone.setDefault(zone);
        try {
            Date now = new Date();
            // A clock created now, with no clock change between creation and now, keeps its 5
            // minutes ahead.
            assertEquals(5, minutesAhead(Clocks.getModifiedTime(
                    minutesFromNow(5).toGMTString(), now.toGMTString())));
            // Set to phone time in standard time, its hands did not spring forward since.
            Date winter = now;
            // Steps back one day at a time until standard time, to get a creation moment outside
            // daylight time.
            while (zone.inDaylightTime(winter)) {
                winter = new Date(winter.getTime() - 86400000L);
            }
            // A clock created in standard time and set to phone time then must now read an hour
            // behind, -60 minutes.
            assertEquals(-60, minutesAhead(Clocks.getModifiedTime(
                    winter.toGMTString(), winter.toGMTString())));
        } finally {
            TimeZone.setDefault(pinned);
        }
    }
}
