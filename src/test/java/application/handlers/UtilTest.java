/*
 * Checks two Util helpers under Robolectric: isEmpty on strings and lists, and local string values
 * kept in the PREF shared preferences.
 */
package application.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlalin.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void nullAndEmptyAreEmpty() {
		assertTrue(Util.isEmpty((String) null));
		assertTrue(Util.isEmpty(""));
		// A single space counts as not empty, so isEmpty does not trim.
		assertFalse(Util.isEmpty(" "));
		assertTrue(Util.isEmpty((List) null));
		assertTrue(Util.isEmpty(new ArrayList<String>()));
		assertFalse(Util.isEmpty(Collections.singletonList("x")));
	}

	@Test
	public void localValuesLiveInPrefUntilRemoved() {
		// Robolectric gives each test fresh preferences, so nothing is stored at the start.
		assertNull(Util.getLocalStringVariable(Host.context(), "session_id"));
		Util.setLocalStringVariable(Host.context(), "session_id", "abc");
		// Reads PREF directly to show where the value is written.
		assertEquals("abc", Host.context().getSharedPreferences("PREF", 0).getString("session_id", null));
		assertEquals("abc", Util.getLocalStringVariable(Host.context(), "session_id"));
	}
}
