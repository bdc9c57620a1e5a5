/*
 * Shows the about screen: the layout's about text, with the installed package's version name added
 * at the end when it can be read, and then a thin white ruler below the layout's content.
 */
package com.pellalia.clockwatch;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class About extends Activity {

    /* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        //get about text
        TextView tv = (TextView)findViewById(R.id.about);
        // The empty default means the version line is left out when the package lookup fails.
        String lstrThisVersion = "";
        PackageManager pmThis = getPackageManager();

        //get app version
        try
        {
        	// Flags 0 ask for basic package info only, and that includes versionName.
        	PackageInfo piThis = pmThis.getPackageInfo(getPackageName(), 0);
        	lstrThisVersion = piThis.versionName;
        }
        catch (NameNotFoundException e)
        {
			e.printStackTrace();
		}
        
        if (!lstrThisVersion.equals(""))
        {
        	//add version to about text
        	tv.setText(tv.getText() + "\n\nCurrent Version: " + lstrThisVersion);
        }

        //add a white ruler line to the content
        View ruler = new View(this);
        ruler.setBackgroundColor(Color.WHITE);
        // addContentView adds the ruler next to the layout set above instead of replacing it, at
        // full width and two pixels high.
        addContentView(ruler, new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.FILL_PARENT, 2
        ));
    }
}
