import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

import org.junit.jupiter.api.Test;

/** How the loaders find a story's files and the program's own resources. */
class LoaderRulesTest {

	@Test
	void zipPathsJoinWithOneSlashAndSplitIntoParentAndName() {
		assertEquals("a/b", new ZipPath("a", "b").getPath());
		assertEquals("a/b", new ZipPath("a/", "/b").getPath());
		assertEquals("a/", new ZipPath("a", "").getPath());
		assertEquals("b", new ZipPath("", "b").getPath());
		assertEquals("a/b/", new ZipPath("a/b/c").getParent());
		assertEquals("a/", new ZipPath("a/b/").getParent());
		assertEquals("", new ZipPath("b").getParent());
		assertEquals("c", new ZipPath("a/b/c").getName());
		assertEquals("b", new ZipPath("a/b/").getName());
	}

	@Test
	void zipEntriesAreFoundIgnoringCaseAndTheGamefileInASubFolder() {
		LoaderZip zip = new LoaderZip("src/test/stories/bay.zip");
		assertEquals("Bay/gamefile.txt", zip.getEntry("gamefile.txt").getName());
		assertEquals("Bay/start.png", zip.getEntry("bay/START.PNG").getName());
		assertNull(zip.getEntry("Bay/none.png"));
		zip.close();
		assertNull(new LoaderZip("src/test/stories/nogame.zip").getEntry("gamefile.txt"));
	}

	@Test
	void programResourcesComeThroughTheClassLoader() throws Exception {
		Loader resources = new LoaderNonStory(getClass().getClassLoader());
		resources.setResourceBasePath("resources");
		assertTrue(resources.isSupportedMusic("kamitest.mid"));
		assertNotNull(resources.loadMusic("kamitest.mid"));
		Image logo = resources.loadImage("logo.png");
		MediaTracker tracker = new MediaTracker(new Panel());
		tracker.addImage(logo, 0);
		tracker.waitForAll();
		assertEquals(200, logo.getWidth(null));
		assertNull(resources.loadImage("none.png"));
		assertFalse(resources.isSupportedImage("logo.txt"));
	}
}
