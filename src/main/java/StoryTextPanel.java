import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * A panel which can display both text (which is actually a control that displays a list of
 * strings created by fitting a string to the width of the control) and links.
 *
 * No link controls are added or removed after creation; the panel has a fixed number of link
 * frames, and the links to show are assigned to them from an array of links. Links beyond the
 * number of link frames are not shown.
 */
class StoryTextPanel extends Panel implements KeyEventPostProcessor {
	private static final long serialVersionUID = 8873426431210606564L;
	/**
	 * A TextCanvas control to draw the text.
	 */
	private TextCanvas textCanvas;
	/**
	 * The links to display and, if given an icon, to show visually.
	 */
	private LinkFrame linkFrames[] = new LinkFrame [KamiConstants.MAX_LINKS_PER_SCENE];
	/**
	 * A supplied loader that can open the program's resources.
	 */
	private Loader loader;
	
	/**
	 * The ActionListeners to notify.
	 */
	private ActionDispatcher actionDispatcher;
    
    /**
     * Creates a StoryTextPanel.
     * @return A StoryTextPanel, ready to add to a frame.
     */
    public static StoryTextPanel CreatePanel () {
    	Font textFont = new Font ("SansSerif", Font.PLAIN, 12);
    	StoryTextPanel textPanel = new StoryTextPanel ();
        // With no layout manager, children get their size and position only from
        // layoutTextAndLinks. Until it runs they stay at zero size.
        textPanel.setLayout (null);

        if (textFont != null) {
            textPanel.setFont (textFont);
        }

        textPanel.initializeCanvases ();
        
        return textPanel;
    }
    
    /**
     * Constructor. Usually the {@link #CreatePanel()} function should be used instead
     * of this constructor.
     */
    private StoryTextPanel () {
    	// nothing else to do
    }
    
    /**
     * Adds any necessary components to the panel.
     */
    private void initializeCanvases () {
    	// Create the Canvas controls before creating the TextCanvas control.
    	for (int i = 0; i < this.linkFrames.length; ++i) {
    		if (this.linkFrames [i] == null) {
    			this.linkFrames [i] = new LinkFrame ();
    			// Frames start hidden, and postProcessKeyEvent ignores keys for hidden frames.
    			this.linkFrames [i].setVisible (false);
    		}
    		add (this.linkFrames [i]);
    	}
        
    	// This is added after the link frames, so it is last in the AWT z-order and the frames
    	// draw over it where they overlap.
    	if (this.textCanvas == null) {
    		this.textCanvas = new TextCanvas ();
    	}
    	add (this.textCanvas);
        
        this.validate ();
    }
    
    /**
     * Lays out the text and links. This should be called when the panel needs resized.
     * The link height is calculated from the bold version of the panel's font, and the
     * links are stacked at the bottom of the panel.
     */
	public void layoutTextAndLinks () {
        Font boldFont = getFont ().deriveFont (Font.BOLD);
        FontMetrics fm = getFontMetrics (boldFont);
        int linkWidth = getWidth ();
        // Each link frame is two bold lines tall. For example, a height of 15 and leading of 2
        // give (15 + 2) * 2 = 34.
        int linkHeight = (fm.getHeight () + fm.getLeading ()) * KamiConstants.MAX_LINES_PER_LINK;
        int x = 0;
        // Each link frame has a 2-pixel gap under it. A 400-pixel panel with four 34-pixel links
        // starts at y = 400 - 36 * 4 = 256.
        int y = getHeight () - (linkHeight + 2) * KamiConstants.MAX_LINKS_PER_SCENE;
    	for (int i = 0; i < this.linkFrames.length; ++i) {
    		if (this.linkFrames [i] != null) {
    			this.linkFrames [i].setSize (linkWidth, linkHeight);
    			this.linkFrames [i].setLocation (x, y);
    			y += linkHeight + 2;
    		}
    	}
    	
    	if (this.textCanvas != null) {
    		// The text canvas covers the full panel height, underneath the links.
    		this.textCanvas.setSize (this.getWidth () - 2, this.getHeight ());
    		this.textCanvas.setLocation (0, 0);
    	}
	}
	
