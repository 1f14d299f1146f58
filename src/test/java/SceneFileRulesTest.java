/*
 * Sets out the gamefile rules through SceneFile and Scene. Parsing reads sections in brackets and
 * keywords starting with @, ignores case in both, runs text on over following lines, drops
 * comments and reads escapes. Validation reports each problem as an ErrorEntry with a code, a line
 * number and a section name, plus the resource for missing files; the helpers parse a string with
 * the NoDirs story's folder as the picture base and flatten the errors into one string each, so
 * whole lists compare in order. Title-only loading stops after the Title section, and loading
 * again on the same object starts afresh. Scene turns loop, delay, speed, picture list and music
 * values into numbers and flags, with fallbacks for words it does not know.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The gamefile rules that loading, validation and play rest on. */
class SceneFileRulesTest {
	static final String TITLE = "[Title]\n@Name = T\n@Author = A\n@Artist = B\n";

	/** Parses and validates a gamefile whose pictures are looked up beside the NoDirs story's. */
	static SceneFile parse(String text) {
		Loader loader = new Loader();
		// NoDirs holds start.png, so references to it validate, while gone.png, gone.wav and
		// gone.mid are reported missing.
		loader.setResourceBasePath("src/test/stories/NoDirs");
		SceneFile sceneFile = new SceneFile(loader);
		sceneFile.loadByString(text, true);
		return sceneFile;
	}

	/** Each error as code, line and section, then its resource when one is named. */
	static List<String> errors(SceneFile sceneFile) {
		List<String> found = new ArrayList<String>();
		for (ErrorEntry e : sceneFile.getErrors()) {
			// substring(6) drops the first six characters of each code name, and the resource is
			// appended only when the error names one.
			found.add(e.getErrorCode().name().substring(6) + " " + e.getLineNumber() + " " + e.getSectionName()
					+ (e.getResourceName() == null ? "" : " " + e.getResourceName()));
		}
		return found;
	}

	@Test
	void sectionsAndKeywordsIgnoreCaseAndTextRunsOnOverLinesCommentsAndEscapes() {
		// The comment is cut from "second line", \n becomes a newline and the doubled backslash
		// becomes one.
		SceneFile story = parse("// a story\n[title]\n@NAME = T\n@author = A\n@Artist = B\n"
				+ "[SETUP]\n@firstscene = one\n"
				+ "[One]\n@IMAGE = start.png\n@Description = first line\nsecond line // not shown\n\nthird\\nfourth c:\\\\dir\n");
		assertEquals(List.of(), errors(story));
		assertEquals("T", story.getStoryTitle());
		Scene one = story.findScene(story.getSetupSection().getFirstSceneNameValue());
		assertEquals("first line second line  third\nfourth c:\\dir", one.getDescriptionValue());
	}

	@Test
	void repeatedMissingAndMalformedSectionsRepeatedLinksAndUnknownKeywordsAreErrors() {
		SceneFile story = parse(TITLE + "[Title]\n@Name = U\n[Setup]\n@FirstScene = One\n[setup]\n"
				+ "[One]\n@Image = start.png\n@Link1 = One\n@Option1 = Again\n@Link1 = One\n@Option1 = Twice\n@Colour = red\n"
				+ "[one]\n@Image = start.png\n[]\n[Broken\n");
		assertEquals(List.of("DUPLICATE_TITLE_SECTION 5 Title", "DUPLICATE_SETUP_SECTION 9 setup",
				"DUPLICATE_LINK 14 One", "DUPLICATE_OPTION 15 One", "UNKNOWN_KEYWORD 16 One",
				"DUPLICATE_SCENE 17 one", "MISSING_SECTION_NAME 19 ", "MALFORMED_SECTION_NAME 20 Broken"), errors(story));
		assertEquals("T", story.getStoryTitle(), "the first Title section is kept");
	}

	@Test
	void titleOnlyLoadingStopsAfterTheTitleSection() {
		SceneFile story = new SceneFile(new Loader());
		// Returns true even though [One] is repeated, since nothing after the Title section is
		// read.
		assertTrue(story.loadByStringTitleOnly(TITLE + "[Setup]\n[One]\n[One]\n", true));
		assertEquals("T", story.getStoryTitle());
		assertNull(story.getSetupSection());
		assertTrue(story.getSceneList().isEmpty());
	}

	@Test
	void aKeywordBeforeAnySectionIsSkippedAndLoadingAgainStartsAfresh() {
		String text = "@Image = start.png\n" + TITLE + "[Setup]\n@FirstScene = One\n[One]\n@Image = start.png\n";
		SceneFile story = parse(text);
		assertEquals(List.of(), errors(story));
		assertTrue(story.loadByString(text, true), () -> errors(story).toString());
		assertEquals(1, story.getSceneList().size());
	}

