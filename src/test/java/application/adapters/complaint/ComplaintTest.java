/*
 * Drives the complaint screens of the app under Robolectric against a local test server that Host
 * starts for each test, then checks both what the server stored and what the list rows show. setUp
 * starts the server, logs a customer in and stores the session id before the app is launched, and
 * tearDown stops the server only after requests in flight are answered. The helpers reach screens
 * through the home navigation buttons, read complaint rows from one shared ListView, pick spinner
 * entries and open a row's tab pages. Every wait goes through Host.waitUntil, which runs the main
 * looper and fails after ten seconds.
 */
package application.adapters.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import application.handlers.Util;

import backend.StandInServer;

import com.google.android.material.tabs.TabLayout;
import com.torlalin.Host;
import com.torlalin.R;

import fragments.ComplaintChatFragment;
import fragments.ComplaintLogFragment;
import fragments.ComplaintModifyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall window matters because the helpers read only the ListView's current children, and a
 * ListView creates child views only for rows that fit on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ComplaintTest {

	private Host host;
	private Activity activity;
	/**
	 * Every complaint screen here fills this one list, so rows, the add form and the tab row of an
	 * opened complaint are all found inside it.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Host.start must come first: it gives a server on a free port, points the app at it and
		// clears the app's singletons.
		host = Host.start();
		// The session id has to be stored before launch so that the app starts already signed in
		// as the customer found by email.
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(host.server.find("users", "email_id", "asha@example.org")));
		activity = Host.launch();
		// Launch can return before the home screen builds its navigation buttons, so the test
		// waits for the Complaints button.
		Host.waitUntil("the navigation buttons", () -> button("Complaints") != null);
		list = activity.findViewById(R.id.list);
	}

	@After
	public void tearDown() {
		// Clears the property that missingChoicesGiveTheirToasts sets, so later tests keep
		// Robolectric's default spinner selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// stop waits until the request pool and the main looper are idle, so an answer cannot run
		// during the next test.
		host.stop();
	}

	private Button button(String text) {
		return Host.navigationButton(activity, text);
	}

	/**
	 * The labelled button is looked up only after Complaints is clicked; if it is still absent,
	 * button returns null and the click throws.
	 */
	private void nav(String text) {
		button("Complaints").performClick();
		button(text).performClick();
	}

	/** A complaint of Asha's held by the server. */
	private Map<String, Object> complaint(String status, String description) {
		return host.server.add("complaints", StandInServer.map("customer_id", "3", "customer_name", "Asha Rao",
				"unit_id", "1", "unit_name", "A-101", "complaint_category_id", "2", "complaint_category_name", "Plumbing",
				"complaint_type_id", "3", "complaint_type_name", "Tap Leak", "assign_to_id", "3", "assign_to_name", "Joseph Plumber",
				"service_men_mobile_no", "9200000003", "status", status, "priority", "MEDIUM", "description", description));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The descriptions of the complaint rows on screen. */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a comp_dec view are skipped, so the count covers complaint rows
			// only.
			if (list.getChildAt(i).findViewById(R.id.comp_dec) != null) {
				out.add(text(list.getChildAt(i), R.id.comp_dec));
			}
		}
		return out;
	}

	private void waitForRows(String what, int n) {
		// Both checks are needed: the adapter type shows the list has switched to complaint rows,
		// and the count shows the fetch has been answered.
		Host.waitUntil(what, () -> list.getAdapter() instanceof ComplaintStatusAdapter && rows().size() == n);
	}

	private Spinner spinner(int id) {
		// Searches the whole list, so the first matching view in any child is returned.
		return list.findViewById(id);
	}

	/** Picks a spinner entry; its listener runs after the next layout, as on a device. */
	private void pick(View root, int id, int position) {
		((Spinner) root.findViewById(id)).setSelection(position, false);
		// The selection listener runs only after layout, so the test waits until no layout is
		// pending and then drains the looper.
		Host.waitUntil("layout", () -> !list.isLayoutRequested());
		Host.idle();
	}

	private void pick(int id, int position) {
		pick(list, id, position);
	}

	/** The add form with its category list loaded. */
	private void addForm() {
		// The form counts as ready once the list has children and the category spinner holds four
		// entries; a smaller count means the categories are not fetched yet.
		Host.waitUntil("the categories", () -> list.getChildCount() > 0 && spinner(R.id.comp_cat).getCount() == 4);
	}

	/** Picks Electrical and waits for its types and staff. */
	private void electrical() {
		pick(R.id.comp_cat, 0);
		// A type or staff entry may be picked only after both spinners are filled for the new
		// category; for Electrical each holds three entries.
		Host.waitUntil("types and staff", () -> spinner(R.id.complaint_type).getCount() == 3 && spinner(R.id.assign).getCount() == 3);
		Host.idle();
	}

	private void save() {
		list.findViewById(R.id.save).performClick();
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			// A fragment that is added but has no view yet is passed over, so the method returns
			// null until its page is built; open polls for that.
			if (type.isInstance(f) && f.getView() != null) {
				return (T) f;
			}
		}
		return null;
	}

	/** Taps the first complaint row and waits for the tab of that index to show its page. */
	private <T extends Fragment> T open(int tab, Class<T> type) {
		// Tapping the first row's mrl view expands it, and the tab row then appears inside that
		// same first child.
		list.getChildAt(0).findViewById(R.id.mrl).performClick();
		Host.waitUntil("the tabs", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tabLayout) != null);
		((TabLayout) list.getChildAt(0).findViewById(R.id.tabLayout)).getTabAt(tab).select();
		Host.waitUntil("the page", () -> page(type) != null);
		return page(type);
	}

	@Test
	public void addedComplaintIsStoredAndShownInTheOpenList() {
		// Reaches the add form through the text command field instead of the navigation buttons
		// that the other tests use.
		Host.type(activity.getWindow().getDecorView(), R.id.query_text, "Add Complaint");
		activity.findViewById(R.id.send_button).performClick();
		addForm();
		// The unit field is filled from the server for the signed-in customer and must show before
		// the categories are picked.
		Host.waitUntil("the unit", () -> "A-101".equals(text(list, R.id.unit)));
		electrical();
		pick(R.id.complaint_type, 0);
		pick(R.id.assign, 1);
		pick(R.id.priority, 1);
		// The padding spaces are typed on purpose: the row checked later is expected to show the
		// description without them.
		Host.type(list, R.id.desc, " Kitchen has no power ");
		save();
		waitForRows("the open list", 1);

		// The server starts empty in each test, so index 0 is the complaint just saved.
		Map<String, Object> c = host.server.list("complaints").get(0);
		assertEquals("A-101", c.get("unit_name"));
		assertEquals("Electrical", c.get("complaint_category_name"));
		assertEquals("No Power", c.get("complaint_type_name"));
		assertEquals("Deepak Wiring", c.get("assign_to_name"));
		// The mobile number stored is expected to be the one of the staff entry picked at assign
		// position 1.
		assertEquals("9200000002", c.get("service_men_mobile_no"));
		assertEquals("OPEN", c.get("status"));
		assertEquals("HIGH", c.get("priority"));
		assertEquals("Asha Rao", c.get("customer_name"));
		// Saving is expected to write one log entry with action ADD for the new complaint's id.
		assertEquals("ADD", host.server.find("complaint_logs", "complaint_id", c.get("id")).get("action"));
		assertEquals("Kitchen has no power", rows().get(0));
		assertEquals("Deepak Wiring", text(list.getChildAt(0), R.id.comp_service_staff));
		assertEquals("complaint Submitted Successfully..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void closingStatusOnTheAddFormStoresTheCloseComment() {
		nav("Add Complaint");
		addForm();
		electrical();
		pick(R.id.complaint_type, 1);
		pick(R.id.assign, 0);
		// Status position 2 is CLOSE, and choosing it is expected to make the close comment field
		// visible.
		pick(R.id.status, 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.close_comment).getVisibility());
		Host.type(list, R.id.close_comment, "Fixed on the spot");
		save();
		// The test waits on the server, not the list, because only the stored fields are checked.
		Host.waitUntil("the complaint", () -> host.server.list("complaints").size() == 1);
		assertEquals("CLOSE", host.server.list("complaints").get(0).get("status"));
		assertEquals("Fixed on the spot", host.server.list("complaints").get(0).get("close_comment"));
	}

	@Test
	public void missingChoicesGiveTheirToasts() {
		nav("Add Complaint");
		addForm();
		// With nothing picked, each save reports the first missing choice in the order category,
		// type, staff.
		save();
		assertEquals("Please Select Category Id", ShadowToast.getTextOfLatestToast());
		electrical();
		save();
		assertEquals("Please Select Category Type Id", ShadowToast.getTextOfLatestToast());
		pick(R.id.complaint_type, 0);
		save();
		assertEquals("Please Select service staff", ShadowToast.getTextOfLatestToast());
		// Type and staff chosen for Electrical are dropped when Lift (one of each) is chosen, though
		// the Select entries then take their places: as on a device, the form's own setSelection(int)
		// reports only a changed position, after layout.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Type and staff are picked for Electrical first so that switching the category to Lift at
		// position 2 must drop them.
		pick(R.id.complaint_type, 1);
		pick(R.id.assign, 1);
		pick(R.id.comp_cat, 2);
		// Lift offers two type and two staff entries.
		Host.waitUntil("types and staff", () -> spinner(R.id.complaint_type).getCount() == 2 && spinner(R.id.assign).getCount() == 2);
		Host.idle();
		// Reset so that the toast checked next can only come from this save.
		ShadowToast.reset();
		save();
		assertEquals("Please Select Category Type Id", ShadowToast.getTextOfLatestToast());
		pick(R.id.complaint_type, 0);
		save();
		assertEquals("Please Select service staff", ShadowToast.getTextOfLatestToast());
		// None of the refused saves may reach the server.
		assertTrue(host.server.list("complaints").isEmpty());
	}

	@Test
	public void openAndClosedListsAndTheTabsOfARow() {
		// Three statuses: the closed list should show only the CLOSE one, and the open list both
		// others in the order they were added.
		complaint("OPEN", "Tap drips");
		complaint("IN-PROGRESS", "Pipe burst");
		complaint("CLOSE", "Sink fixed");
		nav("Close Complaint");
		waitForRows("the closed list", 1);
		assertEquals("Sink fixed", rows().get(0));
		button("Open Complaint").performClick();
		waitForRows("the open list", 2);
		assertEquals("[Tap drips, Pipe burst]", rows().toString());
		ComplaintModifyFragment modify = open(0, ComplaintModifyFragment.class);
		TabLayout tabs = list.getChildAt(0).findViewById(R.id.tabLayout);
		// The three tab labels are joined with spaces so one assertion checks them in order.
		assertEquals("complaint Log Chat", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
		assertEquals("Tap Leak", text(modify.getView(), R.id.complaint_type));
		assertEquals("Tap drips", text(modify.getView(), R.id.desc));
	}

	@Test
	public void rowTabsFollowThePagerAndComeBackAfterRecreation() throws Exception {
		complaint("OPEN", "Tap drips");
		nav("Open Complaint");
		waitForRows("the open list", 1);
		open(0, ComplaintModifyFragment.class);
		((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
		Host.idle();
		assertEquals(1, ((TabLayout) list.findViewById(R.id.tabLayout)).getSelectedTabPosition());
		// A list that passes no recycled row still gets the tab row.
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.tabLayout));

		// After recreation all three pages should come back with their views, and the form should
		// show the complaint it held.
		activity = Host.recreate(activity);
		assertEquals("Tap drips", text(page(ComplaintModifyFragment.class).getView(), R.id.desc));
		assertNotNull(page(ComplaintLogFragment.class));
		assertNotNull(page(ComplaintChatFragment.class));
	}

	@Test
	public void modifyOfThePriorityAloneSendsTheShownDescriptionAndLeavingBeforeTheAnswerIsSafe() {
		complaint("OPEN", "Tap drips");
		// A concurrent list, since the handler may run on a thread other than the test's.
		List<String> sent = new CopyOnWriteArrayList<>();
		// Each modify request the server receives is recorded as priority/description.
		host.server.on("BMS-COMPLAINT-MODIFY", call -> sent.add(call.slot("priority") + "/" + call.slot("complaint_description")));
		nav("Open Complaint");
		waitForRows("the open list", 1);
		ComplaintModifyFragment modify = open(0, ComplaintModifyFragment.class);
		View form = modify.getView();
		// Priority position 3 is LOW; the description is left untouched.
		pick(form, R.id.priority, 3);
		form.findViewById(R.id.save).performClick();
		// The user leaves the form before the answer comes.
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(modify).commitNow();
		waitForRows("the open list", 1);
		// Exactly one request, carrying the description shown on the form though only the priority
		// changed.
		assertEquals("[LOW/Tap drips]", sent.toString());
	}

	@Test
	public void modifyToCloseMovesItToTheClosedList() {
		complaint("OPEN", "Tap drips");
		nav("Open Complaint");
		waitForRows("the open list", 1);
		View form = open(0, ComplaintModifyFragment.class).getView();
		// Status position 2 is CLOSE and priority position 3 is LOW.
		pick(form, R.id.status, 2);
		pick(form, R.id.priority, 3);
		Host.type(form, R.id.close_comment, "Washer replaced");
		form.findViewById(R.id.save).performClick();
		// Once closed, the complaint is expected in the list now shown, as its single row.
		Host.waitUntil("the closed list", () -> list.getAdapter() instanceof ComplaintStatusAdapter && rows().size() == 1);
		Map<String, Object> c = host.server.list("complaints").get(0);
		assertEquals("CLOSE LOW Washer replaced", c.get("status") + " " + c.get("priority") + " " + c.get("close_comment"));
		assertEquals("Washer replaced", text(list.getChildAt(0), R.id.comp_close_comment));
		assertEquals("CLOSE", text(list.getChildAt(0), R.id.comp_status));
		assertEquals("complaint Modified Successfully..", ShadowToast.getTextOfLatestToast());
		// The log is expected to name each changed field, with old and new values in the order
		// status, priority, close_comment, and null for a field that had no value.
		assertEquals("status OPEN changed to CLOSE; priority MEDIUM changed to LOW; close_comment null changed to Washer replaced",
				host.server.find("complaint_logs", "complaint_id", c.get("id")).get("log_description"));
	}

	@Test
	public void modifyToOpenRefreshesTheOpenList() {
		// An IN-PROGRESS complaint is listed under Open Complaint, so it can be opened there.
		complaint("IN-PROGRESS", "Tap drips");
		nav("Open Complaint");
		waitForRows("the open list", 1);
		View form = open(0, ComplaintModifyFragment.class).getView();
		// Status position 0 is OPEN; the list should then refresh with the new description.
		pick(form, R.id.status, 0);
		Host.type(form, R.id.desc, "Tap drips all night");
		form.findViewById(R.id.save).performClick();
		Host.waitUntil("the refreshed list", () -> list.getAdapter() instanceof ComplaintStatusAdapter && rows().size() == 1);
		assertEquals("Tap drips all night", rows().get(0));
		assertEquals("OPEN", text(list.getChildAt(0), R.id.comp_status));
		assertEquals("OPEN", host.server.list("complaints").get(0).get("status"));
	}

	@Test
	public void logTabShowsTheEntries() {
		Map<String, Object> c = complaint("OPEN", "Tap drips");
		// The log entry is linked to the complaint by the id the server gave it.
		host.server.add("complaint_logs", StandInServer.map("complaint_id", c.get("id"), "log_type", "COMPLAINT",
				"log_description", "Complaint raised", "user_name", "Asha Rao", "log_time", 1715350000000L, "action", "ADD"));
		nav("Open Complaint");
		waitForRows("the open list", 1);
		// Tab index 1 is the log page, which has its own RecyclerView.
		RecyclerView log = open(1, ComplaintLogFragment.class).getView().findViewById(R.id.list);
		Host.waitUntil("the log", () -> log.getChildCount() == 1);
		View row = log.getChildAt(0);
		assertEquals("COMPLAINT ADD Asha Rao Complaint raised", text(row, R.id.log_type) + " " + text(row, R.id.action)
				+ " " + text(row, R.id.log_user) + " " + text(row, R.id.log_dec));
	}

	@Test
	public void chatTabLoadsMessagesAndShowsASentOneAtOnce() {
		Map<String, Object> c = complaint("OPEN", "Tap drips");
		host.server.add("complaint_chats", StandInServer.map("complaint_id", c.get("id"), "message", "Plumber comes at 5",
				"user_name", "Site Admin", "creation_time", 1715350000000L));
		nav("Open Complaint");
		waitForRows("the open list", 1);
		// Tab index 2 is the chat page.
		View chat = open(2, ComplaintChatFragment.class).getView();
		RecyclerView messages = chat.findViewById(R.id.list);
		Host.waitUntil("the messages", () -> messages.getChildCount() == 1);
		chat.findViewById(R.id.send_button).performClick();
		// Sending an empty message is expected to give a toast and send nothing.
		assertEquals("Please Write Message", ShadowToast.getTextOfLatestToast());
		Host.type(chat, R.id.query_text, "Thanks");
		chat.findViewById(R.id.send_button).performClick();
		// The sent message is counted in the adapter before the server answers, which is what
		// showing it at once means.
		assertEquals(2, messages.getAdapter().getItemCount());
		Host.waitUntil("the sent message", () -> host.server.list("complaint_chats").size() == 2 && messages.getChildCount() == 2);
		assertEquals("Plumber comes at 5", text(messages.getChildAt(0), R.id.chat_text));
		assertEquals("Thanks Asha Rao", text(messages.getChildAt(1), R.id.chat_text) + " " + text(messages.getChildAt(1), R.id.user));
		// The server is expected to store the signed-in customer's name as the sender.
		assertEquals("Asha Rao", host.server.list("complaint_chats").get(1).get("user_name"));
		assertEquals("Thanks", host.server.list("complaint_chats").get(1).get("message"));

		// A send the server refuses is told.
		host.server.on("BMS-ADD-COMPLAINT-CHAT", call -> call.error("Chat is closed"));
		Host.type(chat, R.id.query_text, "Hello?");
		chat.findViewById(R.id.send_button).performClick();
		Host.waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Chat is closed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
