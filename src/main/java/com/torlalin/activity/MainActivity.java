/*
 * Routing activity that copies the saved session id, name, user type and user id into GlobalData,
 * along with the server URL from Deploy, then opens CommunityHomeActivity and finishes itself. A
 * saved session sets the community id to "HOME", otherwise it is set to "LOGIN"; both branches
 * start the same activity.
 */
package com.torlalin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import application.Deploy;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;

import com.torlalin.R;

public class MainActivity extends Activity {
	Activity activity;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		String sessionId = Util.getLocalStringVariable(this,"session_id");
		String name= Util.getLocalStringVariable(this,"name");
        String userType = Util.getLocalStringVariable(this,"user_type");

		GlobalData.getInstance().setName(name);
		GlobalData.getInstance().setServerURL(Deploy.getServerUrl());
        GlobalData.getInstance().setUserType(userType);
        GlobalData.getInstance().setUser_id(Util.getLocalStringVariable(this,"user_id"));
        activity = this;
		// Only the community id differs between the branches. Finishing here keeps this activity
		// out of the back stack.
		if(sessionId!=null){
			GlobalData.getInstance().setSessionId(sessionId);
			C4tObject c4tObject = new C4tObject();
			c4tObject.setId("HOME");
			GlobalData.getInstance().setCommunity(c4tObject);
			Intent communityIntent = new Intent(activity,CommunityHomeActivity.class);
			startActivity(communityIntent);
			activity.finish();
		}
		else{
			C4tObject c4tObject = new C4tObject();
			c4tObject.setId("LOGIN");
			GlobalData.getInstance().setCommunity(c4tObject);
			Intent communityIntent = new Intent(activity,CommunityHomeActivity.class);
			startActivity(communityIntent);
			activity.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}
}
