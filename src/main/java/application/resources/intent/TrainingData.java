/*
 * Splits an example sentence into plain word tokens and slot placeholders marked with a leading
 * "$". The parsing constructor fills both lists; the no-argument one leaves them null, so the
 * count and map methods need setTokens and setSlots first.
 */
package application.resources.intent;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainingData {
	private String actual_text;
	ArrayList<String> tokens;
	ArrayList<String> slots;
	
	public TrainingData() {
		
	}
	
	public TrainingData(String actualText) {
		this.actual_text = actualText;
		// Lowercases, then splits on single spaces, e.g. "Pay $Amount now" gives tokens [pay, now]
		// and slots [amount]. Two spaces in a row yield an empty token.
		String tokensArray[] = actualText.toLowerCase().split(" ");
		tokens = new ArrayList<String>();
		slots = new ArrayList<String>();
		for (String token: tokensArray) {
			if (token.startsWith("$")) {
				slots.add(token.substring(1));
			} else {
				tokens.add(token);
			}
		}
	}
	
	public ArrayList<String> getTokens() {
		return tokens;
	}
	
	public HashMap<String, String> getTokensMap() {
		// Maps each token to itself, so repeated words collapse to one key.
		HashMap<String, String> tokensMap = new HashMap<String, String>();
		for (String token: tokens) {
			tokensMap.put(token, token);
		}
		return tokensMap;
	}
	
	public void setTokens(ArrayList<String> tokens) {
		this.tokens = tokens;
	}
	public ArrayList<String> getSlots() {
		return slots;
	}
	public void setSlots(ArrayList<String> slots) {
		this.slots = slots;
	}
	
	public long getNumberOfTokens() {
		return tokens.size();
	}
	
	public long getNumberOfSlots() {
		return slots.size();
	}
	public String getActual_text() {
		return actual_text;
	}
	public void setActual_text(String actualText) {
		this.actual_text = actualText;
	}
	
	
	
}
