import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.ImageObserver;

class BorderCanvas extends Canvas implements ImageObserver {

  private static final long serialVersionUID = -7324472079417603210L;

  private Image image;
  private Loader loader;


  BorderCanvas( int w, int h, Loader loader ) {
    super();
    
    this.loader = loader;
    setSize( new Dimension( w, h ) );
  }
  
  
  /**
   * Blocks until the image is fully loaded. On success the canvas takes the image's own size.
   * Otherwise it keeps the constructor size and returns false.
   */
  boolean loadImage( String imageFilename ) {
    boolean bLoaded = false;

    if( imageFilename != "" ) {
      image = loader.loadImage(imageFilename);

      if( image != null ) {
        try {
          MediaTracker tracker = new MediaTracker(this);

          tracker.addImage(image, 0);
          // Waiting here lets getWidth and getHeight below report real sizes instead of -1.
          tracker.waitForID(0);

          // A file that is missing or does not decode leaves an error on the tracker.
          bLoaded = !tracker.isErrorID(0);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    if (bLoaded) {
      setSize( 
          new Dimension( image.getWidth(this), image.getHeight(this) ) );
    }
    return bLoaded;
  }


  public synchronized boolean imageUpdate(
      Image img, int infoFlags, int x, int y, int width, int height) {
    // More updates are wanted until the image is complete or has failed; each new frame or the
    // finished image is painted.
    boolean bNotLoaded = (infoFlags & (ALLBITS | ERROR | ABORT)) == 0;

    if ((infoFlags & (FRAMEBITS | ALLBITS))!=0)
      repaint();

    return bNotLoaded;
  }
  

  public void paint(Graphics g) {
    g.drawImage( image, 0, 0, this );
  } 

  
  /**
   * Skips the default background clear before painting, avoiding flicker on repaint.
   */
  public void update( Graphics g ) {
    paint(g);
  }
}
