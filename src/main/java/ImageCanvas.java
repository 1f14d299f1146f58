import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The ImageCanvas object can be used to show static images (such as WallPapers) or 
 * loops and continuous animations (such as animated GIFs )
 */
public class ImageCanvas extends Canvas implements ImageObserver
{
	private static final long serialVersionUID = 9155725251710402757L;
	
	/**
	 * Created on the first multi-frame load and reused afterwards; each loadImages call cancels
	 * the previous task before scheduling a new one on this timer.
	 */
	Timer delayTimer;
	ImagePlayerTask timerTask;

	private Image image;
	private ArrayList<Image> imageList;
	private int  frameIndex;
	/**
	 * Requested number of passes through imageList, or KamiConstants.FOREVER; loopCount counts the
	 * passes already completed.
	 */
	private int  numberOfLoops;
	private int  loopCount;
	
	private Loader loader;

	/**
	 * ImagePlayerTask class : playing animation or animated GIF
	 */
	public class ImagePlayerTask extends TimerTask
	{
		private ImageCanvas imageCanvas;

		public ImagePlayerTask(ImageCanvas player)
		{
		imageCanvas = player;
		}

		public void run()
		{
		if (imageCanvas != null)
			{
			// When nextFrame reports that the last pass has ended, the task cancels itself so the
			// timer stops calling it.
			if (!imageCanvas.nextFrame())
				{
				cancel();
				}
			}
		}
	}
	// end nested classes
	

	/**
	 * Constructs an ImageCanvas object with the specified size. This
	 * constructor does not load an image, the loadImages method can be used to load the image
	 * bits.
	 * 
	 * @param size size of the image
	 */
	public ImageCanvas(Dimension size)
	{
		setSize(size);
		setPreferredSize(size);
	}


	/**
	 * Constructs an ImageCanvas object with an image filename and dimensions.
	 * 
	 * @param size size of the image
	 * @param filename optional filename that contains an image. The image is loaded
	 *            through the given loader.
	 */
	public ImageCanvas(Dimension size, String filename, Loader loader )
	{
		this.loader = loader;
		loadImage(filename);
		setSize(size);
		setPreferredSize(size);
	}


	/**
	 * Constructs an ImageCanvas object with an image filename.
	 * 
	 * @param filename filename that contains an image. The image is loaded through the
	 *            given loader and the canvas takes the size of the image.
	 */
	public ImageCanvas(String filename, Loader loader )
	{
		this.loader = loader;
		if (loadImage(filename))
		{
		// loadImage has already waited on a MediaTracker, so the size is available here; if
		// loading fails, no size is set.
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		setSize(w, h);
		setPreferredSize(new Dimension(w, h));
		}
	}


	public void setLoader(Loader loader) 
	{
		this.loader = loader;
	}
	
	/**
	 * Load single image (same as loadImages with one image)
	 * 
	 * @param imageFilename name of image file
	 * @return true is image loads sucessful
	 */
	private boolean loadImage(String imageFilename)
	{
		boolean bLoaded = false;
		image = null;
		frameIndex = 0;

		if (imageFilename != "")
		{
		image = getImage(imageFilename);
		if (image != null)
			{
			try
	         {
	         MediaTracker tracker = new MediaTracker(this);
	         tracker.addImage(image, 0);
	         // Blocks the calling thread until the image has finished loading.
	         tracker.waitForID(0);
	         // A file that is missing or does not decode leaves an error on the tracker.
	         bLoaded = !tracker.isErrorID(0);
	         }
	      catch(Exception e)
	      	{
	         image = null;
	        	}
			}
		}
		
	return bLoaded;
	}


