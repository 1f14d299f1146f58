/*
 * Shows a modal AWT dialog that lists a story's unused image, sound and music resources under
 * separator headings, with a button that copies the list to the system clipboard. The constructor
 * stores the title and the UnusedResources holder. doModal builds the layout, fills the list, and
 * only then enables or disables the copy button, because the flag it reads is set while the list
 * is filled. After the dialog is hidden by OK or the close box, it is disposed. The copied text
 * repeats the list rows exactly, headings included.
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
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DlgUnusedResources implements ActionListener {

	private static final int MAX_ITEMS_IN_LIST = 12;
	private static final String DLG_TITLE = "Unused Story Resources";
	private Dialog dlg;
	/**
	 * Shows 12 rows before scrolling; false limits the list to single selection.
	 */
	private List unusedResourcesList = new List(MAX_ITEMS_IN_LIST, false);
	private Button copyButton = new Button("Copy List to Clipboard");
	private Button okButton = new Button("OK");
	private Label labelStory = new Label("Story: ");
	private Label labelStoryName = new Label();
	private Font buttonFont = new Font("Dialog", Font.BOLD, 13);
	private UnusedResources unusedResources;
	/**
	 * Set by populateUnusedResourcesList. It is needed because the list always holds the four
	 * heading rows, so the row count cannot tell whether anything is unused.
	 */
	private boolean isUnusedResources = false;
	private Kamishibai mainProgram;
	
	/**
	 * unusedResources must be non-null, and its three getters must return non-null arrays, because
	 * the arrays' lengths are read directly.
	 */
	public DlgUnusedResources(Kamishibai prog, String storyTitle, UnusedResources unusedResources) {
		mainProgram = prog;
		labelStoryName.setText(storyTitle);
		this.unusedResources = unusedResources;
	}
	
	public int doModal(Frame owner) {
		this.dlg = new Dialog(owner, DLG_TITLE, true);
		if (createDialog(this.dlg)) {
			
			populateUnusedResourcesList();
			// This must follow populateUnusedResourcesList; before it, isUnusedResources is still
			// false and the button would always be disabled.
			copyButton.setEnabled(isUnusedResources);
			dlg.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Hiding ends the blocking setVisible(true) below, the same way the OK button
					// does.
					dlg.setVisible(false);
				}
			});
			dlg.setResizable(false);
			dlg.setSize(300, 300);
			ProgUtils.centerParent(dlg);
			// The dialog is modal, so this call blocks until the dialog is hidden, and dispose
			// then releases the window.
			dlg.setVisible(true);
			dlg.dispose();
		}
		// Always returns 1, whichever way the dialog was closed.
		return 1;		
	}

	
	private void populateUnusedResourcesList() {

		// Paint requests are ignored during the bulk fill, and a single repaint follows at the
		// end.
		unusedResourcesList.setIgnoreRepaint(true);
		unusedResourcesList.removeAll();
		
		String [] unusedImages = unusedResources.getUnusedImages();
		String [] unusedMusic = unusedResources.getUnusedMusic();
		String [] unusedSounds = unusedResources.getUnusedSounds();
		// True if any of the three arrays is non-empty, e.g. 0 images, 0 sounds, 1 music file
		// gives true.
		isUnusedResources = unusedImages.length > 0 || unusedMusic.length > 0 || unusedSounds.length > 0;  
		    
		// Sections are shown in the order images, sounds, music, whatever order they were fetched
		// in. With 2 images, no sounds and 1 music file, the list has 7 rows: four headings plus
		// three names. An empty section still shows its heading.
		unusedResourcesList.add("------- Images -------");
		for(String resource: unusedImages) {
			unusedResourcesList.add(resource);
		}
		unusedResourcesList.add("------- Sounds -------");
		for(String resource: unusedSounds) {
			unusedResourcesList.add(resource);
		}
		unusedResourcesList.add("------- Music -------");
		for(String resource: unusedMusic) {
			unusedResourcesList.add(resource);
		}
		unusedResourcesList.add("------- END -------");
		unusedResourcesList.setIgnoreRepaint(false);
		unusedResourcesList.repaint();
	}
	/**
	 * Row 0 holds the caption and the story name. Row 1 holds the resource list, spanning both
	 * columns and stretching both ways. weightx 1 on the labels lets them share any spare width.
	 */
	private void createUnusedResourcesPanel(Panel p) {
		GridBagLayout gbl = new GridBagLayout();
		p.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Common settings for all the components
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		// First label
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets = new Insets(0,4,0,0);
		p.add(labelStory, gbc);
		// Story name label
		gbc.gridx = 1;
		p.add(labelStoryName, gbc);
		// Resource list spans both columns
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 2;
		gbc.gridwidth = 2;
		gbc.gridy = 1;
		gbc.gridx = 0;
		p.add(unusedResourcesList, gbc);
	}


	/**
	 * Both buttons report to this object's actionPerformed. Copy takes the default relative row,
	 * which is row 0, and OK is placed explicitly in row 1.
	 */
	private void createButtonPanel(Panel p) {
		okButton.addActionListener(this);
		copyButton.addActionListener(this);
		okButton.setFont(buttonFont);
		copyButton.setFont(buttonFont);
		GridBagLayout gbl = new GridBagLayout();
		p.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Common settings for all the components
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(4,4,0,4);
		p.add(copyButton, gbc);
		gbc.gridy = 1;
		p.add(okButton, gbc);
	}
	
	/**
	 * gridy keeps its relative default while gridx is 0, so the button panel lands in the row
	 * below the list panel. Always returns true.
	 */
	private boolean createDialog(Dialog dlg) {
		boolean isCreated = false;
		
		dlg.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		GridBagLayout gbl = new GridBagLayout();
		dlg.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// Main panel containing the unused resources list.
		Panel unusedResourcesListPanel = new Panel();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.insets = new Insets(0,4,0,4);
		dlg.add(unusedResourcesListPanel, gbc);
		
		// Button panel
		Panel buttonPanel = new Panel();
		// A fixed preferred height of 60 leaves room for the two stacked buttons.
		buttonPanel.setPreferredSize(new Dimension(229, 60));
		dlg.add(buttonPanel, gbc);
		
		// Populate both panels with their components
		createUnusedResourcesPanel(unusedResourcesListPanel);
		createButtonPanel(buttonPanel);
		isCreated = true;
		return isCreated;
	}

	/**
	 * Header line with the story title, then every list row including the separator headings, each
	 * followed by CRLF.
	 */
	private StringBuilder formatUnusedResources() {
		StringBuilder listText = new StringBuilder();
		
		listText.append("Story \"");
		listText.append(labelStoryName.getText());
		listText.append("\"\r\n");
		int numItems = unusedResourcesList.getItemCount();
		for (int i = 0; i < numItems; i++) {
			listText.append(unusedResourcesList.getItem(i));
			listText.append("\r\n");
		}  
		return listText;
	}
	
	private void CopyListToClipboard() {

		StringBuilder listText = formatUnusedResources();
		StringSelection listSelection = new StringSelection(listText.toString());
        // Copy the text to the System Clipboard.
        Clipboard clipboard = 
        	Toolkit.getDefaultToolkit().getSystemClipboard();
        
        if (clipboard != null) {
        	// mainProgram serves as the ClipboardOwner and is notified when the clipboard contents
        	// are later replaced.
        	clipboard.setContents(listSelection, mainProgram);
        }
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// Buttons are distinguished by identity of the event source.
		if (obj == okButton) {
			dlg.setVisible(false);
		} else if (obj == copyButton) {
			CopyListToClipboard();
		}

	}

}
