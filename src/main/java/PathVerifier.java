import java.io.File;

/*******************************************************************************
 *                                                                      PathVerifier *
 * A simple class to encapsulate verifying path characteristics.
 ******************************************************************************/
class PathVerifier {
	/***************************************************************************
	 * Returns true if and only if the directory, specified as a full pathname
	 * string, exists and is a directory.
	 * 
	 * @param path
	 *            A string specifying the directory path.
	 * @return true if and only if the specified string is a directory.
	 **************************************************************************/
	boolean isDirectory(String path) {
		boolean pathExists = false;
		File folder = new File(path);
		// A relative path resolves against the working directory. A path that is missing or cannot
		// be checked gives false.
		if (folder.exists() && folder.isDirectory()) {
			pathExists = true;
		}
		return pathExists;
	}

	/***************************************************************************
	 * Returns true if and only if a file exists and is a file, given a full
	 * pathname string.
	 * 
	 * @param path
	 *            A string specifying the file pathname.
	 * @return true if and only if the filename exists and is a file.
	 **************************************************************************/
	boolean isFile(String path) {
		boolean fileExists = false;
		File file = new File(path);
		// Same rules as isDirectory. A directory or a missing path gives false.
		if (file.exists() && file.isFile()) {
			fileExists = true;
		}
		return fileExists;
	}
}
