package com.pellalia.clockwatch;

import android.util.Log;

import java.util.Date;
import java.util.TimeZone;

public class Clocks {

	/**
	 * Shifts the saved clock time by the time elapsed since the clock was created.
	 * @param selectedClockValue saved clock time
	 * @param createClockValue time the clock was created
	 * @return the current clock time in GMT form, or the saved time as it is when a time can't be read
	 */
	public static String getModifiedTime(String selectedClockValue, String createClockValue) {
        Date d = null;
        try {
        	long ldtClock = Date.parse(selectedClockValue);
        	long ldtClockCreate = Date.parse(createClockValue);
        	long ldtNow = Date.parse(new Date().toGMTString());
        	
        	// New time = saved time + (now - creation). For example, saved 10:00, created 9:50 and
        	// now 10:20 give 10:30.
        	ldtClock = ldtClock + (ldtNow - ldtClockCreate);
        	
    		d = new Date(ldtClock);
    		
    		// One hour is taken off only when the clock was created outside daylight time and now
    		// falls in it: its own hands did not spring forward.
    		if (!TimeZone.getDefault().inDaylightTime(new Date(createClockValue)) && 
    			TimeZone.getDefault().inDaylightTime(new Date()))
    		{
    			d.setHours(d.getHours() - 1);
    		}
        } catch (Exception e) {
        	Log.e(Constants.TAG,e.getMessage());
        	return selectedClockValue;
        }
	    return d.toGMTString();
	}

}
