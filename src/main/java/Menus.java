/*
 * Builds the frame's menu bar with a single Game menu whose items all report to one shared
 * ActionListener. The listener can tell items apart by their labels, which are the public MENUITEM
 * constants. Loading, saving and the unused-resources item start disabled and are switched on
 * later through the enable methods and handleStoryLoaded.
 */
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionListener;

//##############################################################################
public class Menus
{
  /**
   * Each label also serves as the item's default action command, so changing one changes what the
   * listener receives.
   */
  public static final String MENUITEM_NEW_GAME = "New Game...";
  public static final String MENUITEM_LOAD_SAVED_GAME = "Load Saved Game";
  public static final String MENUITEM_SAVE_GAME = "Save Game";
  public static final String MENUITEM_OPTIONS = "Options...";
  public static final String MENUITEM_ABOUT = "About...";
  public static final String MENUITEM_UNUSED_RESOURCES =
    "List unused resources...";
  public static final String MENUITEM_EXIT = "Exit";
  
  private MenuBar menuBar;
  private Menu gameMenu;
  
  private MenuItem menuItemNewGame;
  private MenuItem menuItemLoadSavedGame;
  private MenuItem menuItemSaveGame;
  private MenuItem menuItemListUnusedResources;
  private MenuItem menuItemOptions;
  private MenuItem menuItemAbout;
  private MenuItem menuItemExit;
  
  /**
   * The frame parameter is not used here; items are added in menu order, with separators splitting
   * the game actions, the resource listing and the options group.
   */
  private void createGameMenu(Frame frame, MenuBar menuBar, 
    ActionListener actionListener){
    // create Game menu
    gameMenu = new Menu("Game");
    menuBar.add(gameMenu);

    // create Game -> New Game
    menuItemNewGame = new MenuItem(MENUITEM_NEW_GAME);
    menuItemNewGame.addActionListener(actionListener);
    gameMenu.add(menuItemNewGame);

    // create Game -> Load Saved Game
    menuItemLoadSavedGame = new MenuItem(MENUITEM_LOAD_SAVED_GAME);
    menuItemLoadSavedGame.addActionListener(actionListener);
    // Stays disabled until enableLoadSavedGame is called.
    menuItemLoadSavedGame.setEnabled(false);
    gameMenu.add(menuItemLoadSavedGame);

    // create Game -> Save Game
    menuItemSaveGame = new MenuItem(MENUITEM_SAVE_GAME);
    menuItemSaveGame.addActionListener(actionListener);
    menuItemSaveGame.setEnabled(false);
    gameMenu.add(menuItemSaveGame);
    
    gameMenu.addSeparator();
    
    // create Game -> List unused resources...
    menuItemListUnusedResources = new MenuItem(MENUITEM_UNUSED_RESOURCES);
    menuItemListUnusedResources.addActionListener(actionListener);
    // Enabled only once handleStoryLoaded runs; nothing in this class disables it again.
    menuItemListUnusedResources.setEnabled(false);
    gameMenu.add(menuItemListUnusedResources);

    gameMenu.addSeparator();
    
    // create Game -> Options
    menuItemOptions = new MenuItem(MENUITEM_OPTIONS);
    menuItemOptions.addActionListener(actionListener);
    gameMenu.add(menuItemOptions);

    // create Game -> About
    menuItemAbout = new MenuItem(MENUITEM_ABOUT);
    menuItemAbout.addActionListener(actionListener);
    gameMenu.add(menuItemAbout);

    // create Game -> Exit
    menuItemExit = new MenuItem(MENUITEM_EXIT);
    menuItemExit.addActionListener(actionListener);
    gameMenu.add(menuItemExit);
  }
  
  private void disposeGameMenu(){
  }

  /**
   * Must run before the enable methods and handleStoryLoaded, which otherwise touch null items.
   */
  public void createMenus(Frame frame, ActionListener actionListener){
    menuBar = new MenuBar();
    frame.setMenuBar(menuBar);
    
    createGameMenu(frame, menuBar, actionListener);
  }
  
  /**
   * disposeGameMenu does nothing, so the bar stays attached to the frame.
   */
  public void disposeMenus(){
    disposeGameMenu();
  }

  public void enableLoadSavedGame(boolean enable){
    menuItemLoadSavedGame.setEnabled(enable);
  }
  
  public void enableSaveGame(boolean enable){
    menuItemSaveGame.setEnabled(enable);
  }
  
  public void handleStoryLoaded(){
    menuItemListUnusedResources.setEnabled(true);
  }
}
