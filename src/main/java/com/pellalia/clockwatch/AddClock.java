/*
 * Form for adding or editing a clock, made of a name and a time of day chosen on a TimePicker.
 * When it is started with a "clockId" extra above zero, it loads that row through ClockWatchData
 * and fills in the form. The chosen hour and minute are kept in two fields: onCreate seeds them
 * from the picker, onTimeChanged keeps them current, and onClick reads them rather than the
 * picker. Saving joins today's date with that hour and minute, stores the result in GMT form
 * through addClock or editClock, and then finishes with a result for the caller.
 */
package com.pellalia.clockwatch;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddClock extends Activity 
	      implements View.OnClickListener, TimePicker.OnTimeChangedListener, View.OnKeyListener {
    /**
     * These are static fields, so they point at the views of whichever instance was created last.
     */
    private static Button vBtnSaveTime = null;
    private static Button vBtnCancel = null;
    private static EditText vEtClockName = null;
    private static TimePicker vTpTimePicker = null;
    
    private int gintSelectedHour;
    private int gintSelectedMinute;
    /**
     * Stays zero unless prePopulate reads a positive id, and zero makes a save insert a new row.
     */
    private long gEditingClockId;

    /** Called when the activity is first created. */
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_add);

        vBtnSaveTime = (Button) findViewById(R.id.btnSaveTime);
        vBtnSaveTime.setOnClickListener(this);
        
        vBtnCancel = (Button) findViewById(R.id.btnCancel);
        vBtnCancel.setOnClickListener(this);
        
        vTpTimePicker = (TimePicker) findViewById(R.id.tpSelectTime);
        // Seeding is needed because onTimeChanged only fires on a change, so saving without
        // touching the picker still uses the time it shows.
        gintSelectedHour = vTpTimePicker.getCurrentHour();
        gintSelectedMinute = vTpTimePicker.getCurrentMinute();
        vTpTimePicker.setOnTimeChangedListener(this);
        vTpTimePicker.setOnKeyListener(this);
        
        vEtClockName = (EditText) findViewById(R.id.etClockName);

        // Any extras trigger prePopulate, which does its own check on the id.
        if (this.getIntent().getExtras() != null)
        {
        	this.prePopulate();
        }
    }
	
    /**
     * Prepopulates the form if an id exists, 
     * as it would during an edit
     */
    private void prePopulate()
    {
    	// Bundle.getLong returns 0 when the key is absent, so extras without "clockId" leave the
    	// form empty.
    	this.gEditingClockId = this.getIntent().getExtras().getLong("clockId");
    	if (this.gEditingClockId > 0)
    	{
    		ClockWatchData cwd = new ClockWatchData(this);
    		// The columns come back as _ID, name, clock time and create time, which is why indices
    		// 1 to 3 are read below.
    		Cursor clock = cwd.getClock(this.gEditingClockId);
    		this.startManagingCursor(clock);
    		
    		try
    		{
	    		while(clock.moveToNext())
	    		{
	    			String lstrClockName = clock.getString(1);
	    			// The saved time is moved forward by the time that has passed since the row
	    			// was created, so the picker shows the clock's current reading.
	    			Date clockTime = new Date(
	    					Clocks.getModifiedTime(
        					clock.getString(2), 
        					clock.getString(3)));
	    			
	    			vEtClockName.setText(lstrClockName);
	    			vTpTimePicker.setCurrentHour(clockTime.getHours());
	    			vTpTimePicker.setCurrentMinute(clockTime.getMinutes());
	    		}
    		}
    		catch (Exception ex)
    		{
    			// On failure the error is logged and the form keeps whatever was already filled
    			// in.
    			Log.e(Constants.TAG,ex.getMessage());
			}
			finally
			{
				// Closed here, so the activity must not requery it on a restart.
				this.stopManagingCursor(clock);
				clock.close();
				cwd.close();
			}
    	}
    }

    /* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
	public void onClick(View v) {		
		// The result code is RESULT_OK after a save and RESULT_CANCELED on cancel; both
		// return status "OK".
		int intResultCode = RESULT_CANCELED;

		switch (v.getId()) {
        case R.id.btnSaveTime:
        	// Only the current month, day and year are used; getMonth counts from 0 and getYear
        	// from 1900, hence the +1 and +1900.
        	Date selectedDate = new Date();
        	int intPadLength = 2;
        	Log.i(Constants.TAG, "in btnSaveTime");
        	
        	// The text built below has no padding: hour 9 and minute 5 give "... 9:5", and the
        	// default lenient parse reads that as 09:05 today in the local time zone.
        	SimpleDateFormat dtmFormatter_Selected = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        	String lstrSelectedHour = Integer.toString(gintSelectedHour);
        	String lstrSelectedMinute = Integer.toString(gintSelectedMinute);
        	String lstrClockName = vEtClockName.getText().toString();
        	
        	// The padded minute only goes to the log line; the parse uses the raw ints.
        	if (lstrSelectedMinute.length() < intPadLength)
        		lstrSelectedMinute = "0" + lstrSelectedMinute;
        	
        	Log.i(Constants.TAG, lstrSelectedHour + ":" + lstrSelectedMinute);
        	try
        	{        		
        		selectedDate = dtmFormatter_Selected.parse(
        				(selectedDate.getMonth() + 1) + "/" +
        				selectedDate.getDate() + "/" + 
        				(selectedDate.getYear() + 1900) + " " +
        				gintSelectedHour + ":" +
        				gintSelectedMinute);
        	}
        	catch (Exception ex)
        	{
        		// When parsing fails, selectedDate keeps the current moment, and that moment is
        		// what gets saved.
        		Log.e(Constants.TAG,ex.getMessage());
        	}
        	
        	// editClock deletes the row and adds a new one, so the clock gets a new id and a fresh
        	// create time.
        	if (gEditingClockId > 0)
        	{
        		//if this is an update
        		ClockWatchData cwd = new ClockWatchData(this);
        		// Stored as Date.toGMTString(), which Date.parse reads back in any locale and time zone.
        		cwd.editClock(gEditingClockId, lstrClockName, selectedDate.toGMTString());
        		cwd.close();    			
        	}
        	else
        	{
        		//this is a new clock
        		ClockWatchData cwd = new ClockWatchData(this);
        		// addClock stamps the create time as now, so Clocks.getModifiedTime begins with no
        		// elapsed offset for this clock.
        		cwd.addClock(lstrClockName, selectedDate.toGMTString());
        		cwd.close();
        	}
			
            intResultCode = RESULT_OK;

            break;
        case R.id.btnCancel:
			Log.i(Constants.TAG, "I am going to close the form now!");

            intResultCode = RESULT_CANCELED;
        	break;
		}

        // The caller receives the same bundle whichever button was pressed.
        Bundle bundle = new Bundle();
        bundle.putString("status", "OK");
        
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(intResultCode, mIntent);
        finish();
	}

	/* (non-Javadoc)
	 * @see android.widget.TimePicker.OnTimeChangedListener#onTimeChanged(android.widget.TimePicker, int, int)
	 */
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		try
		{
			gintSelectedHour = hourOfDay;
			gintSelectedMinute = minute;
		}
		catch (Exception ex)
		{
			Log.e(Constants.TAG,ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        ((TimePicker)v).setCurrentHour(((TimePicker)v).getCurrentHour());    
        ((TimePicker)v).setCurrentMinute(((TimePicker)v).getCurrentMinute());   
        
        // Returning false leaves the key event unconsumed, so the picker still handles the key in
        // its usual way.
        return false;
	}
}
