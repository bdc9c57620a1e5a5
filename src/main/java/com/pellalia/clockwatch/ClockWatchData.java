package com.pellalia.clockwatch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class ClockWatchData extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "clocks.db";
	/**
	 * Raising this calls onUpgrade, which does nothing, so the existing table is kept unchanged.
	 */
	private static final int DATABASE_VERSION = 5;
	
	public ClockWatchData(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper
	 * #onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every text column is NOT NULL, so insertOrThrow throws on a null name or time.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.tblCLOCKS + " ("
				+ Constants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ Constants.CLOCK_NAME + " TEXT NOT NULL, " +
				Constants.CLOCK_TIME + " TEXT NOT NULL, " +
				Constants.CREATE_TIME + " TEXT NOT NULL);");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper
	 * #onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
	}
	
	/**
	 * Inserts a clock into the database
	 * @param clockName
	 * @param clockTime
	 */
	public void addClock (String clockName, String clockTime) {
		Log.i(Constants.TAG, "I received data to write");
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put(Constants.CLOCK_NAME, clockName);
		values.put(Constants.CLOCK_TIME, clockTime);  
		// The create time is stored in GMT form, which Date.parse reads in any locale and time zone;
		// Clocks.getModifiedTime parses it.
		values.put(Constants.CREATE_TIME, new Date().toGMTString());  
		
		db.insertOrThrow(Constants.tblCLOCKS, null, values);
		db.close();
		Log.i(Constants.TAG, "I have written the data ");
	}
	
	/**
	 * Returns cursor for clock with a specified id
	 * @param id
	 */
	public Cursor getClock (long id) {
		// The caller owns the returned cursor and must close it; the database stays open for it.
		SQLiteDatabase db = this.getReadableDatabase();
		
    	return db.query(
    			Constants.tblCLOCKS,
    			new String[] {Constants._ID,Constants.CLOCK_NAME,Constants.CLOCK_TIME,Constants.CREATE_TIME}, 
    			" " + Constants._ID + "=?", 
    			new String[] {Long.toString(id)}, 
    			null, 
    			null, 
    			null);
	}
	
	/**
	 * Deletes clock
	 * @param clockId
	 * @return true if a row was deleted
	 */
	public boolean deleteClock(long clockId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			final int intRowsDeleted = db.delete(
					Constants.tblCLOCKS, 
					Constants._ID + "=?", 
					new String[] { Long.toString(clockId)} );
			
			// This is also false when no row had that id.
			return intRowsDeleted > 0;
		}
		catch(SQLException e)
		{
			Log.e(Constants.TAG,e.getMessage());
		}
		finally {
			db.close();
		}
		
		return false;
	}
	
	/**
	 * Edits a specified clock
	 * @param clockId
	 * @param clockName
	 * @param clockTime
	 */
	public void editClock (long clockId, String clockName, String clockTime) {
		// An edit is a delete plus an insert, so the clock gets a new _ID and its create time
		// resets to now, restarting the elapsed-time shift.
		this.deleteClock(clockId);
		this.addClock(clockName, clockTime);
	}
}