	@Test
	void validationNeedsTheSetupAndTitleSectionsAndTheirEntries() {
		// Missing sections are reported with line -1 and the section name in upper case.
		assertEquals(List.of("MISSING_SETUP_SECTION -1 SETUP", "MISSING_TITLE_SECTION -1 TITLE"),
				errors(parse("[One]\n@Image = start.png\n")));
		assertEquals(List.of("MISSING_FIRSTSCENE 1 Setup", "MISSING_STORYNAME 4 Title", "MISSING_ARTIST 2 Title"),
				errors(parse("[Setup]\n[Title]\n@Author = A\n@Name =\n[One]\n@Image = start.png\n")));
		assertEquals(List.of("UNKNOWN_FIRSTSCENE 2 Setup", "MISSING_AUTHOR 4 Title"),
				errors(parse("[Setup]\n@FirstScene = Two\n[Title]\n@Author =\n@Name = T\n@Artist = B\n[One]\n@Image = start.png\n")));
	}

	@Test
	void validationChecksLinksPicturesSoundsAndMusic() {
		// One name plus 32 more makes 33 pictures for the Three scene.
		StringBuilder many = new StringBuilder("start.png");
		for (int i = 0; i < 32; i++) {
			many.append(", start.png");
		}
		SceneFile story = parse(TITLE + "[Setup]\n@FirstScene = One\n"
				+ "[One]\n@Image = start.png\n@Link1 = Nowhere\n@Option1 = Go\n@Link2 = One\n@Option3 = Stay\n@Music = Stop\n"
				+ "[Two]\n@Description = no picture\n"
				+ "[Three]\n@Anim = " + many + "\n"
				+ "[Four]\n@Image = start.png, gone.png\n@Sound = gone.wav\n@Music = gone.mid\n");
		assertEquals(List.of("UNKNOWN_SCENE 9 One", "MISSING_OPTION 11 One", "MISSING_LINK 12 One",
				"MISSING_IMAGES 14 Two", "TOO_MANY_ANIMATIONS 17 Three",
				"MISSING_RESOURCE 19 Four gone.png", "MISSING_RESOURCE 20 Four gone.wav", "MISSING_RESOURCE 21 Four gone.mid"),
				errors(story));
		assertTrue(story.findScene("One").IsStopMusic());
	}

	@Test
	void loopCountsDelaysSpeedsAndPictureListsReadTheirValues() {
		Scene scene = new Scene();
		// Each row: value, then the sound, music and anim loop it gives; "often" is 0 for sound
		// but -1 for music and animation, and "musicloop" shows keyword case does not matter.
		String[][] loops = {{"FOREVER", "-1", "-1", "-1"}, {"3", "3", "3", "3"}, {"often", "0", "-1", "-1"}};
		for (String[] loop : loops) {
			scene.setProperty("SoundLoop", loop[0], 1);
			scene.setProperty("musicloop", loop[0], 1);
			scene.setProperty("AnimLoop", loop[0], 1);
			assertEquals(loop[1] + " " + loop[2] + " " + loop[3], scene.getSoundLoopValue() + " "
					+ scene.getMusicLoopValue() + " " + scene.getAnimLoopValue(), loop[0]);
		}
		// A plain number sets min and max alike; RANDOM with a dash or a comma gives a range with
		// the smaller value first, so 900-100 reads as 100 to 900; an unreadable value gives 0 to
		// 0.
		String[][] delays = {{"250", "250", "250"}, {"RANDOM 900-100", "100", "900"}, {"random 5,7", "5", "7"},
			{"soon", "0", "0"}};
		for (String[] delay : delays) {
			scene.setProperty("SoundDelay", delay[0], 1);
			assertEquals(delay[1] + "-" + delay[2], scene.getSoundDelayMin() + "-" + scene.getSoundDelayMax(), delay[0]);
		}
		// Named speeds map to 1, 6 and 12; a positive number is used as given, while 0 and unknown
		// words fall back to 6.
		String[][] speeds = {{"SLOW", "1"}, {"medium", "6"}, {"Fast", "12"}, {"3", "3"}, {"0", "6"}, {"quick", "6"}};
		for (String[] speed : speeds) {
			scene.setProperty("AnimSpeed", speed[0], 1);
			assertEquals(Long.parseLong(speed[1]), scene.getAnimSpeedValue(), speed[0]);
		}
		// Spaces around the commas are trimmed from each picture name.
		scene.setProperty("Anim", "a.png , b.png,c.png", 1);
		assertArrayEquals(new String[] {"a.png", "b.png", "c.png"}, scene.getImageNamesValue());
		scene.setProperty("Music", "stop", 1);
		assertTrue(scene.IsStopMusic());
		// Only the word stop counts; stop.mid is taken as a file name.
		scene.setProperty("Music", "stop.mid", 1);
		assertFalse(scene.IsStopMusic());
	}
}
