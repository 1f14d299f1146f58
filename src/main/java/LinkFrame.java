import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * Panel pairing a LinkCanvas button with a TextCanvas label; listeners are registered on both, so
 * either can send link events.
 */
public class LinkFrame extends Panel {
	private static final long serialVersionUID = -3631617600763534421L;
	private LinkEntry linkEntry;
	private LinkCanvas linkCanvas;
	private TextCanvas textCanvas;

    public boolean initialize(String imageNotClickedFilename,
                              String imageClickedFilename,
                              String imageHilightedFilename,
                              Loader loader) {
        boolean isInited = true;

        // Define the LinkCanvas component.  The TextCanvas is only created if the LinkCanvas
        // images could be loaded.
    	if (linkCanvas == null) {
			linkCanvas = new LinkCanvas();
			// Starting size of 32x36; a successful LinkCanvas.initialize resizes it to its normal
			// image.
			linkCanvas.setSize(KamiConstants.LINK_IMAGE_WIDTH, KamiConstants.LINK_IMAGE_HEIGHT);
		}
		
		// On later calls the existing canvas is reinitialized with the new images, while the text
		// canvas and layout are built only the first time.
		isInited = linkCanvas.initialize(imageNotClickedFilename, imageClickedFilename, imageHilightedFilename,
				loader);
		
		if (isInited) {
			if (textCanvas == null) {
				// Define the TextCanvas component, sized from the bold variant of the current font.
				textCanvas = new TextCanvas();
				// If the panel has no font yet, the TextCanvas keeps its default size.
				if (getFont() != null) {
					Font linkFont = getFont().deriveFont(Font.BOLD);
					if (linkFont != null) {
						setFont(linkFont);
						FontMetrics fm = getFontMetrics(linkFont);
						// Adjust the height of the TextCanvas to show double-spaced text
						int h = KamiConstants.MAX_LINES_PER_LINK * (fm.getHeight() + fm.getLeading());
						textCanvas.setSize(225, h);
						isInited = true;
					}
				}
				
				/* Define the main layout manager to handle the link canvas and the link text canvas.
				 */
				GridBagConstraints gbc = new GridBagConstraints();
				GridBagLayout gbl = new GridBagLayout();
				setLayout(gbl);
				
				// Set up the linkCanvas to use relative positioning horizontally, so
				// the TextCanvas can fill up any extra space
				gbc.gridheight = 1;
				gbc.weightx = 1.0;
				gbc.gridwidth = GridBagConstraints.RELATIVE;
				gbc.fill = GridBagConstraints.BOTH;
				gbl.addLayoutComponent(linkCanvas,gbc);
				
				// Add the textCanvas to the right of the link canvas, to fill up any available horizontal space
				gbc.weightx = 8.0;
				gbc.weighty = 1.0;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbl.addLayoutComponent(textCanvas, gbc);
				
				add(linkCanvas);
				add(textCanvas);
	
				validate();				
			}			
		}
			
		return isInited;
	}

	public void setLink(LinkEntry linkEntry) {
		this.linkEntry = linkEntry;
		// A null entry only hides the panel; the canvases keep their previous link.
		if (this.linkEntry == null) {
			setVisible(false);
		}
		else {
			setVisible(true);
			if (linkCanvas != null) {
				linkCanvas.setLink(linkEntry.getLinkNameValue());
			}
			if (textCanvas != null) {
				textCanvas.setText(linkEntry.getOptionTextValue());
				textCanvas.setLink(linkEntry.getLinkNameValue());
				this.validate();
			}
		}
		return;
	}

	public String getLink() {
		String link = null;
		if (linkEntry != null) {
			link = linkEntry.getLinkNameValue();
		}
		return link;
	}

	public void addActionListener(ActionListener l) {
		if (linkCanvas != null) {
			linkCanvas.addActionListener(l);
		}
		if (textCanvas != null) {
			textCanvas.addActionListener(l);
		}
		return;
	}

	public void removeActionListener(ActionListener l) {
		if (linkCanvas != null) {
			linkCanvas.removeActionListener(l);
		}
		if (textCanvas != null) {
			textCanvas.removeActionListener(l);
		}
		return;
	}
}
