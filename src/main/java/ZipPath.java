import java.io.File;

/**
 * A path always uses '/' as its separator, as zip entry names do, regardless of the platform.
 */
public class ZipPath {
  
  /**
   * The forward slash '/' character, used to separate components of a hierarchical zip file
   * pathname.
   */
  static final char separatorChar = '/';

  /**
   * The forward slash '/' character, used to separate components of a hierarchical zip file
   * pathname, as a string.
   */
  static final String separator = "/";

  /**
   * The semicolon ';' path separator character.
   */
  static final char pathSeparatorChar = ';';
  
  /**
   * The current zip path.
   */
  private String path;

  /**
   * Constructs a path object from the given path name string.
   */
  ZipPath(String pathname) {
    if (pathname == null) {
      // A null path is treated as the empty path.
      pathname = "";
    }
    this.path = fixPath(pathname);
  }

  /**
   * Constructs a path object from the given parent-path and a child-path.
   */
  ZipPath(String parent, String child) {
    this.path = combine(parent, child);
  }
    
  /**
   * Constructs a path object from the given parent and child ZipPaths.
   */
  ZipPath(ZipPath parent, ZipPath child) {
    String parentPath = "";
    String childPath = "";
    if (parent != null) {
      parentPath = parent.path;
    }
    if (child != null) {
      childPath = child.path;
    }
    this.path = combine(parentPath, childPath);
  }

  /**
   * Returns the path string of this zip path.
   */
  String getPath() {
    return this.path;
  }

  /**
   * Returns the path to the parent of this zip path.
   */
  String getParent() {
    int index;
    String newPath = this.path;
    if (!path.isEmpty()) {
      index = this.path.lastIndexOf(separatorChar);
      if (index != -1) {
        if (index == this.path.length() -1) {
          // A trailing slash is skipped so that "a/b/" gives the parent "a/". The result keeps its
          // trailing slash ("a/b/c" gives "a/b/"). "b/" gives "".
          index = this.path.lastIndexOf(separatorChar, index - 1);
        }
        newPath = this.path.substring(0, index + 1);
      }
      else {
        newPath = "";
      }
    }
    return newPath;
  }

  /**
   * Returns the name of the zip path.
   */
  String getName() {
    int index;
    String filename = this.path;
    if (!path.isEmpty()) {
      index = filename.lastIndexOf(separatorChar);
      if (index != -1) {
        if (index == filename.length() -1) {
          // A trailing slash is dropped, so "a/b/" gives "b" and "a/b/c" gives "c". A path with no
          // slash is returned whole.
          filename = filename.substring(0, index);
        }
        index = filename.lastIndexOf(separatorChar);
        filename = filename.substring(index + 1);
      }
    }
    return filename;
  }  

  /**
   *  Fixes the path name so that it does not contain the platform specific slash.
   */
  private String fixPath(String path) {
    // Only the platform separator is replaced, so where it is already '/', backslashes stay as
    // they are.
    return path.replace(File.separatorChar, separatorChar);
  }

  /**
   * Combines the specified parent and child paths.
   * @param parent The parent path.
   * @param child The child path.
   * @return The joined path.
   */
  private String combine(String parent, String child) {
    String newPath = parent;
    if (newPath == null) {
      newPath = "";
    }
    if (child == null) {
      child = "";
    }
    // Joining leaves one slash between the parts: "a"+"b" and "a/"+"/b" both give "a/b". Only one
    // leading slash is stripped from the child, so "a"+"//b" gives "a//b". An empty child gives
    // "a/".
    if (!newPath.isEmpty()) {
      char endBasePath = newPath.charAt(newPath.length() - 1);
      if (endBasePath != separatorChar) {
        newPath += separatorChar;
      }
    }
    if (!child.isEmpty()) {
      char startChildPath = child.charAt(0);
      if (startChildPath == separatorChar) {
        child = child.substring(1);
      }
    }
    newPath += child;
    // Platform separators are converted after joining, so both the parent and the child are
    // normalized.
    return fixPath(newPath);
  }
}
