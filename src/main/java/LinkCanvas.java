/*
 * Shows a clickable image that swaps among three pictures as the mouse enters, leaves, presses and
 * releases it, and turns each click into an ActionEvent whose command is "Link " followed by the
 * stored link name. initialize must succeed before the canvas is painted, since it loads the
 * images through the given Loader, waits for each to decode, sizes the canvas and registers the
 * mouse listener. Listeners are kept by an ActionDispatcher created on the first add.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;

public class LinkCanvas extends Canvas
	implements ImageObserver, MouseListener
{
	private static final long serialVersionUID = 5912416065974972926L;
	private Image imageClicked;
	private Image imageHilighted;
	private Image imageNotClicked;
	private Image imageCurrent;
	private boolean isMouseDown;
	private String link;
	private ActionDispatcher actionDispatcher ;
	private Loader loader;

    public boolean initialize(String imageNotClickedFilename,
                              String imageClickedFilename,
                              String imageHilightedFilename,
                              Loader loader) {
		// Images load in the order normal, clicked, highlighted, and a failure skips the later
		// loads, so any null leaves the canvas uninitialised and with no mouse listener.
		boolean isInited = false;

		this.loader = loader;

		imageNotClicked = loadImage(imageNotClickedFilename);
		if (imageNotClicked != null) {
		    imageClicked = loadImage(imageClickedFilename);
		    if (imageClicked != null) {
		        imageHilighted = loadImage(imageHilightedFilename);
		    }
		}
		
		isInited = (imageClicked != null) && (imageNotClicked != null) && (imageHilighted != null);
		
		if (isInited) {
			imageCurrent = imageNotClicked;
			
			// Set the size of the Canvas using the image dimensions
			Dimension size = getSize();
			// The canvas takes the normal image's size, which is known here because loadImage has
			// already waited for the image to finish loading.
			size.width = imageNotClicked.getWidth(this);
			size.height = imageNotClicked.getHeight(this);
			this.setSize(size);
			isMouseDown = false;

			addMouseListener(this);
		}
		
		return isInited;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void addActionListener(ActionListener l) {
		if (actionDispatcher == null) {
			actionDispatcher = new ActionDispatcher();
		}
		
		actionDispatcher.addActionListener(l);
		return;
	}

	public void removeActionListener (ActionListener l) {
		if (actionDispatcher != null) {
			actionDispatcher.removeActionListener(l);
		}
		return;
	}

    private Image loadImage(String imageFilename) {
        Image image = null;
        // An empty filename skips the loader and yields null, which makes initialize fail.
        if (!"".equals(imageFilename)) {
            image = loader.loadImage(imageFilename);
            if (image != null) {
                try {
                    MediaTracker tracker = new MediaTracker(this);
                    tracker.addImage(image, 0);
                    // Blocks until the image is fully loaded or has failed, so callers get either
                    // a ready image or null.
                    tracker.waitForID(0);
                    // A file that is missing or does not decode counts as not loaded.
                    if (tracker.isErrorID(0)) {
                        image = null;
                    }
                }
                catch (Exception e) {
                	e.printStackTrace();
                    image = null;
                }
            }
        }
        return image;
    }

	public synchronized boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height) {
		boolean bNotLoaded = false;

		// Returns true only when the ERROR flag is set; under the ImageObserver contract a false
		// return tells the image producer that no further updates are wanted.
		if ((infoFlags & ImageObserver.ERROR) != 0) {
			bNotLoaded = true;
		}
		
		return bNotLoaded;
	}

	
	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle bounds = getBounds();
		g.clearRect(bounds.x,bounds.y,bounds.width,bounds.height);
		Dimension size = getSize();
		// The image is centred, so for a 100x40 canvas and an 80x30 image it is drawn at (10, 5).
		int x = (size.width - imageCurrent.getWidth(this)) / 2;
		int y = (size.height - imageCurrent.getHeight(this)) / 2;
		g.drawImage(imageCurrent, x, y, getBackground(), this);
		return;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if (actionDispatcher != null) {
			int id = ActionEvent.ACTION_PERFORMED;
			// The action handler matches the "Link" prefix and takes the trimmed text after the
			// first space as the scene name.
			String action = "Link " + link;
			ActionEvent actionEvent = new ActionEvent(this, id, action);
			actionDispatcher.dispatchEvent(actionEvent);
		}
		
		return;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		// isMouseDown is not cleared on exit, so dragging out and back in while the button is held
		// shows the pressed image again.
		if (isMouseDown) {
			imageCurrent = imageClicked;
		}
		else {
			imageCurrent = imageHilighted;
		}
		repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		imageCurrent = imageNotClicked;
		repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		isMouseDown = true;
		imageCurrent = imageClicked;
		repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// Release shows the normal image even while the pointer stays over the canvas; the
		// highlight returns only on the next mouseEntered.
		isMouseDown = false;
		imageCurrent = imageNotClicked;
		repaint();
	}

}
