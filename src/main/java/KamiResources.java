/**
 * Names of the program's own resources
 */
public class KamiResources
{
   // Define location and filenames of program resources
   
   public static final String programResourcePath = "resources";
   public static final String programTitleImage = "ProgramTitle.png";
   public static final String programLogoImage = "logo.png";
   public static final String testMusic = "kamitest.mid";
   public static final String testSound = "kamitest.wav";   
   /**
    * Order matches KamiConstants FRAME_LEFT/RIGHT/TOP/BOTTOM_IMAGE_INDEX (0 to 3).
    */
   public static final String [] frameImages = { "frameleft.png", "frameright.png", "frametop.png", "framebottom.png" };
   /**
    * Parallel to iconsClicked and iconsHilighted: the same index names the same button in each of
    * its three states.
    */
   public static final String [] iconsNotClicked = { "btn1U.png", "btn2U.png", "btn3U.png", "btn4U.png" };
   public static final String [] iconsClicked =    { "btn1D.png", "btn2D.png", "btn3D.png", "btn4D.png" };
   public static final String [] iconsHilighted =  { "btn1f.png", "btn2f.png", "btn3f.png", "btn4f.png" };
}
