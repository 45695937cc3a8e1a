/*
 * Carries a reply: a code, text and HTML forms with a hint, the intent name, a message, a context,
 * the filled slots and a list of slot groups. The context and both lists start empty rather than
 * null, so callers can add to them directly unless a setter replaces them with null.
 */
package application.resources.response;

import application.handlers.Util;
import application.resources.intent.Slot;

import java.util.ArrayList;
import java.util.List;

public class Response {

	private String code;
	private String response_text;
	private String response_html;
	private String response_html_hint;
	private String intent;

	private ResponseContext context = new ResponseContext();
	private List<Slot> slots = new ArrayList<Slot>();

	/**
	 * Each inner list is a separate group of slots; the outer list starts empty.
	 */
	private List<List<Slot>> response_array = new ArrayList<List<Slot>>();

	private String message;

	public String getCode() {
		return code;
	}

	public String getResponse_text() {
		return response_text;
	}

	public void setResponse_text(String response_text) {
		this.response_text = response_text;
	}

	public String getResponse_html() {
		return response_html;
	}

	public String getResponse_html_hint() {
		return response_html_hint;
	}

	public void setResponse_html_hint(String response_html_hint) {
		this.response_html_hint = response_html_hint;
	}

	public void setResponse_html(String response_html) {
		this.response_html = response_html;
	}

	public List<List<Slot>> getResponse_array() {
		return response_array;
	}

	public void setResponse_array(List<List<Slot>> response_array) {
		this.response_array = response_array;
	}

	public ResponseContext getContext() {
		return context;
	}

	public void setContext(ResponseContext context) {
		this.context = context;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public List<Slot> getSlots() {
		return slots;
	}

	public void setSlots(List<Slot> slots) {
		this.slots = slots;
	}

	/**
	 * Same lookup as Intent.getSlot: the first case-insensitive name match, or null when
	 * Util.isEmpty reports no slots. name must not be null.
	 */
	public Slot getSlot(String name) {
		if (Util.isEmpty(slots)) {
			return null;
		}
		for (Slot slot : slots) {
			if (name.equalsIgnoreCase(slot.getName())) {
				return slot;
			}
		}
		return null;
	}
}
