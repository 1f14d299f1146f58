/*
 * Keeps the application options in fields with built-in defaults and moves them to and from one
 * user Preferences node. LoadOptions reads each option, falling back to the current field value
 * when a key is absent, and SaveOptions writes every field back, so the constructor's defaults
 * apply only until a stored value exists. The setters for the flag and device options set
 * optionsChanged only when the value really differs, and nothing in this class clears it again.
 * The saved story position is not held in fields: getSavedStory, putSavedStory and clearSavedStory
 * work on the same node directly.
 */
import java.awt.Point;
import java.util.Objects;
import java.util.prefs.Preferences;

/**
 * Application options, loaded from and saved to the user preferences.
 * Also keeps the saved story position.
 */

public class KamiOptions
{
	/**
	 * Node name under the user root, shared by every load, save and saved-story method, so all
	 * keys live together.
	 */
	private static final String PREFERENCES_KEY_NAME = "JavaShibai"; 
	
	private static final String PREFS_MUSIC_ON_KEY = "MusicOn";
	private static final String PREFS_SOUND_ON_KEY = "SoundOn";
	private static final String PREFS_VALIDATE_ON_LOAD_KEY = "ValidateOnLoad";
	private static final String PREFS_VALIDATE_IMAGE_SIZES_KEY = "ValidateImageSizes";
	private static final String PREFS_SHOW_SCENE_NAME_KEY = "ShowSceneName";
	private static final String PREFS_MUSIC_DEVICE_KEY = "MusicDevice";
	private static final String PREFS_APPPOSITION_X_KEY = "AppPosX";
	private static final String PREFS_APPPOSITION_Y_KEY = "AppPosY";
	private static final String PREFS_STORIES_PATH_KEY = "StoriesPath";
	
	private static final String PREFS_SAVED_STORY_TITLE_KEY = "SavedStoryTitle";
	private static final String PREFS_SAVED_STORY_SCENE_KEY = "SavedStoryScene";
	private static final String PREFS_SAVED_MUSIC_PATH_KEY = "SavedMusicPath";
	private static final String PREFS_SAVED_MUSIC_LOOP_KEY = "SavedMusicLoop";
	
   public final static String DEFAULT_MUSIC_DEVICE = "<Automatic>";
   public final static String DEFAULT_SOUND_DEVICE = "<Automatic>";
   
	private boolean musicOn = true;
   private boolean soundOn = true;
   
   private boolean validateFileOnLoad = true;
   private boolean validateImageSizes = true;
	private boolean showSceneNames = true;
	
   /**
    * Used as the fallback in LoadOptions when no device has been stored yet.
    */
   private String musicDevice = "Microsoft MIDI Mapper";

   /**
    * Raised by the flag and device setters on a real change. LoadOptions and SaveOptions leave it
    * as it is, so a caller must reset it through setOptionsChanged.
    */
   private boolean optionsChanged = false;
   
   private Point appPosition;
   private String storiesPath;
	
	//------------------------------------------------------------------------
	// Accessor/mutator functions
	//------------------------------------------------------------------------

   public boolean isOptionsChanged() 
   {
		return optionsChanged;
	}

   public void setOptionsChanged(boolean optionsChanged)
   	{
		this.optionsChanged = optionsChanged;
   	}

	public String getMusicDevice()
	{
		return musicDevice;
	}
	
	public void setMusicDevice(String musicDevice) 
	{
		// Objects.equals also covers null, so replacing null with null does not count as a change.
		if (!Objects.equals(this.musicDevice, musicDevice))
			{
			this.musicDevice = musicDevice;
			optionsChanged = true;
			}
	}

	public boolean isMusicOn()
	{
		return musicOn;
	}
	
	public void setMusicOn(boolean musicOn) 
	{
		if (this.musicOn != musicOn)
			{
			this.musicOn = musicOn;
			optionsChanged = true;
			}
	}

	public boolean isSoundOn()
	{
		return soundOn;
	}
	
	public void setSoundOn(boolean soundOn) 
	{
		if (this.soundOn != soundOn)
			{
			this.soundOn = soundOn;
			optionsChanged = true;
			}
	}

	public boolean isShowSceneNames()
	{
		return showSceneNames;
	}
	
	public void setShowSceneNames(boolean showSceneNames) 
	{
		if (this.showSceneNames != showSceneNames)
			{
			this.showSceneNames = showSceneNames;
			optionsChanged = true;
			}
	}

	public boolean isValidateFileOnLoad()
	{
		return validateFileOnLoad;
	}
	
	public void setValidateFileOnLoad(boolean validateFileOnLoad) 
	{
		if (this.validateFileOnLoad != validateFileOnLoad)
			{
			this.validateFileOnLoad = validateFileOnLoad;
			optionsChanged = true;
			}
	}

	public boolean isValidateImageSizes()
	{
		return validateImageSizes;
	}
	
	public void setValidateImageSizes(boolean validateImageSizes) 
	{
		if (this.validateImageSizes != validateImageSizes)
			{
			this.validateImageSizes = validateImageSizes;
			optionsChanged = true;
			}
	}

	public Point getAppPosition()
	{
		return appPosition;
	}
	
	/**
	 * Unlike the other setters, this one and setStoriesPath do not raise optionsChanged.
	 */
	public void setAppPosition(Point p)
	{
		appPosition = p;
	}

	public String getStoriesPath()
	{
		return storiesPath;
	}
	