	/**
	 * Initializes the images.
	 * The indices of each image in the array parameters must correspond to the relative order
	 * of the links in the array of links to display.
	 * @param iconsNotClickedList Filenames for each link icon that the mouse is not over.
	 * @param iconsClickedList Filenames for each link icon that the mouse is clicking.
	 * @param iconsHilightedList Filenames for each link icon that the mouse is over.
	 * @return Whether all link frames were initialized. False if any list is null.
	 */
	public boolean initialize (String[] iconsNotClickedList, String[] iconsClickedList, String[] iconsHilightedList) {
		boolean isInited = false;
		
		if (iconsNotClickedList != null && iconsClickedList != null && iconsHilightedList != null) {
			isInited = true;
			
			// Initialize any necessary link frames.
			for (int i = 0; i < this.linkFrames.length; ++i) {
				// Get the next image filenames.
				String imageNotClicked = null;
				String imageClicked = null;
				String imageHilighted = null;
				// Icon arrays shorter than the frame count leave the remaining frames initialized
				// with null filenames.
				if (i < iconsNotClickedList.length) {
					imageNotClicked = iconsNotClickedList [i];
				}
				if (i < iconsClickedList.length) {
					imageClicked = iconsClickedList [i];
				}
				if (i < iconsHilightedList.length) {
					imageHilighted = iconsHilightedList [i];
				}
				
				if (this.linkFrames [i] == null) {
					this.linkFrames [i] = new LinkFrame ();
				}
				// Every frame is initialized even after one fails. The result is false if any of
				// them fails.
				if (!this.linkFrames [i].initialize (imageNotClicked, imageClicked, imageHilighted, this.loader)) {
					isInited = false;
				}
			}
		}
				
		// The key shortcuts are registered only when every frame initialized.
		if (isInited) {
			KeyboardFocusManager focusManager
				= KeyboardFocusManager.getCurrentKeyboardFocusManager ();
			focusManager.addKeyEventPostProcessor (this);
		}
		
		return isInited;
	}
	
	/**
	 * Sets the text and links to display.
	 * @param description The text to display. The text is wordwrapped.
	 * @param linkList The link list.
	 */
	public void setTextAndLinks (String description, LinkEntry[] linkList) {
    	if (this.textCanvas == null) {
    		this.textCanvas = new TextCanvas ();
    	}
		this.textCanvas.setText (description);
		
		// Assign the links to the link frames.
		if (linkList != null) {
			for (int i = 0; i < linkList.length; ++i) {
				// Links past the frame count are ignored. Frames past linkList.length are not
				// touched and keep the link they last had.
				if (i < this.linkFrames.length) {
		    		if (this.linkFrames [i] == null) {
		    			this.linkFrames [i] = new LinkFrame ();
		    		}
					this.linkFrames [i].setLink (linkList [i]);
				}
			}
		}
		
		// Repaint to show the new text.
		this.textCanvas.repaint ();
	}
	
	/**
	 * Adds an ActionListener to the panel. Call this after calling
	 * {@link #initialize(String[], String[], String[])}.
	 * @param l The ActionListener to add.
	 */
	public void addActionListener (ActionListener l) {
		// The dispatcher is used only for key shortcuts. Clicks reach listeners directly, because
		// the same listener is also added to each child.
		if (this.actionDispatcher == null) {
			this.actionDispatcher = new ActionDispatcher ();
		}
		this.actionDispatcher.addActionListener (l);
		
		if (this.textCanvas != null) {
			this.textCanvas.addActionListener (l);
		}
    	for (int i = 0; i < this.linkFrames.length; ++i) {
    		if (this.linkFrames [i] != null) {
    			this.linkFrames [i].addActionListener (l);
    		}
    	}
	}

	/**
	 * Removes an ActionListener from the panel.
	 * @param l The ActionListener to remove.
	 */
	public void removeActionListener (ActionListener l) {
		if (this.actionDispatcher != null) {
			this.actionDispatcher.removeActionListener (l);
		}
		
		if (this.textCanvas != null) {
			this.textCanvas.removeActionListener (l);
		}
    	for (int i = 0; i < this.linkFrames.length; ++i) {
    		if (this.linkFrames [i] != null) {
    			this.linkFrames [i].removeActionListener (l);
    		}
    	}
	}

	/**
	 * Sets the loader that should be used to load images for the links and text.
	 * @param loader The loader.
	 */
	public void setLoader (Loader loader) {
		this.loader = loader;
	}

	/* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
	@Override
    public Dimension getPreferredSize () {
		Dimension d = new Dimension ();
		d.width = getWidth ();
		FontMetrics fm = getFontMetrics (getFont ());
		// The preferred height is fifteen lines less one ascent. For example, a height of 15 and
		// ascent of 12 give 15 * 15 - 12 = 213.
		d.height = fm.getHeight () * KamiConstants.MAX_LINES_DISPLAYED - fm.getAscent ();
		return d;
	}

	/* (non-Javadoc)
	 * @see java.awt.KeyEventPostProcessor#postProcessKeyEvent(java.awt.event.KeyEvent)
	 */
	@Override
	public boolean postProcessKeyEvent (KeyEvent e) {
		boolean keyProcessed = false;
		// Only typed keys are handled, only while the panel is showing, and only after a listener
		// has been added.
		if (e.getID () == KeyEvent.KEY_TYPED && isShowing () && this.actionDispatcher != null) {
			// Notify the ActionListeners of the link press event.
			int whichKey = e.getKeyChar () - '1';
			if (whichKey >= 0 && whichKey < this.linkFrames.length && this.linkFrames [whichKey].isVisible ()) {
				String link = this.linkFrames [whichKey].getLink ();
				int id = ActionEvent.ACTION_PERFORMED;
				String action = "Link " + link;
				ActionEvent actionEvent = new ActionEvent (this, id, action);
				this.actionDispatcher.dispatchEvent (actionEvent);				
				
				// Returning true stops further post-processing of this key.
				keyProcessed = true;
			}
		}
		return keyProcessed;
	}
}
