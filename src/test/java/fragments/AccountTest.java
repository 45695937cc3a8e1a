/*
 * Drives registration, login, logout, the navigation drawer and the settings screen through real
 * views. It then checks three places: the server's records, the local preferences read through
 * Util, and the GlobalData singleton. A test either types into the login form or seeds preferences
 * with loggedInAs before launching. restart begins a new process so that only stored preferences
 * carry the user over. The drawer helper clicks an entry in the drawer's first row, then builds
 * and sets up the CommunityHomeActivity that the click asked to start, because Robolectric records
 * a started intent without launching it.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.SettingManager;
import application.handlers.Util;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.Host;
import com.torlalin.R;
import com.torlalin.activity.CommunityHomeActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A new start of the app: fresh process state, then the launcher. */
	private static Activity restart() throws Exception {
		// The restart tests rely on this: anything held only in memory is gone, so the launch has
		// to rebuild the user from preferences.
		Host.newProcess();
		return Host.launch();
	}

	private static Fragment shown(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	private static View screen(Activity activity) {
		return activity.findViewById(R.id.fragmentHolder);
	}

	private static String pref(String key) {
		return Util.getLocalStringVariable(Host.context(), key);
	}

	/**
	 * Fails unless the latest alert dialog is titled Message, then returns its body. Callers wait
	 * for a dialog first, because getLatestAlertDialog is null until one has been shown.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getTitle().toString());
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The username field takes either an email or a mobile number, and the tests use both. Nothing
	 * here waits, so callers wait for the screen or dialog that follows.
	 */
	private static void logIn(Activity activity, String user, String password) {
		Host.type(screen(activity), R.id.username, user);
		Host.type(screen(activity), R.id.password, password);
		Host.click(screen(activity), R.id.loginBtn);
	}

	/** The app started with a session stored as LoginFragment stores it. */
	private Activity loggedInAs(String email) {
		// session_id is a token the server issued for this user, so the server accepts requests
		// the launched app makes with it. user_id and user_type are written too, because later
		// screens read them from preferences.
		Map<String, Object> user = host.server.find("users", "email_id", email);
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(user));
		Util.setLocalStringVariable(Host.context(), "user_id", String.valueOf(user.get("id")));
		Util.setLocalStringVariable(Host.context(), "user_type", String.valueOf(user.get("user_type")));
		return Host.launch();
	}

	/** Taps a drawer entry and opens the CommunityHomeActivity it starts. */
	private static Activity drawer(Activity activity, int box) {
		ListView navList = activity.findViewById(R.id.navList);
		// getView(0, null, ...) inflates the first drawer row afresh, and the box id picks which
		// entry of that row gets the click.
		navList.getAdapter().getView(0, null, navList).findViewById(box).performClick();
		// The click only records the intent it started, so the next activity is built from that
		// intent and taken through setup. Host.idle runs before returning because callers read the
		// new screen at once.
		Activity next = Robolectric.buildActivity(CommunityHomeActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		Host.idle();
		return next;
	}

	@Test
	public void registerThenLogInAndUseTheDrawer() {
		Activity activity = Host.launch();
		Host.click(screen(activity), R.id.registerBtn);
		assertTrue(shown(activity) instanceof RegisterFragment);
		// The name holds a non-ASCII letter, and the server record is later checked to hold it
		// unchanged.
		Host.type(screen(activity), R.id.name, "Zo\u00eb Dsouza");
		Host.type(screen(activity), R.id.email_id, "meena@example.org");
		Host.type(screen(activity), R.id.mobile_no, "9000000099");
		Host.type(screen(activity), R.id.password, "meena123");
		Host.click(screen(activity), R.id.registerBtn);
		// Registration ends back on the login screen. The wait is needed because the screen
		// changes only after the server answers.
		Host.waitUntil("the login screen", () -> shown(activity) instanceof LoginFragment);
		Map<String, Object> user = host.server.find("users", "email_id", "meena@example.org");
		assertEquals("Zo\u00eb Dsouza", user.get("name"));
		assertEquals("9000000099", user.get("mobile_no"));
		assertEquals("USER", user.get("user_type"));

		// Logs in with the mobile number just registered instead of the email.
		logIn(activity, "9000000099", "meena123");
		Host.waitUntil("the home screen", () -> shown(activity) instanceof HomeFragment);
		String userId = String.valueOf(user.get("id"));
		// The stored session must map back to exactly this user on the server.
		assertEquals(user, host.server.userOf(pref("session_id")));
		assertEquals(userId, pref("user_id"));
		assertEquals("9000000099", pref("mobile_no"));
		assertEquals("USER", pref("user_type"));
		// The password must never be written to preferences.
		assertNull(pref("password"));
		GlobalData data = GlobalData.getInstance();
		assertEquals(pref("session_id"), data.getSessionId());
		assertEquals(userId, data.getUser_id());
		assertEquals("9000000099", data.getUserMobileNo());
		assertEquals("USER", data.getUserType());
		// the subscription to the topic named by the user id ran with the id present
		assertFalse(ShadowToast.showedToast("User Id not found.."));
		// the drawer of the same screen, without a restart
		assertTrue(shown(drawer(activity, R.id.dark_box1)) instanceof SettingFragment);
		// The large box entry logs out, which brings back the login fragment.
		assertTrue(shown(drawer(activity, R.id.large_box)) instanceof LoginFragment);
	}

	@Test
	public void duplicateRegistrationShowsTheServerMessage() {
		Activity activity = Host.launch();
		Host.click(screen(activity), R.id.registerBtn);
		Host.type(screen(activity), R.id.name, "Asha R");
		Host.type(screen(activity), R.id.email_id, "new@example.org");
		// This mobile number already belongs to a seeded user, so the server refuses the
		// registration and its message is shown.
		Host.type(screen(activity), R.id.mobile_no, "9000000003");
		Host.type(screen(activity), R.id.password, "x");
		Host.click(screen(activity), R.id.registerBtn);
		Host.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Mobile number 9000000003 is already registered", dialogMessage());
		assertTrue(shown(activity) instanceof RegisterFragment);
		// The user count staying at 4 shows the refused registration stored nothing.
		assertEquals(4, host.server.list("users").size());
	}

	@Test
	public void wrongPasswordShowsTheDialog() {
		Activity activity = Host.launch();
		logIn(activity, "asha@example.org", "wrong");
		Host.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Invalid user or password", dialogMessage());
		assertTrue(shown(activity) instanceof LoginFragment);
		// A failed login stores no session, neither in preferences nor in GlobalData.
		assertNull(pref("session_id"));
		assertNull(GlobalData.getInstance().getSessionId());
	}

	@Test
	public void aRequestWithoutItsOwnServerUrlGoesToTheAppsServer() {
		// The handler is never given a server URL of its own, so an answer can only arrive if it
		// falls back to the app's server.
		ServerRequestHandler handler = new ServerRequestHandler(Host.launch());
		handler.setResource("request");
		Request request = new Request();
		Intent intent = new Intent("TSI", "TSI-CONNECT");
		intent.addArgument(new Slot("user", "asha@example.org"));
		intent.addArgument(new Slot("password", "asha123"));
		request.setIntent(intent);
		// A one-element array lets the anonymous callback hand a value back to the test. success
		// stores the user id and error stores the message, so a failure shows as an assertion
		// mismatch rather than a hang.
		String[] answer = new String[1];
		handler.postDataRequest(request, new PostTSICallback() {
			@Override
			public void success(Response response) {
				answer[0] = response.getContext().getUser_id();
			}

			@Override
			public void error(String message) {
				answer[0] = message;
			}
		});
		Host.waitUntil("the answer", () -> answer[0] != null);
		// "3" is the id of the seeded user whose credentials were sent; the restart test below
		// expects the same id for that user.
		assertEquals("3", answer[0]);
	}

	@Test
	public void drawerOpensHomeAddApplicationAndSetting() {
		// Each drawer step starts the next activity from the previous one. The walk goes home,
		// then add application, then settings, then logout.
		Activity home = drawer(loggedInAs("ravi@example.org"), R.id.light_box1);
		assertTrue(shown(home) instanceof HomeFragment);
		Activity added = drawer(home, R.id.light_box2);
		// Adding an application only shows a toast and stays on the home fragment.
		assertEquals("Adding application not implemented!", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(added) instanceof HomeFragment);
		Activity setting = drawer(added, R.id.dark_box1);
		assertTrue(shown(setting) instanceof SettingFragment);
		Activity loggedOut = drawer(setting, R.id.large_box);
		assertTrue(shown(loggedOut) instanceof LoginFragment);
	}

	@Test
	public void logOutAfterARestartUnsubscribesTheStoredUser() throws Exception {
		Activity activity = Host.launch();
		logIn(activity, "asha@example.org", "asha123");
		Host.waitUntil("the home screen", () -> shown(activity) instanceof HomeFragment);

		// After the restart only preferences carry the user, so the user id checked in GlobalData
		// must have been restored from them.
		Activity restarted = restart();
		assertTrue(shown(restarted) instanceof HomeFragment);
		assertEquals("3", GlobalData.getInstance().getUser_id());
		Activity loggedOut = drawer(restarted, R.id.large_box);
		assertTrue(shown(loggedOut) instanceof LoginFragment);
		assertEquals("Successfully Logout!", ShadowToast.getTextOfLatestToast());
		// The absence of this toast shows that logout had a user id to unsubscribe.
		assertFalse(ShadowToast.showedToast("User Id not found.."));
		assertNull(pref("session_id"));
		assertNull(pref("user_id"));
		assertNull(GlobalData.getInstance().getSessionId());
		// Logout leaves GlobalData with an empty user id, not null, while preferences hold no
		// value at all.
		assertEquals("", GlobalData.getInstance().getUser_id());
	}

	/**
	 * Reads the first settings row and fails unless its label is Horoscope Style, then returns the
	 * view that shows its value.
	 */
	private static TextView horoscopeStyle(Activity activity) {
		ListView list = activity.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Horoscope Style", ((TextView) row.findViewById(R.id.label)).getText().toString());
		return row.findViewById(R.id.value);
	}

	@Test
	public void settingsToggleIsKeptAcrossARestart() throws Exception {
		Activity setting = drawer(loggedInAs("gate@example.org"), R.id.dark_box1);
		assertEquals("North India", horoscopeStyle(setting).getText().toString());
		ListView list = setting.findViewById(R.id.list);
		// A click on row 0 flips the value: North India becomes South India.
		list.performItemClick(null, 0, 0);
		assertEquals("South India", horoscopeStyle(setting).getText().toString());

		// After the restart, settings must show South India read back from preferences. A second
		// click flips it again and writes North India under the HOROSCOPE_STYLE key.
		Activity again = drawer(restart(), R.id.dark_box1);
		assertEquals("South India", horoscopeStyle(again).getText().toString());
		ListView listAgain = again.findViewById(R.id.list);
		listAgain.performItemClick(null, 0, 0);
		assertEquals("North India", horoscopeStyle(again).getText().toString());
		assertEquals("North India", pref(SettingManager.HOROSCOPE_STYLE));
	}
}