	/**
	 * Starts playing image files in the specified frame order at specified
	 * delay between frames and number of loops. A timer drives the frames when
	 * more than one image is loaded. The number of loops must be >= 0 or equal
	 * to KamiConstants.FOREVER.
	 * 
	 * @param imageFilenames  array of image filenames
	 * @param delay delay in milliseconds
	 * @param numPlays number of times images should be repeated
	 * @return true if all images are loaded successfully.
	 */
	public synchronized boolean loadImages(String[] imageFilenames, long delay, int numPlays)
	{
		boolean bLoaded = false;
		
		// Stop the running task before the state is reset, or it would keep advancing frames over
		// the new list.
		if (timerTask != null)
		{
			timerTask.cancel();
		}
		
		image = null;
		frameIndex = 0;
		loopCount = 0;
		numberOfLoops = numPlays;

		try
		{
			if (imageList == null)
			{
				imageList = new ArrayList<Image>();
			}
			
			imageList.clear();
	
			MediaTracker tracker = new MediaTracker(this);
			// Stays true only while every image so far has loaded; later files are still added, so
			// imageList positions match imageFilenames.
			bLoaded = true;
			
			for (int i = 0; i < imageFilenames.length; i++)
			{
				Image image = getImage(imageFilenames[i]);
				if (image != null)
				{
					tracker.addImage(image, 1);
					tracker.waitForID(1);
	
					if (tracker.isErrorID(1))
					{
						image = null;
					}
				}
	
				imageList.add(image);
	
				if (bLoaded)
					{
					bLoaded = (image != null);
					}
			}
	
			// The first frame is shown, and the timer started, only when every file loaded.
			if (bLoaded)
			{
				// show first frame
				image = imageList.get(frameIndex);
				repaint();
	
				// A single image is shown statically. Delay is both the first wait and the period:
				// 500 shows frames at 500, 1000, 1500 ms.
				if (imageList.size() > 1)
				{
					if (delayTimer == null)
						{
						// A daemon thread, so a running animation does not keep the program alive.
						delayTimer = new Timer(true);
						}
	
					timerTask = new ImagePlayerTask(this);
					delayTimer.schedule(timerTask, delay, delay);
				}
			}
		}
			
		catch(Exception e)
			{
			e.printStackTrace();
			}
		
		return bLoaded;
	}


	/**
	 * Load multiple image files 
	 * 
	 * @param imageFilenames  array of image filenames
	 * @return true if all images are loaded successfully.
	 */
	public boolean loadImages(String[] imageFilenames)
	{
	// The timer needs a delay above zero, so the frames of a list change at the MEDIUM speed.
	return loadImages(imageFilenames, 1000L / KamiConstants.ANIM_SPEED_MEDIUM_FRAME_RATE, 0);
	}
	
	
	/**
	 * Load an image from a resource
	 * 
	 * @param resourcePath resource path of image
	 */
	private Image getImage(String resourcePath)
	{
		Image image = null;
		
		try
		{
		// A null loader throws NullPointerException, which is caught here, so null is returned.
		image = loader.loadImage(resourcePath);
		}
		
		catch(Exception e)
      	{
			e.printStackTrace();
    	}
	
		return image;
	}


	/**
	 * Load the next image in the image list 
	 * 
	 * @return true if there are more image in queue to be played 
	 */
	public synchronized boolean nextFrame()
	{
		boolean bContinue = true;

	   // With 3 images and numberOfLoops 2, frames run 0,1,2,0,1,2; the next step reaches 3,
	   // loopCount becomes 2, and playback stops on frame 2. A value of 0 or 1 stops after one
	   // pass.
	   frameIndex++;

	   if (frameIndex >= imageList.size())
	   	{
	   	loopCount++;
	   	
	  		if ((numberOfLoops == KamiConstants.FOREVER) || (loopCount < numberOfLoops))
	   		frameIndex = 0;
	   	
	  		else
	  			{
	  			bContinue = false;
	  			// Step back so the last frame stays on screen.
	  			frameIndex--;
	  			}
	   	}

	   // draw next frame
		image = imageList.get(frameIndex);
		repaint();

		return bContinue;
	}


	/**
	 * Java system event handling to paint a component with
	 * the imageCanvas.
	 * 
	 * @param g Graphics object for Java system event handling
	 */
	public void paint(Graphics g)
	{
	if (image != null)
		{
		// The canvas is reset to its preferred size before each draw.
		Dimension dim = getPreferredSize(); 
		setSize(dim);
	   g.drawImage(image, 0, 0, this);
		}
	else
		{
      Rectangle r = getBounds();
      g.clearRect(0, 0, r.width, r.height);
		}
	}

	
	/**
	 * Java system event handling to update a component with
	 * the imageCanvas.
	 * 
	 * @param g Graphics object for Java system event handling
	 */
	public void update(Graphics g)
	{
	// Drawing directly skips the default background clear in update, which avoids flicker between
	// frames.
	paint(g);
	}

	
	/**
	 * A callback routine for information about the image being loaded. Required
	 * for Java graphics class to manage the image.
	 */
	public synchronized boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height)
	{
		// More updates are wanted until the image is complete or has failed; each frame of an
		// animated GIF, and the finished image, is painted.
		boolean bNotLoaded = (infoFlags & (ALLBITS | ERROR | ABORT)) == 0;

		if ((infoFlags & (FRAMEBITS | ALLBITS)) != 0)
			{
			repaint();
			}
			
		return (bNotLoaded);
	}
}
