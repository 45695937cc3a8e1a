package application.resources.intent;

/**
 * A named value of an intent or a response. The value travels as text: the constructor keeps
 * String.valueOf of what it is given, and null stays null (Gson then leaves the value out). T
 * names the kind of value the caller passes; it does not change how the value is kept.
 */
public class Slot<T> {
	private String name;
	private String value;

	public Slot(String name, Object value) {
		this.name = name;
		this.value = value == null ? null : String.valueOf(value);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
