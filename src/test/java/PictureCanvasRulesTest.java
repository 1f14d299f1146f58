/*
 * Checks two picture rules: a BorderCanvas keeps the size it was built with until a picture
 * actually loads, then takes the picture's size; and the scene's ImageCanvas, as an ImageObserver,
 * asks for more updates while frames of an animated GIF keep coming and stops once the picture is
 * complete or has failed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.ImageObserver;

import org.junit.jupiter.api.Test;

/** How the program's canvases take their pictures. */
class PictureCanvasRulesTest {

	@Test
	void aBorderPictureThatDoesNotLoadLeavesTheBorderItsSize() {
		Loader loader = new Loader();
		loader.setResourceBasePath("src/test/stories/NoDirs");
		// Built at 248 by 24; the missing file leaves that size, and the loaded start.png resizes
		// it to 20 by 12.
		BorderCanvas border = new BorderCanvas(248, 24, loader);
		assertFalse(border.loadImage("none.png"));
		assertEquals(new Dimension(248, 24), border.getSize());
		assertTrue(border.loadImage("start.png"));
		assertEquals(new Dimension(20, 12), border.getSize());
	}

	@Test
	void theSceneCanvasTakesEveryFrameOfAnAnimatedGifUntilThePictureEnds() {
		ImageCanvas picture = new ImageCanvas(new Dimension(200, 112));
		// Returning true asks AWT for further updates, so each new frame is shown; returning
		// false, after ALLBITS or an error or abort, ends them.
		assertTrue(picture.imageUpdate(null, ImageObserver.FRAMEBITS, 0, 0, 20, 12));
		assertFalse(picture.imageUpdate(null, ImageObserver.ALLBITS, 0, 0, 20, 12));
		assertFalse(picture.imageUpdate(null, ImageObserver.ERROR | ImageObserver.ABORT, 0, 0, 20, 12));
	}
}
