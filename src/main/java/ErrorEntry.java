/*
 * Records one problem found in a story: an error code, the section or scene name, an optional line
 * number and an optional resource name. The human-readable text for a code comes from a static map
 * shared by all instances. That map is filled the first time getErrorString finds it empty. The
 * dialogs read these fields through the getters to build each displayed row.
 */
import java.util.HashMap;

public class ErrorEntry {

	/**
	 * Each constant has a matching message in populateErrorMessages; a new constant with no entry
	 * there displays as <NO MESSAGE>.
	 */
	enum ErrorCode { ERROR_NONE,
		ERROR_MALFORMED_SECTION_NAME,
		ERROR_MISSING_SECTION_NAME,
		ERROR_UNKNOWN_KEYWORD,
		ERROR_MISSING_RESOURCE,
		ERROR_DUPLICATE_TITLE_SECTION,
		ERROR_DUPLICATE_SETUP_SECTION,
		ERROR_MISSING_TITLE_SECTION,
		ERROR_MISSING_SETUP_SECTION,
		ERROR_DUPLICATE_SCENE,
		ERROR_MISSING_LINK,
		ERROR_MISSING_OPTION,
		ERROR_MISSING_IMAGES,
		ERROR_MISSING_MUSICDIR,
		ERROR_MISSING_SOUNDDIR,
		ERROR_MISSING_IMAGEDIR,
		ERROR_MISSING_FIRSTSCENE,
		ERROR_UNKNOWN_FIRSTSCENE,
		ERROR_MISSING_STORYNAME,
		ERROR_MISSING_ARTIST,
		ERROR_MISSING_AUTHOR,
		ERROR_UNKNOWN_SCENE,
		ERROR_TOO_MANY_ANIMATIONS,
		ERROR_DUPLICATE_LINK,
		ERROR_DUPLICATE_OPTION,
		ERROR_READ};

	/**
	 * Static, so it is filled once and reused by every entry.
	 */
	private static HashMap<ErrorCode, String> errorMessages = new HashMap<>();
	private int lineNumber;
	private ErrorCode errorCode;
	private String sectionName;
	private String resourceName;
	
	public ErrorEntry(ErrorCode errorCode, String sectionName) {
		// -1 marks an entry with no line number, and it is shown as-is, as line -1.
		lineNumber = -1;
		this.errorCode = errorCode;
		this.sectionName = sectionName;
		// A null resource name makes the dialog leave the resource suffix off.
		this.resourceName = null;
	}
	
	public ErrorEntry(ErrorCode errorCode, String sectionName, int lineNumber) {
		this.lineNumber = lineNumber;
		this.errorCode = errorCode;
		this.sectionName = sectionName;
		this.resourceName = null;
	}

	/**
	 * The dialog appends the resource name only when it is non-empty.
	 */
	public ErrorEntry(ErrorCode errorCode, String sectionName, int lineNumber, String resourceName) {
		// Unlike the shorter constructors, this one also records which resource the error
		// concerns.
		this.lineNumber = lineNumber;
		this.errorCode = errorCode;
		this.sectionName = sectionName;
		this.resourceName = resourceName;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
	
	public String getErrorString() {
		// Fills the shared map on first use, so a lookup never runs against an empty table.
		populateErrorMessages();
		String msg = "<NO MESSAGE>"; 
		// A null code or a code without an entry keeps the placeholder text, since containsKey
		// then returns false.
		if (errorMessages.containsKey(errorCode)) {
			msg = errorMessages.get(errorCode);
		}
		return msg;
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	public String getResourceName() {
		return resourceName;
	}

	public String getSectionName() {
		return sectionName;
	}
	
	private void populateErrorMessages() {
		// The empty check makes the fill happen only once. ERROR_NONE maps to an empty string,
		// which still counts as an entry.
		if (errorMessages.isEmpty()) {
			errorMessages.put(ErrorCode.ERROR_NONE, "");
			errorMessages.put(ErrorCode.ERROR_MALFORMED_SECTION_NAME, "Malformed section name");
			errorMessages.put(ErrorCode.ERROR_MISSING_SECTION_NAME, "Missing section name");
			errorMessages.put(ErrorCode.ERROR_UNKNOWN_KEYWORD, "Unknown keyword");
			errorMessages.put(ErrorCode.ERROR_MISSING_RESOURCE, "Missing resource");
			errorMessages.put(ErrorCode.ERROR_DUPLICATE_TITLE_SECTION, "Duplicate Title section");
			errorMessages.put(ErrorCode.ERROR_DUPLICATE_SETUP_SECTION, "Duplicate Setup section");
			errorMessages.put(ErrorCode.ERROR_MISSING_TITLE_SECTION, "Missing Title section");
			errorMessages.put(ErrorCode.ERROR_MISSING_SETUP_SECTION, "Missing Setup section");
			errorMessages.put(ErrorCode.ERROR_DUPLICATE_SCENE, "Duplicate scene");
			errorMessages.put(ErrorCode.ERROR_MISSING_LINK, "Missing link");
			errorMessages.put(ErrorCode.ERROR_MISSING_OPTION, "Missing link option");
			errorMessages.put(ErrorCode.ERROR_MISSING_IMAGES, "Scene has no images");
			errorMessages.put(ErrorCode.ERROR_MISSING_MUSICDIR, "Cannot find music directory");
			errorMessages.put(ErrorCode.ERROR_MISSING_SOUNDDIR, "Cannot find sounds directory");
			errorMessages.put(ErrorCode.ERROR_MISSING_IMAGEDIR, "Cannot find images directory");
			errorMessages.put(ErrorCode.ERROR_MISSING_FIRSTSCENE, "First scene not given");
			errorMessages.put(ErrorCode.ERROR_UNKNOWN_FIRSTSCENE, "Cannot find specified first scene");
			errorMessages.put(ErrorCode.ERROR_MISSING_STORYNAME, "Story title not given");
			errorMessages.put(ErrorCode.ERROR_MISSING_ARTIST, "Artist name not given");
			errorMessages.put(ErrorCode.ERROR_MISSING_AUTHOR, "Author name not given");
			errorMessages.put(ErrorCode.ERROR_UNKNOWN_SCENE, "Cannot find specified scene");
			errorMessages.put(ErrorCode.ERROR_TOO_MANY_ANIMATIONS, "Too many images in scene");
			errorMessages.put(ErrorCode.ERROR_DUPLICATE_LINK, "Duplicate link in scene");
			errorMessages.put(ErrorCode.ERROR_DUPLICATE_OPTION, "Duplicate link option text in scene");
			errorMessages.put(ErrorCode.ERROR_READ, "Problem reading scene file");
		}
	}
	
}
