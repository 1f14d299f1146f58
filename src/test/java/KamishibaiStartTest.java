/*
 * Starts Kamishibai on a folder with no stories and checks its first screen: the frame and its
 * title, the Game menu's items in order and which of them are disabled, the program title page
 * with its four border pictures and center picture, its New Game and Load Game buttons, and the
 * Ready status.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KamishibaiStartTest {
	private Kamishibai app;

	@AfterEach
	void close() throws Exception {
		// Unconditional, since the single test always starts a program.
		TestKit.stop(app);
	}

	@Test
	void startShowsGameMenuProgramTitlePageAndReady() throws Exception {
		app = TestKit.start("target/no-stories");
		Frame frame = TestKit.get(app, "frame");
		assertTrue(frame.isShowing());
		assertEquals("Kamishibai", frame.getTitle());

		Menu game = frame.getMenuBar().getMenu(0);
		assertEquals("Game", game.getLabel());
		List<String> items = new ArrayList<String>();
		List<String> disabled = new ArrayList<String>();
		for (int i = 0; i < game.getItemCount(); i++) {
			MenuItem item = game.getItem(i);
			// AWT menu separators are items labelled "-", so they are left out of the list.
			if (!"-".equals(item.getLabel())) {
				items.add(item.getLabel());
				if (!item.isEnabled()) {
					disabled.add(item.getLabel());
				}
			}
		}
		assertEquals(List.of("New Game...", "Load Saved Game", "Save Game", "List unused resources...",
				"Options...", "About...", "Exit"), items);
		// With no story loaded and no saved game, these three stay disabled.
		assertEquals(List.of("Load Saved Game", "Save Game", "List unused resources..."), disabled);

		CardPanel cards = TestKit.get(app, "cardPanel");
		ProgramTitlePanel title = TestKit.get(cards, "programTitlePanel");
		assertTrue(title.isShowing());
		StoryFrame storyFrame = TestKit.get(title, "storyFrame");
		for (String piece : new String[] {"borderLeft", "borderRight", "borderTop", "borderBottom"}) {
			BorderCanvas border = TestKit.get(storyFrame, piece);
			// The piece name is the failure message, so a border that did not load is named.
			assertTrue(TestKit.get(border, "image") != null, piece);
		}
		assertTrue(TestKit.get(TestKit.get(storyFrame, "centerImage"), "image") != null);
		assertTrue(TestKit.button(title, "New Game").isEnabled());
		// Load Game stays disabled with no saved game.
		assertFalse(TestKit.button(title, "Load Game").isEnabled());

		StatusBar status = TestKit.get(app, "statusBar");
		assertEquals("Ready", TestKit.get(status, "statusText"));
	}
}
