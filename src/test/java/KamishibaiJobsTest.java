/*
 * Drives Kamishibai through its Game menu, dialogs, mouse clicks and typed keys, with one test for
 * each job: finding stories, loading good and broken stories, playing, animating, saving, loading
 * saved games, options, unused resources, About and exit. Each test either starts the program on
 * the fixture stories folder or writes preferences first and then launches it, and the AfterEach
 * hook stops whatever is left in app. Helpers chain the same steps a user takes, such as New Game
 * then Begin Play, and wait on the future each action returns before checking. Results are read
 * from the program's fields by name through TestKit.get, and from the JavaShibai preferences node
 * where saved state lives.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test for each job the program offers, driven through Kamishibai as its menus and buttons drive it. */
class KamishibaiJobsTest {
	/**
	 * Fixture folder; the story list test expects exactly four titles from it, in the order
	 * asserted there.
	 */
	static final String STORIES = "src/test/stories";
	/**
	 * Set by each test; a test that stops the program itself must clear this so close does not
	 * stop it a second time.
	 */
	private Kamishibai app;

	@AfterEach
	void close() throws Exception {
		// Null when no test started a program, or when the test already stopped it and cleared the
		// field.
		if (app != null) {
			TestKit.stop(app);
		}
	}

	static Preferences prefs() {
		// The node Save Game, Options and window closing write to, so tests can read keys such as
		// SavedStoryTitle or MusicOn directly.
		return Preferences.userRoot().node("JavaShibai");
	}

	static List<String> items(java.awt.List list) {
		// Wraps the AWT list's items so assertEquals compares content and order.
		return Arrays.asList(list.getItems());
	}

