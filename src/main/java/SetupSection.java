/**
 * Holds the SETUP section of a story file as KeywordEntry values that keep the source line of each
 * setting. setProperty takes a name, value and line number, matches the name against the four
 * property names ignoring case and stores a new entry; an unknown name changes nothing and returns
 * false. Each Value getter returns null when its entry is null, otherwise the entry's value.
 */
class SetupSection {
	private KeywordEntry sectionName;
	private KeywordEntry soundPath;
	private KeywordEntry musicPath;
	private KeywordEntry imagePath;
	private KeywordEntry firstSceneName;

	private class Property{
		static final String MUSICDIR = "MusicDir";
		static final String SOUNDDIR = "SoundDir";
		static final String IMAGEDIR = "ImageDir";
		static final String FIRSTSCENE = "FirstScene";
	}

	/**
	 * A null storyPath throws. The three directory entries default to an empty path with line 0,
	 * which the loaders resolve to the story's own folder, so an absent MusicDir, SoundDir or
	 * ImageDir still names a folder. The section name and first scene start out null.
	 */
	SetupSection(String storyPath) throws IllegalArgumentException {
		// storyPath is only checked for null; it is not stored.
		if (storyPath == null) {
			throw new IllegalArgumentException("'storyPath' cannot be null.");
		}

		soundPath = new KeywordEntry(0, "");
		musicPath = new KeywordEntry(0, "");
		imagePath = new KeywordEntry(0, "");
	}


	KeywordEntry getSectionName() {
		return sectionName;
	}

	void setSectionName(KeywordEntry sectionName) {
		this.sectionName = sectionName;
	}

	KeywordEntry getFirstSceneName() {
		return firstSceneName;
	}

	/**
	 * Returns null when no first scene entry exists, which is the state right after construction.
	 */
	String getFirstSceneNameValue() {
		String v = null;
		if(firstSceneName != null) {
			v = firstSceneName.getValue();
		}
		return v;
	}

	void setFirstSceneName(KeywordEntry firstSceneName) {
		this.firstSceneName = firstSceneName;
	}

	KeywordEntry getImagePath() {
		return imagePath;
	}

	String getImagePathValue() {
		String v = null;
		if(imagePath != null) {
			v = imagePath.getValue();
		}
		return v;
	}

	void setImagePath(KeywordEntry imagePath) {
		this.imagePath = imagePath;
	}

	KeywordEntry getMusicPath() {
		return musicPath;
	}

	String getMusicPathValue() {
		String v = null;
		if(musicPath != null) {
			v = musicPath.getValue();
		}
		return v;
	}

	void setMusicPath(KeywordEntry musicPath) {
		this.musicPath = musicPath;
	}

	KeywordEntry getSoundPath() {
		return soundPath;
	}

	String getSoundPathValue() {
		String v = null;
		if(soundPath != null) {
			v = soundPath.getValue();
		}
		return v;
	}

	void setSoundPath(KeywordEntry soundPath) {
		this.soundPath = soundPath;
	}

	boolean setProperty(final String name, final String value, final int lineNumber) {
		boolean isValidProperty = false;

		// A repeated property replaces the earlier entry, so the last FirstScene line in the
		// section wins; the value is stored as given, even if null or empty.
		if(name.compareToIgnoreCase(Property.MUSICDIR) == 0) {
			setMusicPath(new KeywordEntry(lineNumber, value));
			isValidProperty = true;
		} else if(name.compareToIgnoreCase(Property.SOUNDDIR) == 0) {
			setSoundPath(new KeywordEntry(lineNumber, value));
			isValidProperty = true;
		} else if(name.compareToIgnoreCase(Property.IMAGEDIR) == 0) {
			setImagePath(new KeywordEntry(lineNumber, value));
			isValidProperty = true;
		} else if(name.compareToIgnoreCase(Property.FIRSTSCENE) == 0) {
			setFirstSceneName(new KeywordEntry(lineNumber, value));
			isValidProperty = true;
		}
		return isValidProperty;
	}
}
