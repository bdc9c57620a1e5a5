/*
 * Names shared across the app: the log tag, the clocks table and its three columns, and a content
 * URI built from the authority and table name; _ID comes from BaseColumns.
 */
package com.pellalia.clockwatch;

import android.net.Uri;
import android.provider.BaseColumns;

public interface Constants extends BaseColumns {  
		public final static String TAG = "ClockWatch";
		
		// URI
		public static final String AUTHORITY = "com.pellalia.clockwatch";
		public static final String tblCLOCKS = "clocks";
		public static final Uri CONTENT_URI = 
			Uri.parse("content://" + AUTHORITY + "/" + tblCLOCKS);

	    public static final String CLOCK_NAME = "clock_name";
	    public static final String CLOCK_TIME = "clock_time";
	    public static final String CREATE_TIME = "create_time";
	    
}
