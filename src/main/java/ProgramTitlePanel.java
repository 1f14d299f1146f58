import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionListener;

/*******************************************************************************
 * The title panel. It holds the story frame image, the title canvas and the
 * game buttons in a grid bag layout.
 ******************************************************************************/
public class ProgramTitlePanel extends Panel {
	private static final long serialVersionUID = -1320856739053353214L;
	
	/*
	 * Constants
	 */
	
	/** The text displayed on the "New Game" button. */
	public static final String NEWGAMEBUTTONTEXT = "New Game";
	/** The text displayed on the "Load Game" button. */
	public static final String LOADGAMEBUTTONTEXT = "Load Game";

	/*
	 * Internal variables.
	 */
	
	/** Used to retrieve the images for the card frame */
	private StoryFrame storyFrame;
	/** Used to print the title and copyright */
	private ProgramTitleCanvas programTitleCanvas;
	/** Button to start a game from the beginning */
	private Button newGameButton;
	/** Button to start a game from a previously saved game */
	private Button loadGameButton;
	/** Loader used to load media and resources */
	private Loader loader;

	/***************************************************************************
	 * Creates the panel components and adds them to the layout.
	 **************************************************************************/
	public void initialize() {
		// Create the layout manager and assign it to the panel.
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// Add card image area panel.
		storyFrame = new StoryFrame(loader);
		Panel imagePanel = storyFrame.createPanel();
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 0;
		// gridx 0 with the default relative gridy stacks each component below the previous one in
		// a single column.
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		add(imagePanel, gbc);

		// Add the program content canvas.
		programTitleCanvas = new ProgramTitleCanvas();
		// Weight 1 gives the canvas all spare vertical space.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		add(programTitleCanvas, gbc);
		programTitleCanvas.setFont(getFont());
		programTitleCanvas.initialize();

		newGameButton = new Button(NEWGAMEBUTTONTEXT);
		loadGameButton = new Button(LOADGAMEBUTTONTEXT);
		final Font buttonFont = new Font("Dialog", Font.BOLD, 13);
		newGameButton.setFont(buttonFont);
		loadGameButton.setFont(buttonFont);

		FontMetrics fm = newGameButton.getFontMetrics(newGameButton.getFont());
		// Buttons are 1.25 line heights tall, e.g. 16 gives 20. The width is replaced by
		// doLayout's preferred size.
		int h = 5 * fm.getHeight() / 4;
		newGameButton.setSize(new Dimension(10, h));
		loadGameButton.setSize(new Dimension(10, h));

		// Set the constraints to buttons that don't stretch.
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 2, 0);
		gbc.fill = GridBagConstraints.NONE;
		// Add the buttons to the panel.
		gbc.gridheight = GridBagConstraints.RELATIVE;
		add(newGameButton, gbc);
		gbc.gridheight = GridBagConstraints.REMAINDER;
		add(loadGameButton, gbc);

		// Load Game starts disabled. Nothing in this class enables it.
		loadGameButton.setEnabled(false);

		storyFrame.setStoryLoader(loader);
		storyFrame.loadFramePieces(KamiResources.frameImages);
		storyFrame.loadCenterImage(KamiResources.programLogoImage);
	}

	/***************************************************************************
	 * Adds an action listener object that is notified when the button on the
	 * panel is pushed.
	 * 
	 * @param listener
	 *            The action listener that will be notified.
	 **************************************************************************/
	public void addActionListener(ActionListener listener) {
		// initialize() must run first. Before that the buttons are null.
		newGameButton.addActionListener(listener);
		loadGameButton.addActionListener(listener);
	}

	/***************************************************************************
	 * Lays out the panel.
	 **************************************************************************/
	@Override
	public void doLayout() {
		Dimension size = getSize();

		// Make each button half as wide as the panel.
		newGameButton.setPreferredSize(new Dimension(size.width / 2,
				newGameButton.getHeight()));
		loadGameButton.setPreferredSize(new Dimension(size.width / 2,
				loadGameButton.getHeight()));

		// Call the superclass method.
		super.doLayout();
	}

	/**
	 * Sets the loader used to load multimedia resources.
	 * 
	 * @param loader Loader used to load resources.
	 */
	public void setLoader(Loader loader) {
		this.loader = loader;
	}
}
