/***************************************************************************
 * Encapsulates information about a saved story.
 **************************************************************************/
public class SavedStoryInfo {
	/** The title of the loaded story. */
	public String storyTitle = "";
	/** The currently loaded scene in the loaded story. */
	public String storyScene = "";
	/** The path for the music, if any. */
	public String musicPath = "";
	/** The number of times to loop the music information. */
	public int musicLoop = KamiConstants.FOREVER;
}
