/*
 * Robolectric tests of CustomAdapter's search filter for the ticket and complaint modules. The
 * helper parses a JSON array into resources of the given type and wraps them in an adapter on a
 * freshly set-up CommunityOptionsActivity with the module's name. It then runs the filter and
 * returns how many items remain. The tests show that ticket lists match on the engineer's mobile
 * number and complaint lists on the service man's.
 */
package application.adapters;

import static org.junit.Assert.assertEquals;

import application.resources.BaseResource;
import application.resources.Complaint;
import application.resources.Ticket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlalin.Host;
import com.torlalin.activity.CommunityOptionsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search filter of the ticket and complaint lists (the screens show no search box for them;
 * the visitor and collection-log filters are tested through the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAdapterTest {

	private static int filtered(String module, String json, java.lang.reflect.Type type, String query) {
		List<BaseResource> items = new Gson().fromJson(json, type);
		CustomAdapter adapter = new CustomAdapter(Robolectric.buildActivity(CommunityOptionsActivity.class).setup().get(), items, module);
		adapter.getFilter().filter(query);
		// Filtering finishes off the calling thread, so the wait ends once the count changes, and
		// at once for an empty query; any other query must drop at least one item before the wait
		// runs out.
		Host.waitUntil("the filter", () -> adapter.getCount() != items.size() || query.isEmpty());
		return adapter.getCount();
	}

	@Test
	public void ticketsByEngineerMobileAndComplaintsByStaffMobile() {
		String tickets = "[{\"support_engg_mobile_no\":\"9100000001\"},{\"support_engg_mobile_no\":\"9100000002\"}]";
		// Only 9100000002 contains 0002, so one ticket remains.
		assertEquals(1, filtered("ticket", tickets, new TypeToken<List<Ticket>>() {}.getType(), "0002"));
		assertEquals(0, filtered("ticket", tickets, new TypeToken<List<Ticket>>() {}.getType(), "777"));
		String complaints = "[{\"service_men_mobile_no\":\"9200000001\"},{\"service_men_mobile_no\":\"9200000002\"},{\"service_men_mobile_no\":\"9300000001\"}]";
		// 92000 appears in the first two numbers but not in 9300000001, so two remain.
		assertEquals(2, filtered("complaint", complaints, new TypeToken<List<Complaint>>() {}.getType(), "92000"));
	}
}
