/*
 * Shared base for the app's compatibility activities. It fixes portrait orientation, flattens the
 * action bar, shows the Paytm payment result as a toast, wires the refresh menu item to an
 * overridable fetchAndShowData hook, and swaps fragments into a container. Subclasses call
 * switchFragment to change screens and override fetchAndShowData to reload.
 */
package com.torlalin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import application.payment.paytm.PaytmAdaptor;

import com.torlalin.R;

public class BaseActivity extends AppCompatActivity {

	Activity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// getSupportActionBar is dereferenced directly, so the activity's theme must provide an
		// action bar.
		getSupportActionBar().setElevation(0);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        /* Once the Paytm payment is done, show the result returned by the Paytm SDK.
         */

        if (requestCode == PaytmAdaptor.PAYMENT_RETURN_CODE && intent != null) {
            // Joins the two extras with no separator; an absent extra shows as the text "null".
            Toast.makeText(this, intent.getStringExtra("nativeSdkForMerchantMessage") + intent.getStringExtra("response"), Toast.LENGTH_SHORT).show();
        }
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.action_refresh) {
			fetchAndShowData();
			return true;
		} else if (id == R.id.home) {
			// The home item is consumed here without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Empty hook; subclasses override it to reload their data when refresh is chosen.
	 */
	protected void fetchAndShowData() {
		
	}
	
    public void switchFragment(Fragment fragment, int containerId) {
    	switchFragment(fragment, containerId, false );
	}

    public void switchFragment(Fragment fragment, int containerId, boolean addToBackStack) {

        FragmentManager fm = getSupportFragmentManager( );
        // Without a back stack, the existing fragment is removed in its own committed transaction
        // before the replace, so the old screen is not kept for back navigation.
        if (!addToBackStack) {
        	Fragment currentFragment = fm.findFragmentById(containerId);
	        if (currentFragment != null) {
		        fm.beginTransaction().remove(currentFragment).commit();
	        }
        }
	    FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
	        // The back stack entry is named after the new fragment's tag.
	        transaction.addToBackStack(fragment.getTag());
        }
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	    transaction.commit();
    }
}
