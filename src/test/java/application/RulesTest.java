/*
 * Unit tests for rules that sit under the screens: GlobalData's navigation history, how
 * TrainingData splits a sentence, and how Intent and Response look up slots by name. Each test
 * starts from a new GlobalData, made by clearing its static instance through reflection. Nodes are
 * built from JSON with Gson. forward() opens them as a user moving deeper would, and back()
 * replays a back press by opening the previous node with the backward flag.
 */
package application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import application.handlers.GlobalData;
import application.resources.NavigationNode;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.intent.TrainingData;
import application.resources.response.Response;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Rules the home screen's jobs rest on, below what the screens show. */
public class RulesTest {

	/**
	 * Fresh for each test, so one test's history never reaches another.
	 */
	private GlobalData data;

	@Before
	public void freshGlobalData() throws Exception {
		// Clearing the private static field makes getInstance build a new object; without this,
		// the singleton, shared by the whole JVM, would carry history between tests.
		Field instance = GlobalData.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		data = GlobalData.getInstance();
	}

	/**
	 * Each call parses a new node, so two nodes with the same name are still different objects.
	 */
	private static NavigationNode node(String name) {
		return new Gson().fromJson("{\"name\":\"" + name + "\",\"type\":\"MENU\",\"childs\":[]}", NavigationNode.class);
	}

	private void forward(NavigationNode... nodes) {
		for (NavigationNode n : nodes) {
			data.setCurrentNode(n, false);
		}
	}

	/**
	 * Returns null when there is no history; otherwise returns the name of the node it moved back
	 * to.
	 */
	private String back() {
		NavigationNode previous = data.getPreviousNode();
		if (previous == null) {
			return null;
		}
		data.setCurrentNode(previous, true);
		return previous.getName();
	}

	@Test
	public void historyGoesBackLevelByLevelToTheRoot() {
		// History becomes ROOT, A, B with C current; the three backs pop B, A and ROOT, and the
		// fourth finds nothing.
		forward(node("ROOT"), node("A"), node("B"), node("C"));
		assertEquals("B", back());
		assertEquals("A", back());
		assertEquals("ROOT", back());
		assertNull(back());
	}

	@Test
	public void theRootClearsTheHistory() {
		NavigationNode root = node("root");
		// Opening the same root object again empties the history.
		forward(root, node("A"), node("B"), root);
		assertNull(data.getPreviousNode());
		assertEquals(root, data.getCurrentNode());
	}

	@Test
	public void openingANodeNamedAsTheLastSavedOneDoesNotSaveTheCurrent() {
		// the saved top is A (case ignored), so B is not saved
		forward(node("ROOT"), node("A"), node("B"), node("a"));
		// History holds ROOT and A, with a current, so two backs reach ROOT.
		assertEquals("A", back());
		assertEquals("ROOT", back());
		assertNull(back());
	}

	@Test
	public void trainingTextSplitsIntoLowerCaseTokensAndDollarSlots() {
		// Dollar words become lowercase slots without the sign, the other words become lowercase
		// tokens in order, and the sentence is kept as typed.
		TrainingData td = new TrainingData("Pay $Amount to $payee Now");
		assertEquals(List.of("pay", "to", "now"), td.getTokens());
		assertEquals(List.of("amount", "payee"), td.getSlots());
		assertEquals("Pay $Amount to $payee Now", td.getActual_text());
	}

	@Test
	public void getSlotIgnoresCaseTakesTheFirstAndIsNullWithoutAMatch() {
		Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
		assertNull(intent.getSlot("text"));
		intent.addArgument(new Slot("Text", "first"));
		intent.addArgument(new Slot("text", "second"));
		// Text and text both match TEXT; the one added first wins.
		assertEquals("first", intent.getSlot("TEXT").getValue());
		assertNull(intent.getSlot("data"));

		// Gson reads the number 4 into the string value as 4, and that first match wins over 5.
		Response response = new Gson().fromJson("{\"slots\":[{\"name\":\"Total_Users\",\"value\":4},{\"name\":\"total_users\",\"value\":\"5\"}]}", Response.class);
		assertEquals("4", response.getSlot("total_users").getValue());
		assertNull(response.getSlot("data"));
		assertNull(new Response().getSlot("total_users"));
	}
}
