/**
 * Constants and enumerations available to other objects for Kami
 */
public class KamiConstants
{
	// loop constant value (note that other values should be >= 0)
	
	public static final int FOREVER = -1;
	
	// application limits

	public static final int MAX_LINKS_PER_SCENE = 4;
   public static final int MAX_LINES_DISPLAYED = 15;
	public static final int MAX_LINES_PER_LINK = 2;
	public static final int MAX_IMAGES_PER_ANIM = 32;
	
	// animation frame rates and image sizes
	
   public static final int ANIM_SPEED_SLOW_FRAME_RATE = 1;
	public static final int ANIM_SPEED_MEDIUM_FRAME_RATE = 6;
   public static final int ANIM_SPEED_FAST_FRAME_RATE = 12;
   public static final int MAX_IMAGE_WIDTH = 200;
   public static final int MAX_IMAGE_HEIGHT = 112;
	public static final int FRAME_VERTICAL_WIDTH = 24;
	/**
	 * Side pieces are as tall as the image area, so they follow MAX_IMAGE_HEIGHT.
	 */
	public static final int FRAME_VERTICAL_HEIGHT = MAX_IMAGE_HEIGHT;
	/**
	 * Top and bottom pieces span the image plus both side pieces: 200 + 2 * 24 = 248 pixels.
	 */
	public static final int FRAME_HORIZONTAL_WIDTH = MAX_IMAGE_WIDTH + (2 * FRAME_VERTICAL_WIDTH);
	public static final int FRAME_HORIZONTAL_HEIGHT = 24;
	public static final int LINK_IMAGE_WIDTH = 32;  
	public static final int LINK_IMAGE_HEIGHT = 36; 

	// array indexes of frame images
	
	public static final int FRAME_LEFT_IMAGE_INDEX = 0;
	/**
	 * These index KamiResources.frameImages, which lists left, right, top, bottom in the same
	 * order.
	 */
	public static final int FRAME_RIGHT_IMAGE_INDEX = 1;
	public static final int FRAME_TOP_IMAGE_INDEX = 2;
	public static final int FRAME_BOTTOM_IMAGE_INDEX = 3;

	// constants for media file extensions

	public static final String OGG_AUDIO_FILE_EXTENSION = "ogg";
	/**
	 * Refers to the ogg constant so that this list and the constant share one value.
	 */
	public static final String [] soundFileExtensions = { "wav", "aiff", "au", OGG_AUDIO_FILE_EXTENSION };
	public static final String [] musicFileExtensions = { "mid" };
	public static final String [] imageFileExtensions = { "png", "gif" };
	
	// constants for game files 
   
	public static final String SCENEFILE_NAME = "gamefile.txt";
}
