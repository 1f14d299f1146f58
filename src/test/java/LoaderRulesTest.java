/*
 * Checks how the loaders find files. ZipPath joins two parts with exactly one slash and splits a
 * path into its parent, which keeps the trailing slash, and its name. LoaderZip looks up entries
 * ignoring case and finds gamefile.txt in a story's subfolder. LoaderNonStory reads the program's
 * own files through a class loader under a base path: it tells supported music and image names
 * apart, returns null for a missing picture, and reads a large PNG from a compressed jar in full.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** How the loaders find a story's files and the program's own resources. */
class LoaderRulesTest {

	@Test
	void zipPathsJoinWithOneSlashAndSplitIntoParentAndName() {
		assertEquals("a/b", new ZipPath("a", "b").getPath());
		// Slashes on both sides of the join collapse into one, and an empty part adds none.
		assertEquals("a/b", new ZipPath("a/", "/b").getPath());
		assertEquals("a/", new ZipPath("a", "").getPath());
		assertEquals("b", new ZipPath("", "b").getPath());
		assertEquals("a/b/", new ZipPath("a/b/c").getParent());
		// For a path ending in a slash, the parent is the folder above it and the name is the last
		// folder, without its slash.
		assertEquals("a/", new ZipPath("a/b/").getParent());
		assertEquals("", new ZipPath("b").getParent());
		assertEquals("c", new ZipPath("a/b/c").getName());
		assertEquals("b", new ZipPath("a/b/").getName());
	}

	@Test
	void zipEntriesAreFoundIgnoringCaseAndTheGamefileInASubFolder() {
		// bay.zip keeps its files under Bay/, so a bare gamefile.txt is found there and other
		// names match whatever their case.
		LoaderZip zip = new LoaderZip("src/test/stories/bay.zip");
		assertEquals("Bay/gamefile.txt", zip.getEntry("gamefile.txt").getName());
		assertEquals("Bay/start.png", zip.getEntry("bay/START.PNG").getName());
		assertNull(zip.getEntry("Bay/none.png"));
		zip.close();
		// A zip with no gamefile.txt in it gives null.
		assertNull(new LoaderZip("src/test/stories/nogame.zip").getEntry("gamefile.txt"));
	}

	@Test
	void programResourcesComeThroughTheClassLoader() throws Exception {
		// Resources come from the test class loader, looked up under resources/.
		Loader resources = new LoaderNonStory(getClass().getClassLoader());
		resources.setResourceBasePath("resources");
		assertTrue(resources.isSupportedMusic("kamitest.mid"));
		assertNotNull(resources.loadMusic("kamitest.mid"));
		Image logo = resources.loadImage("logo.png");
		MediaTracker tracker = new MediaTracker(new Panel());
		tracker.addImage(logo, 0);
		tracker.waitForAll();
		// waitForAll lets the image finish loading, so its width is known rather than -1.
		assertEquals(200, logo.getWidth(null));
		assertNull(resources.loadImage("none.png"));
		assertFalse(resources.isSupportedImage("logo.txt"));

		// A picture larger than one read from a compressed archive gives.
		BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// A fixed seed gives the same pixels on each run; random pixels barely compress, so the
		// PNG stays large.
		Random random = new Random(1);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				noise.setRGB(x, y, random.nextInt());
			}
		}
		Path jar = Path.of("target", "pictures.jar");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("resources/noise.png"));
			ImageIO.write(noise, "png", zip);
		}
		// A null parent means only the jar is searched, never the test classpath.
		try (URLClassLoader archive = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
			Loader packed = new LoaderNonStory(archive);
			packed.setResourceBasePath("resources");
			Image big = packed.loadImage("noise.png");
			tracker.addImage(big, 1);
			tracker.waitForID(1);
			// No load error and the full 300-pixel width show the whole entry was read.
			assertFalse(tracker.isErrorID(1));
			assertEquals(300, big.getWidth(null));
		}
	}
}
