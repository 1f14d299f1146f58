import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Scene {

    /**
     * Property Name Constants
     */
    class Property {
        final static String SOUND = "Sound";
        final static String SOUNDLOOP = "SoundLoop";
        final static String SOUNDDELAY = "SoundDelay";
        final static String MUSIC = "Music";
        final static String MUSICLOOP = "MusicLoop";
        final static String IMAGE = "Image";
        final static String ANIM = "Anim";
        final static String ANIMLOOP = "AnimLoop";
        final static String ANIMSPEED = "AnimSpeed";
        final static String DESCRIPTION = "Description";
        final static String LINK1 = "Link1";
        final static String LINK2 = "Link2";
        final static String LINK3 = "Link3";
        final static String LINK4 = "Link4";
        final static String OPTION1 = "Option1";
        final static String OPTION2 = "Option2";
        final static String OPTION3 = "Option3";
        final static String OPTION4 = "Option4";
        final static String MUSICSTOP = "Stop";
    }

    private KeywordEntry sceneName;
    private KeywordEntry soundName;
    private KeywordEntry soundLoop;
    private KeywordEntry soundDelay;
    private KeywordEntry musicName;
    private KeywordEntry musicLoop;
    private KeywordEntry imageNames;
    private KeywordEntry animLoop;
    private KeywordEntry animSpeed;
    private KeywordEntry description;
    private LinkEntry[] links = new LinkEntry[KamiConstants.MAX_LINKS_PER_SCENE];
    private long soundDelayMin;
    private long soundDelayMax;
    private int soundLoopCount;
    /**
     * These defaults apply until the matching setter runs. The setters reset them before parsing,
     * so a rejected value never keeps an earlier result.
     */
    private int musicLoopCount = KamiConstants.FOREVER;
    private long animFrameRate = KamiConstants.ANIM_SPEED_MEDIUM_FRAME_RATE;
    private int animLoopCount = KamiConstants.FOREVER;
    private String[] images;
    private boolean stopMusic;

    private ErrorEntry.ErrorCode lastError = ErrorEntry.ErrorCode.ERROR_NONE;
    private int lastErrorLineNumber;

    /** Error Code used when there is an error parsing values */
    public ErrorEntry.ErrorCode getLastError() {
        return lastError;
    }

    /** Line number of the last error parsing values */
    public int getLastErrorLineNumber() {
        return lastErrorLineNumber;
    }

    /** Add a link to the Scene
     * (link numbers outside the supported range are ignored)
     */
    public void addLink(int linkNumber, LinkEntry link) {
        // Out-of-range numbers are dropped silently, with no error recorded.
        if ((linkNumber >= 0) && (linkNumber < links.length)) {
            links[linkNumber] = link;
        }
    }

    /** Get the array of supported scenario links */
    public LinkEntry[] getLinks() {
        // This returns the scene's own array. A slot stays null until a link or option with that
        // number is added.
        return links;
    }

    /** Get the AnimLoop property value */
    public KeywordEntry getAnimLoop() {
        return animLoop;
    }

    /** Get the AnimLoop property value */
    public int getAnimLoopValue() {
        return animLoopCount;
    }

    /** Set the AnimLoop property value */
    public void setAnimLoop(KeywordEntry animLoop) {
        this.animLoop = animLoop;
        // -1 stays for FOREVER and for any value the pattern rejects, so only a digit string
        // changes it. Digits too large for an int throw NumberFormatException.
        animLoopCount = KamiConstants.FOREVER;
        // animLoop must not be null, but its value may be.
        String loopString = animLoop.getValue();
        if (loopString != null) {
            // animLoop Syntax: '1', '0', '<int>' or 'FOREVER'
            Pattern p = Pattern.compile("(FOREVER)|([0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(loopString);
            if (m.matches()) {
                if (m.group(2) != null) {
                    animLoopCount = Integer.valueOf(m.group(2));
                }
            }
        }
    }

    /** Get the AnimSpeed property value */
    public KeywordEntry getAnimSpeed() {
        return animSpeed;
    }

    /** Get the AnimSpeed property value as a frame rate */
    public long getAnimSpeedValue() {
        return animFrameRate;
    }

    /** Set the AnimSpeed property value */
    public void setAnimSpeed(KeywordEntry animSpeed) {
        this.animSpeed = animSpeed;
        // animSpeed Syntax: 'SLOW', 'MEDIUM', 'FAST', or <int>
        animFrameRate = KamiConstants.ANIM_SPEED_MEDIUM_FRAME_RATE;
        String speedString = animSpeed.getValue();
        if (speedString != null) {
            // The first branch can match an empty string, so an empty value matches with both
            // groups null and keeps the MEDIUM rate. Digit strings still match through the second
            // branch.
            Pattern p = Pattern.compile("(SLOW|MEDIUM|FAST)?+|([0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(speedString);
            if (m.matches()) {
                String v = m.group(1);
                if (v != null) {
                    if (v.compareToIgnoreCase("SLOW")==0) {
                        animFrameRate = KamiConstants.ANIM_SPEED_SLOW_FRAME_RATE;
                    } else if (v.compareToIgnoreCase("MEDIUM")==0) {
                        animFrameRate = KamiConstants.ANIM_SPEED_MEDIUM_FRAME_RATE;
                    } else if (v.compareToIgnoreCase("FAST")==0) {
                        animFrameRate = KamiConstants.ANIM_SPEED_FAST_FRAME_RATE;
                    }
                } else if (m.group(2) != null) {
                    // SLOW gives 1, MEDIUM 6 and FAST 12, and a plain number is used as given,
                    // e.g. "3" gives 3. Digits too large for an int throw NumberFormatException.
                    animFrameRate = Integer.valueOf(m.group(2));
                    // Zero is the only non-positive value the pattern lets through, and it falls
                    // back to MEDIUM.
                    if (animFrameRate <= 0) animFrameRate = KamiConstants.ANIM_SPEED_MEDIUM_FRAME_RATE;
                }
            }
        }
    }

    /** Get the Description property value */
    public KeywordEntry getDescription() {
        return description;
    }

    /** Get the Description property value */
    public String getDescriptionValue() {
        String v = null;
        if (description != null) v = description.getValue();
        return v;
    }

    /** Set the Description property value */
    public void setDescription(KeywordEntry description) {
        this.description = description;
    }

    /** Get the Image property value */
    public KeywordEntry getImageNames() {
        return imageNames;
    }

    /** Get the Images as an array of String */
    public String[] getImageNamesValue() {
        return images;
    }

    /** Set the Image property value */
    public void setImageNames(KeywordEntry imageNames) {
        this.imageNames = imageNames;
        // With a null entry or null value, the previous images array is left unchanged, so
        // getImageNames and getImageNamesValue can then disagree.
        if  (imageNames != null) {
            if (imageNames.getValue() != null) {
                // Splits on commas and the spaces around them, e.g. "a.png , b.png" gives
                // {"a.png", "b.png"}. Spaces at the very start or end of the whole value are kept.
                Pattern p = Pattern.compile(" *, *");
                images = p.split(imageNames.getValue());
            }
        }
    }

    /** Get the MusicLoop property value */
    public KeywordEntry getMusicLoop() {
        return musicLoop;
    }

    /** Get the MusicLoop property value */
    public int getMusicLoopValue() {
        return musicLoopCount;
    }

    /** Set the MusicLoop property value */
    public void setMusicLoop(KeywordEntry musicLoop) {
        this.musicLoop = musicLoop;
        // -1 stays for FOREVER and for any value the pattern rejects, so only a digit string
        // changes it. Digits too large for an int throw NumberFormatException.
        musicLoopCount = KamiConstants.FOREVER;
        String loopString = musicLoop.getValue();
        if (loopString != null) {
            // musicLoop Syntax: '1', '0', '<int>' or 'FOREVER'
            Pattern p = Pattern.compile("(FOREVER)|([0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(loopString);
            if (m.matches()) {
                if (m.group(2) != null) {
                    musicLoopCount = Integer.valueOf(m.group(2));
                }
            }
        }
    }

    /** Get the Music property value */
    public KeywordEntry getMusicName() {
        return musicName;
    }

    /** Get the Music property value */
    public String getMusicNameValue() {
        String v = null;
        if (musicName != null) v = musicName.getValue();
        return v;
    }

    /** Set the Music property value
     * If "Stop" then set IsStopMusic flag
     */
    public void setMusicName(KeywordEntry musicName) {
        this.musicName = musicName;
        // A null entry leaves the flag unchanged. A non-null entry must carry a non-null value.
        if (musicName != null) {
            stopMusic = false;
            // Find special value "Stop"
            if (musicName.getValue().compareToIgnoreCase(Property.MUSICSTOP) == 0) {
                stopMusic = true;
            }
        }
    }

    /** Return the IsStopMusic flag (i.e. the value is "Stop") */
    public boolean IsStopMusic() {
        return stopMusic;
    }

    /** Get the SceneName property value */
    public KeywordEntry getSceneName() {
        return sceneName;
    }

    /** Get the SceneName property value */
    public String getSceneNameValue() {
        String v = null;
        if (sceneName != null) v = sceneName.getValue();
        return v;
    }

    /** Set the SceneName property value */
    public void setSceneName(KeywordEntry sceneName) {
        this.sceneName = sceneName;
    }

    /** Get the SoundDelay property value */
    public KeywordEntry getSoundDelay() {
        return soundDelay;
    }

    /** Get the SoundDelay minimum value */
    public long getSoundDelayMin() {
        return soundDelayMin;
    }
    /** Get the SoundDelay maximum value */
    public long getSoundDelayMax() {
        return soundDelayMax;
    }

    /** Set the SoundDelay property value */
    public void setSoundDelay(KeywordEntry soundDelay) {
        this.soundDelay = soundDelay;
        soundDelayMin = 0;
        soundDelayMax = 0;
        String delayString = soundDelay.getValue();
        if (delayString != null) {
            // soundDelay Syntax: '<int>' or 'RANDOM <int>-<int>'
            Pattern p = Pattern.compile("(RANDOM *([0-9]+)([-,]([0-9]+))?+)|([0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(delayString);
            if (m.matches()) {
                if (m.group(1) != null) {
                    if (m.group(2) != null) {
                        soundDelayMin = Long.valueOf(m.group(2));
                        soundDelayMax = soundDelayMin;
                    }
                    if (m.group(4) != null) {
                        soundDelayMax = Long.valueOf(m.group(4));
                    }
                } else {
                    // Group 1 did not match, so the whole string is the digit run of the second
                    // branch.
                    soundDelayMin = Long.valueOf(delayString);
                    soundDelayMax = soundDelayMin;
                }
                // Keeps min <= max whatever order the bounds were written in, e.g. "RANDOM 9,2"
                // gives 2 and 9.
                if (soundDelayMin > soundDelayMax) {
                    long t = soundDelayMin;
                    soundDelayMin = soundDelayMax;
                    soundDelayMax = t;
                }
            }
        }
    }

    /** Get the SoundLoop property value */
    public KeywordEntry getSoundLoop() {
        return soundLoop;
    }

    /** Get the SoundLoop property value */
    public int getSoundLoopValue() {
        return soundLoopCount;
    }

    /** Set the SoundLoop property value */
    public void setSoundLoop(KeywordEntry soundLoop) {
        this.soundLoop = soundLoop;
        // Unlike MusicLoop and AnimLoop, an unmatched value means 0 here, and FOREVER is stored as
        // -1.
        soundLoopCount = 0;
        String loopString = soundLoop.getValue();
        if (loopString != null) {
            // soundLoop Syntax: '1', '0', '<int>', or 'FOREVER'
            Pattern p = Pattern.compile("(FOREVER)|([0-9]+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(loopString);
            if (m.matches()) {
                if (m.group(2) != null) {
                    soundLoopCount = Integer.valueOf(m.group(2));
                } else {
                    soundLoopCount = KamiConstants.FOREVER;
                }
            }
        }
    }

    /** Get the SoundName property value */
    public KeywordEntry getSoundName() {
        return soundName;
    }

    /** Get the SoundName property value */
    public String getSoundNameValue() {
        String v = null;
        if (soundName != null) v = soundName.getValue();
        return v;
    }

    /** Set the SoundName property value */
    public void setSoundName(KeywordEntry soundName) {
        this.soundName = soundName;
    }

    /**
     * Save Scene Properties
     */
    public boolean setProperty(String name, String value, int lineNumber) {
        // Names compare case-insensitively. An unknown name, or a duplicate link or option,
        // returns false with lastError set. Every other property simply replaces its earlier value.
        boolean isValidProperty = false;
        if (name.compareToIgnoreCase(Property.SOUND) == 0) {
            setSoundName(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.SOUNDDELAY) == 0) {
            setSoundDelay(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.SOUNDLOOP) == 0) {
            setSoundLoop(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.MUSIC) == 0) {
            setMusicName(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.MUSICLOOP) == 0) {
            setMusicLoop(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.IMAGE) == 0) {
            setImageNames(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.ANIM) == 0) {
            setImageNames(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.ANIMLOOP) == 0) {
            setAnimLoop(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.ANIMSPEED) == 0) {
            setAnimSpeed(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.DESCRIPTION) == 0) {
            setDescription(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else if (name.compareToIgnoreCase(Property.LINK1) == 0) {
            isValidProperty = addLinkProperty(value, lineNumber, 0);
        } else if (name.compareToIgnoreCase(Property.LINK2) == 0) {
            isValidProperty = addLinkProperty(value, lineNumber, 1);
        } else if (name.compareToIgnoreCase(Property.LINK3) == 0) {
            isValidProperty = addLinkProperty(value, lineNumber, 2);
        } else if (name.compareToIgnoreCase(Property.LINK4) == 0) {
            isValidProperty = addLinkProperty(value, lineNumber, 3);
        } else if (name.compareToIgnoreCase(Property.OPTION1) == 0) {
            isValidProperty = addOptionProperty(value, lineNumber, 0);
        } else if (name.compareToIgnoreCase(Property.OPTION2) == 0) {
            isValidProperty = addOptionProperty(value, lineNumber, 1);
        } else if (name.compareToIgnoreCase(Property.OPTION3) == 0) {
            isValidProperty = addOptionProperty(value, lineNumber, 2);
        } else if (name.compareToIgnoreCase(Property.OPTION4) == 0) {
            isValidProperty = addOptionProperty(value, lineNumber, 3);
        } else {
            lastError = ErrorEntry.ErrorCode.ERROR_UNKNOWN_KEYWORD;
            lastErrorLineNumber = lineNumber;
        }
        return isValidProperty;
    }

    private boolean addLinkProperty(String value, int lineNumber, int linkNumber) {
        boolean isValidProperty = false;
        // The link and the option with the same number share one LinkEntry. Whichever arrives
        // first creates it, and the other fills the empty half. linkNumber must be 0 to 3, because
        // links is indexed here before addLink checks the range.
        if (links[linkNumber] == null) {
            addLink(linkNumber, new LinkEntry(new KeywordEntry(lineNumber, value), null));
            isValidProperty = true;
        } else if (links[linkNumber].getLinkName() == null) {
            links[linkNumber].setLinkName(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else {
            // Only the most recent error is kept, and nothing in this class resets it to
            // ERROR_NONE.
            lastError = ErrorEntry.ErrorCode.ERROR_DUPLICATE_LINK;
            lastErrorLineNumber = lineNumber;
        }
        return isValidProperty;
    }

    private boolean addOptionProperty(String value, int lineNumber, int linkNumber) {
        boolean isValidProperty = false;
        // This mirrors addLinkProperty, so a second option with the same number is rejected.
        if (links[linkNumber] == null) {
            addLink(linkNumber, new LinkEntry(null, new KeywordEntry(lineNumber, value)));
            isValidProperty = true;
        } else if (links[linkNumber].getOptionText() == null) {
            links[linkNumber].setOptionText(new KeywordEntry(lineNumber, value));
            isValidProperty = true;
        } else {
            lastError = ErrorEntry.ErrorCode.ERROR_DUPLICATE_OPTION;
            lastErrorLineNumber = lineNumber;
        }
        return isValidProperty;
    }

}
