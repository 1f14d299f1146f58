import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;

public class StoryPanel extends Panel {
	private static final long serialVersionUID = 7746982137549072462L;

	/**
	 * The story frame.
	 */
	private StoryFrame storyFrame;
	/**
	 * The story text panel.
	 */
	private StoryTextPanel storyTextPanel;

	/**
	 * The current scene being displayed.
	 */
	private Scene currentScene;
	/**
	 * The loader which can only be used to load non-zipped files.
	 */
	private Loader nonStoryLoader;
	
	/**
	 * Initializes the panel.
	 */
	public void initialize() {
		GridBagLayout gbl = new GridBagLayout ();
		setLayout (gbl);
		GridBagConstraints gbc = new GridBagConstraints ();
		
		// setNonStoryLoader must be called before initialize, because the loader is handed to the
		// frame here.
		this.storyFrame = new StoryFrame (this.nonStoryLoader);
		Panel imagePanel = this.storyFrame.createPanel ();
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		// This overrides the gridheight of 1 set above. The image takes every row but the last,
		// and the text panel, with REMAINDER and weighty 1.0, fills the last row and takes all
		// extra height.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		gbl.addLayoutComponent(imagePanel, gbc);
		add (imagePanel);
		
		this.storyTextPanel = StoryTextPanel.CreatePanel ();
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbl.addLayoutComponent(this.storyTextPanel, gbc);
		add (this.storyTextPanel);

		// Pieces and icons are loaded only after both children have been added to the layout.
		this.storyFrame.loadFramePieces (KamiResources.frameImages);
		this.storyTextPanel.setLoader (this.nonStoryLoader);
		this.storyTextPanel.initialize (KamiResources.iconsNotClicked, KamiResources.iconsClicked,
			KamiResources.iconsHilighted);
	}
	
	/**
	 * Gets the current scene being displayed.
	 * @return The current scene being display.
	 */
	public Scene getCurrentScene () {
		return this.currentScene;
	}
	
	/**
	 * Sets the loader that can be used to open zipped files.
	 * @param loader The new loader.
	 */
	public void setStoryLoader (Loader loader) {
		// Requires initialize first, because storyFrame is null until then.
		this.storyFrame.setStoryLoader (loader);
	}
	
	/**
	 * Sets the loader that can be used to open regular (unzipped) files.
	 * @param loader The new loader.
	 */
	public void setNonStoryLoader (Loader loader) {
		this.nonStoryLoader = loader;
	}

	/**
	 * Sets the scene to be displayed. Call this before showing the panel.
	 * @param scene The scene to display.
	 */
	public void setScene (Scene scene) {
		this.currentScene = scene;
	    // Links are repositioned for the current panel size before the new text and links are
	    // assigned.
	    this.storyTextPanel.layoutTextAndLinks ();
	    this.storyTextPanel.setTextAndLinks (this.currentScene.getDescriptionValue (), this.currentScene.getLinks ());
	    // The animation speed becomes a per-frame delay in milliseconds. For example, a speed of 4
	    // gives 1000 / 4 = 250 ms.
	    this.storyFrame.loadCenterImage (this.currentScene.getImageNamesValue (), 1000L / this.currentScene.getAnimSpeedValue (),
	    	this.currentScene.getAnimLoopValue ());
	}
	
	/**
	 * Adds an ActionListener. Call this after calling {@link #initialize()}.
	 * @param l The ActionListener to add.
	 */
	public void addActionListener (ActionListener l) {
		// A listener added before initialize is dropped without notice.
		if (this.storyTextPanel != null) {
			this.storyTextPanel.addActionListener (l);
		}
	}

	/**
	 * Removes an ActionListener.
	 * @param l The ActionListener to remove.
	 */
	public void removeActionListener (ActionListener l) {
		if (this.storyTextPanel != null) {
			this.storyTextPanel.removeActionListener (l);
		}
	}
}
