import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Contains a TextCanvas class. The class displays word-wrapped text. If a link has been set,
 * the text is drawn in blue while the mouse pointer is over the control, and clicking the
 * control notifies the ActionListeners of the link.
 */
public class TextCanvas extends Canvas implements MouseListener {
	private static final long serialVersionUID = -5875255425924832112L;

	/**
	 * The objects to notify of events.
	 */
	private ActionDispatcher actionDispatcher;

	/**
	 * The text to display.
	 */
	private String textToDisplay;
	/**
	 * The link to go to if the text is clicked.
	 */
	private String link;
	/**
	 * Whether the mouse is over the control or not.
	 */
	private boolean isTextHighlighted;

	/**
	 * Constructor.
	 */
	public TextCanvas () {
		// Add this object as a MouseListener so that we get MouseEnter and Exit events instead of
		// listening to the parent container's MouseMotion events.
		addMouseListener (this);
	}
	
	/**
	 * Sets the text to display.
	 * @param text The text to display.
	 */
	public void setText (String text) {
		this.textToDisplay = text;
		repaint ();
	}

	/**
	 * Sets the link.
	 * @param link The link.
	 */
	public void setLink (String link) {
		// This does not repaint or change the highlight, which changes only on mouse enter and
		// exit.
		this.link = link;
	}

	/**
	 * Adds an ActionListener to receive notifications when the object is clicked.
	 * @param l The ActionListener to add.
	 */
	public void addActionListener (ActionListener l) {
		if (this.actionDispatcher == null) {
			this.actionDispatcher = new ActionDispatcher ();
		}
		this.actionDispatcher.addActionListener (l);	
	}
	
	/**
	 * Removes an ActionListener.
	 * @param l The ActionListener to remove.
	 */
	public void removeActionListener (ActionListener l) {
		if (this.actionDispatcher != null) {
			this.actionDispatcher.removeActionListener (l);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	@Override
	public void paint (Graphics g) {
		super.paint (g);
		Rectangle bounds = getBounds ();

		if (this.textToDisplay != null && this.textToDisplay.length () != 0) {
			// x is a 3-pixel left margin. The wrap width is bounds.width - 8, so a width of 200
			// gives 192. It must be at least the width of 'M', or wordWrap throws.
			int x = 3;
			int y = 0;
			int h = 0;
			FontMetrics fm = g.getFontMetrics ();
			
			ProgUtils.enableAntiAlias (g);

			// The first baseline is one full line down, and later lines step by height - 1.
			y = fm.getHeight();
			h = fm.getHeight() - 1;
			Color oldColor = g.getColor ();
			// Only highlighted text is drawn in blue, and the color is restored afterwards.
			if (this.isTextHighlighted) {
				g.setColor(Color.BLUE);
			}
			String[] strings = StringUtils.wordWrap (this.textToDisplay, g, bounds.width - x * 2 - 2);
			for (int i = 0; i < strings.length; ++i){
				g.drawChars (strings [i].toCharArray (), 0, strings [i].length (), x, y);
				y += h;
			}
			if (this.isTextHighlighted) {
				g.setColor (oldColor);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked (MouseEvent e) {
		// Notify the ActionListeners of the link press event.
		if (this.actionDispatcher != null && this.link!= null) {
			// This is the same "Link " + link command that StoryTextPanel sends for key shortcuts,
			// so listeners handle clicks and keys alike.
			int id = ActionEvent.ACTION_PERFORMED;
			String action = "Link " + this.link;
			ActionEvent actionEvent = new ActionEvent (this, id, action);
			this.actionDispatcher.dispatchEvent (actionEvent);		
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered (MouseEvent e) {
		// Without a link, enter and exit do not highlight the text.
		if (this.link != null) {
			this.isTextHighlighted = true;
			repaint ();
		}
	}
	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited (MouseEvent e) {
		if (this.link != null) {
			this.isTextHighlighted = false;
			repaint ();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed (MouseEvent e) {
		// No need to process this yet.
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased (MouseEvent e) {
		// No need to process this yet.
	}

}
