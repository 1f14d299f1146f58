/*
 * Shows a modal AWT dialog that lists a story's errors, one formatted line per ErrorEntry, with a
 * button that copies the list to the system clipboard. The constructor only stores the story title
 * and the error list. doModal then builds the layout through createDialog and the two panel
 * builders, fills the list, and shows the dialog. Closing the dialog with OK or the window's close
 * box only hides it, and doModal disposes it afterwards. The clipboard text is rebuilt from the
 * items shown in the list, so it always matches what the user sees.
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
import java.util.ArrayList;

public class DlgStoryErrors implements ActionListener {

	private static final int MAX_ERRORS_IN_LIST = 12;
	private static final String DLG_TITLE = "Story Errors";
	private Dialog dlg;
	/**
	 * Shows 12 rows before scrolling; false limits the list to single selection.
	 */
	private List errorsList = new List(MAX_ERRORS_IN_LIST, false);
	private Button copyButton = new Button("Copy List to Clipboard");
	private Button okButton = new Button("OK");
	private Label labelErrorsList = new Label("Errors in: ");
	private Label labelStoryName = new Label();
	private Font buttonFont = new Font("Dialog", Font.BOLD, 13);
	private ArrayList<ErrorEntry> errors;
	private Kamishibai mainProgram;
	
	/**
	 * errs must be non-null, because doModal calls isEmpty on it; the list is kept by reference
	 * and is read only when doModal runs.
	 */
	public DlgStoryErrors(Kamishibai prog, String storyTitle, ArrayList <ErrorEntry> errs) {
		mainProgram = prog;
		labelStoryName.setText(storyTitle);
		this.errors = errs;
	}
	
	public int doModal(Frame owner) {
		this.dlg = new Dialog(owner, DLG_TITLE, true);
		if (createDialog(this.dlg)) {
			// With no errors the copy button stays disabled, so the clipboard never receives a
			// text made of the header line alone.
			copyButton.setEnabled(!errors.isEmpty());
			populateErrorsList();
			dlg.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Hiding, not disposing, ends the blocking setVisible(true) call below, the
					// same way the OK button does.
					dlg.setVisible(false);
				}
			});
			dlg.setResizable(false);
			dlg.setSize(400, 300);
			ProgUtils.centerParent(dlg);
			// The dialog is modal, so this call blocks until the dialog is hidden; dispose then
			// releases the window.
			dlg.setVisible(true);
			dlg.dispose();
		}
		// Always returns 1, whichever way the dialog was closed.
		return 1;		
	}

	private String formatError(ErrorEntry e) {
		StringBuilder errorString = new StringBuilder();
		errorString.append("Error! ");
		errorString.append(e.getErrorString());
		errorString.append(" (line ");
		errorString.append(e.getLineNumber());
		errorString.append(", scene \"");
		errorString.append(e.getSectionName());
		errorString.append("\")");
		String resourceName = e.getResourceName();
		// A null or empty resource name leaves off the trailing colon and name.
		if (resourceName != null && resourceName.length() > 0) {
			errorString.append(": ");
			errorString.append(e.getResourceName());
		}
		return errorString.toString();		
	}
	
	private void populateErrorsList() {

		// Paint requests are ignored while the rows are added, and a single repaint follows once
		// the list is full.
		errorsList.setIgnoreRepaint(true);
		errorsList.removeAll();

		for(ErrorEntry error: errors) {
			errorsList.add(formatError(error));
		}
		errorsList.setIgnoreRepaint(false);
		errorsList.repaint();
	}
	/**
	 * Row 0 holds the caption and the story name in two columns. Row 1 holds the error list, which
	 * spans both columns and stretches in both directions.
	 */
	private void createErrorListPanel(Panel p) {
		GridBagLayout gbl = new GridBagLayout();
		p.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// Common settings for all the components
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		// First label
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.insets = new Insets(0,4,0,4);
		p.add(labelErrorsList, gbc);
		// Story name label
		gbc.gridx = 1;
		p.add(labelStoryName, gbc);
		// Error list spans both columns
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 2;
		gbc.gridwidth = 2;
		gbc.gridy = 1;
		gbc.gridx = 0;
		p.add(errorsList, gbc);
	}


	/**
	 * Registering this object on both buttons routes their clicks to actionPerformed. The copy
	 * button uses the default relative row, which here is row 0, and OK goes to row 1 below it.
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
	 * gridy is left at its relative default with gridx 0, so each panel is placed in the row below
	 * the one added before it, list panel above button panel. Always returns true.
	 */
	private boolean createDialog(Dialog dlg) {
		boolean isCreated = false;
		
		dlg.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		GridBagLayout gbl = new GridBagLayout();
		dlg.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();

		// Main panel containing the error list.
		Panel errorListPanel = new Panel();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.insets = new Insets(0,4,0,4);
		dlg.add(errorListPanel, gbc);
		
		// Button panel
		Panel buttonPanel = new Panel();
		buttonPanel.setPreferredSize(new Dimension(229, 60));
		dlg.add(buttonPanel, gbc);
		
		// Populate both panels with their components
		createErrorListPanel(errorListPanel);
		createButtonPanel(buttonPanel);
		isCreated = true;
		return isCreated;
	}

	/**
	 * Produces a header line with the story title, then one line per list item, each ended by
	 * CRLF, e.g. Story "Tale" followed by each error row.
	 */
	private StringBuilder formatErrors() {
		StringBuilder listText = new StringBuilder();
		
		listText.append("Story \"");
		listText.append(labelStoryName.getText());
		listText.append("\"\r\n");
		int numItems = errorsList.getItemCount();
		for (int i = 0; i < numItems; i++) {
			listText.append(errorsList.getItem(i));
			listText.append("\r\n");
		}  
		return listText;
	}
	
	private void CopyListToClipboard() {

		StringBuilder listText = formatErrors();
		StringSelection listSelection = new StringSelection(listText.toString());
        // Copy the text to the System Clipboard.
        Clipboard clipboard = 
        	Toolkit.getDefaultToolkit().getSystemClipboard();
        
        if (clipboard != null) {
        	// mainProgram is passed as the ClipboardOwner, so it is notified when other content
        	// later replaces this text.
        	clipboard.setContents(listSelection, mainProgram);
        }
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// Buttons are told apart by identity of the event source.
		if (obj == okButton) {
			dlg.setVisible(false);
		} else if (obj == copyButton) {
			CopyListToClipboard();
		}

	}

}
