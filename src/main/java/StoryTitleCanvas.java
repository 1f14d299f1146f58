import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Contains a Canvas-derived class for drawing the text found in the story
 * title and section.
 */
public class StoryTitleCanvas extends Canvas {
	private static final long serialVersionUID = -5359542272007790900L;
	
	/**
	 * The title of the story.
	 */
	private String title;
	/**
	 * The text that describes who the author is.
	 */
	private String author;
	/**
	 * The text that describes who the artist is.
	 */
	private String artist;
	/**
	 * The text that gives the date and version.
	 */
	private String date;
	/**
	 * The text that describes who the company is.
	 */
	private String company;
	/**
	 * The text that describes how to contact the company or another organization or group.
	 */
	private String contact;
	/**
	 * The copyright text.
	 */
	private String copyright;
	
	/**
	 * The title's font.
	 */
	private Font titleFont;
	/**
	 * The text font.
	 */
	private Font textFont;
	/**
	 * The smallest font, used for the date and copyright info.
	 */
	private Font smallFont;

	/**
	 * Whether the object has been initialized.
	 */
	private boolean isInitialized;
	
	/**
	 * Initializes the object. This can be used to re-initalize the object because newly called initialize
	 * calls replace fields set in earlier calls.
	 * @param titleSection A parsed title section with story title and author information.
	 */
	public void initialize (TitleSection titleSection) {
		// Set up some font information.
		this.titleFont = getFont ().deriveFont (Font.BOLD, 19);
		// Fonts are derived from the canvas font at this call, so a later font change needs
		// another initialize.
		this.textFont = getFont ();
		this.smallFont = getFont ().deriveFont (Font.PLAIN, 10);
		
		this.title = titleSection.getStoryTitle ();
		// The author and artist lines are always built and painted, unlike the optional lines
		// below.
		this.author = "Written by " + titleSection.getPropertyValue (TitleSection.Property.AUTHOR);
		this.artist = "Art by " + titleSection.getPropertyValue (TitleSection.Property.ARTIST);
		this.date = titleSection.getPropertyValue (TitleSection.Property.DATE);
		String version = titleSection.getPropertyValue (TitleSection.Property.VERSION);
		// Date and version are joined with two spaces, and either one alone is used as is. With
		// neither, date stays null and its line is skipped.
		if (this.date != null && version != null) {
			this.date += "  " + version;
		} else if (this.date == null && version != null) {
			this.date = version;
		}
		this.company = titleSection.getPropertyValue (TitleSection.Property.COMPANY);
		if (this.company != null) {
			this.company = "Produced by " + this.company;
		}
		this.contact = titleSection.getPropertyValue (TitleSection.Property.CONTACT);
		// The contact is shown in parentheses, and only when present.
		if (this.contact != null) {
			this.contact = "(" + this.contact + ")";
		}
		this.copyright = titleSection.getPropertyValue (TitleSection.Property.COPYRIGHT);
		
		this.isInitialized = true;
	}
	
	/**
	 * Paints a word-wrapped, horizontally centered line of text.
	 * @param line The text to paint.
	 * @param g The graphics context.
	 * @param pos The position to start painting at; its y coordinate is advanced past the painted text.
	 * @param size The size of the area to paint in.
	 * @return The updated position.
	 */
	private Point paintLine (String line, Graphics g, Point pos, Dimension size) {
		FontMetrics fm = g.getFontMetrics ();
		int x = pos.x;
		int y = pos.y;
		// Lines are spaced one pixel tighter than the font height.
		int h = fm.getHeight() - 1;
		// This leaves a pos.x margin on each side plus 2 pixels. For example, a width of 300 with
		// x of 2 gives 294. It must be at least the width of 'M', or wordWrap throws.
		int w = size.width - x * 2 - 2;
		String[] strings = StringUtils.wordWrap (line, g, w);
		for (int i = 0; i < strings.length; ++i){
			Rectangle2D r = fm.getStringBounds (strings [i], g);
			// Each line is centered in the full width, then shifted by pos.x. A 100-pixel line in
			// 300 pixels with pos.x of 2 lands at x = 102.
			x = pos.x + (int)((size.width - r.getWidth ()) / 2.0);
			g.drawChars (strings [i].toCharArray (), 0, strings [i].length (), x, y);
			y += h;
		}
		
		// The caller's Point is changed in place as well as returned.
		pos.y = y;
		
		return pos;
	}

	/* (non-Javadoc)
	 * @see java.awt.Canvas#paint(java.awt.Graphics)
	 */
	@Override
	public void paint (Graphics g) {
		ProgUtils.enableAntiAlias (g);
		super.paint(g);
		
		if (this.isInitialized) {
			// Paint the title, author, artist, date, company, contact, and copyright.
			Rectangle bounds = getBounds ();
			Point pos = new Point (2, 0);
			Dimension size = new Dimension (bounds.width, bounds.height);
			Font oldFont = g.getFont ();
			g.setFont (this.titleFont);
			FontMetrics fm = g.getFontMetrics ();
			// The first baseline is placed at the title ascent so the top of the title is not
			// clipped.
			pos.y = fm.getAscent ();
			
			// Paint the title.
			pos = paintLine (this.title, g, pos, size);
			pos.y += 4;

			if (this.date != null) {
				// Paint the date and version.
				g.setFont (this.smallFont);
				pos = paintLine (this.date, g, pos, size);
				pos.y += 2;
			}
			
			g.setFont (this.textFont);
			
			// Paint the author.
			pos = paintLine (this.author, g, pos, size);
			pos.y += 2;
			
			// Paint the artist.
			pos = paintLine (this.artist, g, pos, size);
			pos.y += 2;

			if (this.company != null) {
				// Paint the company.
				pos = paintLine (this.company, g, pos, size);
				pos.y += 2;
			}

			if (this.contact != null) {
				// Paint the contact.
				pos = paintLine (this.contact, g, pos, size);
				pos.y += 2;
			}

			if (this.copyright != null) {
				// Paint the copyright.
				g.setFont (this.smallFont);
				pos = paintLine (this.copyright, g, pos, size);
				pos.y += 2;
			}
			
			// The font from before painting is restored for any later use of g.
			g.setFont (oldFont);
		}
	}
}
