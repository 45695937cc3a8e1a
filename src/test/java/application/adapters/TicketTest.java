/*
 * Robolectric tests of the ticket screens, against a local test server that Host starts for each
 * test. setUp signs in as one user, launches the home screen and taps Tickets. Every test then
 * works in the home list view, whose adapter is swapped between the add form, the ticket lists and
 * a row of tabs for modify, log and chat. showList waits for a new ticket list after an action,
 * fill and select drive the form's spinners in the order they load, and tab and row reach
 * fragments and recycler rows. Assertions compare the views, toasts and dialogs with the rows the
 * server stores and the log entries it writes.
 */
package application.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import application.handlers.Util;
import application.resources.Ticket;
import application.resources.TicketType;

import backend.StandInServer;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torlalin.Host;
import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import fragments.TicketChatFragment;
import fragments.TicketLogFragment;
import fragments.TicketModifyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tickets: add, open and closed lists, details, call, close, delete, modify, log and chat. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

	// Positions in the spinners: categories and types as seeded, status and priority as in arrays.xml.
	static final int ELECTRICAL = 0, PLUMBING = 1, SECURITY = 3, BLOCKED_DRAIN = 1, OPEN = 0, PENDING = 1, CLOSE = 2, HIGH = 1, LOW = 3;

	/**
	 * Started in setUp and stopped in tearDown.
	 */
	private Host host;
	/**
	 * Replaced by the recreated activity in the recreation test.
	 */
	private Activity activity;
	/**
	 * Found once in setUp; forms, lists and tab rows all appear in it as its adapter changes.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
		// A server-issued token for this user is stored as session_id before launch, so the screen
		// starts signed in.
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(host.server.find("users", "email_id", "asha@example.org")));
		activity = Host.launch();
		// The buttons arrive after launch, so the test waits for Tickets first.
		Host.waitUntil("the navigation buttons", () -> button("Tickets") != null);
		// Opens the ticket menu, whose Add Ticket, Open Ticket and Close Ticket buttons the tests
		// tap.
		button("Tickets").performClick();
		list = activity.findViewById(R.id.list);
	}

	@After
	public void tearDown() {
		// Three tests set this property partway through; it is cleared after every test so it
		// cannot reach the next one.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		host.stop();
	}

	private Button button(String text) {
		return Host.navigationButton(activity, text);
	}

	/**
	 * Selecting without animation and then idling lets the spinner's listener, and any loading it
	 * starts, run before the next step.
	 */
	private static void select(View root, int id, int position) {
		((Spinner) root.findViewById(id)).setSelection(position, false);
		Host.idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private void waitToast(String text) {
		Host.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Spinner formReady() {
		// The form is ready once its category spinner exists and holds five categories; the type
		// spinner it returns fills later, for each category chosen.
		Host.waitUntil("the categories", () -> list.findViewById(R.id.ticket_cat) != null && ((Spinner) list.findViewById(R.id.ticket_cat)).getCount() == 5);
		return list.findViewById(R.id.ticket_type);
	}

	/** Fills the open add form: a category, then (once its types are in) the type, status, priority and description. */
	private void fill(int category, int type, int status, int priority, String description) {
		// Types load only after a category is chosen, so the category goes first and the type
		// waits for its list.
		Spinner types = formReady();
		select(list, R.id.ticket_cat, category);
		Host.waitUntil("the types", () -> types.getCount() > 0);
		select(list, R.id.ticket_type, type);
		select(list, R.id.status, status);
		select(list, R.id.priority, priority);
		Host.type(list, R.id.desc, description);
	}

	/** Adds a ticket through the form reached by the "Add Ticket" button; returns what the server stored. */
	private Map<String, Object> addTicket(int status) {
		button("Add Ticket").performClick();
		// Always Plumbing, Blocked Drain, High and the same description; only the status varies.
		fill(PLUMBING, BLOCKED_DRAIN, status, HIGH, "Kitchen drain blocked");
		showList(() -> Host.click(list, R.id.save));
		// Returns the server's own row, so later server changes show through it, as the close and
		// modify tests rely on.
		return host.server.list("tickets").get(0);
	}

	/** Taps a ticket list button (or runs an action that reloads a list) and waits for the new list. */
	private Adapter showList(Runnable action) {
		// A list counts as new only when the adapter object differs from this one; an action that
		// keeps the adapter makes the wait run out.
		Adapter before = list.getAdapter();
		action.run();
		Host.waitUntil("the ticket list", () -> list.getAdapter() != before && list.getAdapter() instanceof TicketStatusAdapter);
		// Lets pending work finish before the rows are read.
		Host.idle();
		return list.getAdapter();
	}

	private <T extends Fragment> T tab(Class<T> type) {
		// Searches only the fragments this activity's manager holds directly; returns null when
		// none is of the type.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** A row of a recycler list, made and bound through its adapter. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static View row(RecyclerView recycler, int position) {
		RecyclerView.Adapter adapter = recycler.getAdapter();
		// View type 0 is used for every row; binding a new holder gives a fresh row without
		// layout.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private List<Map<String, Object>> log(Object ticketId) {
		// Every log entry for the ticket; the tests read entry 0 as the add and entry 1 as the
		// next action.
		return host.server.findAll("ticket_logs", "ticket_id", ticketId);
	}

	@Test
	public void typedAddTicketStoresItAndTheOpenListShowsIt() {
		// Typing the command reaches the same add form that the button opens.
		Host.type(activity.findViewById(R.id.fragmentHolder), R.id.query_text, "Add Ticket");
		Host.click(activity.findViewById(R.id.fragmentHolder), R.id.send_button);
		Spinner types = formReady();
		select(list, R.id.ticket_cat, PLUMBING);
		// Plumbing brings three entries, and Select stays chosen until the user picks a type.
		Host.waitUntil("the types", () -> types.getCount() == 3);
		assertEquals("Select", ((TicketType) types.getSelectedItem()).getName());
		select(list, R.id.ticket_type, BLOCKED_DRAIN);
		select(list, R.id.status, PENDING);
		select(list, R.id.priority, HIGH);
		// The description is typed with a trailing space; the stored one, checked below, has none.
		Host.type(list, R.id.desc, "Kitchen drain blocked ");
		// Save shows the open list.
		assertEquals(1, showList(() -> Host.click(list, R.id.save)).getCount());
		// The success message is shown in an alert dialog.
		assertEquals("Ticket Submitted Successfully..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Map<String, Object> t = host.server.list("tickets").get(0);
		// The engineer's and customer's names and numbers come from the server, not from the form.
		assertEquals("Plumbing/Blocked Drain/PENDING/HIGH/Kitchen drain blocked/Suresh Pal/9100000002/Asha Rao/9000000003",
				t.get("ticket_category_name") + "/" + t.get("ticket_type_name") + "/" + t.get("status") + "/" + t.get("priority")
				+ "/" + t.get("description") + "/" + t.get("assign_to_name") + "/" + t.get("support_engg_mobile_no")
				+ "/" + t.get("customer_name") + "/" + t.get("customer_admin_mobile_no"));
		// Adding writes an ADD log entry.
		assertEquals("ADD", log(t.get("id")).get(0).get("action"));

		View row = list.getChildAt(0);
		assertEquals("Plumbing/Blocked Drain/PENDING/HIGH/Kitchen drain blocked/Suresh Pal", text(row, R.id.tcat) + "/" + text(row, R.id.ttype)
				+ "/" + text(row, R.id.tstatus) + "/" + text(row, R.id.tpriority) + "/" + text(row, R.id.tdec) + "/" + text(row, R.id.tsupport_engg));
	}

	@Test
	public void addFormAsksForCategoryThenType() {
		button("Add Ticket").performClick();
		Spinner types = formReady();
		Host.click(list, R.id.save);
		// A save with no category is stopped by a toast before any request.
		assertEquals("Please Select Category Id", ShadowToast.getTextOfLatestToast());
		// Electrical has two types: none is chosen until the user chooses one.
		select(list, R.id.ticket_cat, ELECTRICAL);
		Host.waitUntil("the types", () -> types.getCount() == 3);
		Host.click(list, R.id.save);
		assertEquals("Please Select Category Type Id", ShadowToast.getTextOfLatestToast());
		// A type chosen for Plumbing is dropped when Security (one type) is chosen, though the Select
		// entry then takes its place: as on a device, the form's own setSelection(int) reports only
		// a changed position, after layout.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		select(list, R.id.ticket_cat, PLUMBING);
		Host.waitUntil("the types", () -> types.getCount() == 3);
		select(list, R.id.ticket_type, BLOCKED_DRAIN);
		select(list, R.id.ticket_cat, SECURITY);
		Host.waitUntil("the types", () -> types.getCount() == 2);
		// Reset so the assertion below sees a new toast, not the earlier one with the same text.
		ShadowToast.reset();
		Host.click(list, R.id.save);
		assertEquals("Please Select Category Type Id", ShadowToast.getTextOfLatestToast());
		// None of the three saves stored a ticket.
		assertTrue(host.server.list("tickets").isEmpty());
	}

	@Test
	public void closedTicketAddedWithItsCloseCommentShowsInTheClosedList() {
		button("Add Ticket").performClick();
		fill(PLUMBING, BLOCKED_DRAIN, CLOSE, HIGH, "Kitchen drain blocked");
		// Choosing CLOSE shows the close comment field.
		assertEquals(View.VISIBLE, list.findViewById(R.id.close_comment).getVisibility());
		Host.type(list, R.id.close_comment, "Cleared by the plumber");
		// After the save the open list is shown, empty because the ticket is closed; the Close
		// Ticket list then holds it.
		assertEquals(0, showList(() -> Host.click(list, R.id.save)).getCount());
		assertEquals("Cleared by the plumber", host.server.list("tickets").get(0).get("close_comment"));
		assertEquals(1, showList(() -> button("Close Ticket").performClick()).getCount());
		assertEquals("CLOSE Cleared by the plumber", text(list.getChildAt(0), R.id.tstatus) + " " + text(list.getChildAt(0), R.id.tclose_comment));
	}

	@Test
	public void rowTapShowsDetailsAndCallDialsTheEngineer() {
		addTicket(OPEN);
		// Tapping a row's mrl area opens the details dialog.
		list.getChildAt(0).findViewById(R.id.mrl).performClick();
		View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Asha Rao/9000000003/Plumbing/Blocked Drain/HIGH/OPEN/Kitchen drain blocked/Suresh Pal/9100000002",
				text(details, R.id.customer_name) + "/" + text(details, R.id.customer_no)
				+ "/" + text(details, R.id.tcat) + "/" + text(details, R.id.ticket_type)
				+ "/" + text(details, R.id.priority) + "/" + text(details, R.id.status)
				+ "/" + text(details, R.id.description) + "/" + text(details, R.id.assign_to_name)
				+ "/" + text(details, R.id.assignee_no));

		Host.click(list.getChildAt(0), R.id.call_bt);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// The call button opens the dialer with the engineer's number without placing a call.
		assertEquals(Intent.ACTION_DIAL + " tel:9100000002", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void closeMovesTheTicketToTheClosedList() {
		Map<String, Object> t = addTicket(OPEN);
		// Closing reloads a list with one ticket: the closed list, which now holds it.
		assertEquals(1, showList(() -> Host.click(list.getChildAt(0), R.id.close_status)).getCount());
		waitToast("Ticket Closed..");
		assertEquals("CLOSE", t.get("status"));
		assertEquals("CLOSE", text(list.getChildAt(0), R.id.tstatus));
		// The second log entry describes the status change.
		assertEquals("status OPEN changed to CLOSE", log(t.get("id")).get(1).get("log_description"));
		assertEquals(0, showList(() -> button("Open Ticket").performClick()).getCount());
	}

	@Test
	public void deleteTakesTheTicketOffTheOpenList() {
		Map<String, Object> t = addTicket(OPEN);
		// Deleting reloads the open list, which is now empty.
		assertEquals(0, showList(() -> Host.click(list.getChildAt(0), R.id.delete)).getCount());
		waitToast("Ticket Deleted..");
		assertTrue(host.server.list("tickets").isEmpty());
		// The log keeps a DELETE entry after the ticket row is gone.
		assertEquals("DELETE", log(t.get("id")).get(1).get("action"));
	}

	@Test
	public void modifyStoresTheChangesAndShowsTheListOfTheNewStatus() {
		Map<String, Object> t = addTicket(OPEN);
		Host.click(list.getChildAt(0), R.id.modify_bt);
		// modify_bt puts a tab row in the list; its modify fragment is attached later, so the test
		// waits for it.
		Host.waitUntil("the ticket tab", () -> tab(TicketModifyFragment.class) != null);
		View form = tab(TicketModifyFragment.class).getView();
		// The form opens filled from the ticket.
		assertEquals("Plumbing Blocked Drain Kitchen drain blocked", text(form, R.id.ticket_cat) + " " + text(form, R.id.ticket_type) + " " + text(form, R.id.desc));
		select(form, R.id.status, CLOSE);
		select(form, R.id.priority, LOW);
		Host.type(form, R.id.close_comment, "Drain cleared");
		// The description is left as it was: it is sent back as shown.
		assertEquals(1, showList(() -> Host.click(form, R.id.save)).getCount());
		waitToast("Ticket Modified Successfully..");
		assertEquals("CLOSE/LOW/Kitchen drain blocked/Drain cleared", t.get("status") + "/" + t.get("priority") + "/" + t.get("description") + "/" + t.get("close_comment"));
		// Modifying adds a MODIFY log entry.
		assertEquals("MODIFY", log(t.get("id")).get(1).get("action"));
		assertEquals("CLOSE LOW", text(list.getChildAt(0), R.id.tstatus) + " " + text(list.getChildAt(0), R.id.tpriority));
	}

	@Test
	public void modifyOfThePriorityAloneSendsTheShownTextsAndLeavingBeforeTheAnswerIsSafe() {
		addTicket(OPEN);
		// Written from the server's handler and read by the test, so a thread-safe list is used.
		List<String> sent = new CopyOnWriteArrayList<>();
		// Records each modify request as priority/description/close comment.
		host.server.on("BMS-MODIFY-TICKET", call -> sent.add(call.slot("priority") + "/" + call.slot("ticket_description") + "/" + call.slot("close_comment")));
		Host.click(list.getChildAt(0), R.id.modify_bt);
		Host.waitUntil("the ticket tab", () -> tab(TicketModifyFragment.class) != null);
		TicketModifyFragment form = tab(TicketModifyFragment.class);
		select(form.getView(), R.id.priority, LOW);
		// The form is removed right after the click, before the answer comes; the save's answer
		// must still lead to a list.
		showList(() -> {
			form.getView().findViewById(R.id.save).performClick();
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(form).commitNow();
		});
		// Exactly one request: the new priority, the description as shown and an empty close
		// comment.
		assertEquals("[LOW/Kitchen drain blocked/]", sent.toString());
	}

	@Test
	public void ticketRowTabsFollowThePagerAndComeBackAfterRecreation() throws Exception {
		addTicket(OPEN);
		Host.click(list.getChildAt(0), R.id.modify_bt);
		Host.waitUntil("the ticket tab", () -> tab(TicketModifyFragment.class) != null);
		((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
		Host.idle();
		// Moving the pager to page 1 must select tab 1.
		assertEquals(1, ((TabLayout) list.findViewById(R.id.tabLayout)).getSelectedTabPosition());
		// A list that passes no recycled row still gets the tab row.
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.tabLayout));

		// After recreation the modify, log and chat fragments come back with views, and the form
		// keeps the description.
		activity = Host.recreate(activity);
		assertEquals("Kitchen drain blocked", text(tab(TicketModifyFragment.class).getView(), R.id.desc));
		assertNotNull(tab(TicketLogFragment.class).getView());
		assertNotNull(tab(TicketChatFragment.class).getView());
	}

	@Test
	public void unlistedModifyAndChatAdaptersUseTheChoicesAndTheTicketGiven() {
		Map<String, Object> t = addTicket(OPEN);
		// A Ticket made from the server's row through JSON, in the form the adapters receive.
		Ticket ticket = new Gson().fromJson(StandInServer.GSON.toJson(t), Ticket.class);
		// As on a device, a spinner reports setSelection(int) after layout (this form sets its
		// selections after its listeners).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// The modify adapter is given straight to the list, with no choices of its own.
		list.setAdapter(new TicketModifyAdapter((BaseActivity) activity, new ArrayList<>(), ticket));
		Spinner types = formReady();
		select(list, R.id.ticket_cat, ELECTRICAL);
		Host.waitUntil("the types", () -> types.getCount() == 3);
		assertEquals("Select", ((TicketType) types.getSelectedItem()).getName());
		// Position 0 of Electrical's types is stored as Power Failure, as the check below shows.
		select(list, R.id.ticket_type, 0);
		select(list, R.id.status, CLOSE);
		Host.type(list, R.id.close_comment, "Fuse replaced");
		Host.click(list, R.id.save);
		// The server's row changes when the save is answered, so the test waits on it.
		Host.waitUntil("the change", () -> "CLOSE".equals(t.get("status")));
		// The description is kept from the ticket given; the category and type are the new ones.
		assertEquals("Electrical/Power Failure/Kitchen drain blocked/Fuse replaced",
				t.get("ticket_category_name") + "/" + t.get("ticket_type_name") + "/" + t.get("description") + "/" + t.get("close_comment"));

		List<String> asked = new CopyOnWriteArrayList<>();
		host.server.on("BMS-TICKET-CHAT", call -> asked.add(call.slot("ticket_id")));
		// Building the chat row asks the server for the chat of the ticket given.
		new TicketChatAdapter((BaseActivity) activity, new ArrayList<>(), ticket).getView(0, null, list);
		Host.waitUntil("the chat request", () -> !asked.isEmpty());
		assertEquals(t.get("id"), asked.get(0));
	}

	@Test
	public void logTabListsEntriesAndChatTabSendsAndLoadsMessages() {
		Map<String, Object> t = addTicket(OPEN);
		Host.click(list.getChildAt(0), R.id.modify_bt);
		TabLayout tabs = list.findViewById(R.id.tabLayout);
		// Tab 1 holds the log, whose list fills after its request is answered.
		tabs.getTabAt(1).select();
		Host.waitUntil("the log", () -> tab(TicketLogFragment.class) != null
				&& ((RecyclerView) tab(TicketLogFragment.class).getView().findViewById(R.id.list)).getAdapter() != null);
		RecyclerView logs = tab(TicketLogFragment.class).getView().findViewById(R.id.list);
		// One entry so far: the add, made by the signed-in user.
		assertEquals(1, logs.getAdapter().getItemCount());
		assertEquals("ADD Asha Rao", text(row(logs, 0), R.id.tlaction) + " " + text(row(logs, 0), R.id.tluser));

		tabs.getTabAt(2).select();
		Host.waitUntil("the chat tab", () -> tab(TicketChatFragment.class) != null);
		View chat = tab(TicketChatFragment.class).getView();
		RecyclerView messages = chat.findViewById(R.id.list);
		// An empty message is stopped with a toast, and nothing is sent.
		Host.click(chat, R.id.send_button);
		assertEquals("Please Write Message", ShadowToast.getTextOfLatestToast());
		Host.type(chat, R.id.query_text, "When will the plumber come?");
		Host.click(chat, R.id.send_button);
		// The message shows at once as row 0; the text box clears once the server has stored it.
		assertEquals("When will the plumber come?", text(row(messages, 0), R.id.chat_text));
		Host.waitUntil("the message stored", () -> text(chat, R.id.query_text).isEmpty());
		Map<String, Object> stored = host.server.list("ticket_chats").get(0);
		// Stored against the ticket, under the sender's name.
		assertEquals(t.get("id") + " Asha Rao When will the plumber come?", stored.get("ticket_id") + " " + stored.get("user_name") + " " + stored.get("message"));

		// The engineer answers (no screen of this app writes as him).
		host.server.add("ticket_chats", StandInServer.map("ticket_id", t.get("id"), "message", "Tomorrow morning", "user_name", "Suresh Pal", "creation_time", 1L));
		// Refresh loads the messages again, now including the engineer's.
		Host.click(chat, R.id.refresh_button);
		Host.waitUntil("the messages", () -> messages.getAdapter().getItemCount() == 2);
		assertEquals("Tomorrow morning", text(row(messages, 1), R.id.chat_text));

		// A send the server refuses is told.
		host.server.on("BMS-ADD-TICKET-CHAT", call -> call.error("Chat is closed"));
		Host.type(chat, R.id.query_text, "Hello?");
		Host.click(chat, R.id.send_button);
		// The refused send shows the server's message in an alert dialog.
		Host.waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Chat is closed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
