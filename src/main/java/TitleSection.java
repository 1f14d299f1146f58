import java.util.HashMap;

/**
* The title section.
*/
public class TitleSection {
  /**
   * The name of the section.
   */
  private KeywordEntry sectionName;

  /**
   * The title to the story.
   */
  private String storyTitle;

  /**
   * The list of the title properties.
   */
  class Property {
    /**
     * These names are matched case-insensitively in setProperty, and each is stored under its
     * upper-case key.
     */
    static final String NAME = "NAME";
    static final String AUTHOR = "AUTHOR";
    static final String ARTIST = "ARTIST";
    static final String DATE = "DATE";
    static final String VERSION = "VERSION";
    static final String COMPANY = "COMPANY";
    static final String CONTACT = "CONTACT";
    static final String COPYRIGHT = "COPYRIGHT";
  }

  /**
   * A hash table of the title properties.
   */
  private HashMap<String, KeywordEntry> titleProperties = new HashMap<String, KeywordEntry>();

  /**
   * Get the title of the story.
   */
  public String getStoryTitle() {
    return this.storyTitle;
  }

  /**
   * Get the section name.
   */
  public KeywordEntry getSectionName() {
    return sectionName;
  }

  /**
   * Set the section name.
   */
  public void setSectionName(KeywordEntry sectionName) {
    this.sectionName = sectionName;
  }

  /**
   * Set a property name and value.
   * @param name The name of the property.
   * @param value The property value.
   * @param lineNumber The line number that the given property is listed on. (for error processing)
   * @return Indicates whether or not the given property is valid for the title section.
   */
  public boolean setProperty(String name, String value, int lineNumber) {
    boolean isValidProperty = false;
    if (this.titleProperties != null) {
      // Only these eight names are accepted. Any other name returns false and leaves the map
      // unchanged.
      if (   (name.compareToIgnoreCase(Property.NAME) == 0   )
          || (name.compareToIgnoreCase(Property.AUTHOR) == 0 )
          || (name.compareToIgnoreCase(Property.ARTIST) == 0 )
          || (name.compareToIgnoreCase(Property.DATE) == 0)
          || (name.compareToIgnoreCase(Property.VERSION) == 0)
          || (name.compareToIgnoreCase(Property.COMPANY) == 0)
          || (name.compareToIgnoreCase(Property.CONTACT) == 0)
          || (name.compareToIgnoreCase(Property.COPYRIGHT) == 0))
      {
        // Keys are upper-cased, so "author" and "Author" share one entry and the later value wins.
        // Lookups in getProperty and getPropertyValue are case-sensitive, so they find an entry
        // only under the upper-case name.
        this.titleProperties.put(name.toUpperCase(), new KeywordEntry(lineNumber, value));
        isValidProperty = true;
        if (name.compareToIgnoreCase(Property.NAME) == 0) {
          // NAME also sets the story title, so getStoryTitle returns the last NAME value set, or
          // null before any.
          this.storyTitle = value;
        }
      }
    }
    return isValidProperty;
  }

  /**
   * Get a property.
   */
  public KeywordEntry getProperty(String name) {
    KeywordEntry value = null;
    if (this.titleProperties != null) {
      // An unknown or unset name yields null.
      if (this.titleProperties.containsKey(name)) {
        value = this.titleProperties.get(name);
      }
    }
    return value;
  }

  /**
   * Get a property value.
   */
  public String getPropertyValue(String name) {
    String value = null;
    if (this.titleProperties != null) {
      if (this.titleProperties.containsKey(name)) {
        value = this.titleProperties.get(name).getValue();
      }
    }
    return value;
  }
}
