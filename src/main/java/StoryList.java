import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as its own file filter, so only folders and zip files are offered as story candidates.
 */
public class StoryList implements FileFilter {

	private ArrayList<StoryName> storyNames = new ArrayList<StoryName>();
	private String storiesPath = "";

	public boolean isEmpty() {
		return storyNames.isEmpty();
	}

	public String getStoriesPath() {
		return storiesPath;
	}

	public ArrayList<StoryName> getStories() {
		return storyNames;
	}

	/**
	 * Titles match exactly and case-sensitively. A null or empty title, or no match, returns null.
	 */
	public StoryName getStory(String selectedStoryTitle) {

		StoryName storyName = null;

		if (selectedStoryTitle != null &&
			selectedStoryTitle.length() != 0) {

			for (StoryName story : storyNames) {
				if (story.getStoryTitle().compareTo(selectedStoryTitle) == 0) {
					storyName = story;
					break;
				}
			}
		}

		return storyName;
	}

	/**
	 * Attempt to read the names of the stories in the specified folder.
	 * The story names found are kept sorted; the list is empty if nothing
	 * was found in the specified folder or the folder wasn't found.
	 * 
	 * @param basePath The base folder path under which to look for story
	 *                   sub-folders and zip files.
	 */
	public void readStories(final String basePath) {
		// The path is kept even if the folder does not exist. The list is cleared before scanning,
		// so a missing or unreadable folder, where listFiles returns null, leaves it empty.
		// Candidates for which getStoryName fails are left out, and the rest are sorted by
		// StoryName's own ordering.
		storiesPath = basePath;
		File path = new File(basePath);

		File folders[] = path.listFiles(this);
		storyNames.clear();
		if (folders != null && folders.length != 0) {
			for (int i = 0; i < folders.length; ++i) {
				File storyFolder = folders[i];
				StoryName storyName = new StoryName();
				if (storyName.getStoryName(storyFolder)) {
					storyNames.add(storyName);
				}
			}
			Collections.sort(storyNames);
		}
	}

	@Override
	public boolean accept(File pathname) {

		boolean acceptable = false;

		// Folders are always accepted. Other files are accepted only if ProgUtils.isZipFile
		// accepts their path.
		if (pathname.isDirectory()) {
			// We're always interested in folders
			acceptable = true;
		} else if (ProgUtils.isZipFile(pathname.getPath())) {
			// It's a hopeful story name...
			acceptable = true;
		}

		return acceptable;
	}
}
