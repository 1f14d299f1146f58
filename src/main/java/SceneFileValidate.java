/*
 * Checks a parsed scene file for problems and collects every one as an ErrorEntry instead of
 * stopping at the first. The constructor reads the scene list, setup section, title section and
 * loader from the SceneFile once and keeps those references. validate runs the setup check, then
 * the title check, then the link, image, sound and music checks for each scene in list order, and
 * returns false if any check added an error. Resource checks ask the loader whether a name is a
 * supported image, sound or music file, while directory checks go through the PathVerifier;
 * getErrors then hands back what was collected.
 */
import java.util.ArrayList;

class SceneFileValidate {
	/**
	 * Filled by every check and never cleared, so a second validate call on the same instance
	 * appends the same problems again.
	 */
	private ArrayList<ErrorEntry> errorList = new ArrayList<ErrorEntry>();
	private ArrayList<Scene> sceneList;
	private SetupSection setupSection;
	private TitleSection titleSection;
	private PathVerifier pathVerifier;
	private Loader loader;

	SceneFileValidate(
			SceneFile sceneFile,
			PathVerifier pathVerifier) throws NullPointerException {

		if (sceneFile == null) {
			// this is a programming error - the caller should ensure it isn't
			throw new NullPointerException("'sceneFile' parameter is null.");
		}
		this.pathVerifier = pathVerifier;
		loader = sceneFile.getLoader();

		// A null verifier is accepted and replaced by a default PathVerifier, so verifyPath can
		// call it without a null check.
		if (this.pathVerifier == null) {
			this.pathVerifier = new PathVerifier();
		}

		sceneList = sceneFile.getSceneList();
		setupSection = sceneFile.getSetupSection();
		titleSection = sceneFile.getTitleSection();
	}

	/**
	 * Returns the same list object the checks append to, not a copy, so the caller also sees
	 * entries added by later validate calls.
	 */
	ArrayList<ErrorEntry> getErrors() {
		return errorList;
	}

	/**
	 * Find the Scene object whose name matches the specified value.
	 * 
	 * @param sceneName The scene name to search for.
	 * 
	 * @return The Scene object matching the specified name or null if
	 *         the scene cannot be found.
	 */
	private Scene findScene(String sceneName) {

		Scene foundScene = null;

		for (Scene scene : sceneList) {

			// Matching ignores case, so a link to "forest" finds a scene named "Forest"; if two
			// scenes differ only by case, the first in list order wins.
			if (sceneName.compareToIgnoreCase(scene.getSceneNameValue()) == 0) {
				foundScene = scene;
				break;
			}
		}

		return foundScene;
	}

	private boolean validateLinks(Scene scene) {

		boolean isValid = true;

		LinkEntry[] links = scene.getLinks();

		if (links != null) {
			String sceneName = scene.getSceneNameValue();
			// Null slots in the array are skipped, and one link can add more than one error: a
			// link with a target name but no option text that also names no known scene adds both
			// ERROR_MISSING_OPTION and ERROR_UNKNOWN_SCENE.
			for (LinkEntry link : links) {
				if (link != null) {
					// With no target name the link is reported once, at the option text's line,
					// and the option and scene checks are skipped.
					if (link.getLinkName() == null) {
						ErrorEntry errorEntry = new ErrorEntry(
								ErrorEntry.ErrorCode.ERROR_MISSING_LINK,
								sceneName,
								link.getOptionText().getLineNumber());
						errorList.add(errorEntry);
						isValid = false;
					} else {
						if (link.getOptionText() == null) {
							ErrorEntry errorEntry = new ErrorEntry(
									ErrorEntry.ErrorCode.ERROR_MISSING_OPTION,
									sceneName,
									link.getLinkName().getLineNumber());
							errorList.add(errorEntry);
							isValid = false;
						}
						if (findScene(link.getLinkNameValue()) == null) {
							ErrorEntry errorEntry = new ErrorEntry(
									ErrorEntry.ErrorCode.ERROR_UNKNOWN_SCENE,
									sceneName,
									link.getLinkName().getLineNumber());
							errorList.add(errorEntry);
							isValid = false;
						}
					}
				}
			}
		}

		return isValid;
	}

