/*
 * A Panel that draws an etched rectangular border around its children and can set a title into the
 * top edge. getInsets reserves a 6-pixel margin on each side, and a taller top margin when there
 * is a title. This keeps laid-out children inside the border and below the text. paint lets the
 * children draw first and then draws the border and title over the panel.
 */
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.geom.Rectangle2D;

public class GroupBoxPanel extends Panel {

	private static final long serialVersionUID = 6473776206520453621L;

	private String title;
	
	public GroupBoxPanel(String title) {
		this.title = title;
	}
	
	@Override
	public Insets getInsets() {
		
	      // Default 6-pixel margin on each side for a panel without a title.
	      int x1 = 6;
	      int x2 = 6;
	      int y1 = 6;
	      int y2 = 6;

	      FontMetrics fm = this.getFontMetrics(getFont());
	      if (fm != null) {
	          if (title != null  &&  title.length() > 0) {
	              // Group is labeled, set top dimension sufficient for label
	              y1 = fm.getHeight() + fm.getLeading();
	          }
	      }
		return new Insets(y1, x1, y2, x2);
	}
	
	public void paint(Graphics g) {
		// Children are painted first, so the border lines are drawn on top of the panel's own
		// area.
		super.paint(g);
		
		renderBorder(g);
	}
	
	private void renderBorder(Graphics g)
	{
	      Dimension size = getSize();
	      FontMetrics fm = getFontMetrics(getFont());

	      // Border edges; the top edge runs through the middle of the title
	      int x1 = 0;
	      // The top edge sits at half the font height, e.g. 8 for a 16-pixel font, so the line
	      // runs through the middle of the title.
	      int y1 = fm.getHeight() / 2;
	      int x2 = size.width - 1;
	      int y2 = size.height - 1;

	      // Draw Border
	      g.setColor(SystemColor.controlShadow);
	      // The dark rectangle is paired with light lines offset by one pixel inside it, and with
	      // light right and bottom edges, to give an etched look.
	      g.drawRect(x1, y1, x2-x1-1, y2-y1-1);
	      g.setColor(SystemColor.controlLtHighlight);
	      g.drawLine(x1+1, y1+1, x2-2, y1+1);
	      g.drawLine(x1+1, y1+1, x1+1, y2-2);
	      g.drawLine(x2, y1, x2, y2);
	      g.drawLine(x1, y2, x2, y2);

	      if (title != null  &&  title.length() > 0) {

	          // The title starts one capital-M width from the left edge, and its baseline is at
	          // the font ascent from the top.
	          Rectangle2D letterMBounds = fm.getStringBounds("M", g);
		      int offsetX = (int)letterMBounds.getWidth();
		      int offsetY = fm.getAscent();

		      Rectangle2D bounds = fm.getStringBounds(title.toCharArray(), 0, title.length(), g);
		      int stringWidth = (int)bounds.getWidth();
		      int stringHeight = (int)bounds.getHeight();
	              g.setColor(SystemColor.control);
	              // Filling the text area with the control colour erases the border line behind
	              // the title before the text is drawn.
	              g.fillRect(x1+offsetX, 0, stringWidth, stringHeight);
	              g.setColor(SystemColor.controlText);
	              g.drawChars(title.toCharArray(), 0, title.length(), x1+offsetX, offsetY);
	      }
	}
}
