import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.UIManager;

/**
 * This module is the main part of the stand-alone player application.  The main class implements the user
 * interface, using an AWT Frame and menus.  A CardPanel object displays the different parts of the story and
 * is the main interface through which a user views the story.
 * 
 * The CardPanel object generates ActionEvent objects for user interface events such as link clicks.  These
 * events are handled by this class and are dispatched to the proper handler for a link, button, etc.
 * 
 * Menu choices are also handled in this class.
 *
 */

public class Kamishibai implements Runnable, ActionListener, ClipboardOwner {
	static final String version = "1.4.3";

	private Frame frame;
	private Menus menus;
	private StatusBar statusBar;
	private CardPanel cardPanel;
	private MidiPlayer midiPlayer;
	private SoundPlayer soundPlayer;

	// The following are application data objects
	private SceneFile sceneFile;
	private KamiOptions options = new KamiOptions();
	private StoryList storyList = new StoryList();
	private String savedMusic = "";
	private int savedMusicLoop = KamiConstants.FOREVER;
	private Loader nonStoryLoader;
	
	public Kamishibai() {
		super();
		
		// A "resources" directory in the working directory takes priority; otherwise non-story
		// resources come from the class loader. If building that loader throws
		// NullPointerException, the application exits with status 1.
		File file = new File(KamiResources.programResourcePath);
		if (file.isDirectory()) {
			nonStoryLoader = new Loader();
		}
		else {
			try {
				nonStoryLoader = new LoaderNonStory(this.getClass().getClassLoader());
			}
			catch (NullPointerException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
		// Both kinds of loader get the same "resources" base path, so resource names are relative
		// to it either way.
		nonStoryLoader.setResourceBasePath(KamiResources.programResourcePath);
	}

	/**
	 * Instantiate and define the main components that make up the application.
	 */
	private void createView(Frame frame) {
		// The non-story loader is set before initialize() so it is already in place while the
		// panel initializes.
		cardPanel = new CardPanel();
		cardPanel.setNonStoryLoader(nonStoryLoader);
		cardPanel.initialize();
		cardPanel.addActionListener(this);

		statusBar = new StatusBar();

		// Define an instance of GridBagConstraints so we can position
		// the story and status frames.
		GridBagConstraints gbc = new GridBagConstraints();
		// The card panel keeps its natural size in the first row (fill NONE, weighty 0). The
		// status bar below gets weighty 1 and fills, so any extra height goes to it.
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.NONE;
		frame.add(cardPanel, gbc);

		// Set up a GridBagConstraints instance to add a status bar
		// component, at the bottom of the frame
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// REMAINDER makes the status bar the last row of the single column.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		frame.add(statusBar, gbc);
	}

	/**
	 * Begin displaying the story, starting with a specific "scene", which could be the 
	 * initial scene.
	 * @param sceneName - The name of the scene to accompany the current story.
	 */
	private void startScene(String sceneName) {
		// Lookup the scene name in our list of scenes, and if we find a match,
		// display it.
		Scene scene = sceneFile.findScene(sceneName);
		// An unknown scene name is ignored: page, music and sound stay as they were.
		if (scene != null) {
            // Saving is enabled only once a scene is showing, because saveStory reads the panel's
            // current scene.
            menus.enableSaveGame(true);
			statusBar.setText(sceneName);
			cardPanel.setScene(scene);
			cardPanel.showPage(CardPanel.SCENE);
			startMusicForScene(scene);
			startSoundForScene(scene);
		}
	}

	private void startMusicForScene(Scene scene) {
		// Music is changed only when music is on and either the scene names a track or a track
		// saved by loadStory is pending. A scene's stop flag wins over the pending track and clears
		// it. The pending track plays once and is then cleared, so later scenes use their own music.
		boolean isSavedMusicPending = savedMusic != null && savedMusic.length() != 0;
		if (options.isMusicOn() && (scene.getMusicName() != null || isSavedMusicPending)) {
			if (scene.IsStopMusic()) {
				midiPlayer.stop();
				savedMusic = "";
			}
			else if (isSavedMusicPending) {
				midiPlayer.play(savedMusic, savedMusicLoop);
				savedMusic = "";
			}
			else {
				midiPlayer.play(scene.getMusicNameValue(), scene.getMusicLoopValue());
			}
		}
	}

	private void startSoundForScene(Scene scene) {
		// Sound is stopped on every scene change, even when the new scene has no sound or sound is
		// off.
		soundPlayer.stop();
		if (options.isSoundOn()) {
			if (scene.getSoundName() != null) {
				soundPlayer.play(scene.getSoundNameValue(), scene.getSoundLoopValue(),
						scene.getSoundDelayMin(), scene.getSoundDelayMax());
			}
		}
	}

	/**
	 * Display the dialog that allows the user to select a story to be displayed.
	 * 
	 * @return - null if no story was selected.
	 */
	StoryName browseForStory() {
		String basePath = options.getStoriesPath();
		StoryName story = null;
		DlgSelectStory dlg = new DlgSelectStory(storyList, basePath);
		int retval = dlg.doModal(frame);
		// Only a return value of 1 counts as a confirmed choice; anything else returns null.
		if (retval == 1) {
			String newPath = dlg.getStoryBasePath();
			if (newPath != basePath) {
				options.setStoriesPath(newPath);
			}
			story = dlg.getSelectedStory();
		}
		return story;
	}

	/**
	 * Prompt the user to select a story to view, and load it into memory.
	 * 
	 * @return - True if the user successfully selects and loads a valid
	 * story, otherwise false.
	 */
	boolean newStory() {
		boolean isLoaded = false;
		// Both players stay stopped while the dialog is open. Music resumes only if nothing new
		// was loaded, and the previous scene file is replaced only after a successful load.
		midiPlayer.stop();
		soundPlayer.stop();
		StoryName story = browseForStory();
		if (story != null) {
			SceneFile newSceneFile = new SceneFile(story.getLoader());
			if (newSceneFile.load(story.getStoryPath(), true)) {
				// The panel and both players switch to the new story's loader before its title
				// section is set.
				setStoryLoaders(newSceneFile);
				cardPanel.setTitleSection(newSceneFile.getTitleSection());
				sceneFile = newSceneFile;
				isLoaded = true;
			} else {
				DlgStoryErrors dlg = new DlgStoryErrors(this, newSceneFile
						.getStoryTitle(), newSceneFile.getErrors());
				dlg.doModal(frame);
			}
		}
		if (!isLoaded) {
			midiPlayer.resume();	
		}
		if (isLoaded) {
			menus.handleStoryLoaded();
		}
		return isLoaded;
	}

	private void setStoryLoaders(SceneFile sceneFile) {
		cardPanel.setStoryLoader(sceneFile.getLoader());
		soundPlayer.setLoader(sceneFile.getLoader());
		midiPlayer.setLoader(sceneFile.getLoader());
	}

	boolean loadStory() {
		boolean loaded = false;
		// The story list is read from the stories path only while it is still empty.
		if (storyList.isEmpty()) {
			storyList.readStories(options.getStoriesPath());
		}
		if (!storyList.isEmpty()) {
			SavedStoryInfo savedStoryInfo = options.getSavedStory();
			if (savedStoryInfo != null) {
				StoryName savedStory = storyList.getStory(savedStoryInfo.storyTitle);
				if (savedStory != null) {
					// With no story open, the saved story is loaded. With one open, it is reloaded
					// only when its title section exists and its title differs from the saved one.
					// A failed load keeps whatever scene file was already there.
					if (sceneFile == null) {
						SceneFile loadedSceneFile = new SceneFile(savedStory.getLoader());
						if (loadedSceneFile.load(savedStory.getStoryPath(),true)) {
							sceneFile = loadedSceneFile;
						}
					} else {
						TitleSection titleSection = sceneFile.getTitleSection();
						if (!(titleSection == null) && (!savedStoryInfo.storyTitle.equals(titleSection.getStoryTitle()))) {
							midiPlayer.stop();
							SceneFile loadedSceneFile = new SceneFile(savedStory.getLoader());
							if (loadedSceneFile.load(savedStory.getStoryPath(), true)) {
								sceneFile = loadedSceneFile;
							}
						}
					}

					// savedMusic is set before startScene, which consumes it to restore the track
					// that was playing at save time.
					if (sceneFile != null) {
						menus.handleStoryLoaded();
						savedMusic = savedStoryInfo.musicPath;
						savedMusicLoop = savedStoryInfo.musicLoop;
						setStoryLoaders(sceneFile);
						cardPanel.setTitleSection(sceneFile.getTitleSection());
						startScene(savedStoryInfo.storyScene);
						loaded = true;
					}
				}
			}
		}
		return loaded;
	}

	void saveStory() {
	    if (sceneFile != null) {
            TitleSection titleSection = sceneFile.getTitleSection();
            if (titleSection != null) {
        		Scene currentScene = cardPanel.getCurrentScene();
        		if (currentScene != null) {
        			// The record keeps the story title, scene name, and the current scene's music
        			// and loop, which loadStory uses to resume play.
        			SavedStoryInfo storyInfo = new SavedStoryInfo();
        			storyInfo.storyTitle = titleSection.getStoryTitle();
        			storyInfo.storyScene = currentScene.getSceneNameValue();
        			storyInfo.musicPath = currentScene.getMusicNameValue();
        			storyInfo.musicLoop = currentScene.getMusicLoopValue();
        			options.putSavedStory(storyInfo);
        			menus.enableLoadSavedGame(true);
        		}
            }
	    }
	}

	private void handleUnusedResources() {
		UnusedResources unusedResources = new UnusedResources();
		unusedResources.getUnusedResources(sceneFile);
		DlgUnusedResources dlg = new DlgUnusedResources(this,
				sceneFile.getStoryTitle(), unusedResources);
		dlg.doModal(frame);
	}

	/**
	 * Display the about dialog box.
	 */
	private void handleAboutBox() {
		DlgAbout dlg = new DlgAbout(nonStoryLoader);
		dlg.doModal(frame);
	}

	public boolean isSavedStory() {
		if (options.getSavedStory() != null) {
			return true;
		} 
		return false;
	}

	void moveFrameToSavedPosition(Frame frm) {
	  	frm.setLocation(options.getAppPosition());
	}

	public void run() {
		try {
			// Make the GUI look like the native OS look-and-feel
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());

			// Determine the number and capabilities of display devices
			// currently available for this application
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			GraphicsDevice gd = ge.getDefaultScreenDevice();

			// Use the default device to create the application frame.
			frame = new Frame(gd.getDefaultConfiguration());
			// The frame is not resizable; its size is computed from the layout once it is shown.
			frame.setResizable(false);
			frame.setTitle("Kamishibai");

			// Options are loaded before the menus, view and players are built, since these read
			// the stories path, music device and window position.
			options.LoadOptions();

			// Override the default layout manager to use GridBagLayout, then
			// create the menu, view, and controls.
			GridBagLayout gbl = new GridBagLayout();
			frame.setLayout(gbl);

			// The menubar is added to the top-level window before the view
			menus = new Menus();
			menus.createMenus(frame, this);
			createView(frame);

			// Save the options and exit when the window is closed.
			frame.addWindowListener(new WindowAdapter() {
				// Closing the window saves the position and options. The "Exit" command closes the
				// players but does not save options.
				public void windowClosing(WindowEvent e) {
					options.setAppPosition(frame.getLocation());
					options.SaveOptions();
					System.exit(0);
				}
			});

			// Go ahead and start the AV components
			midiPlayer = new MidiPlayer();
			if (midiPlayer != null) {
                midiPlayer.setMidiDevice(options.getMusicDevice());
				midiPlayer.open();
			}
			soundPlayer = new SoundPlayer();
			if (soundPlayer != null) {
				soundPlayer.open();
			}

			moveFrameToSavedPosition(frame);

			/*
			 * Resize the frame to fit the controls, and show it.
			 */
			frame.setVisible(true);
			// The size is taken after setVisible, once the frame is displayable and its insets for
			// the title bar and menu bar count in the layout.
			Dimension d = frame.getLayout().preferredLayoutSize(frame);
			frame.setSize(d);
			frame.validate();
			statusBar.setText("Ready");
			cardPanel.showPage(CardPanel.PROGRAMTITLE);
			menus.enableLoadSavedGame(isSavedStory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intercept the actionPerformed method, which is the primary mechanism for
	 * handling user input events, such as menu selections and link clicks.
	 * 
	 * @param e
	 *            - ActionEvent object describing the specific code being
	 *            intercepted. The right-most argument identifies the link value
	 *            for chapter and scene links, and specifies other actions for
	 *            other user actions.
	 */
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();

		if (Menus.MENUITEM_EXIT == action) {
			if (midiPlayer != null) {
				midiPlayer.close();
			}
			if (soundPlayer != null) {
				soundPlayer.close();
			}
			System.exit(0);
		} else if (StoryTitlePanel.STARTBUTTONTEXT == action) {
			String firstScene = sceneFile.getSetupSection()
					.getFirstSceneNameValue();
			startScene(firstScene);
		} else if (ProgramTitlePanel.NEWGAMEBUTTONTEXT == action) {
			if (newStory()) {
				cardPanel.showPage(CardPanel.STORYTITLE);
			}
		} else if (ProgramTitlePanel.LOADGAMEBUTTONTEXT == action) {
			if (loadStory()) {
				cardPanel.showPage(CardPanel.STORYTITLE);
			}
		} else if (action.indexOf("Link") == 0) {
			String sceneName = action.substring(action.indexOf(" "));
			if (sceneName != null) {
				sceneName = sceneName.trim();
				startScene(sceneName);
			}
		} else if (Menus.MENUITEM_OPTIONS == action) {
			DlgOptions dlg = new DlgOptions(nonStoryLoader);
			dlg.setOptions(options, midiPlayer, soundPlayer);
			// Options are written only when the dialog returns nonzero, but the load menu item is
			// refreshed either way.
			if (dlg.doModal(frame) != 0) {
				options.SaveOptions();
			}
			menus.enableLoadSavedGame(isSavedStory());
		} else if (Menus.MENUITEM_ABOUT == action) {
			handleAboutBox();
		} else if (Menus.MENUITEM_UNUSED_RESOURCES == action) {
			handleUnusedResources();
		} else if (Menus.MENUITEM_NEW_GAME == action) {
			if (newStory()) {
				cardPanel.showPage(CardPanel.STORYTITLE);
			}
		} else if (Menus.MENUITEM_LOAD_SAVED_GAME == action) {
			// No page switch here, because loadStory already shows the saved scene.
			loadStory();
		} else if (Menus.MENUITEM_SAVE_GAME == action) {
			saveStory();
		}

	}

	/**
	 * Nothing to do when another owner takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public static void main(String[] args) {
		Kamishibai app = new Kamishibai();
		app.run();
	}

}
