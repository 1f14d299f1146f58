/*
 * Builds three child panels (program title, story title and scene) and stacks them in a CardLayout
 * under the names held in the string constants, so showPage switches which one is visible.
 * setNonStoryLoader must be called before initialize, because initialize passes that loader to
 * each panel as it creates it. The title-section, scene and story-loader setters and
 * addActionListener forward to the child panels, so they need initialize to have run first.
 */
import java.awt.CardLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;

public class CardPanel extends Panel {
  private static final long serialVersionUID = 6239657919959873732L;

  public static final String PROGRAMTITLE = "ProgramTitle";
  public static final String STORYTITLE = "StoryTitle";
  public static final String SCENE = "Scene";

  private ProgramTitlePanel programTitlePanel;
  private StoryTitlePanel storyTitlePanel;
  private StoryPanel storyPanel;
  private Loader nonStoryLoader;

  
  public boolean initialize() {
    boolean isInited = false;

    programTitlePanel = new ProgramTitlePanel();
    programTitlePanel.setLoader(nonStoryLoader);
    programTitlePanel.initialize();

    storyTitlePanel = new StoryTitlePanel();
    storyTitlePanel.setNonStoryLoader(nonStoryLoader);
    storyTitlePanel.initialize();

    storyPanel = new StoryPanel();
    storyPanel.setNonStoryLoader(nonStoryLoader);
    storyPanel.initialize();

    CardLayout layout = new CardLayout();
    setLayout(layout);

    // Add first component to the 'first' card
    add(programTitlePanel, PROGRAMTITLE);

    // Add second component to the 'second' card
    add(storyTitlePanel, STORYTITLE);
    
    // Add third component to the 'third' card
    add(storyPanel, SCENE);
    
    isInited = true;
    return isInited;
  }
  
  
  public void setTitleSection( TitleSection titleSection ) {
    storyTitlePanel.setTitleSection(titleSection);
  }

  public void setScene( Scene scene ) {
    storyPanel.setScene(scene);
  }

  
  /**
   * Unlike the other forwarding methods, this one returns null instead of failing when initialize
   * has not yet created the scene panel.
   */
  public Scene getCurrentScene() {
    if(storyPanel == null) return null;
    return storyPanel.getCurrentScene();
  }
  
  
  public void setStoryLoader( Loader loader ) {
    storyPanel.setStoryLoader(loader);
  }

  
  public void setNonStoryLoader( Loader loader ) {
    nonStoryLoader = loader;
  }
  
  
  public void showPage( String page ) {
    ((CardLayout)getLayout()).show(this, page);
  }

  
  /**
   * The same listener is registered on all three panels, so it hears events from whichever card is
   * showing.
   */
  public void addActionListener( ActionListener listener ) {
    programTitlePanel.addActionListener( listener );
    storyTitlePanel.addActionListener( listener );
    storyPanel.addActionListener( listener );
  }
}
