/*
 * Runs a modal dialog that lists story titles from a StoryList read from a base folder and lets
 * the user pick one, choose another folder with a directory chooser, or reread the folder. doModal
 * reads the folder only when the list is empty, builds the layout, blocks until OK, Cancel or
 * window close, and returns 1 only when a title was chosen. The chosen title and the folder stay
 * in fields after the dialog closes, so getSelectedStory and getStoryBasePath report the result of
 * the last opening. Browse and Reload reread the caller's StoryList object in place.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class DlgSelectStory implements ActionListener {
  /**
   * Number of visible rows; the false passed below makes the list single-selection.
   */
  private static final int MAX_NAMES_IN_LIST = 12;
  private static final String DLG_TITLE = "Select Story";

  private Dialog dlg;
  private List storiesList = new List(MAX_NAMES_IN_LIST, false);
  private Button reloadButton = new Button("Reload");
  private TextField storiesBasePath = new TextField();
  private Button browseButton = new Button("...");
  private Button okButton = new Button("OK");
  private Button cancelButton = new Button("Cancel");
  private Label labelStoriesList = new Label("Stories:");
  private Font buttonFont = new Font("Dialog", Font.BOLD, 13);

  private StoryList stories = null;
  /**
   * An empty string means no story was chosen. It is reset at the start of each doModal and set
   * from the list on OK, which can also yield null.
   */
  private String selectedStoryTitle = "";

  /**
   * Changed only when the directory chooser is approved, and kept across openings.
   */
  private String storiesPath = "";

  public DlgSelectStory(StoryList storyList, String path) {
    stories = storyList;
    this.storiesPath = path;
  }

  /**
   * Looks up the title chosen on the last OK. When nothing was chosen, the lookup gets an empty
   * string or null.
   */
  public StoryName getSelectedStory() {
    return stories.getStory(selectedStoryTitle);
  }

  public String getStoryBasePath() {
    return storiesPath;
  }

  /**
   * Example: OK with no row selected stores null and Cancel leaves an empty string, so both return
   * 0, while OK on a listed title returns 1.
   */
  public int doModal(Frame owner) {
    selectedStoryTitle = "";

    // A list that is already filled is not reread on later openings; Reload forces a fresh read.
    if (stories.isEmpty()) {
      // Read the stories found in the stories base path
      stories.readStories(storiesPath);
    }

    dlg = new Dialog(owner, DLG_TITLE, true);
    if (createDialog(dlg)) {
      dlg.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          dlg.setVisible(false);
        }
      });
      dlg.setResizable(false);
      dlg.setSize(300, 368);
      ProgUtils.centerParent(dlg);
      dlg.setVisible(true);
      dlg.dispose();
    }

    return selectedStoryTitle != null && selectedStoryTitle.length() > 0 ? 1 : 0;
  }

  /**
   * The parameter hides the field of the same name. Repainting is held off during the refill so
   * the list repaints once at the end.
   */
  private void populateStoriesList(ArrayList<StoryName> stories) {
    storiesList.setIgnoreRepaint(true);
    storiesList.removeAll();
    for (StoryName story : stories) {
      storiesList.add(story.getStoryTitle());
    }
    storiesList.setIgnoreRepaint(false);
    storiesList.repaint();
  }

  /**
   * Stacks the label, the list and the Reload button in one column, then fills the list from the
   * stories as they are now.
   */
  private void createStoryListPanel(Panel p) {
    // The buttons outlive each opening's Dialog, so a listener from an earlier opening is dropped
    // before it is added again.
    reloadButton.removeActionListener(this);
    reloadButton.addActionListener(this);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 2.0;

    gbc.gridy = 0;
    gbc.insets = new Insets(0, 4, 0, 4);
    gbc.anchor = GridBagConstraints.WEST;
    p.add(labelStoriesList, gbc);

    gbc.gridy = 1;
    p.add(storiesList, gbc);

    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.EAST;
    // Vertical fill with an east anchor keeps Reload at its natural width on the right.
    gbc.fill = GridBagConstraints.VERTICAL;
    p.add(reloadButton, gbc);

    populateStoriesList(stories.getStories());
  }

  /**
   * The text field only shows storiesPath. Text typed into it is never read back, and only the
   * chooser changes the path.
   */
  void createBasePathPanel(Panel p) {
    browseButton.removeActionListener(this);
    browseButton.addActionListener(this);

    storiesBasePath.setText(storiesPath);

    Label labelStoryBasePath = new Label("Search for stories in:");

    browseButton.setFont(buttonFont);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 4, 0, 4);
    p.add(labelStoryBasePath, gbc);

    gbc.gridwidth = 1;
    gbc.gridy = 1;
    // Weights of 8.0 against 0.5 give the path field most of the row, leaving the "..." button
    // narrow.
    gbc.weightx = 8.0;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(storiesBasePath, gbc);

    gbc.gridx = 1;
    gbc.weightx = 0.5;
    gbc.anchor = GridBagConstraints.EAST;
    p.add(browseButton, gbc);
  }

  private void createButtonPanel(Panel p) {
    okButton.removeActionListener(this);
    okButton.addActionListener(this);
    cancelButton.removeActionListener(this);
    cancelButton.addActionListener(this);

    okButton.setFont(buttonFont);
    cancelButton.setFont(buttonFont);

    GridBagLayout gbl = new GridBagLayout();
    p.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;

    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 4, 0, 4);
    p.add(okButton, gbc);
    gbc.weightx = 1.0;
    gbc.gridx = 1;
    p.add(cancelButton, gbc);
  }

  /**
   * gridx stays 0 and gridy keeps its relative default, so each panel is placed below the previous
   * one in a single column. The method always returns true.
   */
  private boolean createDialog(Dialog dlg) {
    boolean isCreated = false;

    dlg.setFont(new Font("Dialog", Font.PLAIN, 12));

    GridBagLayout gbl = new GridBagLayout();
    dlg.setLayout(gbl);

    GridBagConstraints gbc = new GridBagConstraints();

    Panel storyListPanel = new Panel();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // Because the constraints object is reused, every row carries this weighty of 4.0.
    gbc.weighty = 4.0;
    gbc.weightx = 1.0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.insets = new Insets(0, 4, 0, 4);
    dlg.add(storyListPanel, gbc);

    Panel basePathPanel = new Panel();
    basePathPanel.setPreferredSize(new Dimension(229, 50));
    dlg.add(basePathPanel, gbc);

    Panel buttonPanel = new Panel();
    buttonPanel.setPreferredSize(new Dimension(229, 30));
    dlg.add(buttonPanel, gbc);

    createStoryListPanel(storyListPanel);
    createBasePathPanel(basePathPanel);
    createButtonPanel(buttonPanel);

    isCreated = true;

    return isCreated;
  }

  /**
   * Opens the chooser at the current folder in directory-only mode. storiesPath is updated only on
   * approval, and the return value says whether that happened.
   */
  private boolean browseStoryBasePath() {
    boolean pathRetrieved = false;
    JFileChooser browseDlg = new JFileChooser(new File(storiesPath));

    browseDlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    browseDlg.setDialogTitle("Select Story Location");
    int retval = browseDlg.showOpenDialog(dlg);
    if (retval == JFileChooser.APPROVE_OPTION) {
      pathRetrieved = true;
      File path = browseDlg.getSelectedFile();
      storiesPath = path.getPath();
    }

    return pathRetrieved;
  }

  /**
   * Browse rereads and refills the list only when a new folder was approved. Reload rereads the
   * current folder unconditionally.
   */
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();

    if (obj == okButton) {
      selectedStoryTitle = storiesList.getSelectedItem();
      dlg.setVisible(false);
    } else if (obj == cancelButton) {
      dlg.setVisible(false);
    } else if (obj == browseButton) {
      if (browseStoryBasePath()) {
        storiesBasePath.setText(storiesPath);
        stories.readStories(storiesPath);
        populateStoriesList(stories.getStories());
      }
    } else if (obj == reloadButton) {
      stories.readStories(storiesPath);
      populateStoriesList(stories.getStories());
    }
  }
}
