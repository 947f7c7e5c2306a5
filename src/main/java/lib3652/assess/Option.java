package lib3652.assess;

/**
 * A command-line switch: its short and long forms, the settings key it sets, whether it takes a
 * value, and its line in the usage.
 */
public class Option {
	private String shortForm, longForm, key, docString;
	private boolean hasArg;

	public Option(String shortForm, String longForm, String key, String docString) {
		this(shortForm, longForm, key, false, docString);
	}

	public Option(String shortForm, String longForm, String key, boolean hasArg, String docString) {
		this.shortForm = shortForm;
		this.longForm = longForm;
		this.key = key;
		this.hasArg = hasArg;
		this.docString = docString;
	}

	public String getShort() {
		return shortForm;
	}

	public String getLong() {
		return longForm;
	}

	public String getKey() {
		return key;
	}

	public boolean hasArg() {
		return hasArg;
	}

	public String getDocString() {
		return docString;
	}
}
