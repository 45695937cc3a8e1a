/*
 * Covers notices and the discussion forum as reached from the home fragment. The tests add each
 * kind of record through a form row and list them in status adapters. They open a row's tab screen
 * with a detail page and a chat page, send and refresh chat, recreate the activity, and check the
 * error dialogs. setUp stores a session, launches, keeps the HomeFragment and waits for the
 * Notices button, so every test starts on the home screen. Records are seeded straight into the
 * server's lists and read back from them to check what the app saved.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.discussion.DiscussionStatusAdapter;
import application.adapters.notice.NoticeStatusAdapter;
import application.handlers.Util;
import application.resources.Utils;

import com.google.android.material.tabs.TabLayout;
import com.torlalin.Host;
import com.torlalin.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/** Notices and the discussion forum: add, list, open, chat (issue 6), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDiscussionTest {

	private Host host;
	/**
	 * Replaced by recreate, so helpers read this field each time rather than holding an earlier
	 * activity.
	 */
	private Activity activity;
	/**
	 * Also replaced by recreate. say, list and navButton all go through it, so they follow the new
	 * fragment.
	 */
	private HomeFragment home;

	@Before
	public void setUp() throws Exception {
		host = Host.start();
		Util.setLocalStringVariable(Host.context(), "session_id", host.server.login(host.server.find("users", "email_id", "asha@example.org")));
		activity = Host.launch();
		home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
		Host.waitUntil("the navigation buttons", () -> navButton("Notices") != null);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	// ---- helpers ----

	/** Types a phrase into the home screen's own text box and sends it. */
	private void say(String phrase) {
		// Sets the fragment's own query field directly rather than going through Host.type.
		// Host.idle then runs the work the click queued before the caller goes on.
		home.queryText.setText(phrase);
		home.sendButton.performClick();
		Host.idle();
	}

	private Button navButton(String label) {
		return Host.navigationButton(home.getActivity(), label);
	}

	private ListView list() {
		return home.getView().findViewById(R.id.list);
	}

	/** Lays the home list out (rows exist after layout) and returns its row at position. */
	private View row(int position) {
		// A ListView creates child views only during layout, so the list is measured and laid out
		// at a fixed 1080 by 1920 first. A position past the laid-out rows gives null.
		ListView list = list();
		list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		Host.idle();
		return list.getChildAt(position);
	}

	/** Waits until no request runs (the app shows a progress bar over the screen while one does). */
	private void answered() {
		// Every poll rescans the content frame, and the wait ends only when none of its direct
		// children is a ProgressBar.
		ViewGroup content = activity.findViewById(android.R.id.content);
		Host.waitUntil("requests answered", () -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				if (content.getChildAt(i) instanceof ProgressBar) {
					return false;
				}
			}
			return true;
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Seeds a notice with the given creation time in milliseconds. Tests give the newer notice the
	 * larger time and expect it listed first.
	 */
	private Map<String, Object> addNotice(String title, String description, long time, String author) {
		return host.server.add("notices", StandInServer.map("notice_title", title, "notice_description", description,
				"creation_time", time, "customer_name", author));
	}

	/**
	 * Looks only at the activity's own fragment manager and returns the first match, or null when
	 * none is attached.
	 */
	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** Shows a list by its phrase, taps its first row and returns the tab bar of the tab screen. */
	private TabLayout open(String phrase, Class<? extends ListAdapter> listType) {
		// The adapter shown before is remembered, so the wait needs a new adapter of the wanted
		// type and not the one already on screen.
		ListAdapter before = list().getAdapter();
		say(phrase);
		Host.waitUntil(phrase, () -> list().getAdapter() != before && listType.isInstance(list().getAdapter()));
		// Clicking the first row's mrl view opens its tab screen. The row is then laid out again
		// so that its tab layout is read after the click.
		row(0).findViewById(R.id.mrl).performClick();
		return row(0).findViewById(R.id.tabLayout);
	}

	/**
	 * Joins the first two tab titles with a bar, as in notice|Chat; a screen with fewer than two
	 * tabs fails here.
	 */
	private static String tabs(TabLayout tabs) {
		return tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText();
	}

	/** The chat rows as "user: message" lines, bound by the screen's own adapter. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static String chat(View chatView) {
		// Each row is bound into a newly created holder of view type 0, so the text is what the
		// adapter binds for that position. An empty adapter gives an empty string.
		RecyclerView rv = chatView.findViewById(R.id.list);
		RecyclerView.Adapter adapter = rv.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
			adapter.bindViewHolder(h, i);
			out.append(text(h.itemView, R.id.user)).append(": ").append(text(h.itemView, R.id.chat_text)).append('\n');
		}
		return out.toString();
	}

	/** Types and sends a chat message; returns the rows shown right after the tap. */
	private String send(View chatView, String message, String kind) {
		// The server's message count before sending shows later when the new message has been
		// stored.
		int before = host.server.list(kind).size();
		Host.type(chatView, R.id.query_text, message);
		Host.click(chatView, R.id.send_button);
		// Read right after the click and before any wait, to prove the message shows locally
		// before the server stores it.
		String shown = chat(chatView);
		Host.waitUntil("the message stored", () -> host.server.list(kind).size() > before);
		return shown;
	}

	/**
	 * Polls until the bound rows match the expected text exactly, in order.
	 */
	private void refresh(View chatView, String expected) {
		Host.click(chatView, R.id.refresh_button);
		Host.waitUntil("the chat reloaded", () -> chat(chatView).equals(expected));
	}

	/** The text of the dialog that shows now, which is then closed. */
	private static String dialogText() {
		// The dialog must also be showing, because a dismissed one stays the latest until a new
		// one appears.
		Host.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String shown = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
		// Dismissing it means the next call waits for a fresh dialog instead of reading this one
		// again.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return shown;
	}

	/** Recreates the activity as Android does on rotation; the test goes on with the new one. */
	private void recreate() throws Exception {
		// Both the activity and the HomeFragment are replaced. The wait also needs the fragment's
		// view, since the tests look inside it next.
		activity = Host.recreate(activity);
		Host.waitUntil("the recreated home screen", () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof HomeFragment
				&& ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder).getView() != null);
		home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
	}

	// ---- jobs ----

	@Test
	public void addNoticeSavesItAndTheBoardListsIt() {
		// Add Notice answers with a form in the first list row. Saving it switches the list to the
		// notice board.
		say("Add Notice");
		View form = row(0);
		Host.type(form, R.id.notice_title, "Water cut");
		Host.type(form, R.id.notice_description, "No water on Sunday 9-12");
		Host.click(form, R.id.save);
		Host.waitUntil("the notice board", () -> list().getAdapter() instanceof NoticeStatusAdapter);

		Map<String, Object> stored = host.server.find("notices", "notice_title", "Water cut");
		assertEquals("No water on Sunday 9-12", stored.get("notice_description"));
		// The stored author is the logged-in user's name, which the form never asks for.
		assertEquals("Asha Rao", stored.get("customer_name"));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Water cut", text(row(0), R.id.notice_title));
	}

	@Test
	public void noticeBoardListsNoticesAndATapOpensNoticeAndChat() {
		// Two notices 500000 ms apart, plus one chat message on the newer one.
		addNotice("Lift service", "Lift B off on Monday", 1700000000000L, "Ravi Kumar");
		Map<String, Object> newer = addNotice("Painting", "Corridors painted this week", 1700000500000L, "Ravi Kumar");
		host.server.add("notice_chats", StandInServer.map("notice_board_id", newer.get("id"), "message", "Which floors?",
				"user_name", "Ravi Kumar", "creation_time", 1700000600000L));

		say("View Notice Board");
		Host.waitUntil("the notice board", () -> list().getAdapter() instanceof NoticeStatusAdapter);
		View first = row(0);
		assertEquals(2, list().getAdapter().getCount());
		// The newer notice comes first.
		assertEquals("Painting", text(first, R.id.notice_title));
		assertEquals("Corridors painted this week", text(first, R.id.notice_description));
		// The creation time shows as Utils.getDate formats the stored milliseconds.
		assertEquals(Utils.getDate(1700000500000L), text(first, R.id.creation_time));
		assertEquals("Lift service", text(row(1), R.id.notice_title));

		// Says the same phrase again and taps row 0, the newer notice.
		TabLayout tabs = open("View Notice Board", NoticeStatusAdapter.class);
		assertEquals("notice|Chat", tabs(tabs));
		View notice = page(NoticeModifyFragment.class).getView();
		assertEquals("Painting", text(notice, R.id.notice_title));
		assertEquals("Corridors painted this week", text(notice, R.id.notice_dec));
		// Selecting the Chat tab loads the chat of the tapped notice, which holds only the seeded
		// message.
		tabs.getTabAt(1).select();
		View chat = page(NoticeChatFragment.class).getView();
		Host.waitUntil("the notice chat", () -> chat(chat).equals("Ravi Kumar: Which floors?\n"));
		// A swipe back to the first page moves the tab too.
		((ViewPager) list().findViewById(R.id.view_pager)).setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
		// The list may ask for its row again without a recycled view.
		assertEquals("notice|Chat", tabs(list().getAdapter().getView(0, null, list()).findViewById(R.id.tabLayout)));
	}

	@Test
	public void noticeChatShowsASentMessageAtOnceStoresItAndRefreshLoadsIt() {
		Map<String, Object> notice = addNotice("Lift service", "Lift B off on Monday", 1700000000000L, "Asha Rao");
		open("View Notice Board", NoticeStatusAdapter.class).getTabAt(1).select();
		View chat = page(NoticeChatFragment.class).getView();
		// Waits out the chat's initial load, so the sent message is the only row afterwards.
		answered();

		// The new row appears at once, under the name of the logged-in user.
		assertEquals("Asha Rao: Until when?\n", send(chat, "Until when?", "notice_chats"));
		// As the first chat stored, it sits at index 0 and must point to this notice's id.
		Map<String, Object> stored = host.server.list("notice_chats").get(0);
		assertEquals(notice.get("id"), stored.get("notice_board_id"));
		assertEquals("Until when?", stored.get("message"));
		assertEquals("Asha Rao", stored.get("user_name"));

		host.server.add("notice_chats", StandInServer.map("notice_board_id", notice.get("id"), "message", "Till 5 pm",
				"user_name", "Ravi Kumar", "creation_time", System.currentTimeMillis() + 1000));
		refresh(chat, "Asha Rao: Until when?\nRavi Kumar: Till 5 pm\n");
	}

	@Test
	public void addDiscussionFromTheNavigationButtonsAndTheForumListsIt() {
		// This path reaches the form through the Notices folder's button instead of a typed
		// phrase.
		navButton("Notices").performClick();
		Host.idle();
		navButton("Add Discussion Forum").performClick();
		Host.idle();
		View form = row(0);
		Host.type(form, R.id.topic, "Gym timings");
		Host.click(form, R.id.save);
		Host.waitUntil("the forum", () -> list().getAdapter() instanceof DiscussionStatusAdapter);

		Map<String, Object> stored = host.server.find("discussions", "topic", "Gym timings");
		assertEquals("Asha Rao", stored.get("customer_name"));
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Gym timings", text(row(0), R.id.topic));
	}

	@Test
	public void forumListsTopicsAndATapOpensDiscussionAndChat() {
		// The two topics have different creation times, so the forum lists the newer one first.
		host.server.add("discussions", StandInServer.map("topic", "Parking rules", "creation_time", 1700000000000L, "customer_name", "Ravi Kumar"));
		Map<String, Object> newer = host.server.add("discussions", StandInServer.map("topic", "Diwali party", "creation_time", 1700000500000L, "customer_name", "Ravi Kumar"));
		host.server.add("discussion_chats", StandInServer.map("topic_id", newer.get("id"), "message", "Who cooks?",
				"user_name", "Ravi Kumar", "creation_time", 1700000600000L));

		say("Discussion Forum");
		Host.waitUntil("the forum", () -> list().getAdapter() instanceof DiscussionStatusAdapter);
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("Diwali party", text(row(0), R.id.topic));
		assertEquals("Parking rules", text(row(1), R.id.topic));

		TabLayout tabs = open("Discussion Forum", DiscussionStatusAdapter.class);
		assertEquals("Discussion|Chat", tabs(tabs));
		assertEquals("Diwali party", text(page(DiscussionForumModifyFragment.class).getView(), R.id.topic_title));
		tabs.getTabAt(1).select();
		View chat = page(DiscussionForumChatFragment.class).getView();
		Host.waitUntil("the discussion chat", () -> chat(chat).equals("Ravi Kumar: Who cooks?\n"));
		// A swipe back to the first page moves the tab too.
		((ViewPager) list().findViewById(R.id.view_pager)).setCurrentItem(0);
		assertEquals(0, tabs.getSelectedTabPosition());
		// The list may ask for its row again without a recycled view.
		assertEquals("Discussion|Chat", tabs(list().getAdapter().getView(0, null, list()).findViewById(R.id.tabLayout)));
	}

	@Test
	public void noticeAndDiscussionTabsComeBackWhenTheActivityIsRecreated() throws Exception {
		Map<String, Object> notice = addNotice("Painting", "Corridors painted this week", 1700000500000L, "Ravi Kumar");
		host.server.add("notice_chats", StandInServer.map("notice_board_id", notice.get("id"), "message", "Which floors?",
				"user_name", "Ravi Kumar", "creation_time", 1700000600000L));
		open("View Notice Board", NoticeStatusAdapter.class);
		// Recreated while the tab screen is open: both pages must come back with their content,
		// and the chat must load again.
		recreate();
		assertEquals("Painting", text(page(NoticeModifyFragment.class).getView(), R.id.notice_title));
		Host.waitUntil("the notice chat", () -> chat(page(NoticeChatFragment.class).getView()).equals("Ravi Kumar: Which floors?\n"));

		// The same check then runs on the recreated activity for a discussion topic.
		Map<String, Object> topic = host.server.add("discussions", StandInServer.map("topic", "Gym timings",
				"creation_time", 1700000000000L, "customer_name", "Asha Rao"));
		host.server.add("discussion_chats", StandInServer.map("topic_id", topic.get("id"), "message", "Open at 6?",
				"user_name", "Asha Rao", "creation_time", 1700000600000L));
		open("Discussion Forum", DiscussionStatusAdapter.class);
		recreate();
		assertEquals("Gym timings", text(page(DiscussionForumModifyFragment.class).getView(), R.id.topic_title));
		Host.waitUntil("the discussion chat", () -> chat(page(DiscussionForumChatFragment.class).getView()).equals("Asha Rao: Open at 6?\n"));
	}

	@Test
	public void discussionChatShowsASentMessageAtOnceStoresItAndRefreshLoadsIt() {
		Map<String, Object> topic = host.server.add("discussions", StandInServer.map("topic", "Gym timings",
				"creation_time", 1700000000000L, "customer_name", "Asha Rao"));
		open("Discussion Forum", DiscussionStatusAdapter.class).getTabAt(1).select();
		View chat = page(DiscussionForumChatFragment.class).getView();
		answered();

		assertEquals("Asha Rao: Open at 6?\n", send(chat, "Open at 6?", "discussion_chats"));
		Map<String, Object> stored = host.server.list("discussion_chats").get(0);
		// A discussion message is linked to its topic through topic_id.
		assertEquals(topic.get("id"), stored.get("topic_id"));
		assertEquals("Asha Rao", stored.get("user_name"));

		host.server.add("discussion_chats", StandInServer.map("topic_id", topic.get("id"), "message", "Yes, from 6",
				"user_name", "Ravi Kumar", "creation_time", System.currentTimeMillis() + 1000));
		refresh(chat, "Asha Rao: Open at 6?\nRavi Kumar: Yes, from 6\n");
	}

	// ---- rules and error paths ----

	@Test
	public void anEmptyChatMessageIsRefused() {
		addNotice("Lift service", "Lift B off on Monday", 1700000000000L, "Asha Rao");
		open("View Notice Board", NoticeStatusAdapter.class);
		View chat = page(NoticeChatFragment.class).getView();
		// Sending with an empty text box shows a toast and neither adds a row nor stores anything
		// on the server.
		Host.click(chat, R.id.send_button);
		assertEquals("Please Write Message", ShadowToast.getTextOfLatestToast());
		assertEquals("", chat(chat));
		assertTrue(host.server.list("notice_chats").isEmpty());
	}

	@Test
	public void aChatRefreshAnsweredWithoutHistoryTextShowsNoMessages() {
		Map<String, Object> notice = addNotice("Lift service", "Lift B off on Monday", 1700000000000L, "Asha Rao");
		host.server.add("notice_chats", StandInServer.map("notice_board_id", notice.get("id"), "message", "Until when?",
				"user_name", "Asha Rao", "creation_time", 1700000600000L));
		open("View Notice Board", NoticeStatusAdapter.class);
		View chat = page(NoticeChatFragment.class).getView();
		Host.waitUntil("the notice chat", () -> chat(chat).equals("Asha Rao: Until when?\n"));
		// Registers an empty handler on the server under this name, so the refresh gets an answer
		// that carries no history text.
		host.server.on("BMS-NOTICE-CHAT", call -> { });
		Host.click(chat, R.id.refresh_button);
		answered();
		// An answer like that empties the chat rather than keeping the rows shown before.
		assertEquals("", chat(chat));

		Map<String, Object> topic = host.server.add("discussions", StandInServer.map("topic", "Gym timings",
				"creation_time", 1700000000000L, "customer_name", "Asha Rao"));
		host.server.add("discussion_chats", StandInServer.map("topic_id", topic.get("id"), "message", "Open at 6?",
				"user_name", "Asha Rao", "creation_time", 1700000600000L));
		open("Discussion Forum", DiscussionStatusAdapter.class);
		View discussionChat = page(DiscussionForumChatFragment.class).getView();
		Host.waitUntil("the discussion chat", () -> chat(discussionChat).equals("Asha Rao: Open at 6?\n"));
		host.server.on("BMS-DISCUSSION-CHAT", call -> { });
		Host.click(discussionChat, R.id.refresh_button);
		answered();
		assertEquals("", chat(discussionChat));
		// Neither empty answer raises a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aChatSendOrLoadThatFailsShowsTheServerError() {
		Map<String, Object> notice = addNotice("Lift service", "Lift B off on Monday", 1700000000000L, "Asha Rao");
		open("View Notice Board", NoticeStatusAdapter.class);
		View chat = page(NoticeChatFragment.class).getView();
		answered();
		// Emptying the server's notices makes the next send name a notice id that no longer
		// exists.
		host.server.list("notices").clear(); // withdrawn meanwhile
		Host.type(chat, R.id.query_text, "Until when?");
		Host.click(chat, R.id.send_button);
		// The dialog shows the server's error, which names the notice id.
		assertEquals("No such notice: " + notice.get("id"), dialogText());
		// The message stays shown until the next load replaces the list, and stays typed to send again.
		assertEquals("Asha Rao: Until when?\n", chat(chat));
		assertEquals("Until when?", text(chat, R.id.query_text));
		// A refresh for the removed notice fails the same way.
		Host.click(chat, R.id.refresh_button);
		assertEquals("No such notice: " + notice.get("id"), dialogText());

		Map<String, Object> topic = host.server.add("discussions", StandInServer.map("topic", "Gym timings",
				"creation_time", 1700000000000L, "customer_name", "Asha Rao"));
		open("Discussion Forum", DiscussionStatusAdapter.class);
		View discussionChat = page(DiscussionForumChatFragment.class).getView();
		answered();
		host.server.list("discussions").clear();
		Host.type(discussionChat, R.id.query_text, "Open at 6?");
		Host.click(discussionChat, R.id.send_button);
		assertEquals("No such topic: " + topic.get("id"), dialogText());
		Host.click(discussionChat, R.id.refresh_button);
		assertEquals("No such topic: " + topic.get("id"), dialogText());
	}

	@Test
	public void aNoticeWithoutTitleShowsTheServerErrorInTheDialog() {
		say("Add Notice");
		// Saving an empty form still reaches the server. The server's refusal text shows in the
		// dialog, and no notice is stored.
		Host.click(row(0), R.id.save);
		Host.waitUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please enter the notice title", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertTrue(host.server.list("notices").isEmpty());
	}
}
