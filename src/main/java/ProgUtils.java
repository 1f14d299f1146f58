import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.File;
import java.util.zip.ZipFile;

/*******************************************************************************
 *                                                                  ProgUtils *
 * Static helper methods used throughout the program.
 ******************************************************************************/
class ProgUtils {
	/***************************************************************************
	 * Creates a path by joining the base path and the file name.
	 * 
	 * @param filename
	 *            The end file name.
	 * @param resourceBasePath
	 *            The base path to prepend.
	 * @return A string containing the filename with the base path prepended.
	 **************************************************************************/
	static String createBaseRelativePath(String filename, String resourceBasePath) {
		// Joined with the platform separator, e.g. ("a.mid", "music") gives "music/a.mid" on
		// Unix-like systems. A null base yields the filename alone.
		File filePath = new File(resourceBasePath, filename);
		return filePath.getPath();
	}

	/***************************************************************************
	 * This method centers this dialog with respect to its parent.
	 * 
	 * @param dlg
	 *            A dialog window component that will be centered on its parent.
	 **************************************************************************/
	static void centerParent(Dialog dlg) {
		Container myParent = dlg.getParent();
		// The parent must be showing on screen, or this call throws
		// IllegalComponentStateException.
		Point topLeft = myParent.getLocationOnScreen();
		Dimension parentSize = myParent.getSize();
		Dimension mySize = dlg.getSize();
		int x;
		int y;

		// Compute the position for this component.
		x = ((parentSize.width - mySize.width) / 2) + topLeft.x;
		if (x < 0) {
			x = 0;
		}
		y = ((parentSize.height - mySize.height) / 2) + topLeft.y;
		if (y < 0) {
			y = 0;
		}

		dlg.setLocation(x, y);
	}

	/***************************************************************************
	 * Enables anti-aliasing. This method assumes that graphics is a Graphics2D
	 * object. It does not check for this condition.
	 * 
	 * @param g
	 *            The graphics context that has anti-aliasing enabled.
	 **************************************************************************/
	static void enableAntiAlias(Graphics g) {
		// A non-Graphics2D context throws ClassCastException.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	}

	/***************************************************************************
	 * This method returns true is the string represents a supported image file.
	 * 
	 * @param filename
	 *            The name of the file.
	 * @return True if the file is an image file.
	 **************************************************************************/
	static boolean isImageFile(String filename) {
		boolean isImageFile = false;

		// If a file name is specified, compare it to the known file
		// extensions. This method assumes that the extension is each
		// supported file extension is NOT prepended with the dot '.'
		// character.
		if (filename != null) {
			// The last dot is used, so "a.tar.mid" yields "mid". Index 0 skips names like ".mid",
			// and a trailing dot yields an empty extension.
			int index = filename.lastIndexOf('.');
			if (index > 0) {
				String extension = filename.substring(index + 1);
				for (String supportedExtension : KamiConstants.imageFileExtensions) {
					// Matching ignores case, so "Theme.MID" matches "mid".
					if (extension.compareToIgnoreCase(supportedExtension) == 0) {
						isImageFile = true;
						break;
					}
				}
			}
		}

		return (isImageFile);
	}

	/***************************************************************************
	 * This method returns true is the string represents a supported music file.
	 * 
	 * @param filename
	 *            The name of the file.
	 * @return True if the file is an music file.
	 **************************************************************************/
	static boolean isMusicFile(String filename) {
		boolean isMusicFile = false;

		// If a file name is specified, compare it to the known file
		// extensions. This method assumes that the extension is each
		// supported file extension is NOT prepended with the dot '.'
		// character.
		if (filename != null) {
			int index = filename.lastIndexOf('.');
			if (index > 0) {
				String extension = filename.substring(index + 1);
				for (String supportedExtension : KamiConstants.musicFileExtensions) {
					if (extension.compareToIgnoreCase(supportedExtension) == 0) {
						isMusicFile = true;
						break;
					}
				}
			}
		}

		return (isMusicFile);
	}

	/***************************************************************************
	 * This method returns true is the string represents a supported sound file.
	 * 
	 * @param filename
	 *            The name of the file.
	 * @return True if the file is an sound file.
	 **************************************************************************/
	static boolean isSoundFile(String filename) {
		boolean isSoundFile = false;

		// If a file name is specified, compare it to the known file
		// extensions. This method assumes that the extension is each
		// supported file extension is NOT prepended with the dot '.'
		// character.
		if (filename != null) {
			int index = filename.lastIndexOf('.');
			if (index > 0) {
				String extension = filename.substring(index + 1);
				for (String supportedExtension : KamiConstants.soundFileExtensions) {
					if (extension.compareToIgnoreCase(supportedExtension) == 0) {
						isSoundFile = true;
						break;
					}
				}
			}
		}

		return (isSoundFile);
	}

	/***************************************************************************
	 * This method returns true is the string represents an Ogg Vorbis file.
	 * 
	 * @param filename
	 *            The name of the file.
	 * @return True if the file has the "ogg" extension.
	 **************************************************************************/
	static boolean isOggVorbisSoundFile(String filename) {
		boolean isOggVorbisFile = false;

		// If a file name is specified, compare its extension to "ogg".
		if (filename != null) {
			int index = filename.lastIndexOf('.');
			if (index > 0) {
				String extension = filename.substring(index + 1);
				// Matching ignores case, so "OGG" also matches.
				if (extension.compareToIgnoreCase(KamiConstants.OGG_AUDIO_FILE_EXTENSION) == 0) {
					isOggVorbisFile = true;
				}
			}
		}

		return (isOggVorbisFile);
	}

	/***************************************************************************
	 * This method returns true is the string is a file and is a Zip archive.
	 * 
	 * @see java.util.zip.ZipFile
	 * @param filename
	 *            The name of the file.
	 * @return True if the file can be opened as a Zip archive.
	 **************************************************************************/
	static boolean isZipFile(String filename) {
		boolean isZipFile = false;

		// Try to open the file as a Zip archive.
		try {
			// This opens the file and reads the archive. Any exception, including a null name,
			// yields false.
			ZipFile zipFile = new ZipFile(filename);
			zipFile.close();
			isZipFile = true;
		} catch (Exception e) {
			// If an exception occurs, the filename either didn't exist or
			// it wasn't a Zip file.
		}

		return (isZipFile);
	}
}