	static String clipboard() throws Exception {
		// Copy List to Clipboard puts plain text there; callers compare it with CRLF-joined lines.
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/**
	 * Searches only the first menu, Game, by exact label; the AssertionError names a label that is
	 * not found.
	 */
	MenuItem menuItem(String label) {
		Frame frame = TestKit.get(app, "frame");
		for (int i = 0; i < frame.getMenuBar().getMenu(0).getItemCount(); i++) {
			if (label.equals(frame.getMenuBar().getMenu(0).getItem(i).getLabel())) {
				return frame.getMenuBar().getMenu(0).getItem(i);
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** Game > New Game..., then picks a story in Select Story and presses OK. */
	CompletableFuture<Void> newGame(String title) throws Exception {
		// The future is returned without waiting, because the Select Story dialog must be answered
		// first.
		CompletableFuture<Void> done = TestKit.act(app, "New Game...");
		Dialog select = TestKit.dialog("Select Story");
		java.awt.List list = TestKit.find(select, java.awt.List.class).get(0);
		// Runs on the event thread; the title is matched by exact text against the list's items.
		EventQueue.invokeAndWait(() -> list.select(items(list).indexOf(title)));
		TestKit.press(select, "OK");
		return done;
	}

	void play(String title) throws Exception {
		// A fresh program on the fixture folder for each test that calls play.
		app = TestKit.start(STORIES);
		beginPlay(title);
	}

	/** New Game with the story, then Begin Play on its title page. */
	void beginPlay(String title) throws Exception {
		// Each step is bounded by ten seconds, so a dialog left open fails the test instead of
		// hanging it.
		newGame(title).get(10, TimeUnit.SECONDS);
		TestKit.act(app, "Begin Play").get(10, TimeUnit.SECONDS);
	}

	String status() {
		// During play this holds the current scene's name, for example "Shore" right after Begin
		// Play on Lake.
		return TestKit.get(TestKit.get(app, "statusBar"), "statusText");
	}

	StoryPanel storyPanel() {
		return TestKit.get(TestKit.get(app, "cardPanel"), "storyPanel");
	}

	ImageCanvas centerImage() {
		return TestKit.get(TestKit.get(storyPanel(), "storyFrame"), "centerImage");
	}

	LinkFrame[] linkFrames() {
		return TestKit.get(TestKit.get(storyPanel(), "storyTextPanel"), "linkFrames");
	}

	@Test
	void findStoriesListsStoryFoldersAndZipsByTitleAndReloadRereads() throws Exception {
		// Reads the folder directly through StoryList, with no window, so folder and zip stories
		// are both listed by title.
		StoryList found = new StoryList();
		found.readStories(STORIES);
		List<String> titles = new ArrayList<String>();
		for (StoryName story : found.getStories()) {
			titles.add(story.getStoryTitle());
		}
		assertEquals(List.of("bay story", "Broken Tale", "Lake", "No Dirs"), titles);

		// A scratch folder under target is emptied first, so files left from an earlier run cannot
		// add titles.
		Path folder = Files.createDirectories(Path.of("target", "stories-reload"));
		for (File old : folder.toFile().listFiles()) {
			TestKit.deleteTree(old);
		}
		// Only the zip is present at first, so Reload can be seen picking up the NoDirs folder
		// copied in after the dialog opened.
		Files.copy(Path.of(STORIES, "bay.zip"), folder.resolve("bay.zip"));
		app = TestKit.start(folder.toString());
		CompletableFuture<Void> done = TestKit.act(app, "New Game...");
		Dialog select = TestKit.dialog("Select Story");
		java.awt.List list = TestKit.find(select, java.awt.List.class).get(0);
		assertEquals(List.of("bay story"), items(list));
		TestKit.copyTree(Path.of(STORIES, "NoDirs"), folder.resolve("NoDirs"));
		TestKit.press(select, "Reload");
		assertEquals(List.of("bay story", "No Dirs"), items(list));
		// No Dirs is selected and then cancelled: sceneFile stays null and the first card is still
		// showing, so Cancel loads nothing.
		EventQueue.invokeAndWait(() -> list.select(1));
		TestKit.press(select, "Cancel");
		done.get(10, TimeUnit.SECONDS);
		assertNull(TestKit.get(app, "sceneFile"));
		assertTrue(((CardPanel) TestKit.get(app, "cardPanel")).getComponent(0).isShowing());

		// Opened again, the same dialog still answers each button once.
		DlgSelectStory again = new DlgSelectStory(found, STORIES);
		// doModal blocks until the dialog is dismissed, so it runs on another thread while this
		// one presses Cancel; Cancel makes it return 0.
		Frame frame = TestKit.get(app, "frame");
		for (int i = 0; i < 2; i++) {
			CompletableFuture<Integer> shown = CompletableFuture.supplyAsync(() -> again.doModal(frame));
			TestKit.press(TestKit.dialog("Select Story"), "Cancel");
			assertEquals(0, shown.get(10, TimeUnit.SECONDS));
		}
		// After two showings, each button must still hold exactly one listener, meaning showing
		// again adds none.
		for (String button : new String[] {"reloadButton", "browseButton", "okButton", "cancelButton"}) {
			assertEquals(1, ((java.awt.Button) TestKit.get(again, button)).getActionListeners().length, button);
		}
	}

	@Test
	void newGameLoadsTheStoryAndShowsItsTitlePage() throws Exception {
		app = TestKit.start(STORIES);
		newGame("Lake").get(10, TimeUnit.SECONDS);
		// New Game alone, without Begin Play, leaves the story's title card on top.
		StoryTitlePanel titlePanel = TestKit.get(TestKit.get(app, "cardPanel"), "storyTitlePanel");
		assertTrue(titlePanel.isShowing());
		StoryTitleCanvas canvas = TestKit.get(titlePanel, "storyTitleCanvas");
		// Each pair is a StoryTitleCanvas field name and the text it must hold after Lake's Title
		// section is read.
		String[][] expected = {{"title", "Lake"}, {"author", "Written by Ann Writer"}, {"artist", "Art by Bo Painter"},
			{"date", "2026  1.0"}, {"company", "Produced by Small Press"}, {"contact", "(lake@example.org)"},
			{"copyright", "(c) 2026 Ann Writer"}};
		for (String[] line : expected) {
			assertEquals(line[1], TestKit.get(canvas, line[0]));
		}
		// Enabled once a story is loaded; the start test shows it disabled before that.
		assertTrue(menuItem("List unused resources...").isEnabled());
	}

	@Test
	void aStoryThatFailsShowsItsErrorsAndCopiesThem() throws Exception {
		app = TestKit.start(STORIES);
		// Loading Broken Tale opens Story Errors instead of the title page; done completes only
		// after OK.
		CompletableFuture<Void> done = newGame("Broken Tale");
		Dialog errors = TestKit.dialog("Story Errors");
		List<String> lines = List.of(
				"Error! Artist name not given (line 4, scene \"Title\")",
				"Error! Cannot find specified scene (line 11, scene \"Start\")",
				"Error! Missing resource (line 10, scene \"Start\"): missing.png");
		assertEquals(lines, items(TestKit.find(errors, java.awt.List.class).get(0)));
		TestKit.press(errors, "Copy List to Clipboard");
		// The copied text is a header line with the story title in quotes, then each error, with
		// every line ending in CRLF.
		assertEquals("Story \"Broken Tale\"\r\n" + String.join("\r\n", lines) + "\r\n", clipboard());
		TestKit.press(errors, "OK");
		done.get(10, TimeUnit.SECONDS);
		// A failed load leaves no scene file behind.
		assertNull(TestKit.get(app, "sceneFile"));
	}

	@Test
	void beginPlayShowsTheFirstSceneAndPlaysItsMusicAndSound() throws Exception {
		play("Lake");
		assertEquals("Shore", status());
		assertTrue(storyPanel().isShowing());
		assertNotNull(TestKit.get(centerImage(), "image"));
		assertEquals("Waves come in.", TestKit.get(TestKit.get(TestKit.get(storyPanel(), "storyTextPanel"), "textCanvas"), "textToDisplay"));
		List<String> links = new ArrayList<String>();
		// Only visible link frames are counted, each as its link target and its option text.
		for (LinkFrame link : linkFrames()) {
			if (link.isVisible()) {
				links.add(link.getLink() + ": " + TestKit.get(TestKit.get(link, "textCanvas"), "textToDisplay"));
			}
		}
		assertEquals(List.of("Boat: Take the boat.", "Woods: Walk to the woods."), links);

		// Lake's first scene starts theme.mid with 3 loops and a sound with 2 loops and a minimum
		// delay of 100 between loops.
		MidiPlayer midi = TestKit.get(app, "midiPlayer");
		assertTrue(midi.isPlaying());
		assertEquals("theme.mid", midi.getMusicFilename());
		assertEquals(3, midi.getNumberOfLoops());
		SoundPlayer sound = TestKit.get(app, "soundPlayer");
		assertTrue(sound.currentSound.isOpen());
		assertEquals(2, sound.numberOfLoops);
		assertEquals(100, sound.minDelayBetweenLoops);

		// Boat's scene has Music = Stop, so moving there stops the music.
		TestKit.act(app, "Link Boat").get(10, TimeUnit.SECONDS);
		assertFalse(midi.isPlaying(), "Music = Stop");

		// The player closed and opened again plays the music it played before.
		midi.close();
		// Reopening after close must give a working sequencer again, so play returns true.
		midi.open();
		assertTrue(midi.play("theme.mid", 1));
		assertTrue(midi.isPlaying());
	}

	@Test
	void musicAndSoundStaySilentWhileTheirOptionsAreOff() throws Exception {
		TestKit.resetPreferences(STORIES);
		// Options are written between resetting preferences and launching, so the program reads
		// them at start.
		prefs().putBoolean("MusicOn", false);
		prefs().putBoolean("SoundOn", false);
		app = TestKit.launch();
		beginPlay("Lake");
		assertEquals("Shore", status());
		assertFalse(((MidiPlayer) TestKit.get(app, "midiPlayer")).isPlaying());
		// currentSound is null rather than stopped, so no sound was ever loaded.
		assertNull(((SoundPlayer) TestKit.get(app, "soundPlayer")).currentSound);
	}

	@Test
	void aLinksIconItsTextOrItsNumberStartsTheLinkedScene() throws Exception {
		play("Lake");
		// The first link frame is Boat; clicking its icon goes to Boat, whose first link text
		// leads back to Shore, and typing '2' then picks Shore's second link, Woods.
		LinkCanvas icon = TestKit.get(linkFrames()[0], "linkCanvas");
		EventQueue.invokeAndWait(() -> icon.dispatchEvent(
				new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals("Boat", status());

		TextCanvas text = TestKit.get(linkFrames()[0], "textCanvas");
		EventQueue.invokeAndWait(() -> text.dispatchEvent(
				new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals("Shore", status());

		Frame frame = TestKit.get(app, "frame");
		// The key event is sent through the focus manager, as a real key press would be, with the
		// frame as its source.
		EventQueue.invokeAndWait(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(
				new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '2')));
		assertEquals("Woods", status());
	}

	@Test
	void anAnimationStepsThroughItsPicturesAtItsSpeedAndStopsOnTheLast() throws Exception {
		TestKit.resetPreferences(STORIES);
		prefs().putBoolean("SoundOn", false);
		app = TestKit.launch();
		beginPlay("Lake");
		TestKit.act(app, "Link Boat").get(10, TimeUnit.SECONDS);
		ImageCanvas canvas = centerImage();
		// Boat's scene animates three pictures, held in order in imageList.
		List<?> frames = TestKit.get(canvas, "imageList");
		assertEquals(3, frames.size());
		List<Object> shown = new ArrayList<Object>();
		List<Long> times = new ArrayList<Long>();
		// Polls every 5 ms for 3 s and records each change of picture by identity, with the time
		// it was seen.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			Object image = TestKit.get(canvas, "image");
			if (shown.isEmpty() || shown.get(shown.size() - 1) != image) {
				shown.add(image);
				times.add(System.currentTimeMillis());
			}
			Thread.sleep(5);
		}
		// AnimSpeed 4 is 4 frames a second; AnimLoop 2 shows a, b, c twice and stays on c.
		assertEquals(List.of(frames.get(0), frames.get(1), frames.get(2), frames.get(0), frames.get(1), frames.get(2)), shown);
		// Six pictures are five steps apart; at 250 ms a step that is 1250 ms, so the bound of
		// 1000 leaves room for timer jitter.
		long elapsed = times.get(5) - times.get(0);
		assertTrue(elapsed > 1000, elapsed + " ms for five steps of 250 ms");
	}

	@Test
	void saveGameStoresTheStorySceneAndMusic() throws Exception {
		play("Lake");
		TestKit.act(app, "Link Woods").get(10, TimeUnit.SECONDS);
		// Disabled before any save is made, enabled right after Save Game.
		assertFalse(menuItem("Load Saved Game").isEnabled());
		TestKit.act(app, "Save Game").get(10, TimeUnit.SECONDS);
		assertEquals("Lake", prefs().get("SavedStoryTitle", null));
		assertEquals("Woods", prefs().get("SavedStoryScene", null));
		assertEquals("theme.mid", prefs().get("SavedMusicPath", null));
		// Woods plays theme.mid with loop FOREVER, and that is the loop value stored.
		assertEquals(KamiConstants.FOREVER, prefs().getInt("SavedMusicLoop", 0));
		assertTrue(menuItem("Load Saved Game").isEnabled());
	}

	/** Stores a saved game, as Save Game would, before the program starts. */
	private static void saveGame(String title, String scene, String musicPath, int musicLoop) {
		// Filled in and written through KamiOptions, the same store the program's own save uses.
		SavedStoryInfo saved = new SavedStoryInfo();
		saved.storyTitle = title;
		saved.storyScene = scene;
		saved.musicPath = musicPath;
		saved.musicLoop = musicLoop;
		new KamiOptions().putSavedStory(saved);
	}

	@Test
	void loadSavedGameResumesTheSavedSceneWithTheSavedMusic() throws Exception {
		TestKit.resetPreferences(STORIES);
		// A loop of 5 differs from the Woods scene's FOREVER, so the assertion below can tell
		// which value was used.
		saveGame("Lake", "Woods", "theme.mid", 5);
		app = TestKit.launch();
		assertTrue(menuItem("Load Saved Game").isEnabled());
		TestKit.act(app, "Load Saved Game").get(10, TimeUnit.SECONDS);
		assertEquals("Woods", status());
		assertTrue(storyPanel().isShowing());
		assertEquals("Lake", ((SceneFile) TestKit.get(app, "sceneFile")).getStoryTitle());
		MidiPlayer midi = TestKit.get(app, "midiPlayer");
		assertTrue(midi.isPlaying());
		assertEquals("theme.mid", midi.getMusicFilename());
		assertEquals(5, midi.getNumberOfLoops(), "the saved loop count, not the scene's FOREVER");
	}

	@Test
	void aGameSavedWithNoStoryOpenOrAtASceneWithoutMusicLoadsItsTitleAndNoMusic() throws Exception {
		TestKit.resetPreferences(STORIES);
		prefs().putBoolean("SoundOn", false);
		// As read back from the preferences: empty, but not the "" of the code.
		saveGame("bay story", "Dock", new String(), -1);
		app = TestKit.launch();
		// Loading from the title page's Load Game button shows bay story's title card, while the
		// status bar names the saved scene Dock.
		TestKit.act(app, "Load Game").get(10, TimeUnit.SECONDS);
		assertEquals("Dock", status());
		assertFalse(((MidiPlayer) TestKit.get(app, "midiPlayer")).isPlaying());
		StoryTitlePanel titlePanel = TestKit.get(TestKit.get(app, "cardPanel"), "storyTitlePanel");
		assertTrue(titlePanel.isShowing());
		assertEquals("bay story", TestKit.get(TestKit.get(titlePanel, "storyTitleCanvas"), "title"));
	}

	@Test
	void aGameSavedAtAStopSceneLetsTheNextScenePlayItsOwnMusic() throws Exception {
		TestKit.resetPreferences(STORIES);
		prefs().putBoolean("SoundOn", false);
		// Saved at Boat with music Stop: nothing plays on load, but moving to Shore starts Shore's
		// own theme.mid.
		saveGame("Lake", "Boat", "Stop", -1);
		app = TestKit.launch();
		TestKit.act(app, "Load Saved Game").get(10, TimeUnit.SECONDS);
		MidiPlayer midi = TestKit.get(app, "midiPlayer");
		assertFalse(midi.isPlaying());
		TestKit.act(app, "Link Shore").get(10, TimeUnit.SECONDS);
		assertEquals("Shore", status());
		assertTrue(midi.isPlaying());
		assertEquals("theme.mid", midi.getMusicFilename());
	}

	@Test
	void optionsShowStoreClearTestAndPickTheMusicDevice() throws Exception {
		TestKit.resetPreferences(STORIES);
		prefs().putBoolean("SoundOn", false);
		// A saved game exists, so the Options text field shows its title and Clear can be seen
		// removing it.
		saveGame("Lake", "Shore", "", -1);
		app = TestKit.launch();
		MidiPlayer midi = TestKit.get(app, "midiPlayer");

		CompletableFuture<Void> done = TestKit.act(app, "Options...");
		Dialog options = TestKit.dialog("Options");
		Checkbox soundOn = checkbox(options, "Sound on");
		assertTrue(checkbox(options, "Music on").getState());
		assertFalse(soundOn.getState());
		assertEquals("Lake", TestKit.find(options, TextField.class).get(0).getText());
		// Changed and then cancelled; reopening below shows Sound on still off and MusicDevice
		// unset.
		soundOn.setState(true);
		TestKit.press(options, "Cancel");
		done.get(10, TimeUnit.SECONDS);
		assertNull(prefs().get("MusicDevice", null), "Cancel stores nothing");

		done = TestKit.act(app, "Options...");
		options = TestKit.dialog("Options");
		assertFalse(checkbox(options, "Sound on").getState());
		// Test On plays kamitest.mid from the program's resources and relabels the button Test
		// Off; pressing that stops it.
		TestKit.press(options, "Test On");
		assertEquals("Test Off", TestKit.button(options, "Test Off").getLabel());
		assertTrue(midi.isPlaying());
		assertEquals("kamitest.mid", midi.getMusicFilename());
		TestKit.press(options, "Test Off");
		assertFalse(midi.isPlaying());

		// Item 0 is always <Automatic>; item 1 is the first real device, so this needs at least
		// one MIDI output device on the machine.
		Choice devices = TestKit.find(options, Choice.class).get(0);
		assertEquals("<Automatic>", devices.getItem(0));
		String picked = devices.getItem(1);
		javax.sound.midi.Sequencer before = midi.sequencer;
		// Choice.select does not fire ItemEvents, so the listeners are called by hand on the event
		// thread, as a user's pick would call them.
		EventQueue.invokeAndWait(() -> {
			devices.select(picked);
			for (ItemListener l : devices.getItemListeners()) {
				l.itemStateChanged(new ItemEvent(devices, ItemEvent.ITEM_STATE_CHANGED, picked, ItemEvent.SELECTED));
			}
		});
		// A new sequencer, routed to the picked device alone.
		assertNotSame(before, midi.sequencer);
		assertRoutedToTheDeviceAlone(midi);

		// Clear shows <NONE> at once, but removes the saved game only when OK is pressed, which
		// also disables Load Saved Game.
		TestKit.press(options, "Clear");
		assertEquals("<NONE>", TestKit.find(options, TextField.class).get(0).getText());
		checkbox(options, "Sound on").setState(true);
		TestKit.press(options, "OK");
		done.get(10, TimeUnit.SECONDS);
		assertTrue(prefs().getBoolean("SoundOn", false));
		assertEquals(picked, prefs().get("MusicDevice", null));
		assertNull(prefs().get("SavedStoryTitle", null));
		assertFalse(menuItem("Load Saved Game").isEnabled());

		// A story's own music goes to the picked device too.
		beginPlay("Lake");
		// Begin Play after the device change still sends music only to the picked device.
		assertEquals("theme.mid", midi.getMusicFilename());
		assertRoutedToTheDeviceAlone(midi);
	}

	static void assertRoutedToTheDeviceAlone(MidiPlayer midi) {
		// Exactly one transmitter, and its receiver must be one of the picked device's receivers.
		List<javax.sound.midi.Transmitter> out = midi.sequencer.getTransmitters();
		assertEquals(1, out.size());
		assertTrue(midi.midiDevice.getReceivers().contains(out.get(0).getReceiver()));
	}

	static Checkbox checkbox(Dialog dialog, String label) {
		// Matches by exact label; the AssertionError names a label that is not found.
		for (Checkbox c : TestKit.find(dialog, Checkbox.class)) {
			if (label.equals(c.getLabel())) {
				return c;
			}
		}
		throw new AssertionError("no checkbox " + label);
	}

	@Test
	void listUnusedResourcesOfAFolderAndAZipStory() throws Exception {
		// Each row: story title, then the unused image, sound and music it should list; null means
		// nothing under that heading.
		String[][] cases = {
			{"Lake", "Unused.PNG", "Spare.au", "spare.mid"},
			{"bay story", "extra.png", null, null},
		};
		for (String[] c : cases) {
			// A fresh program for each story, stopped at the end of its pass.
			app = TestKit.start(STORIES);
			newGame(c[0]).get(10, TimeUnit.SECONDS);
			CompletableFuture<Void> done = TestKit.act(app, "List unused resources...");
			Dialog unused = TestKit.dialog("Unused Story Resources");
			List<String> expected = new ArrayList<String>();
			expected.add("------- Images -------");
			expected.add(c[1]);
			expected.add("------- Sounds -------");
			if (c[2] != null) {
				expected.add(c[2]);
			}
			expected.add("------- Music -------");
			if (c[3] != null) {
				expected.add(c[3]);
			}
			expected.add("------- END -------");
			assertEquals(expected, items(TestKit.find(unused, java.awt.List.class).get(0)), c[0]);
			TestKit.press(unused, "Copy List to Clipboard");
			assertEquals("Story \"" + c[0] + "\"\r\n" + String.join("\r\n", expected) + "\r\n", clipboard());
			TestKit.press(unused, "OK");
			done.get(10, TimeUnit.SECONDS);
			TestKit.stop(app);
		}
		// Already stopped in the loop, so clearing app keeps close from stopping it again.
		app = null;
	}

	@Test
	void aboutShowsItsIconsAndJavaInformation() throws Exception {
		app = TestKit.start(STORIES);
		CompletableFuture<Void> done = TestKit.act(app, "About...");
		Dialog about = TestKit.dialog("About Kamishibai v1.4.3");
		List<ImageCanvas> icons = TestKit.find(about, ImageCanvas.class);
		assertEquals(2, icons.size());
		for (ImageCanvas icon : icons) {
			assertNotNull(TestKit.get(icon, "image"));
		}
		// Split on the platform line separator; the first of exactly three lines names the running
		// Java version.
		String[] lines = TestKit.find(about, TextArea.class).get(0).getText().split(System.lineSeparator());
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("Java (version " + System.getProperty("java.version") + ")"));
		TestKit.press(about, "OK");
		done.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Thrown from checkExit so System.exit raises an exception carrying its status instead of
	 * ending the test JVM.
	 */
	static class ExitCaught extends SecurityException {
		private static final long serialVersionUID = 1L;
		final int status;

		ExitCaught(int status) {
			this.status = status;
		}
	}

	@Test
	@SuppressWarnings("removal")
	void exitClosesThePlayersAndClosingTheWindowSavesPositionAndOptions() throws Exception {
		app = TestKit.start(STORIES);
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitCaught(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			MidiPlayer midi = TestKit.get(app, "midiPlayer");
			// Exit is sent straight to actionPerformed; it closes the players, leaving sequencer
			// null, and stores no options.
			ExitCaught exit = assertThrows(ExitCaught.class, () -> app.actionPerformed(
					new java.awt.event.ActionEvent(this, 0, "Exit")));
			assertEquals(0, exit.status);
			assertNull(midi.sequencer);
			assertNull(prefs().get("MusicOn", null), "Exit saves no options");

			Frame frame = TestKit.get(app, "frame");
			// The frame is moved to 37,41 before closing, so the stored AppPosX and AppPosY show
			// the position is saved on close along with options such as MusicOn.
			EventQueue.invokeAndWait(() -> frame.setLocation(37, 41));
			exit = assertThrows(ExitCaught.class, () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			assertEquals(0, exit.status);
			assertEquals(37, prefs().getInt("AppPosX", 0));
			assertEquals(41, prefs().getInt("AppPosY", 0));
			assertTrue(prefs().getBoolean("MusicOn", false));
		} finally {
			// Restored in finally so later code runs under the previous manager even when an
			// assertion fails.
			System.setSecurityManager(before);
		}
	}
}
