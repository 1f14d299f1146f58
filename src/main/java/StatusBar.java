import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * A simple status bar panel.
 */
public class StatusBar extends Panel {
	private static final long serialVersionUID = 4747650520220338373L;

	private String statusText;

	/**
	 * Create the object for showing the status bar.
	 */
	public StatusBar() {
		setBackground(SystemColor.control);

		// The preferred height is derived from this font's metrics.
		Font statusFont = new Font("SansSerif", Font.PLAIN, 11);
		setFont(statusFont);
	}

	/**
	 * Change to the new status text for this status bar.
	 * 
	 * @param text The new text to display for this status bar.
	 */
	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		statusText = text;
		repaint();
	}

	/**
	 * "Paint" a highlight line along the top and the status text.
	 */
	@Override
	public void paint(Graphics g) {

		super.paint(g);
		Rectangle bounds = getBounds();
		Color oldColor = g.getColor();
		g.setColor(SystemColor.controlLtHighlight);
		// One-pixel highlight across the full width at y = 1. The previous colour is restored so
		// the text is drawn in it.
		g.drawLine(0, 1, bounds.width - 1, 1);
		g.setColor(oldColor);
		if (statusText != null) {
			FontMetrics fm = getFontMetrics(getFont());
			// Centres the text vertically: height 20, font height 14 and ascent 11 give a baseline
			// of 3 + 11 = 14. Text starts 2 pixels from the left.
			int y = ((bounds.height - fm.getHeight()) / 2) + fm.getAscent();
			g.drawChars(statusText.toCharArray(), 0, statusText.length(), 2, y);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = new Dimension();
		d.width = getWidth();
		FontMetrics fm = getFontMetrics(getFont());
		// Adds 4 pixels of padding to the text height. The width is the current width, so the
		// layout decides it.
		d.height = fm.getHeight() + 4;
		return d;
	}
}
