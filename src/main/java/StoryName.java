import java.io.File;
import java.util.zip.ZipEntry;

/**
 * A bean for encapsulating the story name of a zip file or directory.
 */
class StoryName implements Comparable<StoryName> {
	/**
	 * The story title.
	 */
	private String storyTitle_ = "";
	/**
	 * The path of the gamefile.txt file.
	 */
	private String storyPath_ = "";
	/**
	 * The path of the zip file.
	 */
	private String zipFilePath_;
	/**
	 * The loader that is used to open the file that the story is contained in.
	 */
	private Loader loader_;
	
	/**
	 * Gets the story title.
	 * @return If successful, the story name. If an error occurs, an empty string.
	 */
	String getStoryTitle() {
		return this.storyTitle_;
	}

	/**
	 * Gets the path of the gamefile.txt file.
	 * @return If successful, the file's path. If an error occurs, an empty string.
	 */
	String getStoryPath() {
		return this.storyPath_;
	}

	/**
	 * Gets the story name. This also sets the story path to be the gamefile.txt file within the folder
	 * or zip.
	 * @param path The path of the folder or zip file.
	 * @return Whether successful.
	 * @throws NullPointerException Thrown if the 'path' parameter is null.
	 */
	boolean getStoryName (File path) throws NullPointerException {
		boolean nameObtained = false;
		if (path == null) {
			throw new NullPointerException ("The 'path' parameter is null.");
		}
		
		// Anything that is not a directory, including a path that does not exist, is handled as a
		// zip file.
		if (path.isDirectory ()) {
			nameObtained = getStoryNameFromFolder (path);
		} else {
			nameObtained = getStoryNameFromZip (path);
		}
		
		return nameObtained;
	}
	
	/**
	 * Gets the loader that can be used to open the file that the story is contained in.
	 * If a loader has not yet been created in this instance, then one is created: a zip loader
	 * if a zip file path is set, otherwise a regular loader.
	 * @return The loader.
	 */
	Loader getLoader () {
		// The loader is created once and reused. Setting zipFilePath_ afterwards does not replace
		// a plain Loader that already exists.
		if (loader_ == null) {
			if (zipFilePath_ != null) {
				loader_ = new LoaderZip (zipFilePath_);
			} else {
				loader_ = new Loader ();
			}
		}
		
		return loader_;
	}
	
	/**
	 * Gets the story name from a story folder. This also sets the story path to be the gamefile.txt file within the folder.
	 * @param path The path of the folder.
	 * @return Whether successful.
	 */
	private boolean getStoryNameFromFolder (File path) {
		boolean nameObtained = false;
		File gameFile = new File (path, KamiConstants.SCENEFILE_NAME);
		if (gameFile.exists ()) {
			Loader loader = getLoader ();
			SceneFile sceneFile =  new SceneFile (loader);
			this.storyPath_ = gameFile.getPath ();
			// storyPath_ is assigned before the load, so it keeps the gamefile path even when no
			// title is read.
			if (sceneFile.loadTitleOnly (this.storyPath_)) {
				KeywordEntry title = sceneFile.getTitleSection ().getProperty (TitleSection.Property.NAME);
				if (title != null) {
					this.storyTitle_ = title.getValue ();
					nameObtained = true;
				}
			}
		}
		
		return nameObtained;
	}
	
	/**
	 * Gets the story name from a zip file. This also sets the story path to be the gamefile.txt file within the zip file.
	 * @param path The path of the zip file.
	 * @return Whether successful.
	 */
	private boolean getStoryNameFromZip (File path) {
		boolean nameObtained = false;
		// This must be set before getLoader so that a newly created loader is a LoaderZip, which
		// the cast below expects.
		this.zipFilePath_ = path.getPath ();
		this.loader_ = getLoader ();
		assert LoaderZip.class.isInstance (this.loader_);
		LoaderZip zipLoader = (LoaderZip) this.loader_;
		ZipEntry gameFile = zipLoader.getEntry (KamiConstants.SCENEFILE_NAME);
		if (gameFile != null) {
			SceneFile sceneFile =  new SceneFile (this.loader_);
			// This is the entry name inside the zip, not a file system path, so it is only
			// readable through the zip loader.
			this.storyPath_ = gameFile.getName ();
			if (sceneFile.loadTitleOnly (this.storyPath_)) {
				KeywordEntry title = sceneFile.getTitleSection ().getProperty (TitleSection.Property.NAME);
				if (title != null) {
					this.storyTitle_ = title.getValue ();
					nameObtained = true;
				}
			}
		}
		
		// Clearing both fields lets a later getLoader create a plain Loader. storyPath_ and the
		// title keep any values set above.
		if (!nameObtained) {
			this.zipFilePath_ = null;
			this.loader_ = null;
		}
		
		return nameObtained;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo (StoryName o) {
		// Titles that differ only in case compare as equal.
		return this.storyTitle_.compareToIgnoreCase (o.storyTitle_);
	}
}
