import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains string and text utility functions.
 */
public final class StringUtils {
	/**
	 * Removes whitespace characters from the end of the string.
	 * @param oldString The string to trim.
	 * @return A trimmed string, if any whitespace was found. If not, the original string is passed back.
	 */
	public static String trimRight (String oldString) {
		if (oldString == null) {
			return null;
		}
		char[] chars = oldString.toCharArray ();
		int index;
		// For an all-whitespace string the index ends at -1, so the result is empty. For "ab  " it
		// stops at 1, and ++index gives "ab".
		for (index = chars.length - 1; index >= 0; --index) {
			if (!Character.isWhitespace(chars [index])) {
				break;
			}
		}
		++index;
		return oldString.substring (0, index);
	}
	
	/**
	 * Removes whitespace from the beginning of a string.
	 * @param oldString  The string to trim.
	 * @return A trimmed string, if any whitespace was found. If not, the original string is passed back.
	 */
	public static String trimLeft (String oldString) {
		if (oldString == null) {
			return null;
		}
		// When there is no leading whitespace, the same instance is returned.
		if (oldString.isEmpty () || !Character.isWhitespace(oldString.charAt (0))) {
			return oldString;
		}
		char[] chars = oldString.toCharArray ();
		int index;
		for (index = 0; index < chars.length; ++index) {
			if (!Character.isWhitespace(chars [index])) {
				break;
			}
		}
		return oldString.substring (index);
	}

	/**
	 * Wraps a string to a specified width. If any characters overflow the given width, the
	 * wrapping function determines where on a line to break the text so that only whole words
	 * remain on a line. A word that is wider than the wrap width by itself is left to overflow.
	 * @param str The string to wrap.
	 * @param g The graphics object with which the function will measure the string, using the object's
	 * current font. This cannot be null.
	 * @param maxWidth The width to wrap the string to. This cannot be smaller than the width of the
	 * character 'M' in the current font of 'g'.
	 * @return An array of strings which were wrapped to the specified width.
	 * @throws NullPointerException If the 'str' or 'g' parameter is null.
	 * @throws IllegalArgumentException If the 'maxWidth' parameter is less than the width of the
	 * character 'M'.
	 */
	public static String[] wordWrap (String str, Graphics g, int maxWidth)
		throws NullPointerException, IllegalArgumentException {
		if (str == null) {
			throw new NullPointerException ("'str' parameter is null.");
		}
		if (g == null) {
			throw new NullPointerException ("'g' parameter is null.");
		}
		FontMetrics fm = g.getFontMetrics ();
		Rectangle2D guessRect = fm.getStringBounds ("M", g);
		// The width of 'M' is truncated to an int before the comparison.
		if (maxWidth < (int)guessRect.getWidth ()) {
			throw new IllegalArgumentException ("'maxWidth' parameter is less than the width of a single character.");
		}

		LinkedList<String> list = new LinkedList<String> ();
		// Group 2 holds each line that ends in a newline, and group 4 holds the text after the
		// last newline. For example, "a\nb" yields "a" and "b".
		Pattern wrapRE = Pattern.compile("((.*)\n)|((.*)\\z)");
		LinkedList<String> stringList = new LinkedList<String> ();

		// Look for newline characters in the string we will wrap and parse the string into
		// strings based on the newlines.
		Matcher m = wrapRE.matcher (str);
		while (m.find ()) {
			if (m.group (2) != null) {
				stringList.add (m.group (2));
			} else if (m.group (4) != null) {
				stringList.add (m.group (4));
			}
		}
		
		// Remove any trailing newlines.
		int numStrings = stringList.size ();
		for (; numStrings > 0; --numStrings) {
			String s1 = stringList.get (numStrings - 1);
			if (!s1.isEmpty ()) {
				break;
			}
		}
		
		int guessCount = 1;
		if (guessRect.getWidth () > 0) {
			// The starting count is one less than the number of 'M' widths that fit. A width of
			// 100 with a 10-pixel 'M' starts at 9 characters.
			guessCount = (int)(maxWidth / guessRect.getWidth ()) - 1;
			if (guessCount < 1) {
				guessCount = 1;
			}
		}

		// Wrap the strings.
		for (int i = 0; i < numStrings; ++i) {
			String s = stringList.get (i);
			if (!s.isEmpty ()) {
				while (s.length () > 0) {
					int count = s.length ();
					Rectangle2D r = fm.getStringBounds (s, 0, count, g);
					if (r.getWidth () < maxWidth) {
						// Fits.
						list.add (StringUtils.trimRight (s));
						s = "";
					} else {
						// Need to wrap. Find the number of characters that will result in
						// a region smaller than the area, and then find the largest number
						// of characters so that a whole word is shown.
						// The whole string is already known to be too wide, so at most count - 1
						// characters are measured. The count grows until the prefix reaches
						// maxWidth or the string ends; localCount ends one past the last measured
						// length.
						int localCount = Math.min (count - 1, guessCount);
						do {
							r = fm.getStringBounds (s, 0, localCount, g);
							++localCount;
						} while (r.getWidth () < maxWidth && localCount < count);
						
						// Now find a delimiter so that we don't cut off a word in the middle.
						// We search within the last pass (because the last pass had a width that
						// was too large).
						int actualCount = localCount;
						// The break character, whitespace or '-', stays on the current line.
						while (actualCount > 0) {
							--actualCount;
							char c = s.charAt (actualCount);
							if (Character.isWhitespace (c) || c == '-') {
								break;
							}
						}
						// If we didn't find a delimiter, use the whole word and let the
						// word overlap the region.
						if (actualCount == 0) {
							actualCount = localCount - 1;
						}
						// trimRight strips a trailing space, but a hyphen is kept at the line end.
						list.add (StringUtils.trimRight (s.substring (0, actualCount + 1)));
						s = s.substring (actualCount + 1);
					}
				}
			} else {
				// This is a newline, so just add it.
				list.add (s);
			}
		}
		
		return list.toArray (new String [list.size ()]);
	}
}