	public void setStoriesPath(String path)
	{
		storiesPath = path;
	}

	public SavedStoryInfo getSavedStory()
	{
		SavedStoryInfo storyInfo = new SavedStoryInfo();
		
		// Preferences.node creates the node if it does not exist yet, so reading from a fresh
		// install gives the defaults below.
		Preferences prefNode = Preferences.userRoot().node(PREFERENCES_KEY_NAME);
		storyInfo.storyTitle = prefNode.get(PREFS_SAVED_STORY_TITLE_KEY, "");
		
		// An empty title is the marker for "no saved story", so the result is null rather than an
		// object of empty strings.
		if (storyInfo.storyTitle.length() != 0)
			{
			storyInfo.storyScene = prefNode.get(PREFS_SAVED_STORY_SCENE_KEY, "");
			storyInfo.musicPath = prefNode.get(PREFS_SAVED_MUSIC_PATH_KEY, "");
			// With no stored loop count, the music repeats forever (FOREVER, -1).
			storyInfo.musicLoop = prefNode.getInt(PREFS_SAVED_MUSIC_LOOP_KEY, KamiConstants.FOREVER);
			}
		else
		 storyInfo = null;

		return storyInfo;
	}
	
	public boolean putSavedStory(SavedStoryInfo storyInfo)
	{
		boolean saved = false;
		
		if (storyInfo != null)
			{
			Preferences prefNode = Preferences.userRoot().node(PREFERENCES_KEY_NAME);

			// Preferences.put rejects a null value with NullPointerException, so title and scene
			// must be set, while a null music path is swapped for "" below.
			prefNode.put(PREFS_SAVED_STORY_TITLE_KEY, storyInfo.storyTitle);
			prefNode.put(PREFS_SAVED_STORY_SCENE_KEY, storyInfo.storyScene);
			prefNode.putInt(PREFS_SAVED_MUSIC_LOOP_KEY, storyInfo.musicLoop);

			String musicPath = storyInfo.musicPath;
			if (musicPath == null)
				musicPath = "";
			prefNode.put(PREFS_SAVED_MUSIC_PATH_KEY, musicPath);
			
			saved = true;
			}
		
		return saved;
	}

	/**
	 * After this, getSavedStory returns null because the title falls back to "".
	 */
	public void clearSavedStory()
	{
		Preferences prefNode = Preferences.userRoot().node(PREFERENCES_KEY_NAME);
		
		prefNode.remove(PREFS_SAVED_STORY_TITLE_KEY);
		prefNode.remove(PREFS_SAVED_STORY_SCENE_KEY);
		prefNode.remove(PREFS_SAVED_MUSIC_PATH_KEY);
		prefNode.remove(PREFS_SAVED_MUSIC_LOOP_KEY);
	}

	//------------------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------------------

	public KamiOptions()
	{
		// Defaults used until LoadOptions finds stored values.
		appPosition = new Point(0, 0);
		storiesPath = "Stories/";
	}
	
	//------------------------------------------------------------------------
	// Load/Save Properties
	//------------------------------------------------------------------------

	public void LoadOptions()
	{
		Preferences prefNode = Preferences.userRoot().node(PREFERENCES_KEY_NAME);

		musicOn = prefNode.getBoolean(PREFS_MUSIC_ON_KEY, musicOn);
		soundOn = prefNode.getBoolean(PREFS_SOUND_ON_KEY, soundOn);
		validateFileOnLoad = prefNode.getBoolean(PREFS_VALIDATE_ON_LOAD_KEY, validateFileOnLoad);
		validateImageSizes = prefNode.getBoolean(PREFS_VALIDATE_IMAGE_SIZES_KEY, validateImageSizes);
		showSceneNames = prefNode.getBoolean(PREFS_SHOW_SCENE_NAME_KEY, showSceneNames);
		musicDevice = prefNode.get(PREFS_MUSIC_DEVICE_KEY, musicDevice);
		
		// The position falls back to 0,0 and not to the current value. It is written into the
		// existing Point, so a Point obtained earlier from getAppPosition sees the new
		// coordinates.
		appPosition.x = prefNode.getInt(PREFS_APPPOSITION_X_KEY, 0);
		appPosition.y = prefNode.getInt(PREFS_APPPOSITION_Y_KEY, 0);
		storiesPath = prefNode.get(PREFS_STORIES_PATH_KEY, storiesPath);
	}
		
	public void SaveOptions()
	{
		Preferences prefNode = Preferences.userRoot().node(PREFERENCES_KEY_NAME);
		
		prefNode.putBoolean(PREFS_MUSIC_ON_KEY, musicOn);
		prefNode.putBoolean(PREFS_SOUND_ON_KEY, soundOn);
		prefNode.putBoolean(PREFS_VALIDATE_ON_LOAD_KEY, validateFileOnLoad);
		prefNode.putBoolean(PREFS_VALIDATE_IMAGE_SIZES_KEY, validateImageSizes);
		prefNode.putBoolean(PREFS_SHOW_SCENE_NAME_KEY, showSceneNames);
		prefNode.put(PREFS_MUSIC_DEVICE_KEY, musicDevice);
		
		prefNode.putInt(PREFS_APPPOSITION_X_KEY, appPosition.x);
		prefNode.putInt(PREFS_APPPOSITION_Y_KEY, appPosition.y);
		prefNode.put(PREFS_STORIES_PATH_KEY, storiesPath);
	}
}
