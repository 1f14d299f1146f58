/*
 * Builds and runs a modal AWT options dialog for music and sound, the MIDI output device, three
 * debugging flags and the saved story slot. A caller must call setOptions before doModal.
 * setOptions stores the options object and both players, stops sound, copies the flags into the
 * checkboxes and fills the device list, and the layout code later reads the saved story from that
 * same options object. doModal stops both players, lends them this dialog's loader, shows the
 * dialog, then gives each player back its previous loader. Checkbox and device changes act on the
 * players live, but the settings are copied into the options only when OK is pressed.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;

/**
 * Handles events from its own controls. The controls are fields, so they persist across openings
 * while each doModal builds a fresh Dialog around them.
 */
public class DlgOptions implements ActionListener,
                                   ItemListener {
  private static final String DLG_TITLE = "Options";

  private KamiOptions options;
  private MidiPlayer midiPlayer;
  private SoundPlayer soundPlayer;
  /**
   * True while the test tune started by the Test button is meant to be playing. It is reset to
   * false when starting playback fails.
   */
  private boolean testMusicOn;
  /**
   * Given to both players for the time the dialog is open. The constructor check makes it
   * non-null.
   */
  private Loader loader;

  /**
   * The Dialog of the current doModal call. Hiding it from actionPerformed ends doModal's modal
   * wait.
   */
  private Dialog dlg;

  // Sound and music
  private Checkbox checkboxMusicOn = new Checkbox("Music on", true);
  private Checkbox checkboxSoundOn = new Checkbox("Sound on", true);
  /**
   * Filled by addMidiDevices. A change passes the chosen name to the player at once, and OK stores
   * it in the options.
   */
  private Choice musicOptions = new Choice();

  // Debugging
  private Checkbox validateFile = new Checkbox("Validate File on Load");
  private Checkbox validateImageSizes = new Checkbox("Validate Image Sizes");
  private Checkbox showSceneNames = new Checkbox("Show Scene Names");

  // Saved story information
  private TextField savedStoryTitle = new TextField();

  // Miscellaneous
  private Button testMusicButton = new Button("Test On");
  private Button clearSavedStoryButton = new Button("Clear");

  private Button okButton = new Button("OK");
  private Button cancelButton = new Button("Cancel");

  /**
   * Rejecting a null loader here lets doModal hand it to the players without checking.
   */
  public DlgOptions(Loader loader) {
    if (loader == null)
      throw new NullPointerException("'loader' parameter is null");
    this.loader = loader;
  }

  /**
   * Lays out three rows: the two checkboxes across both columns, then the label beside the Test
   * button, then the device list across both columns. Test is enabled only when a MIDI player
   * exists and the loader supports the test music.
   */
  private void createSoundMusicPanel(GroupBoxPanel p) {
    checkboxMusicOn.addItemListener(this);
    checkboxSoundOn.addItemListener(this);
    musicOptions.addItemListener(this);
    testMusicButton.addActionListener(this);

    boolean enableTestMusic = false;

    if (midiPlayer != null)
      enableTestMusic = loader.isSupportedMusic(KamiResources.testMusic);

    Font buttonFont = new Font("Dialog", Font.PLAIN, 9);
    testMusicButton.setFont(buttonFont);
    testMusicButton.setEnabled(enableTestMusic);

    Label labelMusicOptions = new Label("Select Music Device:");
    Panel checkboxPanel = new Panel();
    checkboxPanel.setLayout(new GridLayout(1, 2, 3, 3));
    checkboxPanel.add(checkboxMusicOn);
    checkboxPanel.add(checkboxSoundOn);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;

    // This overrides the width of 1 set just above, so the checkbox row spans both columns.
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.set(4, 0, 0, 0);
    p.add(checkboxPanel, gbc);

    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.insets.set(0, 0, 0, 0);
    p.add(labelMusicOptions, gbc);

    // Column 1 puts the Test button on the label's row, to its right.
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets.set(4, 0, 0, 0);
    p.add(testMusicButton, gbc);

    gbc.gridwidth = 2;
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets.set(0, 0, 0, 0);
    p.add(musicOptions, gbc);
  }

  /**
   * Stacks the three debugging checkboxes in one west-anchored column. A top inset on the first
   * and a bottom inset on the last pad them from the group box edge.
   */
  private void createDebuggingPanel(GroupBoxPanel p) {
    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;

    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.set(4, 0, 0, 0);
    p.add(validateFile, gbc);

    gbc.gridy = 1;
    gbc.insets.set(0, 0, 0, 0);
    p.add(validateImageSizes, gbc);

    gbc.gridy = 2;
    gbc.insets.set(0, 0, 4, 0);
    p.add(showSceneNames, gbc);
  }

  /**
   * Depends on options being set already. A null saved story or an empty title shows "<NONE>", the
   * same text clearSaveGame writes.
   */
  private void createSaveGamePanel(Panel p) {
    clearSavedStoryButton.addActionListener(this);

    SavedStoryInfo saveInfo = options.getSavedStory();
    if (saveInfo != null
    &&  saveInfo.storyTitle.length() > 0)
      savedStoryTitle.setText(saveInfo.storyTitle);
    else
      savedStoryTitle.setText("<NONE>");
    savedStoryTitle.setEditable(false);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    // The read-only title field spans two rows and takes all spare width through weightx 1.0.
    gbc.gridheight = 2;
    gbc.weightx = 1.0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets.set(4, 4, 4, 4);
    p.add(savedStoryTitle, gbc);

    gbc.gridheight = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets.set(0, 0, 0, 16);
    p.add(clearSavedStoryButton, gbc);
  }

  /**
   * OK and Cancel get equal weight, so they split the row width evenly.
   */
  private void createButtonPanel(Panel p) {
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    Font buttonFont = new Font("Dialog", Font.BOLD, 13);
    okButton.setFont(buttonFont);
    cancelButton.setFont(buttonFont);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;

    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.insets.set(4, 4, 4, 4);
    gbc.fill = GridBagConstraints.BOTH;
    p.add(okButton, gbc);
    gbc.weightx = 1.0;
    gbc.gridx = 1;
    p.add(cancelButton, gbc);
  }

  /**
   * Stacks four rows at gridy 0 to 3, each with a preferred width of 229 px. The panels are added
   * first and filled afterwards. The method always returns true, so the check in doModal always
   * passes.
   */
  private boolean createDialog(Dialog dlg) {
    boolean isCreated = false;

    dlg.setFont(new Font("Dialog", Font.PLAIN, 12));

    GridBagLayout gbl = new GridBagLayout();
    dlg.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();

    final int panelWidth = 229;

    GroupBoxPanel audioPanel = new GroupBoxPanel(" Sound and Music ");
    audioPanel.setPreferredSize(new Dimension(panelWidth, 153));
    gbc.fill = GridBagConstraints.BOTH;
    // The same constraints object is reused, so this weighty of 1.0 applies to every row and spare
    // height is shared among all four.
    gbc.weighty = 1.0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridy = 0;
    dlg.add(audioPanel, gbc);

    GroupBoxPanel debuggingPanel = new GroupBoxPanel(" Debugging ");
    debuggingPanel.setPreferredSize(new Dimension(panelWidth, 95));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 1;
    dlg.add(debuggingPanel, gbc);

    GroupBoxPanel saveGamePanel = new GroupBoxPanel(" Save Game ");
    saveGamePanel.setPreferredSize(new Dimension(panelWidth, 70));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 2;
    dlg.add(saveGamePanel, gbc);

    Panel buttonPanel = new Panel();
    buttonPanel.setPreferredSize(new Dimension(panelWidth, 30));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 3;
    // These insets are set only for the last row, so no reset is needed.
    gbc.insets.set(4, 16, 4, 16);
    dlg.add(buttonPanel, gbc);

    createSoundMusicPanel(audioPanel);
    createDebuggingPanel(debuggingPanel);
    createSaveGamePanel(saveGamePanel);
    createButtonPanel(buttonPanel);

    isCreated = true;

    return isCreated;
  }

  /**
   * Leaves the list empty when the system reports no MIDI devices. Otherwise the list starts with
   * the default entry, then adds only devices that accept receivers: getMaxReceivers of -1,
   * meaning unlimited, is included and 0 is excluded. A device that throws
   * MidiUnavailableException is skipped. Finally the saved device name is selected.
   */
  private void addMidiDevices() {
    // Add the MIDI devices to the list
    MidiDevice.Info[] midiDeviceList = MidiSystem.getMidiDeviceInfo();
    if (midiDeviceList.length > 0) {
      musicOptions.add(KamiOptions.DEFAULT_MUSIC_DEVICE);
      for (int i = 0; i < midiDeviceList.length; i++) {
        try {
          MidiDevice device = MidiSystem.getMidiDevice(midiDeviceList[i]);
          if (device.getMaxReceivers() != 0)
            musicOptions.add(midiDeviceList[i].getName());
        } catch (MidiUnavailableException e) {
        }
      }

      musicOptions.select(options.getMusicDevice());
    }
  }

  /**
   * Must run before doModal. It calls stop on soundPlayer, so a sound player is required here.
   * Setting checkbox state from code raises no ItemEvent in AWT, so loading these values does not
   * start or stop music through itemStateChanged.
   */
  public void setOptions(KamiOptions options,
                         MidiPlayer midiPlayer,
                         SoundPlayer soundPlayer) {
    this.options = options;
    this.midiPlayer = midiPlayer;
    this.soundPlayer = soundPlayer;

    this.soundPlayer.stop();

    this.checkboxMusicOn.setState(this.options.isMusicOn());
    this.checkboxSoundOn.setState(this.options.isSoundOn());

    this.validateFile.setState(this.options.isValidateFileOnLoad());
    this.validateImageSizes.setState(this.options.isValidateImageSizes());
    this.showSceneNames.setState(this.options.isShowSceneNames());

    addMidiDevices();
  }

  /**
   * Returns 1 when the options report a change after the dialog closes, otherwise 0. The player
   * state saved here is restored after the dialog whether it closed through OK, Cancel or the
   * window's close box.
   */
  public int doModal(Frame owner) {
    int retval = 0;
    String oldMusicPath = null;
    int oldNumMusicPlays = 0;
    boolean musicWasPlaying = false;
    Loader oldSoundLoader = null;
    Loader oldMusicLoader = null;

    // Cache the current music playing state and stop it
    if (midiPlayer != null) {
      musicWasPlaying = midiPlayer.isPlaying();
      midiPlayer.stop();

      // The filename and loop count are kept so the same music can be restarted after the dialog.
      oldMusicPath = midiPlayer.getMusicFilename();
      oldNumMusicPlays = midiPlayer.getNumberOfLoops();
      oldMusicLoader = midiPlayer.getLoader();
      // While the dialog is open, the player loads through this dialog's loader, for example for
      // the test music.
      midiPlayer.setLoader(loader);
    }

    // Cache the current sound playing state and stop it
    if (soundPlayer != null) {
      soundPlayer.stop();
      oldSoundLoader = soundPlayer.getLoader();
      soundPlayer.setLoader(loader);
    }

    dlg = new Dialog(owner, DLG_TITLE, true);
    if (createDialog(dlg)) {
      dlg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          dlg.setVisible(false);
        }
      });
      dlg.setResizable(false);
      dlg.setSize(257, 350);
      ProgUtils.centerParent(dlg);
      // A modal dialog blocks here until OK, Cancel or window closing hides it. dispose then frees
      // its native resources.
      dlg.setVisible(true);
      dlg.dispose();
      // Cancel leaves the checkbox settings unwritten, but Clear has already changed the saved
      // story before this check.
      retval = options.isOptionsChanged() ? 1 : 0;
    }

    // Restore music and sound back to their previous states
    if (midiPlayer != null) {
      // Stopping first ends any test music started in the dialog before the old loader is put
      // back.
      midiPlayer.stop();
      midiPlayer.setLoader(oldMusicLoader);
      // Example: music was playing and the user unchecks Music on and presses OK, so isMusicOn is
      // false and music stays stopped. With Cancel instead, the options are unchanged and the old
      // music restarts with its old loop count.
      if (musicWasPlaying && options.isMusicOn())
        midiPlayer.play(oldMusicPath, oldNumMusicPlays);
    }

    if (soundPlayer != null) {
      soundPlayer.stop();
      soundPlayer.setLoader(oldSoundLoader);
    }

    return retval;
  }

  /**
   * The parameter is not used; the method writes into this.options and does nothing when that is
   * null.
   */
  private void getSettings(KamiOptions options) {

    if (this.options != null) {
      this.options.setMusicOn(this.checkboxMusicOn.getState());
      this.options.setSoundOn(this.checkboxSoundOn.getState());
      this.options.setValidateFileOnLoad(this.validateFile.getState());
      this.options.setValidateImageSizes(this.validateImageSizes.getState());
      this.options.setShowSceneNames(this.showSceneNames.getState());
      // An empty device list gives a null selected item, and that null is what gets stored.
      this.options.setMusicDevice(musicOptions.getSelectedItem());
    }
  }

  /**
   * The saved story is cleared at once, so pressing Cancel afterwards does not bring it back.
   */
  private void clearSaveGame() {
    options.clearSavedStory();
    savedStoryTitle.setText("<NONE>");
  }

  /**
   * Each press toggles the test tune, and the caption shows what the next press will do. If play
   * fails, the flag drops back to false so the next press tries to start again.
   */
  private void handleTestMusicButton() {
    if (midiPlayer != null) {
      String buttonCaption = "Test On";

      testMusicOn = !testMusicOn;
      if (testMusicOn) {
        if (midiPlayer.play(KamiResources.testMusic, KamiConstants.FOREVER)) {
          buttonCaption = "Test Off";
        } else {
          System.out.println("Failed to start test music");
          testMusicOn = false;
        }
      } else {
        midiPlayer.stop();
      }
      testMusicButton.setLabel(buttonCaption);
    }
  }

  /**
   * Dispatches by comparing the event source with each control. Only OK copies settings, before
   * hiding the dialog to release doModal.
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();

    if (obj == okButton) {
      getSettings(options);
      dlg.setVisible(false);
    } else if (obj == cancelButton) {
      dlg.setVisible(false);
    } else if (obj == this.clearSavedStoryButton) {
      clearSaveGame();
    } else if (obj == testMusicButton) {
      handleTestMusicButton();
    }
  }

  /**
   * Applies changes immediately, without waiting for OK. Music on resumes the player and off stops
   * it. Sound on does nothing, while sound off stops any sounds. A device choice switches the
   * player's MIDI device at once.
   */
  public void itemStateChanged(ItemEvent e) {
    Object src = e.getSource();

    if (src == checkboxMusicOn) {
      // Resume or stop the music to match the checkbox
      if (midiPlayer != null) {
        if (checkboxMusicOn.getState())
          midiPlayer.resume();
        else
          midiPlayer.stop();
      }
    } else if (src == checkboxSoundOn) {
      // If sound is switched off, then stop any sounds
      if (!checkboxSoundOn.getState() && soundPlayer != null) {
        soundPlayer.stop();
      }
    } else if (src == musicOptions) {
      if (midiPlayer != null) {
        String device = musicOptions.getSelectedItem();
        midiPlayer.setMidiDevice(device);
      }
    }
  }
}
