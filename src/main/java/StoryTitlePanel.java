import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * Contains a panel to be placed inside the main panel which displays the initial screen
 * for the story. The panel inherits from Panel.
 */
public class StoryTitlePanel extends Panel {
	private static final long serialVersionUID = -2131076704505571427L;
	
    /**
     * The text displayed as the button to start the story.
     */
    public static final String STARTBUTTONTEXT = "Begin Play";

	/**
	 * A picture.
	 */
	private StoryFrame storyFrame;
	/**
	 * Displays the story name and author.
	 */
	private StoryTitleCanvas storyTitleCanvas;
	/**
	 * The button which, when pressed, starts the story.
	 */
	private Button startButton;

	/**
	 * The loader which can only be used to load non-zipped files.
	 */
	private Loader nonStoryLoader;
	
	/**
	 * Initializes the panel.
	 */
	public void initialize () {
		GridBagLayout gbl = new GridBagLayout ();
		setLayout (gbl);
		GridBagConstraints gbc = new GridBagConstraints ();
		
		this.storyFrame = new StoryFrame (this.nonStoryLoader);
		Panel imagePanel = this.storyFrame.createPanel ();
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		// The image row keeps its natural size and gets no extra height.
		add (imagePanel, gbc);
		
		this.storyTitleCanvas = new StoryTitleCanvas ();
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// The canvas takes the rows before the last one and, with weighty 1.0, absorbs all spare
		// height.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		add (this.storyTitleCanvas, gbc);
		
		this.startButton = new Button (STARTBUTTONTEXT);
		// Set the font size.
		Font buttonFont = new Font ("Dialog", Font.BOLD, 13);
		this.startButton.setFont (buttonFont);
		FontMetrics fm = this.startButton.getFontMetrics (this.startButton.getFont ());
		int h = fm.getHeight () * 5 / 4;
		// The width of 10 is replaced in doLayout. The height is 5/4 of a line, so a 16-pixel font
		// gives 20.
		this.startButton.setSize (new Dimension (10, h));
		gbc.weighty = 0.0;
		// This leaves a 2-pixel gap under the button.
		gbc.insets = new Insets (0, 0, 2, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		add (this.startButton, gbc);

		// Load the frame and image pieces.
		this.storyFrame.setStoryLoader (this.nonStoryLoader);
		this.storyFrame.loadFramePieces (KamiResources.frameImages);
		this.storyFrame.loadCenterImage (KamiResources.programTitleImage);
	}
	
	/**
	 * Sets the text that should be displayed in the title.
	 * @param titleSection The title section to display.
	 */
	public void setTitleSection (TitleSection titleSection) {
		// A title section set before initialize is dropped.
		if (this.storyTitleCanvas != null) {
			this.storyTitleCanvas.initialize (titleSection);
		}
	}

	/**
	 * Adds an ActionListener to the panel.
	 * @param listener The ActionListener to add.
	 */
	public void addActionListener (ActionListener listener) {
		// Requires initialize first, because startButton is null until then.
		this.startButton.addActionListener (listener);
	}
	
	/**
	 * Sets the loader that can be used to open regular (unzipped) files.
	 * @param loader The new loader.
	 */
	public void setNonStoryLoader (Loader loader) {
		this.nonStoryLoader = loader;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Container#doLayout()
	 */
	@Override
	public void doLayout() {
		// Make the button half as wide as the panel.
		Dimension size = getSize ();
		// This is set before super.doLayout so GridBagLayout uses the current width. A 400-pixel
		// panel gives a 200-pixel button that keeps the height set in initialize.
		this.startButton.setPreferredSize (new Dimension (size.width / 2, startButton.getHeight ()));
		
		super.doLayout();
	}
}
