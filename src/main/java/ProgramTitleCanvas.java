import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/*******************************************************************************
 * A canvas placed on the title panel that displays the program title and
 * copyright.
 ******************************************************************************/
public class ProgramTitleCanvas extends Canvas {
	private static final long serialVersionUID = 8640235717574701240L;
	
	/** The title drawn at the top of the canvas. */
	private static final String title = "Kamishibai";
	/** The subtitle drawn below the title. */
	private static final String subTitle = "Picture Drama Play";
	/** An embedded copyright string. */
	private static final String copyright = "Copyright \u00A9 1997-2005, 2009 by Sample Works LLC\nAll rights reserved.";
	/** A string that tells the user to visit a site. */
	private static final String visit = "Visit Sample Site!\nThe official Kamishibai site!";
	/** The URL drawn on the canvas. */
	private static final String url = "http://sample-site.example";

	/** The main font. */
	private Font titleFont;
	/** The small font, used in places. */
	private Font smallFont;
	/** The italic font, used in a couple of places. */
	private Font italicFont;
	/** The default font. */
	private Font textFont = new Font("SansSerif", Font.PLAIN, 12);

	/***************************************************************************
	 * Constructor.
	 **************************************************************************/
	public ProgramTitleCanvas() {
		// Create fonts for the logo, small text, and italicized text.
		titleFont = textFont.deriveFont(Font.BOLD, 19f);
		// All fonts derive from textFont, so they share the SansSerif family at 19, 10 and 12
		// points.
		smallFont = textFont.deriveFont(Font.PLAIN, 10f);
		italicFont = textFont.deriveFont(Font.ITALIC, 12f);
	}

	/***************************************************************************
	 * Initializes the canvas. Nothing needs to be done here.
	 **************************************************************************/
	public void initialize() {
	}

	/***************************************************************************
	 * Paints a single line string wrapped to the width specified in size.
	 * @param line The line of text to paint as a single string.
	 * @param g The graphics context for painting.
	 * @param pos The beginning position for the text painting.
	 * @param size The size of the bounding rectangle.
	 * @return The new position as a Point for subsequent points.
	 **************************************************************************/
	private Point paintLine(String line, Graphics g, Point pos, Dimension size) {
		FontMetrics fm = g.getFontMetrics();
		// The wrap width leaves pos.x on each side plus 2 pixels: width 200 with x 2 gives 194.
		// Lines step one pixel less than the font height.
		int x = pos.x, y = pos.y, h = fm.getHeight() - 1, w = size.width - x * 2 - 2;
		// Word wrap text lines larger than the specified width.
		ProgUtils.enableAntiAlias(g);
		String[] strings = StringUtils.wordWrap(line, g, w);
		for (int i = 0; i < strings.length; i++) {
			Rectangle2D r = fm.getStringBounds(strings[i], g);
			// Centered across the full width, offset by pos.x: width 200, text 120 gives 2 + 40 =
			// 42.
			x = pos.x + (int) ((size.width - r.getWidth()) / 2.0);
			g.drawChars(strings[i].toCharArray(), 0, strings[i].length(), x, y);
			y += h;
		}
		// The caller's Point is changed and returned. y becomes the baseline for the next line.
		pos.y = y;
		return pos;
	}

	/***************************************************************************
	 * This method paints the canvas with the title, copyright and site lines.
	 * @param g The graphics context to paint visual elements.
	 **************************************************************************/
	@Override
	public void paint(Graphics g) {
		// Call the super class to initialize the background and other default stuff.
		super.paint(g);
		// Now draw text lines on the canvas.
		Rectangle bounds = getBounds();
		// The x of 2 is the margin used in the wrap-width calculation.
		Point pos = new Point(2, 0);
		Dimension size = new Dimension(bounds.width, bounds.height);
		final Font oldFont = g.getFont();

		// Draw the title and subtitle.
		g.setFont(titleFont);
		FontMetrics fm = g.getFontMetrics();
		// The first baseline sits at the ascent, so the title's top meets the canvas top.
		pos.y = fm.getAscent();
		pos = paintLine(title, g, pos, size);
		g.setFont(textFont);
		pos = paintLine(subTitle, g, pos, size);
		// Gaps of 20 and 12 pixels separate the text blocks.
		pos.y += 20;

		// Paint copyright text as smaller font.
		g.setFont(smallFont);
		pos = paintLine(copyright, g, pos, size);
		pos.y += 12;

		// Paint the site text and URL in an italic font.
		g.setFont(italicFont);
		pos = paintLine(visit, g, pos, size);
		pos = paintLine(url, g, pos, size);
		// The original font is restored so later painting with this context is not affected.
		g.setFont(oldFont);

	}
}
