/*
 * Exercises the home fragment after startup: the folders of navigation buttons, the chat list fed
 * by typed queries, and the specialised adapters that replace the chat for gateways, meters,
 * dashboards and school records. open seeds preferences before launch. Every check then reads one
 * list and one navigation layout found from the activity's root view. Answers arrive
 * asynchronously, so each step waits with Host.waitUntil on the adapter type or the row count
 * before reading. Rows are inflated straight from the adapter rather than from a laid-out list.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import application.adapters.BMSAdminElectricityDashboardAdapter;
import application.adapters.GatewayAdapter;
import application.adapters.HomeAdapter;
import application.adapters.MeterAdapter;
import application.adapters.MeterDashboardAdapter;
import application.adapters.school.AbsentAdapter;
import application.adapters.school.ActivityAdapter;
import application.handlers.GlobalData;
import application.handlers.Util;

import backend.StandInServer;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.torlalin.Host;
import com.torlalin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 5: the home screen's jobs, from the app's start after login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The top-level button labels, in order, that a user sees at the root of the navigation.
	 */
	private static final List<String> ROOT = List.of("Tickets", "Complaints", "Notices", "Visitors", "Parking",
			"Collection", "Electricity", "My Units", "School");

	private Host host;
	private View home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Stores a session as the login screen does (without one: a token the server does not know) and opens home. */
	private void open(String email, boolean session) {
		// When session is false, the stored token was never issued by the server, so requests made
		// with it are refused. The final wait makes sure the first buttons exist before any test
		// presses one.
		Map<String, Object> user = host.server.find("users", "email_id", email);
		Util.setLocalStringVariable(Host.context(), "session_id", session ? host.server.login(user) : "expired");
		Util.setLocalStringVariable(Host.context(), "user_type", String.valueOf(user.get("user_type")));
		Activity activity = Host.launch();
		// Taking the root view of the navigation layout means the buttons, the list and the text
		// box are all found in one view tree.
		home = activity.findViewById(R.id.navigationLayout).getRootView();
		list = home.findViewById(R.id.list);
		Host.waitUntil("the navigation buttons", () -> buttons().size() > 0);
	}

	private List<String> buttons() {
		// Every child of the layout is cast to Button, so any other kind of child would fail the
		// cast.
		LinearLayout layout = home.findViewById(R.id.navigationLayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			names.add(((Button) layout.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * A label that is not present gives index -1. getChildAt then returns null, so the click
	 * throws instead of silently doing nothing.
	 */
	private void press(String name) {
		LinearLayout layout = home.findViewById(R.id.navigationLayout);
		layout.getChildAt(buttons().indexOf(name)).performClick();
		Host.idle();
	}

	private void send(String text) {
		Host.type(home, R.id.query_text, text);
		Host.click(home, R.id.send_button);
	}

	/**
	 * Each kind of answer installs its own adapter class, so waiting on the class shows which
	 * answer has arrived.
	 */
	private ListAdapter await(Class<?> type) {
		Host.waitUntil(type.getSimpleName(), () -> type.isInstance(list.getAdapter()));
		return list.getAdapter();
	}

	/**
	 * With no view to recycle, the row is bound fresh from the adapter's data, and no layout pass
	 * is needed.
	 */
	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The chat rows: requests as typed, answers as shown, each answer followed by "[hint]" when shown. */
	private List<String> chat() {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(i);
			// A row shows either the user's request or an answer, and a visible request text marks
			// the user's side.
			if (row.findViewById(R.id.request_text).getVisibility() == View.VISIBLE) {
				rows.add(text(row, R.id.request_text));
			} else {
				View hint = row.findViewById(R.id.response_text_hint);
				// An answer row whose hint view is visible gains the hint in brackets; for
				// example, a hint of My Units appends " [My Units]".
				rows.add(text(row, R.id.response_text) + (hint.getVisibility() == View.VISIBLE ? " [" + text(row, R.id.response_text_hint) + "]" : ""));
			}
		}
		return rows;
	}

	/**
	 * The chat adapter must be in place before its count means anything. Each typed query adds a
	 * request row and an answer row, so three queries wait for 2, 4 and then 6 rows.
	 */
	private void awaitChat(int rows) {
		await(HomeAdapter.class);
		Host.waitUntil(rows + " chat rows", () -> list.getAdapter().getCount() == rows);
	}

	private int color(int id) {
		return ContextCompat.getColor(Host.context(), id);
	}

	/**
	 * Collects the bar heights of data set number set; in the grouped daily chart, sets 0 and 1
	 * are two separate series.
	 */
	private static List<Float> heights(BarChart chart, int set) {
		List<Float> ys = new ArrayList<>();
		for (BarEntry e : ((BarDataSet) chart.getBarData().getDataSets().get(set)).getEntries()) {
			ys.add(e.getY());
		}
		return ys;
	}

	@Test
	public void homeShowsTheRootButtonsAndTheCounters() {
		open("asha@example.org", true);
		// Both counters show values the server itself keeps: the requests it served and the number
		// of users in its list.
		assertEquals(ROOT, buttons());
		assertEquals("Requests : " + host.server.served(), text(home, R.id.total_request_served));
		assertEquals("Users : " + host.server.list("users").size(), text(home, R.id.total_users));
	}

	@Test
	public void foldersOpenAndHomeAndBackReturn() {
		open("asha@example.org", true);
		press("Tickets");
		assertEquals(List.of("Home", "<-", "Add Ticket", "Open Ticket", "Close Ticket"), buttons());
		press("Home");
		assertEquals(ROOT, buttons());
		press("Electricity");
		// Inside Electricity the third button, after Home and "<-", is meter dashboard.
		assertEquals("meter dashboard", buttons().get(2));
		press("<-");
		assertEquals(ROOT, buttons());
		// back at the root emptied the history
		assertNull(GlobalData.getInstance().getPreviousNode());
	}

	@Test
	public void skillConnectsStoresTheUserAndOpensItsChildren() {
		open("asha@example.org", true);
		press("School");
		// Pressing School sends a connect request, which shows as two chat rows. The skill's own
		// buttons then replace the folder's.
		awaitChat(2);
		Host.waitUntil("the skill's buttons", () -> buttons().contains("absent"));
		assertEquals(List.of("connect application School", "Connected to School as Asha Rao [School]"), chat());
		assertEquals(List.of("Home", "<-", "daily activity", "home practice", "notice", "absent"), buttons());
		// Connecting also writes the user's id, mobile number and type to preferences.
		assertEquals("3", Util.getLocalStringVariable(Host.context(), "user_id"));
		assertEquals("9000000003", Util.getLocalStringVariable(Host.context(), "mobile_no"));
		assertEquals("USER", Util.getLocalStringVariable(Host.context(), "user_type"));
	}

	@Test
	public void typedTextIsAnsweredInTheChat() {
		open("asha@example.org", true);
		send("which units are mine");
		awaitChat(2);
		assertEquals(List.of("which units are mine", "A-101, Green Court\nA-201, Green Court [My Units]"), chat());
		// A sent query empties the text box, and the served counter follows the server's count.
		assertEquals("", text(home, R.id.query_text));
		assertEquals("Requests : " + host.server.served(), text(home, R.id.total_request_served));
		send("sing me a song");
		awaitChat(4);
		// An unrecognised phrase still gets an answer row, which quotes the text back.
		assertEquals("Sorry, I did not understand \"sing me a song\"", chat().get(3));
		send("notice");
		awaitChat(6);
		assertEquals("notice: Parents meeting (2024-05-11), Summer break (2024-05-08)", chat().get(5));
	}

	@Test
	public void serverErrorShowsTheMessageDialogAndKeepsTheText() {
		// The token the server never issued makes it answer with an error. The app shows that
		// error in the Message dialog, keeps the typed text for a resend, and adds only the
		// request row.
		open("asha@example.org", false);
		send("my balance");
		Host.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getTitle().toString());
		assertEquals("Please log in first", shadowOf(dialog).getMessage().toString());
		assertEquals("my balance", text(home, R.id.query_text));
		assertEquals(List.of("my balance"), chat());
	}

	@Test
	public void gatewaysShowNamesAndStatusesUpInThemeColor() {
		open("asha@example.org", true);
		send("gateway status");
		await(GatewayAdapter.class);
		// Four gateways are seeded. The first is UP, and its status is drawn in theme_color.
		assertEquals(4, list.getAdapter().getCount());
		View up = row(0);
		assertEquals("GW-Tower-A", text(up, R.id.name));
		assertEquals("UP", text(up, R.id.status));
		assertEquals(color(R.color.theme_color), ((TextView) up.findViewById(R.id.status)).getCurrentTextColor());
		// Clearing the adapter makes the next await wait for a new GatewayAdapter instead of
		// passing on the old one.
		list.setAdapter(null);
		press("Electricity");
		// The gateway down button filters to one gateway, whose status uses light_theme_color
		// instead.
		press("gateway down");
		await(GatewayAdapter.class);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("GW-Tower-B", text(row(0), R.id.name));
		assertEquals(color(R.color.light_theme_color), ((TextView) row(0).findViewById(R.id.status)).getCurrentTextColor());
	}

	@Test
	public void gatewayFilterMatchingNothingShowsAnEmptyList() {
		// The only OOS gateway is switched to UP first, so the oos filter matches nothing and the
		// adapter has to cope with zero rows.
		host.server.find("gateways", "status", "OOS").put("status", "UP");
		open("asha@example.org", true);
		send("gateway oos");
		await(GatewayAdapter.class);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void metersShowOneRowEachWithReadingsBalanceLoadInvoiceAndRecharge() {
		open("asha@example.org", true);
		send("meters status");
		await(MeterAdapter.class);
		// One row per meter record held by the server.
		assertEquals(host.server.list("meters").size(), list.getAdapter().getCount());
		View m = row(0);
		assertEquals("Flat A-101", text(m, R.id.name));
		assertEquals("1520.5 KWh", text(m, R.id.eb_reading));
		assertEquals("210.2 KWh", text(m, R.id.dg_reading));
		assertEquals("Rs.850", text(m, R.id.balance));
		assertEquals("1.8 Kw", text(m, R.id.current_load));
		assertEquals("Current Invoice : Rs.1420", text(m, R.id.current_invoice));
		assertEquals("Last Recharge : Rs.1000", text(m, R.id.last_recharge));
		// A meter without an error keeps its error view GONE.
		assertEquals(View.GONE, m.findViewById(R.id.error).getVisibility());
		list.setAdapter(null);
		send("meter cut");
		await(MeterAdapter.class);
		assertEquals(1, list.getAdapter().getCount());
		View cut = row(0);
		assertEquals("Shop S-01", text(cut, R.id.name));
		assertEquals("CUT", text(cut, R.id.cut_status));
		// The cut meter's balance is drawn in light_theme_color.
		assertEquals(color(R.color.light_theme_color), ((TextView) cut.findViewById(R.id.balance)).getCurrentTextColor());
	}

	@Test
	public void meterDashboardShowsReadingsAndGroupedCharts() {
		open("asha@example.org", true);
		send("meter dashboard");
		await(MeterDashboardAdapter.class);
		View d = row(0);
		// The row's texts fill in later than the adapter appears, so nothing is read until the
		// balance text has its final prefix.
		Host.waitUntil("the dashboard", () -> text(d, R.id.balance).startsWith("Balance : Rs"));
		assertEquals("Balance : Rs.850.5", text(d, R.id.balance));
		assertEquals("EB Reading\n1520.5 KWh", text(d, R.id.eb_reading));
		assertEquals("EB Consumption\n83 KWh", text(d, R.id.consumption_eb));
		assertEquals("DG Consumption\n8 KWh", text(d, R.id.consumption_dg));
		assertEquals("Last invoices\n2024-04-01 : Rs.1420\n2024-03-01 : Rs.1380\n2024-02-01 : Rs.1510", text(d, R.id.last_5_invoice));
		BarChart hourly = d.findViewById(R.id.hourly_consumption_chart);
		BarChart daily = d.findViewById(R.id.daily_consumption_chart);
		BarChart monthly = d.findViewById(R.id.monthly_consumption_chart);
		assertEquals(24, heights(hourly, 0).size());
		// Set 0 sums to 83 and set 1 to 8, matching the EB and DG consumption texts. The monthly
		// chart ends with the same 83.
		assertEquals(List.of(8f, 9f, 7f, 8f, 10f, 9f, 8f, 7f, 9f, 8f), heights(daily, 0));
		assertEquals(List.of(1f, 0f, 1f, 2f, 0f, 1f, 1f, 0f, 1f, 1f), heights(daily, 1));
		assertEquals(List.of(240f, 230f, 250f, 262f, 83f), heights(monthly, 0));
		assertEquals(View.VISIBLE, monthly.getVisibility());
	}

	@Test
	public void adminDashboardShowsTheTotals() {
		open("admin@example.org", true);
		press("Electricity");
		press("Admin Electricity Dashboard");
		await(BMSAdminElectricityDashboardAdapter.class);
		View d = row(0);
		Host.waitUntil("the dashboard", () -> text(d, R.id.dg_loss).startsWith("DG Loss : "));
		// billed meters: balances 850.5+120-35+400; units x rates 8 (EB) and 20 (DG); May recharges 1000+500+1500
		assertEquals("Closing\n1335.5", text(d, R.id.total_closing));
		assertEquals("Consumption\n3400", text(d, R.id.total_consumption));
		assertEquals("Recharge\n3000", text(d, R.id.total_recharge));
		// Opening is closing plus consumption minus recharge: 1335.5 + 3400 - 3000 = 1735.5.
		assertEquals("Opening\n1735.5", text(d, R.id.total_opening));
		assertEquals("Total\n5", text(d, R.id.total_meter));
		assertEquals("Cut\n1", text(d, R.id.total_meter_cut));
		assertEquals("Cut Warning\n1", text(d, R.id.total_meter_cut_warning));
		assertEquals("Down\n1", text(d, R.id.total_gateway_down));
		assertEquals("EB Consumption : 315", text(d, R.id.grid_consumption_title));
		assertEquals("Audit\n344", text(d, R.id.total_audit_consumption_eb));
		// EB loss is audit minus EB consumption: 344 - 315 = 29.
		assertEquals("EB Loss : 29", text(d, R.id.grid_loss));
		assertEquals("DG Loss : 10", text(d, R.id.dg_loss));
	}

	@Test
	public void schoolShowsActivitiesNoticesAndAbsentDates() {
		// An extra home practice record without dates is added before launch. Binding it later
		// into a recycled row that showed a date checks that the date is cleared.
		host.server.list("activities").add(StandInServer.map("id", "9", "kind", "home practice", "title", "Read a page"));
		open("asha@example.org", true);
		press("School");
		Host.waitUntil("the skill's buttons", () -> buttons().contains("absent"));
		press("daily activity");
		await(ActivityAdapter.class);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Story time", text(row(0), R.id.title));
		View dated = row(0);
		assertEquals("2024-05-10", text(dated, R.id.date));
		ListAdapter daily = list.getAdapter();
		press("home practice");
		// The practice list may use the same adapter class as daily activity, so the wait is for a
		// different adapter object.
		Host.waitUntil("the practice", () -> list.getAdapter() != daily);
		// a recycled row bound to a record without dates shows none
		View undated = list.getAdapter().getView(0, dated, list);
		assertEquals("Read a page", text(undated, R.id.title));
		assertEquals("", text(undated, R.id.date));
		press("notice");
		// Notices also arrive with the same adapter class, so the wait checks the row count and
		// the first title instead.
		Host.waitUntil("the notices", () -> list.getAdapter().getCount() == 2 && "Parents meeting".equals(text(row(0), R.id.title)));
		assertEquals("2024-05-11", text(row(0), R.id.date));
		press("absent");
		await(AbsentAdapter.class);
		// The two absent dates are expected newest first.
		assertEquals(List.of("2024-05-06", "2024-05-02"), List.of(text(row(0), R.id.date), text(row(1), R.id.date)));
	}

	@Test
	public void schoolReplyWithNoRowsShowsAsChat() {
		// This user has no absent dates, so the skill answers with a chat row instead of an
		// AbsentAdapter list; after the two connect rows, that reply is the third row.
		open("ravi@example.org", true);
		press("School");
		awaitChat(2);
		Host.waitUntil("the skill's buttons", () -> buttons().contains("absent"));
		press("absent");
		awaitChat(3);
		assertEquals("No absent dates for Ravi Kumar", chat().get(2));
	}
}
