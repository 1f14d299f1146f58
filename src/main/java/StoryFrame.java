import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;

/**
 * Dedicated class for showing a decorative picture frame set around the story image itself.
 */
public class StoryFrame {

	/**
	 * The border pieces always load through nonStoryLoader. The centre image receives storyLoader
	 * again at every load call, so a new story loader takes effect on the next load.
	 */
	private BorderCanvas borderTop;
	private BorderCanvas borderBottom;
	private BorderCanvas borderLeft;
	private BorderCanvas borderRight;
	private ImageCanvas centerImage;
	private Panel imagePanel;

	private Loader storyLoader;
	private Loader nonStoryLoader;

	public StoryFrame(Loader nonStoryLoader) {
		if (nonStoryLoader == null) {
			throw new NullPointerException("'nonStoryLoader' parameter is null.");
		}
		this.nonStoryLoader = nonStoryLoader;
	}

	/**
	 * Create a Panel and add the picture frame image components and
	 * the center-to-be-animated image.
	 * 
	 * @return The fully constructed panel.
	 */
	public Panel createPanel() {
		imagePanel = new Panel();
		imagePanel.setLayout(new BorderLayout());

		// The side borders are 24 wide and as tall as the centre (112). The top and bottom span 24
		// + 200 + 24 = 248.
		Dimension centerPanelSize =
			new Dimension(KamiConstants.MAX_IMAGE_WIDTH, KamiConstants.MAX_IMAGE_HEIGHT);

		// Top border of the picture-frame-surrounding-centerImage
		borderTop = new BorderCanvas(KamiConstants.FRAME_HORIZONTAL_WIDTH, KamiConstants.FRAME_HORIZONTAL_HEIGHT,
				nonStoryLoader);
		imagePanel.add(borderTop, BorderLayout.NORTH);

		// Bottom border of the picture-frame-surrounding-centerImage
		borderBottom = new BorderCanvas(KamiConstants.FRAME_HORIZONTAL_WIDTH, KamiConstants.FRAME_HORIZONTAL_HEIGHT,
				nonStoryLoader);
		imagePanel.add(borderBottom, BorderLayout.SOUTH);

		// Left border of the picture-frame-surrounding-centerImage
		borderLeft = new BorderCanvas(KamiConstants.FRAME_VERTICAL_WIDTH, KamiConstants.FRAME_VERTICAL_HEIGHT,
				nonStoryLoader);
		imagePanel.add(borderLeft, BorderLayout.WEST);

		// Right border of the picture-frame-surrounding-centerImage
		borderRight = new BorderCanvas(KamiConstants.FRAME_VERTICAL_WIDTH, KamiConstants.FRAME_VERTICAL_HEIGHT,
				nonStoryLoader);
		imagePanel.add(borderRight, BorderLayout.EAST);

		// Center image that will contain the various story scene images (including animations)
		centerImage = new ImageCanvas(centerPanelSize);
		imagePanel.add(centerImage, BorderLayout.CENTER);

		// Let this laid out data determine how big we want to draw it all.
		int w = borderTop.getWidth();
		int h = borderTop.getHeight() + borderBottom.getHeight() + borderLeft.getHeight();
		imagePanel.setPreferredSize(new Dimension(w, h));

		return imagePanel;
	}

	/**
	 * Load the various picture frame-type image components used for decorating the
	 * area where the active story scene images will appear.
	 *  
	 * @param framePieces The individual pieces that comprise the decoration for the
	 *                    active story scene images.
	 *                    0 - Left
	 *                    1 - Right
	 *                    2 - Top
	 *                    3 - Bottom
	 * @return True if the images were loaded otherwise false.
	 */
	public boolean loadFramePieces(final String framePieces[]) {
		// Pieces load top, left, right, bottom. The top is required: without it nothing else loads
		// and the result is false. A later piece that is absent or null is skipped without
		// changing the result, and the first failed load stops the rest. The result is false
		// before createPanel has run.
		boolean bLoaded = false;

		if ((borderTop != null) &&
			(KamiConstants.FRAME_TOP_IMAGE_INDEX < framePieces.length) &&
			(framePieces[KamiConstants.FRAME_TOP_IMAGE_INDEX] != null)) {
			bLoaded = borderTop.loadImage(framePieces[KamiConstants.FRAME_TOP_IMAGE_INDEX]);	// top
		}
		if (bLoaded &&
			(borderLeft != null) &&
			(KamiConstants.FRAME_LEFT_IMAGE_INDEX < framePieces.length) &&
			(framePieces[KamiConstants.FRAME_LEFT_IMAGE_INDEX] != null)) {
			bLoaded = borderLeft.loadImage(framePieces[KamiConstants.FRAME_LEFT_IMAGE_INDEX]);	// left
		}
		if (bLoaded &&
			(borderRight != null) &&
			(KamiConstants.FRAME_RIGHT_IMAGE_INDEX < framePieces.length) &&
			(framePieces[KamiConstants.FRAME_RIGHT_IMAGE_INDEX] != null)) {
			bLoaded = borderRight.loadImage(framePieces[KamiConstants.FRAME_RIGHT_IMAGE_INDEX]);	// right
		}
		if (bLoaded &&
			(borderBottom != null) &&
			(KamiConstants.FRAME_BOTTOM_IMAGE_INDEX < framePieces.length) &&
			(framePieces[KamiConstants.FRAME_BOTTOM_IMAGE_INDEX] != null)) {
			bLoaded = borderBottom.loadImage(framePieces[KamiConstants.FRAME_BOTTOM_IMAGE_INDEX]);	// bottom
		}

		return bLoaded;
	}

	/**
	 * Load a single image into the designated story image area.
	 * 
	 * @param imageFilename The image to load and display.
	 * 
	 * @return True if successful otherwise false.
	 */
	public boolean loadCenterImage(String imageFilename) {
		boolean bLoaded = false;

		// Returns false until createPanel has created the centre image.
		if (centerImage != null) {
			centerImage.setLoader(storyLoader);
			bLoaded = centerImage.loadImages(new String[] {imageFilename});
		}

		return bLoaded;
	}

	/**
	 * Load a collection of images to animate in the designated story image area.
	 *  
	 * @param imageFilenamesList The images to animate (including current scene image).
	 * @param delay The delay between transitioning from one image to the next.
	 * @param numPlays The number of times to switch to all images before stopping.
	 * 
	 * @return True if successful otherwise false.
	 */
	public boolean loadCenterImage(final String imageFilenamesList[], final long delay, final int numPlays) {
		boolean bLoaded = false;

		if (centerImage != null) {
			centerImage.setLoader(storyLoader);
			bLoaded = centerImage.loadImages(imageFilenamesList, delay, numPlays);
		}

		return bLoaded;
	}

	/**
	 * A null loader throws.
	 */
	public void setStoryLoader(Loader loader) {
		if (loader == null) {
			throw new NullPointerException("'loader' parameter is null.");
		}
		this.storyLoader = loader;
	}

}
