/*
 * Checks, on the stories under src/test/stories, that folder and zip stories decode their WAV and
 * Ogg sounds at each file's own rate and channel count. It also checks that SoundPlayer plays a
 * scene's sound as many times as the scene sets, then gives its line back, and that a second play
 * is not ended by the first. Stories that name no folders still show their pictures and report
 * their unused files. Each story test goes through load(), which builds the story list fresh and
 * fails with the parser's errors if the story does not load.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

/** Sounds from folder and zip stories, and stories that name no ImageDir, SoundDir or MusicDir. */
class StorySoundsAndDirsTest {
	static final String STORIES = "src/test/stories";

	/**
	 * A new StoryList is read from STORIES on every call, so no test shares loaded state; the
	 * failure message is only built when the load fails.
	 */
	static SceneFile load(String title) {
		StoryList list = new StoryList();
		list.readStories(STORIES);
		StoryName story = list.getStory(title);
		SceneFile sceneFile = new SceneFile(story.getLoader());
		assertTrue(sceneFile.load(story.getStoryPath(), true), () -> title + ": " + sceneFile.getErrors());
		return sceneFile;
	}

	@Test
	void folderAndZipStoriesGiveTheirSoundsAtTheFilesRateAndChannels() throws Exception {
		// Each row is title, sound file, expected rate in Hz and channel count; each story pairs a
		// WAV with an Ogg, so both decoders run for both kinds of story.
		Object[][] cases = {
			{"Lake", "bird.wav", 8000f, 1}, {"Lake", "waves.ogg", 22050f, 2},
			{"bay story", "bird.wav", 16000f, 2}, {"bay story", "sea.ogg", 44100f, 1},
		};
		for (Object[] c : cases) {
			Loader loader = load((String) c[0]).getLoader();
			AudioInputStream sound = loader.loadSound((String) c[1]);
			assertNotNull(sound, c[0] + "/" + c[1] + ": " + loader.getLastErrorMessage());
			AudioFormat format = sound.getFormat();
			// The row holds the rate as a boxed Float, so the cast unboxes it for the exact float
			// comparison.
			assertEquals((float) c[2], format.getSampleRate(), c[0] + "/" + c[1]);
			assertEquals((int) c[3], format.getChannels(), c[0] + "/" + c[1]);
			// A positive read shows the stream gives sample bytes, not just a format.
			assertTrue(sound.read(new byte[64]) > 0, c[0] + "/" + c[1]);
		}
	}

	@Test
	void soundPlayerPlaysTheScenesSoundSoundLoopTimes() throws Exception {
		SceneFile lake = load("Lake");
		Scene shore = lake.findScene("Shore");
		SoundPlayer player = new SoundPlayer();
		player.open();
		player.setLoader(lake.getLoader());
		// The scene's own loop count is passed, so the 2 expected below must match the loop
		// setting of Shore.
		assertTrue(player.play(shore.getSoundNameValue(), shore.getSoundLoopValue(),
				shore.getSoundDelayMin(), shore.getSoundDelayMax()));
		long end = System.currentTimeMillis() + 5000;
		// Polls every 20 ms for up to 5 seconds instead of sleeping a fixed time.
		while (player.loopCount < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The extra wait leaves time for a third loop to be counted, if one began, before the
		// count is checked.
		Thread.sleep(400);
		assertEquals(2, player.loopCount);
		assertTrue(!player.currentSound.isActive());
		assertTrue(!player.currentSound.isOpen(), "the finished sound gives its line back");
		player.close();
	}

	@Test
	void aSoundStartedWhileAnotherPlaysIsNotStoppedByTheOldOnesEnd() throws Exception {
		Path folder = Files.createDirectories(Path.of("target", "long-sound"));
		// 8000 Hz, 16-bit mono: 2 bytes a frame, so the 16000 zero bytes below are 8000 frames,
		// one second of silence.
		AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
				AudioFileFormat.Type.WAVE, folder.resolve("second.wav").toFile());
		Loader loader = new Loader();
		loader.setResourceBasePath(folder.toString());
		SoundPlayer player = new SoundPlayer();
		player.open();
		player.setLoader(loader);
		assertTrue(player.play("second.wav", 1, 0, 0));
		// The second play starts within the first sound's one second, so after 300 ms no loop has
		// ended and the newer sound is still active.
		assertTrue(player.play("second.wav", 1, 0, 0));
		Thread.sleep(300);
		assertEquals(0, player.loopCount);
		assertTrue(player.currentSound.isActive());
		player.stop();
	}

	@Test
	void storiesWithoutDirsLoadShowTheirPictureAndListTheirUnusedFiles() throws Exception {
		// Each row is title, picture to load, and the one image expected to be unused.
		String[][] cases = {{"No Dirs", "start.png", "left.png"}, {"bay story", "START.png", "extra.png"}};
		for (String[] c : cases) {
			SceneFile story = load(c[0]);
			Image picture = story.getLoader().loadImage(c[1]);
			MediaTracker tracker = new MediaTracker(new Panel());
			tracker.addImage(picture, 0);
			tracker.waitForAll();
			// The test pictures are 20 pixels wide, so any other width or a tracker error means
			// the image did not load.
			assertTrue(!tracker.isErrorAny() && picture.getWidth(null) == 20, c[0]);

			UnusedResources unused = new UnusedResources();
			unused.getUnusedResources(story);
			assertArrayEquals(new String[] {c[2]}, unused.getUnusedImages(), c[0]);
		}

		// A SoundDir and MusicDir that the story names but does not have hold no files.
		Path folder = Files.createDirectories(Path.of("target", "missing-dirs"));
		Path noDirs = Path.of(STORIES, "NoDirs");
		Files.copy(noDirs.resolve("start.png"), folder.resolve("start.png"), StandardCopyOption.REPLACE_EXISTING);
		// The copy names a sounds and a music folder under [Setup] that are never created.
		Files.writeString(folder.resolve("gamefile.txt"), Files.readString(noDirs.resolve("gamefile.txt"))
				.replace("[Setup]", "[Setup]\n@SoundDir = sounds\n@MusicDir = music"));
		// Loaded from its path with a fresh Loader, since the copy lies outside STORIES and is not
		// in a StoryList.
		SceneFile story = new SceneFile(new Loader());
		assertTrue(story.load(folder.resolve("gamefile.txt").toString(), true), () -> story.getErrors().toString());
		UnusedResources unused = new UnusedResources();
		unused.getUnusedResources(story);
		// Missing folders give empty lists rather than a failed scan.
		assertArrayEquals(new String[0], unused.getUnusedSounds());
		assertArrayEquals(new String[0], unused.getUnusedMusic());
	}
}
