import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DlgAbout implements ActionListener {
  private static final String DLG_TITLE = "About Kamishibai";

  private Dialog dlg;

  // GUI components
  private Label labelPublisher = new Label( "Placeholder Works Co." );
  private Label labelPresents = new Label( "presents" );

  private Label labelTitle = new Label( "Kamishibai" );
  private Label labelDescription =  new Label( "A picture drama play" );
  private ImageCanvas titleIconLeft;
  private ImageCanvas titleIconRight;

  private Label labelDesignedBy = new Label( "design by:" );
  private Label labelDesigner1 = new Label( "Jane Example" );
  private Label labelDesigner2 = new Label( "and John Sample" );

  private Label labelArtBy = new Label( "art by:" );
  private Label labelArtist = new Label( "Jane Example" );

  private Label labelProgramBy = new Label( "program by:" );
  private Label labelProgrammer = new Label( "John Sample" );

  private Label labelCopyright1 = new Label( "Program is Copyright (c) 1997 - 2005, 2009" );
  private Label labelCopyright2 = new Label( "by Placeholder Works Co.  All rights reserved." );
  private Label labelCopyright3 = new Label( "Stories are copyrighted by their respective authors." );

  /**
   * Three rows match the three lines populateItemsList writes; with scrollbars off, only what fits
   * in those rows and 60 columns is shown.
   */
  private TextArea versionsList = new TextArea( "", 3, 60, TextArea.SCROLLBARS_NONE );
  private Label labelVersionsList = new Label( "Java Information:" );

  private Button okButton = new Button( "OK" );

  // Fonts
  private Font buttonFont = new Font( "Dialog", Font.BOLD, 13 );
  private Font titleFont = new Font( "Dialog", Font.BOLD, 14 );
  private Font boldFont = new Font( "Dialog", Font.BOLD, 12 );
  private Font smallFont = new Font( "Dialog", Font.PLAIN, 11 );
  private Font italicFont = new Font( "Dialog", Font.ITALIC, 11 );

  /**
   * Line separator of the running platform, read once in the constructor and used to end each line
   * of the version text.
   */
  private String newline;

  private Loader loader;

  
  DlgAbout( final Loader loader ) {
    super();

    this.loader = loader;

    newline = System.getProperty( "line.separator" );
  }


  /**
   * Builds a new modal Dialog each call. setVisible(true) blocks until OK or the close box hides
   * it, and then the dialog is disposed and the method always returns 1.
   */
  public int doModal( final Frame owner ) {
    // The title bar reads the fixed title, then " v" and the version string from the application
    // class.
    String dlgTitle = DLG_TITLE + " v" + Kamishibai.version;
    final String imagePath = "lgicon.png";
    // Two separate canvases are needed because an AWT component can have only one parent; both
    // load the same image file through the loader.
    titleIconLeft = new ImageCanvas( imagePath, loader );
    titleIconRight = new ImageCanvas( imagePath, loader );

    // The third argument makes the dialog modal, which is what lets setVisible(true) below block
    // until the dialog is hidden.
    dlg = new Dialog( owner, dlgTitle, true );

    if( createDialog(dlg) ) {
      populateItemsList();

      // The close box only hides the dialog; that ends the blocking setVisible call, and the
      // dispose after it then releases the window.
      dlg.addWindowListener(
          new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
              dlg.setVisible( false );
            }
          }
      );

      dlg.setResizable( false );
      dlg.setSize( 300, 400 );
      ProgUtils.centerParent( dlg );
      dlg.setVisible( true );
      dlg.dispose();
    }

    return 1;
  }


  private void populateItemsList() {
    // Paint messages from the system are ignored while the text is replaced, then one repaint is
    // requested for the finished text.
    versionsList.setIgnoreRepaint( true );

    StringBuilder builder = new StringBuilder();

    builder.append( "Java (version " + System.getProperty( "java.version" ) + ")" );
    builder.append( " from " + System.getProperty( "java.vendor" ) + newline );
    builder.append( System.getProperty( "java.runtime.name" ) );
    builder.append( " (build " + System.getProperty( "java.runtime.version" ) + ")" + newline );
    builder.append( System.getProperty( "java.vm.name" ) );
    builder.append( " (build " + System.getProperty( "java.vm.version" ) + ")" + newline );

    versionsList.setText( builder.toString() );

    versionsList.setIgnoreRepaint( false );
    versionsList.repaint();
  }


  private void createPublisherPanel( final Panel p ) {
    labelPublisher.setFont( titleFont );

    labelPresents.setFont( smallFont );

    // Both labels sit in column 0 and extra height is split 2:1 by weighty 2.0 and 1. With 30
    // spare pixels, the publisher row gets 20 and the presents row 10.
    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 2.0;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.insets = new Insets( 4, 4, 0, 4 );
    p.add( labelPublisher, gbc );

    // The negative top inset pulls the second label 2 pixels toward the publisher name. One
    // constraints object can be changed and reused because GridBagLayout keeps its own copy on
    // each add.
    gbc.insets = new Insets( -2, 0, 0, 0 );
    gbc.gridy = 1;
    gbc.weighty = 1;
    p.add( labelPresents, gbc );
  }


  private void createTitlePanel( final Panel p ) {
    labelTitle.setFont( titleFont );

    labelDescription.setFont( smallFont );

    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();
    // The left icon spans both rows of column 0 at the bottom-left of that area; the title and its
    // description stack in column 1, and the right icon mirrors the left one in column 2.
    gbc.anchor = GridBagConstraints.SOUTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    gbc.gridy = 0;
    gbc.gridx = 0;
    p.add( titleIconLeft, gbc );

    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.weighty = 2.0;
    gbc.gridx = 1;
    p.add( labelTitle, gbc );

    gbc.gridy = 1;
    gbc.weighty = 1.0;
    p.add( labelDescription, gbc );

    gbc.insets = new Insets( 0, 0, 0, 0 );
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.gridheight = 2;
    gbc.gridx = 2;
    gbc.gridy = 0;
    p.add( titleIconRight, gbc );
  }


  private void createCreditsPanel( final Panel p ) {
    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();

    labelDesignedBy.setFont( smallFont );

    labelDesigner1.setFont( boldFont );
    labelDesigner2.setFont( boldFont );

    labelArtBy.setFont( smallFont );
    labelArtist.setFont( boldFont );

    labelProgramBy.setFont( smallFont );
    labelProgrammer.setFont( boldFont );

    // Captions go in column 0 anchored east and names in column 1 anchored west, so each pair
    // meets at the column boundary. The design caption spans rows 0 and 1, anchored at its top, to
    // line up with the first of the two designer names.
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.gridwidth = 1;
    gbc.gridheight = 2;
    gbc.gridx = 0;
    gbc.gridy = 0;
    p.add( labelDesignedBy, gbc );

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridheight = 1;
    gbc.gridx = 1;
    p.add( labelDesigner1, gbc );

    // The -6 top inset draws the second designer line closer to the first.
    gbc.insets = new Insets( -6, 0, 0, 0 );
    gbc.gridy = 1;
    p.add( labelDesigner2, gbc );

    gbc.anchor = GridBagConstraints.EAST;
    // Insets go back to zero so the art and program rows don't inherit the -6 pull.
    gbc.insets = new Insets( 0, 0, 0, 0 );
    gbc.gridx = 0;
    gbc.gridy = 2;
    p.add( labelArtBy, gbc );

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 1;
    p.add( labelArtist, gbc );

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridx = 0;
    gbc.gridy = 3;
    p.add( labelProgramBy, gbc );

    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 1;
    p.add( labelProgrammer, gbc );
  }


  private void createCopyrightPanel( final Panel p ) {
    labelCopyright1.setFont( italicFont );
    labelCopyright2.setFont( italicFont );
    labelCopyright3.setFont( italicFont );

    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    // Zero weights keep the three lines at their natural height, centred together as one block in
    // the panel; the second line is later pulled 6 pixels up.
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.insets = new Insets( 0, 4, 0, 4 );
    p.add( labelCopyright1, gbc );

    gbc.insets = new Insets( -6, 0, 0, 0 );
    gbc.gridy = 1;
    p.add( labelCopyright2, gbc );

    gbc.insets = new Insets( 0, 0, 0, 0 );
    gbc.gridy = 2;
    p.add( labelCopyright3, gbc );
  }


  private void createVersionsListPanel( final Panel p ) {
    versionsList.setEditable( false );
    versionsList.setFont( smallFont );

    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.insets = new Insets( 0, 4, 2, 4 );
    p.add( labelVersionsList, gbc );

    // REMAINDER makes the list last in its column. It fills the width and takes four times the
    // heading's vertical weight.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 4.0;
    gbc.gridy = 1;
    p.add( versionsList, gbc );
  }


  private void createButtonPanel( final Panel p ) {
    // Registering this object as the OK button's listener routes clicks to actionPerformed, which
    // hides the dialog.
    okButton.addActionListener( this );
    okButton.setFont( buttonFont );

    final GridBagLayout gbl = new GridBagLayout();
    p.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.insets = new Insets( 4, 4, 4, 4 );
    p.add( okButton, gbc );
  }


  private boolean createDialog( final Dialog dlg ) {
    boolean isCreated = false;

    // The plain 12-point font is set on the dialog, and children without their own font, such as
    // the versions heading, use it.
    dlg.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );

    final GridBagLayout gbl = new GridBagLayout();
    dlg.setLayout( gbl );

    final GridBagConstraints gbc = new GridBagConstraints();

    // All six panels share column 0 and one constraints object that is changed between adds.
    // weighty stays 1.0 for each, so height beyond their needs within the 300 by 400 dialog is
    // shared evenly among the rows.
    gbc.fill = GridBagConstraints.NONE;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.gridx = 0;

    final Panel publisherPanel = new Panel();
    // The first four panels get fixed preferred sizes 230 pixels wide; the last two have none and
    // take their size from their contents.
    publisherPanel.setPreferredSize( new Dimension( 230, 40 ) );
    gbc.gridy = 0;
    gbc.insets = new Insets( 4, 4, 0, 4 );
    dlg.add( publisherPanel, gbc );

    final Panel titlePanel = new Panel();
    titlePanel.setPreferredSize( new Dimension( 230, 40 ) );
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridy = 1;
    dlg.add( titlePanel, gbc );

    final Panel creditsPanel = new Panel();
    creditsPanel.setPreferredSize( new Dimension( 230, 200 ) );
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 2;
    gbc.insets = new Insets( 0, 0, 0, 0 );
    dlg.add( creditsPanel, gbc );

    final Panel copyrightPanel = new Panel();
    copyrightPanel.setPreferredSize( new Dimension( 230, 50 ) );
    gbc.gridy = 3;
    dlg.add( copyrightPanel, gbc );

    final Panel versionsListPanel = new Panel();
    gbc.gridy = 4;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // RELATIVE makes the versions panel next-to-last in the column. The button panel's REMAINDER
    // makes it last.
    gbc.gridheight = GridBagConstraints.RELATIVE;
    gbc.insets = new Insets( 0, 4, 0, 4 );
    dlg.add( versionsListPanel, gbc );

    final Panel buttonPanel = new Panel();
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridy = 5;
    dlg.add( buttonPanel, gbc );

    createPublisherPanel( publisherPanel );
    createTitlePanel( titlePanel );
    createCreditsPanel( creditsPanel );
    createCopyrightPanel( copyrightPanel );
    createVersionsListPanel( versionsListPanel );
    createButtonPanel( buttonPanel );

    isCreated = true;

    return isCreated;
  }


  /*
   * (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed( ActionEvent e ) {
    // Only the OK button is checked as a source; hiding the modal dialog returns control to
    // doModal, which then disposes it.
    Object obj = e.getSource();
    if( obj == okButton ) {
      dlg.setVisible( false );
    }
  }
}
