/*
 * Hosts the main screen: a navigation drawer whose options depend on whether a session id is
 * stored, and a fragment container whose first content is chosen from GlobalData's menu option.
 * onCreate builds the drawer and picks the fragment, onResume rebuilds the drawer options so a
 * login or logout made elsewhere shows up, and logout clears the saved session and user fields.
 * The home button and dashboard item toggle the drawer, and back closes it before removing
 * fragments.
 */
package com.torlalin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import application.adapters.DrawerHomeMenuAdapter;
import application.handlers.GlobalData;
import application.handlers.Util;

import com.torlalin.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import fragments.BaseFragment;
import fragments.HomeFragment;
import fragments.LoginFragment;
import fragments.SettingFragment;

public class CommunityHomeActivity extends BaseActivity {
	public static final String TAG = "CommunityHomeActivity";
	private ListView navList;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	public DrawerHomeMenuAdapter menu_adapter;
	private String content_id;
	private String title;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_home_layout);
        activity = this;
		drawerLayout = findViewById(R.id.drawerLayout);
		navList = findViewById(R.id.navList);

		// The extras are optional; without them content_id and title stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			content_id = extras.getString("content_id");
			title = extras.getString("title");
		}
		menu_adapter = new DrawerHomeMenuAdapter(this, drawerLayout, navList);
		navList.setAdapter(menu_adapter);
		navList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An empty session id means logged out, so the drawer gets the reduced option set;
        // otherwise it gets the full set.
        if (Util.isEmpty(Util.getSessionId(this))) {
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderNotLoggedInOptions(menu_adapter);
        } else {
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderOptions(menu_adapter);
        }

		actionBarDrawerToggle = new ActionBarDrawerToggle(this,
				drawerLayout, R.string.openDrawer, R.string.closeDrawer);
		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		// getMenuOption must not be null, as equals is called on it. "LOGOUT" clears the session
		// before showing login, "ADD_APPLICATION" shows a toast and falls back to home, and any
		// other value goes through getDefaultFragment.
		if (GlobalData.getInstance().getMenuOption().equals("LOGOUT")) {
			logout();
			switchFragment(new LoginFragment(), R.id.fragmentHolder , false);
		} else if (GlobalData.getInstance().getMenuOption().equals("ADD_APPLICATION")) {
            Toast.makeText(getApplicationContext(), "Adding application not implemented!", Toast.LENGTH_LONG ).show();
            switchFragment(new HomeFragment(), R.id.fragmentHolder , false);
        } else {
            switchFragment(getDefaultFragment(), R.id.fragmentHolder , false);
		}

	}

	@Override
	protected void onResume() {

        // The adapter is cleared before re-rendering, so the drawer matches the current session
        // each time the activity returns to the front.
        if (Util.isEmpty(Util.getSessionId(activity))) {
            menu_adapter.clear();
		menu_adapter.notifyDataSetChanged();
		menu_adapter.notifyDataSetInvalidated();
		DrawerHomeMenuAdapter.renderNotLoggedInOptions(menu_adapter);		
        } else {
			menu_adapter.clear();
			menu_adapter.notifyDataSetChanged();
			menu_adapter.notifyDataSetInvalidated();
			DrawerHomeMenuAdapter.renderOptions(menu_adapter);
		}
		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer toggle icon with the drawer state once the activity state is restored.
		actionBarDrawerToggle.syncState();
	}


	public void unsubscribeTopic(){

		// The user id doubles as the push topic name, so unsubscribing stops topic messages sent
		// to that user id.
		String topic = GlobalData.getInstance().getUser_id();
		if (!Util.isEmpty(topic) && topic!=null) {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		}
		else {Toast.makeText(getApplicationContext(), "User Id not found..", Toast.LENGTH_LONG).show(); }
	}

	public static void removeLocalStringVariable(Activity activity,String keyName) {
		// Keys removed here must be read from the same "PREF" file. commit writes synchronously
		// before returning.
		SharedPreferences pref = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(keyName);
		editor.commit(); // commit changes
	}

	public void logout() {
		// getUserType must be non-null here. Only "USER" accounts unsubscribe from their topic;
		// other types just lose their local session.
		if (GlobalData.getInstance().getUserType().equalsIgnoreCase("USER")) {
			if (!Util.isEmpty(GlobalData.getInstance().getUser_id()) && GlobalData.getInstance().getUser_id() != null) {
				unsubscribeTopic();
			} else {
				Toast.makeText(getApplicationContext(), "User Id not found..", Toast.LENGTH_LONG).show();
			}
		}
		// Clears both the saved keys and the in-memory GlobalData fields, so neither copy keeps
		// the old login.
		removeLocalStringVariable(this,"session_id");
		removeLocalStringVariable(this,"user_id");
		GlobalData.getInstance().setSessionId(null);
		GlobalData.getInstance().setUser_id(null);
		GlobalData.getInstance().setUserType(null);
		GlobalData.getInstance().setUserMobileNo(null);
		Toast.makeText(getApplicationContext(), "Successfully Logout!", Toast.LENGTH_LONG ).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The app-bar home button toggles the drawer, and the call still falls through to the
		// superclass afterwards.
		if (id == android.R.id.home) {

			if (drawerLayout.isDrawerOpen(navList)) {
				drawerLayout.closeDrawer(navList);
			} else {
				drawerLayout.openDrawer(navList);
			}
		} else if (id == R.id.action_refresh) {
			// The cast assumes whatever sits in fragmentHolder is a BaseFragment. Refresh asks
			// that fragment to reload instead of using the activity's own hook.
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
			if (fragment != null) {
				fragment.fetchAndShowData();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onBackPressed() {

    	// An open drawer takes the back press, and nothing else happens.
    	if (drawerLayout.isDrawerOpen(navList)) {
        	drawerLayout.closeDrawer(navList);
	        return;
	      }
    	
        FragmentManager fm = getSupportFragmentManager( );
        List<Fragment> fragments = fm.getFragments();
        // With more than one fragment attached, the one in the container is removed before the
        // default back handling runs.
        if (fragments.size() > 1) {
        	Fragment currentFragment = fm.findFragmentById(R.id.fragmentHolder);
	        if (currentFragment != null) {
		        fm.beginTransaction().remove(currentFragment).commit();
	        }
        }
    	
    	super.onBackPressed();
    }
    
    /**
     * "HOME" gives the home screen, "SETTING" the settings. Any other option gives login.
     */
    BaseFragment getDefaultFragment() {
        if (GlobalData.getInstance().getMenuOption().equals("HOME")) {
            return new HomeFragment();
        } else if (GlobalData.getInstance().getMenuOption().equals("SETTING")) {
            return new SettingFragment();
        } else {
            return new LoginFragment();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_page_menu, menu);
		// The dashboard item toggles the drawer the same way as the home button.
		menu.findItem(R.id.dashboard).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (drawerLayout.isDrawerOpen(navList)) {
							drawerLayout.closeDrawer(navList);
						} else {
							drawerLayout.openDrawer(navList);
						}
						return true;
					}
				});

		// The intro item is always hidden on this screen.
		menu.findItem(R.id.intro_prabhu).setVisible(false);

		return true;
	}
	
	@Override
    protected void onStop() {
        super.onStop();
    }
}
