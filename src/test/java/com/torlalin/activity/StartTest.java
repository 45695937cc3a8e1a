/*
 * Checks where the launcher intent lands. With nothing stored, it shows the login fragment with
 * its username and password fields, and GlobalData points at the test host's server URL. With a
 * session id stored in local preferences, it shows the home fragment and then calls the server.
 * Each test gets its own Host in setUp, and tearDown stops it.
 */
package com.torlalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import application.handlers.GlobalData;
import application.handlers.Util;

import com.torlalin.Host;
import com.torlalin.R;

import fragments.HomeFragment;
import fragments.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Both tests tell login from home by the fragment held in the fragmentHolder container.
	 */
	private static Fragment shown(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	@Test
	public void launcherLeadsToTheLoginScreen() {
		Activity activity = Host.launch();
		assertTrue(activity instanceof CommunityHomeActivity);
		assertTrue(shown(activity) instanceof LoginFragment);
		assertNotNull(activity.findViewById(R.id.username));
		assertNotNull(activity.findViewById(R.id.password));
		assertEquals(host.server.url(), GlobalData.getInstance().getServerURL());
	}

	@Test
	public void storedSessionLeadsToTheHomeScreen() throws Exception {
		// The session id is one the server itself issued for the seeded user, so the launch is
		// treated as logged in.
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(host.server.find("users", "email_id", "asha@example.org")));
		Activity activity = Host.launch();
		assertTrue(shown(activity) instanceof HomeFragment);
		// Passes only once the server has counted at least one served request, which the home
		// screen makes for its navigation buttons.
		Host.waitUntil("the navigation buttons", () -> host.server.served() > 0);
	}
}
