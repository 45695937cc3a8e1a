/*
 * Splash screen that prepares app state and then hands off. onCreate registers the two database
 * table classes, restores a saved session id into GlobalData, records a screen density label and
 * warns when there is no internet. It then starts a background timer that opens the next screen
 * after two seconds and finishes this one. showNotAvailable shows the error dialog used when that
 * wait is interrupted.
 */
package com.torlalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import application.handlers.DatabaseHandler;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;
import application.resources.User;

import com.torlalin.R;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {

	Activity activity;
	private View promptView;
	private int density;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_launch);
		// This second call replaces the first layout, so activity_main is what is displayed.
		setContentView(R.layout.activity_main);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// A VM policy built with no detections replaces any existing one, so no VM-level
		// StrictMode checks are active.
		StrictMode.setVmPolicy(builder.build());
		List<Class> tables = new ArrayList<Class>();
		tables.add(C4tObject.class);
		tables.add(User.class);
		// C4tObject and User are registered with the database handler as its tables at startup.
		DatabaseHandler db = DatabaseHandler.getInstance(this);
		db.init(tables);

		//Session
		String sessionId = Util.getLocalStringVariable(this,"session_id");
		// Only a stored session id overwrites GlobalData; with none, whatever GlobalData already
		// holds is kept.
		if (sessionId != null) {
			GlobalData.getInstance().setSessionId(sessionId);
		}		
		
		GlobalData.getInstance().setFirst_login("Y");
		density= getResources().getDisplayMetrics().densityDpi;
		
        // Maps the exact density bucket to a resource-style label, e.g. 480 dpi (DENSITY_XXHIGH)
        // gives "xxhdpi". Densities between buckets, such as 420 dpi, match no case and leave the
        // resolution unchanged.
        switch(density) {
        case DisplayMetrics.DENSITY_LOW:
        	GlobalData.getInstance().setResolution("ldpi");
        	break;
        case DisplayMetrics.DENSITY_MEDIUM:
        	GlobalData.getInstance().setResolution("mdpi");
        	break;
        case DisplayMetrics.DENSITY_HIGH:
       	 	GlobalData.getInstance().setResolution("hdpi");
        	break;
        case DisplayMetrics.DENSITY_XHIGH:
        	GlobalData.getInstance().setResolution("xhdpi");
        	break;
        case DisplayMetrics.DENSITY_XXHIGH:
        	GlobalData.getInstance().setResolution("xxhdpi");
        	break;
        case DisplayMetrics.DENSITY_XXXHIGH:
        	GlobalData.getInstance().setResolution("xxxhdpi");
        	break;
		 }



		// The dialog's "Try Again" button only dismisses it. The timer below still runs, so the
		// screen moves on after two seconds either way.
		if (!Util.isInternetConnected(this)) {
			
			LayoutInflater li = LayoutInflater.from(this);
		    promptView = li.inflate(R.layout.error, null);
			TextView textView = promptView.findViewById(R.id.title);
			textView.setText("No Internet!");
			textView= promptView.findViewById(R.id.detail);
			textView.setText("Oh no! No Internet found. Check your connection or try again.");

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(promptView);
	 
			alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Try Again",new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int id) {
				    	dialog.dismiss();
				    }
				  });

			AlertDialog alertDialog = alertDialogBuilder.create();
	 
			alertDialog.show();	
			
		} 

		// Show the launch screen for two seconds, then move on
		Thread thread =  new Thread() {
		    @Override
		    public void run() {
		        try {
		           // The two-second delay runs off the main thread, so the splash layout stays
		           // responsive.
		           Thread.sleep(2000);

		            // An implicit intent with this action string selects the next activity.
		            Intent i = new Intent("com.torlalin.CLEARSCREEN");
					startActivity(i);

		        } catch (InterruptedException e) {
		        	showNotAvailable();    	
		        } finally{  
		        	// finish runs in finally, so the splash closes whether the hand-off succeeded
		        	// or was interrupted.
		        	activity.finish();
		        }
		    }
		};
		thread.start();
	}

	/**
	 * Builds a non-cancelable error dialog whose only button closes it.
	 */
	public void showNotAvailable(){
		LayoutInflater li = LayoutInflater.from(this);
	    promptView = li.inflate(R.layout.error, null);
		TextView textView = promptView.findViewById(R.id.title);
		textView.setText("Not available now");
		textView= promptView.findViewById(R.id.detail);
		textView.setText("Sorry! 24xUp is not available right now. Our engineers are looking into this issue. Retry after some time.");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("CLOSE",new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    	dialog.dismiss();
			    }
			  });
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
