/*
 * Robolectric tests that drive the home screen through parking, vehicle and collection-log jobs,
 * against a local test server that Host starts before each test and stops after it. A test signs
 * in by storing a server-issued token as session_id and launching the screen. It then acts as a
 * user through helpers: tap walks the navigation buttons, send types a command, row lays the
 * screen out so list rows exist, choose picks a unit, and shown waits for a list adapter of a
 * given class and size. post and addLog write data straight to the server's request endpoint, for
 * records another screen would create. Assertions read both the views and the server's tables.
 */
package application.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import application.adapters.parking.ParkingStatusAdapter;
import application.adapters.vehicle.VehicleStatusAdapter;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.CollectionLog;

import backend.StandInServer;

import com.torlalin.Host;
import com.torlalin.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: parking, vehicles and collection logs through the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectionParkingTest {

	/**
	 * Started in setUp and stopped in tearDown; its server keeps the tables the assertions read.
	 */
	private Host host;
	/**
	 * Set by open; any helper that touches views needs open to have run first.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// A spinner tells its listener after laying out the choice, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Started after the property is set, so the property is in place before any screen exists.
		host = Host.start();
	}

	@After
	public void tearDown() {
		// Cleared so this spinner behaviour does not reach other test classes run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		host.stop();
	}

	// ---- helpers ----

	private String token(String email) {
		// Finds the user row by email and asks the server to log that user in, returning the
		// session's token.
		return host.server.login(host.server.find("users", "email_id", email));
	}

	private void open(String email) {
		// Stored before launch so the screen starts already signed in as this user.
		Util.setLocalStringVariable(Host.context(), "session_id", token(email));
		activity = Host.launch();
		// The buttons arrive after launch, so the test waits for at least one before tapping.
		Host.waitUntil("the navigation buttons", () -> nav().getChildCount() > 0);
	}

	private ViewGroup nav() {
		return activity.findViewById(R.id.navigationLayout);
	}

	/** Taps the navigation buttons with these labels, one level after the other. */
	private void tap(String... labels) {
		// Each label is looked for among the buttons shown after the previous tap; a missing label
		// fails the test and names the label.
		for (String label : labels) {
			Button found = Host.navigationButton(activity, label);
			if (found == null) {
				fail("no button " + label);
			}
			found.performClick();
			// Lets the click's work finish so the next level's buttons are in place.
			Host.idle();
		}
	}

	/** Types a command into the home screen's text box and sends it. */
	private void send(String text) {
		// Both ids are looked up from the window's root view, so they are found wherever they sit
		// on the screen.
		Host.type(activity.getWindow().getDecorView(), R.id.query_text, text);
		Host.click(activity.getWindow().getDecorView(), R.id.send_button);
	}

	private ListView list() {
		return activity.findViewById(R.id.list);
	}

	/** Row i of the home list after layout. */
	private View row(int i) {
		View decor = activity.getWindow().getDecorView();
		// ListView makes its child rows only during layout, so the window is measured and laid out
		// at 1080 by 6000 pixels before a child is read; that height leaves room for every row
		// these tests show.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 6000);
		Host.idle();
		// Null if the list has fewer than i+1 rows.
		return list().getChildAt(i);
	}

	private <T extends ListAdapter> T shown(Class<T> type, int count) {
		// Waits until the list holds an adapter of this class with exactly count items; the wait's
		// label names both, so a timeout says which list was expected.
		Host.waitUntil(type.getSimpleName() + " with " + count, () -> type.isInstance(list().getAdapter()) && list().getAdapter().getCount() == count);
		return type.cast(list().getAdapter());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the units, then picks the one with this name as a user does. */
	private void choose(View form, String name) {
		Spinner spin = form.findViewById(R.id.unit);
		// Units load after the form appears, so the wait comes first.
		Host.waitUntil("the units", () -> spin.getCount() > 0);
		for (int i = 0; i < spin.getCount(); i++) {
			// Exact, case-sensitive match on the unit's name; the first match is chosen.
			if (name.equals(((BaseResource) spin.getItemAtPosition(i)).getName())) {
				spin.setSelection(i);
				// Laying out lets the spinner, with real selection on, report the choice to the
				// form's listener.
				row(0);
				return;
			}
		}
		fail("no unit " + name);
	}

	/** Sends one request to the stand-in as the app does, for data another screen would have stored. */
	private void post(String email, String intent, String... slots) throws Exception {
		List<Map<String, Object>> s = new ArrayList<>();
		// Slots come as name, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < slots.length; i += 2) {
			s.add(StandInServer.map("name", slots[i], "value", slots[i + 1]));
		}
		// Same shape as the app's requests: the skill, intent and slots go under intent, and the
		// user's token goes under context.
		String body = StandInServer.GSON.toJson(StandInServer.map(
				"intent", StandInServer.map("skill", "BUILDING-MANAGEMENT-SYSTEM", "intent", intent, "slots", s),
				"context", StandInServer.map("access_token", token(email))));
		HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + "/api/request").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws on an error status when the body is read, and an answer that
		// succeeds must still say success.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"message\":\"success\""));
	}

	private void addLog(String unitId, String mobile, String name) throws Exception {
		// Each log is for the given unit id: one packet, collected by Gate, with the comment box.
		post("gate@example.org", "ADD-COLLECTION-LOG", "unit_id", unitId, "mobile_no", mobile, "visitor_name", name,
				"collection_by", "Gate", "collection_comments", "box", "no_of_packets", "1");
	}

	/** Taps a list button, which asks twice (directly and through its event), and waits for both answers. */
	private CollectionLogStatusAdapter listed(String label, int count) {
		// The server's count of answered requests before the tap; two more must follow.
		long before = host.server.served();
		tap(label);
		Host.waitUntil("both answers", () -> host.server.served() >= before + 2);
		// After both answers, 300 ms more pass so that the list set by the later answer is the one
		// checked. For example, with 10 served before the tap, the wait ends once 12 are served
		// and the clock has moved on.
		long end = System.currentTimeMillis() + 300;
		Host.waitUntil("the last list", () -> System.currentTimeMillis() > end);
		return shown(CollectionLogStatusAdapter.class, count);
	}

	private void pending(int count) {
		// The pending list button sits under the Collection menu.
		tap("Collection");
		listed("Pending Collection Log", count);
	}

	// ---- jobs ----

	@Test
	public void addParkingShowsItWithItsUnit() {
		open("asha@example.org");
		send("Add Parking");
		View form = row(0);
		// Kept so the test can check later that the add form still builds its row after the list
		// shows parkings.
		ListAdapter add = list().getAdapter();
		// the unit can be changed: the choices stay after the first
		choose(form, "A-101");
		choose(form, "A-201");
		Host.type(form, R.id.car_parking_no, "P-07");
		Host.click(form, R.id.save);
		// Saving replaces the form with the parking list, holding one entry.
		shown(ParkingStatusAdapter.class, 1);
		// the form is built again when the list asks with no recycled view
		assertNotNull(add.getView(0, null, list()));
		View r = row(0);
		assertEquals("P-07", text(r, R.id.parking));
		assertEquals("A-201", text(r, R.id.unit));
		// The server stores A-201 as unit 3.
		assertEquals("3", StandInServer.str(host.server.find("parkings", "car_parking_no", "P-07").get("unit_id")));
	}

	@Test
	public void parkingWithoutUnitShowsTheServersError() {
		open("asha@example.org");
		send("Add Parking");
		View form = row(0);
		Host.type(form, R.id.car_parking_no, "P-08");
		// Without a unit the server refuses the parking; its message appears in a dialog and
		// nothing is stored.
		Host.click(form, R.id.save);
		// The dialog comes with the server's answer, so the test waits for it to show.
		Host.waitUntil("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Please Select Unit", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
		assertTrue(host.server.list("parkings").isEmpty());
	}

	@Test
	public void addVehicleShowsItWithItsUnit() {
		open("asha@example.org");
		send("Add Vehicle");
		View form = row(0);
		ListAdapter add = list().getAdapter();
		// Two units are picked, so the stored unit must be the last one: A-101, which is unit 1.
		choose(form, "A-201");
		choose(form, "A-101");
		Host.type(form, R.id.vehicle_no, "KA01AB1234");
		Host.click(form, R.id.save);
		shown(VehicleStatusAdapter.class, 1);
		assertNotNull(add.getView(0, null, list()));
		View r = row(0);
		assertEquals("KA01AB1234", text(r, R.id.vehicle));
		assertEquals("A-101", text(r, R.id.unit));
		assertEquals("1", StandInServer.str(host.server.find("vehicles", "vehicle_no", "KA01AB1234").get("unit_id")));
	}

	@Test
	public void addCollectionIsSubmittedAndPending() {
		open("gate@example.org");
		// Here the form is reached through the menu; the next test reaches it by a typed command.
		tap("Collection", "Add Collection");
		View form = row(0);
		choose(form, "A-102");
		Host.type(form, R.id.et_mob, "9812345678");
		Host.type(form, R.id.name, "Courier One");
		Host.type(form, R.id.c_by, "Gate Staff");
		Host.type(form, R.id.cc, "Two boxes");
		Host.type(form, R.id.no_item, "2");
		Host.click(form, R.id.save);
		// The toast confirms the save; the list then shows the new log as pending.
		Host.waitUntil("the toast", () -> "Collection Log Submitted Successfully..".equals(ShadowToast.getTextOfLatestToast()));
		shown(CollectionLogStatusAdapter.class, 1);
		View r = row(0);
		assertEquals("A-102", text(r, R.id.unit));
		assertEquals("Courier One", text(r, R.id.name));
		assertEquals("PENDING", text(r, R.id.collection_status));
		Map<String, Object> log = host.server.find("collection_logs", "mobile_no", "9812345678");
		// The packet count is stored as text.
		assertEquals("2", log.get("no_of_packets"));
		assertEquals("Two boxes", log.get("collection_comments"));
		assertEquals("Gate Staff", log.get("collection_by"));
	}

	@Test
	public void addCollectionWantsUnitThenMobile() {
		open("gate@example.org");
		send("Add Collection");
		View form = row(0);
		Host.waitUntil("the units", () -> ((Spinner) form.findViewById(R.id.unit)).getCount() > 0);
		// The checks run in order and show toasts at once, with no server call: unit first, then
		// mobile number.
		Host.click(form, R.id.save);
		assertEquals("Please Select Unit", ShadowToast.getTextOfLatestToast());
		choose(form, "A-101");
		Host.click(form, R.id.save);
		assertEquals("Please Type Mobile No.", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server.
		assertTrue(host.server.list("collection_logs").isEmpty());
		// The form adapter builds its row again when given no recycled view.
		assertNotNull(list().getAdapter().getView(0, null, list()));
	}

	/** Needs VISITOR-DETAIL and ADD-VISITOR, answered by the visitors issue (VisitorIntents). */
	@Test
	public void knownMobileFillsVisitorFields() throws Exception {
		// Stores a visitor with this mobile number first, so the form has one to find.
		post("gate@example.org", "ADD-VISITOR", "mobile_no", "9811111111", "visitor_name", "Meena Iyer",
				"address", "4 Hill Street", "city", "Pune", "vehicle_no", "MH12XY9999", "unit_id", "1", "purpose", "2");
		open("gate@example.org");
		send("Add Collection");
		View form = row(0);
		Host.type(form, R.id.et_mob, "9811111111");
		// Typing the number makes the form look the visitor up; the fields fill when the answer
		// comes.
		Host.waitUntil("the visitor's fields", () -> "Meena Iyer".equals(text(form, R.id.name)));
		assertEquals("4 Hill Street", text(form, R.id.addr));
		assertEquals("MH12XY9999", text(form, R.id.vehicle));
	}

	@Test
	public void searchFiltersByUnitAndTapShowsDetails() throws Exception {
		// Two logs, at units 1 and 4, and two visitors, at units 1 and 2, make the data the
		// filters work on.
		addLog("1", "9800000001", "First Courier");
		addLog("4", "9800000002", "Second Courier");
		post("gate@example.org", "ADD-VISITOR", "mobile_no", "9811111112", "visitor_name", "Meena Iyer", "unit_id", "1", "purpose", "2");
		post("gate@example.org", "ADD-VISITOR", "mobile_no", "9811111113", "visitor_name", "Ravi Das", "unit_id", "2", "purpose", "2");
		open("gate@example.org");
		pending(2);
		SearchView search = activity.findViewById(R.id.search_filter);
		// Submitting A-202, the name of unit 4, keeps only the second log.
		search.setQuery("A-202", true);
		CollectionLogStatusAdapter adapter = shown(CollectionLogStatusAdapter.class, 1);
		// Android filtering runs off the main thread, so the test waits for the count.
		Host.waitUntil("the filter", () -> adapter.getCount() == 1);
		assertEquals("A-202", ((CollectionLog) adapter.getItem(0)).getUnit_name());
		// Tapping the row opens a dialog with the log's details.
		row(0).findViewById(R.id.mrl).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Second Courier", text(d.getWindow().getDecorView(), R.id.name));
		assertEquals("A-202", text(d.getWindow().getDecorView(), R.id.unit));
		assertEquals("PENDING", text(d.getWindow().getDecorView(), R.id.status));
		// the in-visitor list opened later is the one a search filters
		tap("Home", "Visitors", "In Visitor");
		VisitorStatusAdapter visitors = shown(VisitorStatusAdapter.class, 2);
		// The same search box, now over the visitor list, matches by mobile number.
		search.setQuery("9811111112", true);
		Host.waitUntil("the visitor filter", () -> visitors.getCount() == 1);
	}

	@Test
	public void collectMovesTheLogToTheCollectedListWithItsTime() throws Exception {
		addLog("2", "9800000003", "Third Courier");
		open("gate@example.org");
		pending(1);
		// Tapping bt collects the log; the list then shows it with status COLLECTED.
		row(0).findViewById(R.id.bt).performClick();
		Host.waitUntil("the collected list", () -> list().getAdapter().getCount() == 1
				&& "COLLECTED".equals(((CollectionLog) list().getAdapter().getItem(0)).getCollection_status()));
		View r = row(0);
		assertFalse(text(r, R.id.collection_time).isEmpty());
		// A collected row has no collect button.
		assertEquals(View.GONE, r.findViewById(R.id.bt).getVisibility());
		// The server has stored a collection time.
		assertNotEquals("0", host.server.find("collection_logs", "mobile_no", "9800000003").get("collection_time"));
		// The Collected button lists the log, and the Pending button then lists nothing.
		assertEquals("Third Courier", ((CollectionLog) listed("Collected Collection Log", 1).getItem(0)).getName());
		listed("Pending Collection Log", 0);
	}

	@Test
	public void deleteRemovesThePendingLog() throws Exception {
		addLog("2", "9800000004", "Fourth Courier");
		open("gate@example.org");
		pending(1);
		// Deleting asks the server and reloads an empty pending list.
		row(0).findViewById(R.id.delete).performClick();
		Host.waitUntil("the refreshed list", () -> list().getAdapter().getCount() == 0);
		// find gives null once the row is gone.
		assertNull(host.server.find("collection_logs", "mobile_no", "9800000004"));
	}

	@Test
	public void modifyKeepsTheLogsUnitAndStoresTheChange() throws Exception {
		// Unit 3 is A-201, which the modify form must show.
		addLog("3", "9800000005", "Fifth Courier");
		open("gate@example.org");
		pending(1);
		row(0).findViewById(R.id.modify_bt).performClick();
		ListAdapter modify = list().getAdapter();
		// Tapping modify_bt replaces the list with the modify form.
		assertTrue(modify instanceof ModifyCollectionLogAdapter);
		View form = row(0);
		assertEquals("Fifth Courier", text(form, R.id.name));
		Spinner spin = form.findViewById(R.id.unit);
		Host.waitUntil("the units", () -> spin.getCount() > 0);
		// Laid out again after the units arrive, so the form's choice of the log's unit has taken
		// effect before it is read.
		row(0);
		assertEquals("A-201", ((BaseResource) spin.getSelectedItem()).getName());
		Host.type(form, R.id.cc, "Left at the gate");
		Host.click(form, R.id.save);
		Host.waitUntil("the saved change", () -> "Modified Successfully..".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> log = host.server.find("collection_logs", "mobile_no", "9800000005");
		assertEquals("Left at the gate", log.get("collection_comments"));
		// The unit and the name are sent unchanged along with the new comment.
		assertEquals("3", log.get("unit_id"));
		assertEquals("Fifth Courier", log.get("name"));
		// The modify adapter can still build its row when given no recycled view.
		assertNotNull(modify.getView(0, null, list()));
	}
}
