/*
 * Checks StringUtils.wordWrap against widths measured with the same Graphics' font metrics, so the
 * expected lines hold for whatever fonts are installed. It also checks that KamiOptions stores a
 * saved game in the preferences until it is cleared. That check reads back through new KamiOptions
 * objects, so the values must come from the store and not from the first object.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Word wrapping of the scene and title text, and the saved game in the options. */
class TextAndOptionsRulesTest {

	@Test
	void wordWrapBreaksAtSpacesAndHyphensKeepsNewlinesAndRefusesATooNarrowWidth() {
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setFont(new Font("Monospaced", Font.PLAIN, 12));
		FontMetrics fm = g.getFontMetrics();
		// One pixel wider than "alpha beta-", so that text fits on one line and nothing more can
		// join it.
		int width = fm.stringWidth("alpha beta-") + 1;
		String[] lines = StringUtils.wordWrap("alpha beta-gamma delta", g, width);
		assertArrayEquals(new String[] {"alpha beta-", "gamma delta"}, lines);
		// At the width of "alpha be", no two words fit side by side, so each word and each half of
		// the hyphenated word takes its own line.
		assertArrayEquals(new String[] {"alpha", "beta-", "gamma", "delta"},
				StringUtils.wordWrap("alpha beta-gamma delta", g, fm.stringWidth("alpha be")));
		// The blank line between the two words is kept, while the trailing newlines add no lines.
		assertArrayEquals(new String[] {"one", "", "two"}, StringUtils.wordWrap("one\n\ntwo\n\n", g, width));
		assertThrows(IllegalArgumentException.class, () -> StringUtils.wordWrap("a", g, fm.stringWidth("M") - 1));

		// A word of letters wider than 'M', no longer than the 'M's that fit, overflows its line.
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		double m = g.getFontMetrics().getStringBounds("M", g).getWidth();
		int twentyM = (int) (m * 20);
		// twentyM is 20 M widths rounded down, so this gives 18 or 19 W's; with m of 8.5, twentyM
		// is 170, 170 / 8.5 is 20, giving 19.
		String wide = "W".repeat((int) (twentyM / m) - 1);
		// Checks the premise that W is wider than M here, so the word is at least as wide as the
		// line.
		assertTrue(g.getFontMetrics().getStringBounds(wide, g).getWidth() >= twentyM);
		assertArrayEquals(new String[] {wide}, StringUtils.wordWrap(wide, g, twentyM));
	}

	@Test
	void theSavedStoryIsKeptUntilCleared() throws Exception {
		// Clearing with no stories path leaves no saved game from an earlier run.
		TestKit.resetPreferences(null);
		KamiOptions options = new KamiOptions();
		assertNull(options.getSavedStory());
		SavedStoryInfo saved = new SavedStoryInfo();
		saved.storyTitle = "Lake";
		saved.storyScene = "Shore";
		saved.musicLoop = 2;
		assertTrue(options.putSavedStory(saved));
		SavedStoryInfo kept = new KamiOptions().getSavedStory();
		// The unset musicPath must come back as an empty string, giving the double space; a null
		// would print as the word null.
		assertEquals("Lake Shore  2", kept.storyTitle + " " + kept.storyScene + " " + kept.musicPath + " " + kept.musicLoop);
		options.clearSavedStory();
		assertNull(new KamiOptions().getSavedStory());
	}
}
