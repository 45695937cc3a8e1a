/*
 * These Robolectric tests drive the gate user's visitor screens from end to end. Each test seeds
 * records in the host's server, launches the app, and acts through typed commands, navigation
 * buttons, spinners, search queries and clicks. It then checks both the views shown and the
 * records the server holds. setUp must run before any launch so the app finds a session for the
 * gate user, and tearDown stops the host so each test starts from an empty server. Helpers poll
 * with Host.waitUntil because rows, spinner contents, fragments and server writes appear only
 * after the app's asynchronous work finishes.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import application.adapters.VisitorModifyAdapter;
import application.adapters.VisitorStatusAdapter;
import application.resources.Purpose;
import application.resources.Utils;
import application.resources.VCard;
import application.resources.VisitorLog;

import application.handlers.Util;
import backend.StandInServer;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torlalin.Host;
import com.torlalin.R;

import java.util.Collections;
import java.util.Map;

import me.dm7.barcodescanner.core.CameraWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so every row of the lists is laid out.
@Config(qualifiers = "w400dp-h3000dp")
public class VisitorGatePassTest {

	/**
	 * host owns the server and is started fresh in each setUp; activity is set by launch and
	 * replaced when a test recreates it, so helpers read it on every call.
	 */
	private Host host;
	private Activity activity;

	/**
	 * Host.start comes before the login because the user lookup and login go through host.server,
	 * which only exists once the host runs.
	 */
	@Before
	public void setUp() throws Exception {
		// Spinners report selections as a device does (Robolectric's default reports setSelection(-1) as a selection).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		host = Host.start();
		// The session id comes from logging in the users record found by its email, and is stored
		// as a local string so the app launched later runs as that gate user.
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(host.server.find("users", "email_id", "gate@example.org")));
	}

	@After
	public void tearDown() {
		// The property is cleared so the real-spinner setting does not carry over to other test
		// classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		host.stop();
	}

	/** Starts the app as the gate user and waits for the home screen's navigation buttons. */
	private void launch() {
		activity = Host.launch();
		// The home screen counts as ready once the Visitors navigation button exists, since every
		// test starts from those buttons or the command box.
		Host.waitUntil("the navigation buttons", () -> button("Visitors") != null);
	}

	/**
	 * Looked up on each call, not cached, because screens swap the list's adapter and recreation
	 * replaces the activity.
	 */
	private ListView list() {
		return activity.findViewById(R.id.list);
	}

	/** A row of the home screen's list, once laid out. */
	private View row(int i) {
		// Waits for at least i + 1 laid-out children, so row(1) needs a child count of 2; only
		// laid-out rows count, which is why the class asks for a tall screen.
		Host.waitUntil("row " + i, () -> list().getChildCount() > i);
		return list().getChildAt(i);
	}

	/**
	 * Types into the query box inside fragmentHolder and presses send; the tests use "Add Visitor"
	 * and "Gate Pass", which put a form or tab host in the list's first row.
	 */
	private void command(String text) {
		Host.type(activity.findViewById(R.id.fragmentHolder), R.id.query_text, text);
		Host.click(activity.findViewById(R.id.fragmentHolder), R.id.send_button);
	}

	private Button button(String label) {
		return Host.navigationButton(activity, label);
	}

	/**
	 * The listener is called directly, with the position passed as the id too, so the form reacts
	 * at once instead of waiting for the spinner to report the change.
	 */
	private void select(View form, int spinnerId, int position) {
		Spinner spinner = form.findViewById(spinnerId);
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), position, position);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * unit_name is copied from the units table, so unitId must name an existing unit. out_time is
	 * one hour (3,600,000 ms) after in_time only for an OUT visit and 0 otherwise. Tests keep the
	 * returned map and read or change it as the server's stored record.
	 */
	private Map<String, Object> visit(String id, String mobile, String name, String unitId, String status, boolean gatePass) {
		Map<String, Object> unit = host.server.find("units", "id", unitId);
		return host.server.add("visits", StandInServer.map("id", id, "name", name, "mobile_no", mobile, "visitor_type", "VISITOR",
				"city", "Pune", "unit_id", unitId, "unit_name", unit.get("name"), "purpose", "1", "purpose_value", "Guest",
				"exit_status", status, "in_time", 1715000000000L, "out_time", "OUT".equals(status) ? 1715003600000L : 0L,
				"gate_user_name", "Gate Staff", "gate_pass", gatePass));
	}

	@Test
	public void addVisitorFillsFromTheLastVisitStoresTheVisitAndShowsTheInList() {
		// An earlier OUT visit for the same mobile, whose name and city the form should fill in.
		visit("1", "9811111111", "Meena Iyer", "1", "OUT", false);
		launch();
		command("Add Visitor");
		View form = row(0);
		// Both spinners hold six entries once their lists arrive; typing the mobile before then
		// would race the form's own loading.
		Host.waitUntil("the purposes and units", () -> ((Spinner) form.findViewById(R.id.purpose)).getCount() == 6
				&& ((Spinner) form.findViewById(R.id.unit)).getCount() == 6);
		Host.type(form, R.id.et_mob, "9811111111");
		Host.waitUntil("the last visit", () -> text(form, R.id.name).equals("Meena Iyer"));
		assertEquals("Pune", text(form, R.id.city));
		Host.type(form, R.id.email, "meena@example.org");
		// Visitor type position 2 is stored below as DELIVERY.
		select(form, R.id.visitor_type, 2);
		select(form, R.id.purpose, 0);
		// chosen as on a device: the spinner lays out the choice before its listener runs; the
		// choices stay after one, so the unit can be changed
		((Spinner) form.findViewById(R.id.unit)).setSelection(1, false);
		Host.idle();
		((Spinner) form.findViewById(R.id.unit)).setSelection(2, false);
		Host.idle();
		// Status position 1 is stored as IN.
		select(form, R.id.status, 1);
		Host.click(form, R.id.save);
		// After saving, the list switches to the in list; it has one row because the seeded visit
		// is OUT.
		Host.waitUntil("the in list", () -> list().getAdapter() instanceof VisitorStatusAdapter && list().getChildCount() == 1);
		assertEquals("Visitor Log Submitted Successfully..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Index 1, because the seeded visit holds index 0.
		Map<String, Object> stored = host.server.list("visits").get(1);
		assertEquals("Meena Iyer", stored.get("name"));
		assertEquals("9811111111", stored.get("mobile_no"));
		assertEquals("Pune", stored.get("city"));
		assertEquals("meena@example.org", stored.get("email"));
		assertEquals("DELIVERY", stored.get("visitor_type"));
		assertEquals("Guest", stored.get("purpose_value"));
		// The second unit choice (position 2) resolves to unit id "3".
		assertEquals("3", stored.get("unit_id"));
		assertEquals("IN", stored.get("exit_status"));
		assertEquals("Gate Staff", stored.get("gate_user_name"));
		assertTrue((Long) stored.get("in_time") > 0);
		// The row shows the name and unit in separate views, joined here as "Meena Iyer A-201".
		assertEquals("Meena Iyer A-201", text(row(0), R.id.name) + " " + text(row(0), R.id.unit));
		((SearchView) activity.findViewById(R.id.search_filter)).setQuery("a-201", true);
		Host.waitUntil("the unit filter", () -> list().getAdapter().getCount() == 1);
	}

	@Test
	public void addVisitorWithoutPurposeOrStatusSaysWhich() {
		launch();
		command("Add Visitor");
		View form = row(0);
		// Save is pressed while the purpose spinner keeps its default entry.
		Host.waitUntil("the purposes", () -> ((Spinner) form.findViewById(R.id.purpose)).getCount() == 6);
		Host.click(form, R.id.save);
		assertEquals("Please Select Purpose", ShadowToast.getTextOfLatestToast());
		select(form, R.id.purpose, 1);
		Host.click(form, R.id.save);
		assertEquals("Please Select Status", ShadowToast.getTextOfLatestToast());
		// Neither rejected save wrote a visit.
		assertTrue(host.server.list("visits").isEmpty());
		// with no row view to reuse, the form is built again and fetches its lists
		View again = list().getAdapter().getView(0, null, list());
		// A freshly built form selects position 5, the last of six entries, in both spinners,
		// which save treats as no choice.
		Host.waitUntil("the new form's lists", () -> ((Spinner) again.findViewById(R.id.purpose)).getSelectedItemPosition() == 5
				&& ((Spinner) again.findViewById(R.id.unit)).getSelectedItemPosition() == 5);
	}

	@Test
	public void inAndOutListsShowTheVisitsAndTheSearchFiltersThem() {
		// Two IN visits and one OUT visit, so the in list shows two rows and the out list one.
		visit("1", "9811111111", "Meena Iyer", "1", "IN", false);
		visit("2", "9822222222", "Arjun Das", "2", "IN", false);
		visit("3", "9833333333", "Lina Roy", "3", "OUT", false);
		launch();
		button("Visitors").performClick();
		button("In Visitor").performClick();
		Host.waitUntil("the in list", () -> list().getAdapter() instanceof VisitorStatusAdapter && list().getChildCount() == 2);
		// Row 0 is the second visit added, so rows appear in reverse of insertion when in times
		// are equal.
		View first = row(0);
		assertEquals("9822222222", text(first, R.id.mobile_no));
		assertEquals("VISITOR", text(first, R.id.visitor_type));
		assertEquals("Arjun Das", text(first, R.id.name));
		assertEquals("A-102", text(first, R.id.unit));
		assertEquals("IN", text(first, R.id.status));
		assertEquals(Utils.getDate(1715000000000L), text(first, R.id.in_time));
		// An IN visit with out_time 0 shows an empty out time.
		assertEquals("", text(first, R.id.out_time));

		SearchView search = activity.findViewById(R.id.search_filter);
		// "a-101" matches by unit and "98222" matches by mobile prefix; each leaves one row.
		search.setQuery("a-101", true);
		Host.waitUntil("the unit filter", () -> list().getAdapter().getCount() == 1 && list().getChildCount() == 1);
		assertEquals("Meena Iyer", text(row(0), R.id.name));
		search.setQuery("98222", true);
		Host.waitUntil("the mobile filter", () -> list().getAdapter().getCount() == 1 && text(row(0), R.id.name).equals("Arjun Das"));

		// Tapping the row's mrl area opens a dialog with details the row does not show.
		row(0).findViewById(R.id.mrl).performClick();
		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Guest", text(details, R.id.purpose));
		assertEquals("Gate Staff", text(details, R.id.gate));
		assertEquals("A-102", text(details, R.id.unit));

		button("Out Visitor").performClick();
		Host.waitUntil("the out list", () -> list().getAdapter().getCount() == 1 && text(row(0), R.id.name).equals("Lina Roy"));
		assertEquals("OUT", text(row(0), R.id.status));
		assertEquals(Utils.getDate(1715003600000L), text(row(0), R.id.out_time));
		// Rows in the out list hide their out button.
		assertEquals(View.GONE, row(0).findViewById(R.id.out_button).getVisibility());
	}

	@Test
	public void inRowModifyDeleteAndOut() {
		Map<String, Object> meena = visit("1", "9811111111", "Meena Iyer", "1", "IN", false);
		// Purpose id "3" makes the modify form preselect Maintenance.
		meena.put("purpose", "3");
		visit("2", "9822222222", "Arjun Das", "2", "IN", false);
		launch();
		button("Visitors").performClick();
		button("In Visitor").performClick();
		Host.waitUntil("the in list", () -> list().getAdapter() instanceof VisitorStatusAdapter && list().getChildCount() == 2);

		// Row 1 is the first seeded visit (reverse order); modify replaces the adapter with a
		// VisitorModifyAdapter whose row 0 is the form.
		Host.click(row(1), R.id.modify_bt);
		ListAdapter modify = list().getAdapter();
		assertTrue(modify instanceof VisitorModifyAdapter);
		View form = row(0);
		assertEquals("Meena Iyer", text(form, R.id.name));
		assertEquals("A-101", text(form, R.id.unit));
		Spinner purposes = form.findViewById(R.id.purpose);
		Host.waitUntil("the visit's purpose", () -> purposes.getCount() == 6 && "Maintenance".equals(((Purpose) purposes.getSelectedItem()).getName()));
		// Purpose position 0 is Guest, checked on the record below.
		select(form, R.id.purpose, 0);
		Host.type(form, R.id.name, "Meena S Iyer");
		Host.type(form, R.id.city, "Nashik");
		Host.type(form, R.id.email, "meena@example.org");
		Host.click(form, R.id.save);
		// Saving returns to the in list, which still has both visits.
		Host.waitUntil("the in list again", () -> list().getAdapter() instanceof VisitorStatusAdapter && list().getChildCount() == 2);
		assertEquals("Meena S Iyer", meena.get("name"));
		assertEquals("Nashik", meena.get("city"));
		assertEquals("meena@example.org", meena.get("email"));
		assertEquals("Guest", meena.get("purpose_value"));
		// The unit was not touched, so unit_id keeps its seeded value.
		assertEquals("1", meena.get("unit_id"));
		assertEquals("Meena S Iyer", text(row(1), R.id.name));

		// Row 0 is the second visit; the wait checks that the server record and the row both go.
		Host.click(row(0), R.id.delete);
		Host.waitUntil("the delete", () -> host.server.find("visits", "id", "2") == null && list().getAdapter().getCount() == 1);

		// With one row left, out on row 0 marks that visit OUT, sets out_time and moves to the out
		// list.
		Host.click(row(0), R.id.out_button);
		Host.waitUntil("the out list", () -> "OUT".equals(meena.get("exit_status")) && list().getAdapter().getCount() == 1
				&& text(row(0), R.id.status).equals("OUT"));
		assertTrue((Long) meena.get("out_time") > 0);
		assertEquals("Meena S Iyer", text(row(0), R.id.name));
		// A view built again from the earlier modify adapter still preselects Maintenance, the
		// purpose the form was opened with.
		View again = modify.getView(0, null, list());
		Host.waitUntil("the new form's purpose", () -> "Maintenance".equals(((Purpose) ((Spinner) again.findViewById(R.id.purpose)).getSelectedItem()).getName()));
	}

	@SuppressWarnings("unchecked")
	private <T> T fragment(Class<T> type) {
		// Only fragments added to the activity's own manager are searched. The view check skips
		// ones not yet created or already torn down, and null means no such fragment is showing.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return (T) f;
			}
		}
		return null;
	}

	@Test
	public void gatePassScanFillsTheFormSavesAndTheInListDeletesAndChecksOut() {
		// A gate-pass visit in unit 4 for the modify tab to edit and the in tab to delete.
		Map<String, Object> old = visit("1", "9844444444", "Old Pass", "4", "IN", true);
		// One parking for unit 2, the unit the scanned card names, so the form's parking spinner
		// fills once the card is read.
		host.server.add("parkings", StandInServer.map("id", "7", "car_parking_no", "P-7", "unit_id", "2"));
		launch();
		command("Gate Pass");
		View tabs = row(0);
		ListAdapter gatePass = list().getAdapter();
		// The add and modify tabs are both created when the tab host opens.
		Host.waitUntil("the forms", () -> fragment(GatePassAddFragment.class) != null && fragment(GatePassModifyFragment.class) != null);
		GatePassModifyFragment modify = fragment(GatePassModifyFragment.class);
		// the tab is given the visit to change (nothing in the app hands it one)
		modify.c4t_visitor = new Gson().fromJson(new Gson().toJson(old), VisitorLog.class);
		modify.setdata();
		Host.type(modify.getView(), R.id.city, "Mumbai");
		Host.click(modify.getView(), R.id.save);
		Host.waitUntil("the modify", () -> "Mumbai".equals(old.get("city")));

		GatePassAddFragment add = fragment(GatePassAddFragment.class);
		View form = add.getView();
		Host.click(form, R.id.scan_bt);
		// The scanner view opens the camera only after the scan dialog starts, so the test polls
		// its private wrapper field.
		Host.waitUntil("the camera", () -> ReflectionHelpers.getField(add.mScannerView, "mCameraWrapper") != null);
		Camera camera = ((CameraWrapper) ReflectionHelpers.getField(add.mScannerView, "mCameraWrapper")).mCamera;
		// Cancelling the scan dialog must release the camera, as the next assert checks.
		ShadowDialog.getLatestDialog().cancel();
		Host.idle();
		assertTrue(shadowOf(camera).isReleased());
		Host.click(form, R.id.scan_bt);
		// Text that does not parse as a gate pass brings up the invalid-code alert instead of
		// filling the form.
		add.handleResult(new Result("not a gate pass", null, null, BarcodeFormat.QR_CODE));
		assertEquals("Invalid Gate Pass QR Code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Host.click(form, R.id.scan_bt);
		Dialog scanner = ShadowDialog.getLatestDialog();
		assertTrue(scanner.isShowing());
		VCard card = new VCard();
		card.setVisitor_type("EXPECTED-VISITOR");
		card.setMobile_no("9855555555");
		card.setVisitor_name("Kiran Shah");
		card.setCity("Pune");
		card.setUnit("A-102");
		card.setPurpose("Delivery");
		// A JSON VCard fills the form and closes the scanner dialog.
		add.handleResult(new Result(new Gson().toJson(card), null, null, BarcodeFormat.QR_CODE));
		assertFalse(scanner.isShowing());
		assertEquals("Kiran Shah", text(form, R.id.name));
		assertEquals("A-102", text(form, R.id.unit));
		// The parking spinner has two entries once unit A-102's parkings arrive.
		Host.waitUntil("the parkings", () -> ((Spinner) form.findViewById(R.id.vp)).getCount() == 2);
		select(form, R.id.vp, 0);
		Host.type(form, R.id.email, "kiran@example.org");
		Host.click(form, R.id.save);
		// Two visits: the seeded gate pass plus the new one at index 1.
		Host.waitUntil("the visit", () -> host.server.list("visits").size() == 2);
		Map<String, Object> stored = host.server.list("visits").get(1);
		assertEquals("Kiran Shah", stored.get("name"));
		assertEquals("EXPECTED-VISITOR", stored.get("visitor_type"));
		// Unit A-102 resolves to id "2" and purpose Delivery to id "2"; parking position 0 is
		// stored as "7".
		assertEquals("2", stored.get("unit_id"));
		assertEquals("2", stored.get("purpose"));
		assertEquals("Delivery", stored.get("purpose_value"));
		assertEquals("IN", stored.get("exit_status"));
		assertEquals("7", stored.get("vehicle_parking"));
		assertEquals("kiran@example.org", stored.get("email"));

		// swiping the pager selects the tab
		((ViewPager) tabs.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals(2, ((TabLayout) tabs.findViewById(R.id.tabLayout)).getSelectedTabPosition());
		Host.waitUntil("the in list", () -> fragment(GatePassInFragment.class) != null
				&& ((RecyclerView) fragment(GatePassInFragment.class).getView().findViewById(R.id.list)).getChildCount() == 2);
		RecyclerView in = fragment(GatePassInFragment.class).getView().findViewById(R.id.list);
		View kiran = in.getChildAt(0);
		assertEquals("9855555555", text(kiran, R.id.mobile_no));
		assertEquals("A-102", text(kiran, R.id.unit));
		assertEquals("Old Pass", text(in.getChildAt(1), R.id.name));
		Host.click(kiran, R.id.mrl);
		assertEquals("Kiran Shah", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.name));
		// Deleting the older pass must take its map out of the server's list.
		Host.click(in.getChildAt(1), R.id.delete);
		Host.waitUntil("the delete", () -> !host.server.list("visits").contains(old));
		// Checking out the new visit moves to the out list, which holds only that visit.
		Host.click(kiran, R.id.out_button);
		Host.waitUntil("the out list", () -> "OUT".equals(stored.get("exit_status")) && list().getAdapter() instanceof VisitorStatusAdapter
				&& list().getAdapter().getCount() == 1 && text(row(0), R.id.name).equals("Kiran Shah"));
		// The gate pass adapter still builds a row view after the list stopped using it.
		assertNotNull(gatePass.getView(0, null, list()));
	}

	@Test
	public void gatePassInTabComesBackWhenTheActivityIsRecreated() {
		launch();
		command("Gate Pass");
		((TabLayout) row(0).findViewById(R.id.tabLayout)).getTabAt(2).select();
		Host.waitUntil("the in tab", () -> fragment(GatePassInFragment.class) != null);
		// The controller comes from Robolectric's activity shadow by reflection, because recreate
		// is only offered there.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
		activity = controller.recreate().get();
		Host.waitUntil("the in tab again", () -> fragment(GatePassInFragment.class) != null);
		// The restored fragment must point at the new activity, not the one that was destroyed.
		assertSame(activity, fragment(GatePassInFragment.class).baseActivity);
	}

	@Test
	public void generatedGatePassShowsTheVCardAsQrAndSharesIt() throws Exception {
		launch();
		button("Visitors").performClick();
		button("Genrate Barcode").performClick();
		View form = row(0);
		Host.click(form, R.id.save);
		// A missing mobile is rejected with a toast before any QR dialog opens.
		assertEquals("Please Select Mobile No.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		Host.type(form, R.id.et_mob, "9866666666");
		Host.type(form, R.id.name, "Nisha Pai");
		// On this form unit and purpose are typed text, not spinners.
		Host.type(form, R.id.unit, "A-201");
		Host.type(form, R.id.purpose, "Guest");
		Host.click(form, R.id.save);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.bar_code_img)).getDrawable()).getBitmap();
		// The QR holds the VCard as JSON; the type is fixed as EXPECTED-VISITOR, and city stays
		// null because none was typed.
		VCard card = new Gson().fromJson(decode(qr), VCard.class);
		assertEquals("EXPECTED-VISITOR", card.getVisitor_type());
		assertEquals("9866666666", card.getMobile_no());
		assertEquals("Nisha Pai", card.getVisitor_name());
		assertEquals("A-201", card.getUnit());
		assertEquals("Guest", card.getPurpose());
		assertNull(card.getCity());

		dialog.findViewById(R.id.share_bt).performClick();
		// Share starts a chooser that wraps an ACTION_SEND of a PNG given by a content URI.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.torlalin.fileprovider/images/gate_pass.png", uri.toString());
		// The PNG written under the cache's images folder must decode to the same text as the
		// shown code.
		assertEquals(decode(qr), decode(BitmapFactory.decodeFile(activity.getCacheDir() + "/images/gate_pass.png")));
		assertNotNull(list().getAdapter().getView(0, null, list()));
	}

	/**
	 * Copies the ARGB pixels row by row (stride w) into a luminance source and binarizes it.
	 * PURE_BARCODE tells the reader the image holds only the code, as a generated one does.
	 * QRCodeReader throws if it finds no readable code.
	 */
	private static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		return new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
