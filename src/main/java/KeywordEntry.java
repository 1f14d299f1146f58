/**
 * Holds a string value together with an integer line number, both set at construction.
 */
public class KeywordEntry {
	public KeywordEntry(int line, String v) {
		lineNumber = line;
		value = v;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getValue() {
		return value;
	}

	private int lineNumber;
	private String value;
}
