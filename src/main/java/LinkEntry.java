/**
 * Pairs two KeywordEntry objects, a link name and its option text, each replaceable through a
 * setter. The value getters unwrap the string from the entry and return null when that entry is
 * null instead of throwing.
 */
public class LinkEntry {
	public LinkEntry(KeywordEntry link, KeywordEntry option) {
		linkName = link;
		optionText = option;
	}

	public KeywordEntry getLinkName() {
		return linkName;
	}

	public String getLinkNameValue() {
		String link = null;
		if (linkName != null) {
			link = linkName.getValue();
		}
		return link;
	}

	public void setLinkName(KeywordEntry linkName) {
		this.linkName = linkName;
	}

	public KeywordEntry getOptionText() {
		return optionText;
	}

	public String getOptionTextValue() {
		String text = null;
		if (optionText != null) {
			text = optionText.getValue();
		}
		return text;
	}

	public void setOptionText(KeywordEntry optionText) {
		this.optionText = optionText;
	}

	private KeywordEntry linkName;
	private KeywordEntry optionText;

}