	private boolean validateImages(Scene scene) {

		boolean isValid = true;

		String[] imageList = scene.getImageNamesValue();

		if (imageList != null) {

			String sceneName = scene.getSceneNameValue();
			// All errors for this list point at the line of the image-names entry, not at a
			// separate line for each image.
			int lineNumber = scene.getImageNames().getLineNumber();

			// Exceeding the limit adds one error but does not stop the loop below, so each image
			// is still checked; three unsupported images in an over-long list give four errors.
			if (imageList.length > KamiConstants.MAX_IMAGES_PER_ANIM) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_TOO_MANY_ANIMATIONS,
						sceneName,
						lineNumber);
				errorList.add(errorEntry);
				isValid = false;
			}

			for (String imagePath : imageList) {
				if (!verifyImageResource(imagePath)) {
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_MISSING_RESOURCE,
							sceneName,
							lineNumber,
							imagePath);
					errorList.add(errorEntry);
					isValid = false;
				}
			}
		} else {
			// With no image list there is no image entry to point at, so the error uses the
			// scene-name line.
			String sceneName = scene.getSceneNameValue();
			int lineNumber = scene.getSceneName().getLineNumber();
			ErrorEntry errorEntry = new ErrorEntry(
					ErrorEntry.ErrorCode.ERROR_MISSING_IMAGES,
					sceneName,
					lineNumber);
			errorList.add(errorEntry);
			isValid = false;
		}

		return isValid;
	}

	private boolean validateMusic(Scene scene) {

		boolean isValid = true;

		String musicResource = scene.getMusicNameValue();

		// A null or empty music name adds no error and is never passed to the loader.
		if (musicResource != null &&
			musicResource.length() > 0) {

			// The MUSICSTOP keyword, matched ignoring case, is not passed to the loader, so it
			// never yields a missing-resource error.
			if (musicResource.compareToIgnoreCase(Scene.Property.MUSICSTOP) != 0) {

				if (!verifyMusicResource(musicResource)) {
					String sceneName = scene.getSceneNameValue();
					int lineNumber = scene.getMusicName().getLineNumber();
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_MISSING_RESOURCE,
							sceneName,
							lineNumber,
							musicResource);
					errorList.add(errorEntry);
					isValid = false;
				}
			}
		}

		return isValid;
	}

	private boolean validateSounds(Scene scene) {

		boolean isValid = true;

		String soundResource = scene.getSoundNameValue();

		// A null or empty sound name adds no error; only a named sound is checked with the loader.
		if (soundResource != null &&
			soundResource.length() > 0) {

			String sceneName = scene.getSceneNameValue();
			int lineNumber = scene.getSoundName().getLineNumber();

			if (!verifySoundResource(soundResource)) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_RESOURCE,
						sceneName,
						lineNumber,
						soundResource);
				errorList.add(errorEntry);
				isValid = false;
			}
		}

		return isValid;
	}

	private boolean verifyPath(String path) {
		return pathVerifier.isDirectory(path);
	}

	private boolean verifyImageResource(String imageName) {
		return loader.isSupportedImage(imageName);
	}

	private boolean verifySoundResource(String soundName) {
		return loader.isSupportedSound(soundName);
	}

	private boolean verifyMusicResource(String musicName) {
		return loader.isSupportedMusic(musicName);
	}

	private boolean validateSetupSection(
			SetupSection setupSection,
			boolean ignoreDirErrors) {

		boolean isValid = true;

		if (setupSection == null) {
			// No SETUP section
			ErrorEntry errorEntry = new ErrorEntry(
					ErrorEntry.ErrorCode.ERROR_MISSING_SETUP_SECTION,
					SceneFile.SETUP_SECTION_NAME);
			errorList.add(errorEntry);
			isValid = false;
		} else {

			String sectionName = setupSection.getSectionName().getValue();
			int lineNumber = setupSection.getSectionName().getLineNumber();

			// The null test passes for a SetupSection built by its constructor, which fills every
			// directory with an empty entry, so such paths still reach verifyPath unless
			// ignoreDirErrors is true.
			if (!ignoreDirErrors &&
				setupSection.getMusicPath() != null &&
				!verifyPath(setupSection.getMusicPathValue())) {
				// All three directory errors report the section-name line, not the line of the
				// directory property itself.
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_MUSICDIR,
						sectionName,
						lineNumber);
				errorList.add(errorEntry);
				isValid = false;
			}

			if (!ignoreDirErrors &&
				setupSection.getSoundPath() != null &&
				!verifyPath(setupSection.getSoundPathValue())) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_SOUNDDIR,
						sectionName,
						lineNumber);
				errorList.add(errorEntry);
				isValid = false;
			}

			if (!ignoreDirErrors &&
				setupSection.getImagePath() != null &&
				!verifyPath(setupSection.getImagePathValue())) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_IMAGEDIR,
						sectionName,
						lineNumber);
				errorList.add(errorEntry);
				isValid = false;
			}

			// This check runs even when ignoreDirErrors is true; a missing entry is reported at
			// the section line, an unknown scene name at the FirstScene entry's own line.
			if (setupSection.getFirstSceneName() == null) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_FIRSTSCENE,
						sectionName,
						lineNumber);
				errorList.add(errorEntry);
				isValid = false;
			} else {
				if (findScene(setupSection.getFirstSceneNameValue()) == null) {
					int firstSceneLineNumber = setupSection.getFirstSceneName().getLineNumber();
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_UNKNOWN_FIRSTSCENE,
							sectionName,
							firstSceneLineNumber);
					errorList.add(errorEntry);
					isValid = false;
				}
			}
		}

		return isValid;
	}

	boolean validateTitleSection(TitleSection titleSection) {

		boolean isValid = true;

		if (titleSection == null) {
			// No TITLE section
			ErrorEntry errorEntry = new ErrorEntry(
					ErrorEntry.ErrorCode.ERROR_MISSING_TITLE_SECTION,
					SceneFile.TITLE_SECTION_NAME);
			errorList.add(errorEntry);
			isValid = false;
		} else {

			String sectionName = titleSection.getSectionName().getValue();
			int sectionLineNumber = titleSection.getSectionName().getLineNumber();

			// Each of the three properties is checked the same way: absent gives an error at the
			// section line, present but null or empty gives the same code at the entry's own line.
			KeywordEntry entry = titleSection.getProperty(TitleSection.Property.NAME);

			if (entry == null) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_STORYNAME,
						sectionName,
						sectionLineNumber);
				errorList.add(errorEntry);
				isValid = false;
			} else {
				String value = entry.getValue();
				if (value == null ||
					value.length() == 0) {
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_MISSING_STORYNAME,
							sectionName,
							entry.getLineNumber());
					errorList.add(errorEntry);
					isValid = false;
				}
			}

			entry = titleSection.getProperty(TitleSection.Property.ARTIST);

			if (entry == null) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_ARTIST,
						sectionName,
						sectionLineNumber);
				errorList.add(errorEntry);
				isValid = false;
			} else {
				String value = entry.getValue();
				if (value == null ||
					value.length() == 0) {
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_MISSING_ARTIST,
							sectionName,
							entry.getLineNumber());
					errorList.add(errorEntry);
					isValid = false;
				}
			}

			entry = titleSection.getProperty(TitleSection.Property.AUTHOR);

			if (entry == null) {
				ErrorEntry errorEntry = new ErrorEntry(
						ErrorEntry.ErrorCode.ERROR_MISSING_AUTHOR,
						sectionName,
						sectionLineNumber);
				errorList.add(errorEntry);
				isValid = false;
			} else {
				String value = entry.getValue();
				if (value == null ||
					value.length() == 0) {
					ErrorEntry errorEntry = new ErrorEntry(
							ErrorEntry.ErrorCode.ERROR_MISSING_AUTHOR,
							sectionName,
							entry.getLineNumber());
					errorList.add(errorEntry);
					isValid = false;
				}
			}
		}

		return isValid;
	}

	boolean validate(boolean ignoreDirErrors) {

		boolean isValid = true;

		// Every check runs even after one fails, so one call collects all problems, ordered as
		// setup, title, then each scene's links, images, sounds and music.
		if (!validateSetupSection(setupSection, ignoreDirErrors)) {
			isValid = false;
		}

		if (!validateTitleSection(titleSection)) {
			isValid = false;
		}

		// With an empty scene list the loop is skipped, and the setup check has already reported
		// any named first scene as unknown.
		int sceneCount = sceneList.size();

		// Examine each scene
		for (int i = 0; i < sceneCount; ++i) {

			Scene scene = sceneList.get(i);

			if (!validateLinks(scene)) {
				isValid = false;
			}

			if (!validateImages(scene)) {
				isValid = false;
			}

			if (!validateSounds(scene)) {
				isValid = false;
			}

			if (!validateMusic(scene)) {
				isValid = false;
			}
		}

		return isValid;
	}

}
