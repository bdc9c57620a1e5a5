/*
 * Main screen that lists the saved clocks. On each resume it reads every row of the clocks table,
 * sorted by name, and binds them to the list through a SimpleCursorAdapter. The adapter's
 * ViewBinder shows each clock's name and its current time from Clocks.getModifiedTime, plus how
 * many minutes that time is ahead of or behind the phone. The options menu opens AddClock,
 * refreshes the list or opens About. The long-press menu either passes a row id to AddClock for
 * editing or deletes the row and reloads. On the first launch a flag in shared preferences sends
 * the user to About once.
 */
package com.pellalia.clockwatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockWatch extends Activity {
    
    /**
     * Kept across calls so that getClocks can find the cursor behind the current list and release
     * it.
     */
    private static SimpleCursorAdapter adapter;
    /**
     * The order sets the cursor column indices the binder relies on: 0 is the name, 1 the clock
     * time and 2 the create time. _ID is included because CursorAdapter needs an "_id" column.
     */
    private static String[] FROM = {	Constants.CLOCK_NAME,
										Constants.CLOCK_TIME,
										Constants.CREATE_TIME,
										Constants._ID};
    /**
     * There are only two view ids, so only the first two FROM columns, name and clock time, are
     * bound to views.
     */
    private static int[] TO = {R.id.clockName,
    						   R.id.clockTime};
    private static String ORDER_BY = Constants.CLOCK_NAME + " ASC";
	private ClockWatchData savedClocks;

	/** Called when the activity is first created. */
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Must run before getFirstRun, which reads mPrefs.
		firstRunPreferences();

		if (getFirstRun()) {
			startActivity(new Intent(this, About.class));
			setRunned();
		}

		// One helper serves the whole activity. After it is closed in onContextItemSelected, the
		// next getReadableDatabase call opens it again.
		savedClocks = new ClockWatchData(this);
	}

	/**
	 * @return Cursor of clocks from database
	 */
    private Cursor getClocks() {
    	logDebug("I got a clock");
    	SQLiteDatabase db = null;

		try
		{
			db = savedClocks.getReadableDatabase();
		}
		catch (SQLException e)
		{
			Log.e(Constants.TAG,e.getMessage());
		}
		catch (Exception ex)
		{
			Log.e(Constants.TAG,ex.getMessage());
		}
    	
    	// With no selection or grouping, the query returns every clock, sorted by name.
    	Cursor mCursor = db.query(
    			Constants.tblCLOCKS,
    			FROM, 
    			null, 
    			null, 
    			null, 
    			null, 
    			ORDER_BY);
						
		// The activity manages this cursor, tying it to the activity lifecycle; the list's previous
		// cursor, which this one replaces, is released.
		if (adapter != null)
		{
			stopManagingCursor(adapter.getCursor());
			adapter.getCursor().close();
		}
		startManagingCursor(mCursor);
		return mCursor;
	}
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
    {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.clockcontext, menu);
    	menu.setHeaderTitle("Modify a Clock");
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
    	super.onResume();
    	logDebug("I have resumed");
    	
    	if (this.getIntent().getExtras() != null)
    	{
    		logDebug(Integer.toString(this.getIntent().getExtras().size()));
    	}
    	
    	// Reloading on every resume makes clocks saved in AddClock appear once that screen
    	// finishes.
    	this.showClocks(this.getClocks());  
    }

    /* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the _id value of the row that was long-pressed.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) 
			item.getMenuInfo();
		
		try {
			switch (item.getItemId()) {
			
			case (R.id.editClock): {
				//this is to for autopopulating the form for edits
				Bundle extras = new Bundle();
				extras.putLong("clockId", info.id);
				
				Intent addClock = new Intent(this, AddClock.class);
				addClock.putExtras(extras);
				// No result is read here; the list reloads through onResume when AddClock returns.
				startActivityForResult(addClock, 0);
				break;
			} case (R.id.deleteClock): {
				CharSequence lstrToastMsg;
				if (savedClocks.deleteClock(info.id))
				{
					lstrToastMsg = "Record deleted successfully!";
				}
				else
				{
					lstrToastMsg = "Record failed to delete successfully!";
				}
				
				Toast.makeText(getApplicationContext(), lstrToastMsg, Toast.LENGTH_SHORT).show();
				// The list is reloaded right away so that the deleted row disappears.
				this.showClocks(this.getClocks());
				break;
			} default:
				break;
			}
		} finally {
			// Runs after both branches and any other item; the next database call opens the helper
			// again.
			savedClocks.close();
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(Constants.TAG, "Call to a OptionsMenu");
        
		/*
		 * Change activity depending upon user
		 * selection
		 */
        switch (item.getItemId()) {
        case R.id.addClock:
            startActivity(new Intent(this, AddClock.class));
            return true;
        case R.id.refreshClock:
            this.showClocks(this.getClocks());
            return true;
        case R.id.aboutClockWach:
            Log.i(Constants.TAG, "Call to About");
            startActivity(new Intent(this, About.class));
            return true;
        }
        // Returning false for items not handled here lets other handlers process them.
        return false;
    }

	/**
	 * Logs a string to debug
	 * @param message
	 */
    private void logDebug(String message)
    {
    	Log.d(Constants.TAG, message);
    }
    
    /**
     * Populates clocks in list view
     * 
     * @param clock
     */
    private void showClocks(Cursor clock) {
		// A new adapter is set even with no rows, so deleting the last clock empties the list.
		{
			adapter = new SimpleCursorAdapter(this, R.layout.clock_item,
					clock, FROM, TO);
			
			ListView lv = (ListView) findViewById (R.id.list);
			lv.setAdapter(adapter);
			
			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder()
			{
				@Override
				public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
					TextView tv;
					tv = (TextView)view;
					// Column 0 is the name, shown as stored.
					if(columnIndex==0) {tv.setText(cursor.getString(0));}
					if(columnIndex==1){
						double diff;
						String lstrTimeDirection;
	
						// Formats the time in 12-hour form with an AM/PM marker.
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
						String lstrModifiedTime = "";
					    try
					    {
							// If this throws, the value stays empty; Date.parse then fails below
							// and the row shows an empty string.
							lstrModifiedTime = Clocks.getModifiedTime(cursor.getString(1), cursor.getString(2));
						}
					    catch(Exception ex)
					    {
					    	logDebug(ex.getMessage());
					    }
	
						try
						{
							// The gap is in minutes between the clock's current time and the
							// phone's time, both read from GMT strings; a clock 90 seconds ahead
							// gives 1.5.
							diff = ((double)Date.parse(lstrModifiedTime)
									- Date.parse(new Date().toGMTString()))/1000/60;
							StringBuilder lstrOutput = new StringBuilder();					
							
							// new Date(String) reads the GMT text, and the formatter prints it in
							// the local time zone.
							lstrOutput.append(sdf.format(new Date(lstrModifiedTime)));
							// "#.00" always prints two decimals and drops a leading zero, so 1.5
							// becomes "1.50" and 0.5 becomes ".50".
							NumberFormat df = new DecimalFormat("#.00");
							
							lstrTimeDirection = "ahead";
							
							// Gaps above 0.1 count as ahead, negative gaps as behind, and anything
							// from 0 up to 0.1 is shown as "(0 Minute(s) off of phone time)".
							if (diff > 0.1)
							{
								lstrOutput.append(" (" + df.format(diff));
							}
							else if (diff < 0)
							{
			                    lstrTimeDirection = "behind";
			                    lstrOutput.append(" (" + df.format(-1 * diff));
							}
							else
							{
			                    lstrOutput.append(" (0");
			                    lstrTimeDirection = "off of";
							}
							
		                    lstrOutput.append(" Minute(s) " + lstrTimeDirection + " phone time)");
		                    tv.setText(lstrOutput.toString());
						}
						catch(Exception e)
						{
							Log.e(Constants.TAG,e.getMessage());
							// If parsing fails, the raw time string is shown instead.
							tv.setText(lstrModifiedTime);
						}
					}
					
					// Returning true tells the adapter that this binder has set the view, so its
					// default binding is skipped.
					return true;
				}
			});
			// Long presses on list rows then open the clockcontext menu built in
			// onCreateContextMenu.
			registerForContextMenu(lv);
		}
	}

	/**
	 * Set by firstRunPreferences and used by getFirstRun and setRunned.
	 */
	SharedPreferences mPrefs;

	/**
     * Returns true if first run
     */
    public boolean getFirstRun() {
        // Defaults to true when the key was never written, as happens on a fresh install.
        return mPrefs.getBoolean("firstRun", true);
    }
    
    /**
     * Flags app as not running as a first run
     */
    public void setRunned() {
        Editor edit = mPrefs.edit();
        edit.putBoolean("firstRun", false);
        // commit writes the flag synchronously, before setRunned returns.
        edit.commit();
    }
    
    /**
     * Sets the preferences for using the app preferences
     */
    public void firstRunPreferences() {
        mPrefs = getApplicationContext().getSharedPreferences(
                "myAppPrefs", Context.MODE_PRIVATE );
    }
}
