import java.util.ArrayList;

// Represent a story file.
// The story file is a text file used to define the properties 
// and contents of a story.
class SceneFile
{
    /**
     * Section names are compared ignoring case, so "[title]" and "[Title]" both open the title
     * section. Any other valid section name opens a scene.
     */
    static final String TITLE_SECTION_NAME = "TITLE";
    static final String SETUP_SECTION_NAME = "SETUP";

    private static final char TOKEN_KEYWORD_START = '@';
    private static final char TOKEN_VALUE_START = '=';

    /**
     * A line whose first non-blank character is '[' starts a section. The name runs up to the
     * first ']'.
     */
    private static final char TOKEN_SECTION_START = '[';
    private static final String TOKEN_SECTION_END = "]";

    // The scene file sections.
    private SetupSection setupSection;
    private TitleSection titleSection;
    private ArrayList<Scene> sceneList;

    /**
     * Cleared at the start of each load. Parsing succeeds only if this list is still empty
     * afterwards, so any entry added during parsing fails the load.
     */
    private ArrayList<ErrorEntry> errorList;
    /**
     * Line number of the first line of the block being accumulated. An entry that spans several
     * lines therefore reports the line where it began.
     */
    private int previousLineNumber;
    private String storyBasePath;

    /**
     * Set by the title-only loaders. No method of this class clears it, so later loads on the same
     * object keep title-only behaviour.
     */
    private boolean parseTitleSectionOnly;

    private Loader loader;
    private PathVerifier pathVerifier;

    // Construct and initialize a SceneFile object.
    SceneFile(Loader loader)
    {
        super();

        if (loader == null)
        {
            throw new NullPointerException("'loader' parameter is null.");
        }

        this.loader = loader;
        this.pathVerifier = new PathVerifier();

        setupSection = null;
        titleSection = null;
        errorList = new ArrayList<ErrorEntry>();
        sceneList = new ArrayList<Scene>();
        this.parseTitleSectionOnly = false;

        return;
    }

    /**
     * The loader is nulled after closing so it is closed at most once.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            if (loader != null)
            {
                loader.close();
                loader = null;
            }
        }
        finally
        {
            super.finalize();
        }

        return;
    }



    // Construct a SceneFile object with a given path verifier.
    SceneFile(Loader loader, PathVerifier pathVerifier)
    {
        super();

        this.loader = loader;
        this.pathVerifier = pathVerifier;

        setupSection = null;
        titleSection = null;
        errorList = new ArrayList<ErrorEntry>();
        sceneList = new ArrayList<Scene>();
        this.parseTitleSectionOnly = false;

        return;
    }


    // Return the errorList.
    ArrayList<ErrorEntry> getErrors()
    {
        return errorList;
    }

    // Return the storyBasePath.
    String getStoryBasePath()
    {
        return storyBasePath;
    }

    Loader getLoader()
    {
        return loader;
    }

    // Return the SetupSection.
    SetupSection getSetupSection()
    {
        return setupSection;
    }

    // Return the TitleSection.
    TitleSection getTitleSection()
    {
        return titleSection;
    }

    // Return the list of scenes.
    ArrayList<Scene> getSceneList()
    {
        return sceneList;
    }

    // Return the story title.
    String getStoryTitle()
    {
        String title = "";

        if (titleSection != null)
        {
            title = titleSection.getStoryTitle();
        }

        return title;
    }

    // Find the named scene. If the scene is found, return 
    // the Scene object; otherwise return null.
    Scene findScene(String sceneName)
    {
        Scene foundScene = null;

        int sceneCount = sceneList.size();
        for (int i = 0; i < sceneCount; i++)
        {
            Scene scene = sceneList.get(i);

            // Is this a candidate for destination scene?
            if (sceneName.compareToIgnoreCase(scene.getSceneNameValue()) == 0)
            {
                foundScene = scene;
                break;
            }
        }

        return foundScene;
    }

    // Load the SceneFile object from a file.
    // Return true if the SceneFile object is loaded and parsed.
    boolean load(String path, boolean ignoreDirErrors)
    {
        return load(path, ignoreDirErrors, true);
    }

    // Parse and load the title section only; the result is stored 
    // in the SceneFile.
    //
    // Use getStoryTitle() to get the title.
    // Use getErrors() to get the title section errors.
    boolean loadTitleOnly(String path)
    {
        // Must be set before load() so parsing skips other sections and stops after the title
        // section. Validation is off, so the result reflects parsing only.
        this.parseTitleSectionOnly = true;

        // On title only, allow directory errors.
        return load(path, true, false /* doValidation */);
    }

    // Load the SceneFile object from a string.
    // Return true if the SceneFile object is loaded and parsed.
    boolean loadByString(String file, boolean ignoreDirErrors)
    {
        return loadByStringAndValidate(file, ignoreDirErrors,
            true /* doValidation */);
    }

    // Parse and load the title section only from a string; 
    // the result is stored in the SceneFile.
    // 
    // Use getStoryTitle() to get the title.
    // Use getErrors() to get the title section errors.
    boolean loadByStringTitleOnly(String file, boolean validateFile)
    {
        // Unlike loadTitleOnly, validation may run here, and it then checks only the title
        // section.
        this.parseTitleSectionOnly = true;
        return loadByStringAndValidate(file, true /* ignoreDirErrors*/,
            validateFile);
    }

    // Set the storyBasePath.
    private void setStoryBasePath(String path)
    {
        // Every load leaves storyBasePath non-null; a path without a base gives "".
        if (path == null)
        {
            path = "";
        }

        storyBasePath = path;

        return;
    }

    // Load a SceneFile object from a file.
    // Return true if the SceneFile object is loaded and parsed.
    private boolean load(String path, boolean ignoreDirErrors,
        boolean validateFile)
    {
        // The base path must be set before parsing because the setup section is built from it.
        // Errors must be cleared first because parse success is judged by an empty error list.
        boolean isLoaded = false;

        // Set the story base path.
        setStoryBasePath(loader.removeTail(path));

        // Start with and empty error list.
        errorList.clear();

        // Open the file for processing. 
        SceneFileReader sceneFileReader = new SceneFileReader(loader);
        isLoaded = sceneFileReader.load(path);

        // Was file opened successfully?
        if (isLoaded == true)
        {
            // The file was opened successfully - parse it.
            isLoaded = parseFileByLine(sceneFileReader);

            // Was the file parsed succesfully?
            if ((isLoaded == true) && (validateFile == true))
            {
                // Yes - validate the scene. 
                SceneFileValidate validator = new SceneFileValidate(this, pathVerifier);
                // This file path always runs full validation, whatever the title-only flag. The
                // validator's result replaces the parse result.
                isLoaded = validator.validate(ignoreDirErrors);

                // Save the validation errors.
                errorList.addAll(validator.getErrors());
            }
        }
        else
        {
            // Add the file read error to the list.
            errorList.add(sceneFileReader.getLastError());
        }

        return isLoaded;
    }

    // Load a SceneFile object from a string.
    // Return true if the SceneFile object is loaded and parsed.
    private boolean loadByStringAndValidate(String file, boolean ignoreDirErrors,
        boolean validateFile)
    {
        // String input has no location, so the setup section gets an empty base path. Otherwise
        // the steps match load().
        boolean isLoaded = false;

        // There is no path association with the string.
        storyBasePath = "";

        // Start with and empty error list.
        errorList.clear();

        // Open the file for processing. 
        SceneFileReader sceneFileReader = new SceneFileReader(loader);
        isLoaded = sceneFileReader.loadByString(file);

        // Was file opened successfully?
        if (isLoaded == true)
        {
            // The file was opened successfully - parse the string.
            isLoaded = parseFileByLine(sceneFileReader);

            // Was the file parsed succesfully?
            if ((isLoaded == true) && (validateFile == true))
            {
                // Yes - validate the scene. 
                SceneFileValidate validator = new SceneFileValidate(this, pathVerifier);
                // In title-only mode only the title section was parsed, so only it is validated.
                if (parseTitleSectionOnly == true)
                {
                    isLoaded = validator.validateTitleSection(titleSection);
                }
                else
                {
                    isLoaded = validator.validate(ignoreDirErrors);
                }

                // Save the validation errors.
                errorList.addAll(validator.getErrors());
            }
        }
        else
        {
            // Add the file read error to the list.
            errorList.add(sceneFileReader.getLastError());
        }

        return isLoaded;
    }

    /**
     * Holds one keyword entry; both fields are trimmed.
     */
    class NameValuePair
    {
        String name;
        String value;
    }

    // Return the keyword name and value on a tagged line.
    // If there is a problem with the line, a null is returned.
    // 
    // Return the keyword name and value in a NameValuePair object.
    private NameValuePair getKeywordAndValue(CharSequence line)
    {
        // The name is taken from index 1, so the line must begin with '@', which parseFileByLine
        // ensures. Only the first '=' splits, so "@text = a=b" gives name "text" and value "a=b".
        // An empty name such as "@ = x", or a line without '=', yields null.
        NameValuePair nameValue = null;

        if (line != null)
        {
            String workLine = line.toString();

            // Extract the keyword from the line.
            int index = workLine.indexOf(TOKEN_KEYWORD_START);

            // Was a keyword start prefix found?
            if (-1 != index)
            {
                // Yes - create a holder for the keyword and value.
                nameValue = new NameValuePair();

                // Extract the name before the equal sign. 
                int valueIndex = workLine.indexOf(TOKEN_VALUE_START);
                if (index < valueIndex)
                {
                    nameValue.name = workLine.substring(1, valueIndex).trim();

                    // Was a keyword found?
                    if (nameValue.name.length() > 0)
                    {
                        // Yes - extract the value from the line.
                        nameValue.value = workLine.substring(valueIndex + 1).trim();
                    }
                    else
                    {
                        nameValue = null;
                    }
                }
                else
                {
                    // No equal sign - there is no keyword and value.
                    nameValue = null;
                }
            }
        }

        return nameValue;
    }

    // Fix all special case characters in a string.
    private String fixString(String text)
    {
        // Order matters: the \n pass runs first, so file text \\n becomes a backslash followed by
        // a newline. Examples: a\nb gives a, newline, b; c:\\dir gives c:\dir.
        String line = text;

        if (line != null)
        {
            // Convert the two character \n sequence to a newline character.
            line = line.replace("\\n", "\n");

            // Convert the two character \\ sequence to a single backslash character.
            line = line.replace("\\\\", "\\");
        }

        return line;
    }

    // Read and return the next line from the input file. 
    // A null is returned to mark the end of the file.
    private String getLine(SceneFileReader sceneFileReader)
    {
        // Read next line of input. 
        String line = sceneFileReader.readLine();

        // A null line means end of input or a read error. A read error goes into errorList, which
        // makes the parse fail.
        if (line != null)
        {
            line = fixString(line);
        }
        else
        {
            // Look for an error. 
            ErrorEntry entry = sceneFileReader.getLastError();
            if (entry != null)
            {
                errorList.add(entry);
            }
        }

        return line;
    }

    // Extract the keyword and value on the current line and 
    // add it to the title section.
    //
    // Return true if the keyword value pair is added to the title section; 
    // otherwise return false.
    private boolean addKeywordToTitle(CharSequence line)
    {
        boolean isAdded = false;

        // Get the keyword and value from the line.
        NameValuePair nameValue = getKeywordAndValue(line);
        // A line without a usable keyword is dropped without an error.
        if (nameValue != null)
        {
            // Save the keyword and value information.
            titleSection.setProperty(nameValue.name, nameValue.value, previousLineNumber);
            isAdded = true;
        }

        return isAdded;
    }

    // Extract the keyword and value on the current line and 
    // add it to the project setup section.
    //
    // Return true if the keyword value pair is added to the 
    // setup section; otherwise return false.
    private boolean addKeywordToSetup(CharSequence line)
    {
        boolean isAdded = false;

        // Get the keyword and value from the line.
        NameValuePair nameValue = getKeywordAndValue(line);
        if (nameValue != null)
        {
            // Save the keyword and value information.
            setupSection.setProperty(nameValue.name, nameValue.value, previousLineNumber);
            isAdded = true;
        }

        return isAdded;
    }

    // Extract the keyword and value on the current line and 
    // add it to the scene; an error is recorded if the scene rejects it.
    // 
    // Sample: @image = /proja/scenes/ttt2.png
    private void addKeywordToScene(Scene scene, CharSequence line)
    {
        // Only a rejection by the scene records an error, tagged with the scene's name and the
        // line number the scene reports.
        NameValuePair nameValue = getKeywordAndValue(line);
        if ((nameValue != null) && (!scene.setProperty(nameValue.name,
            nameValue.value, previousLineNumber)))
        {
            errorList.add(new ErrorEntry(scene.getLastError(),
                scene.getSceneNameValue(), scene.getLastErrorLineNumber()));
        }
    }


    // Return the name of a story file section heading.
    //
    // Return a null if a name is not found.
    private String getSectionName(StringBuilder line)
    {
        // The caller only passes a non-empty line. The name is not trimmed, so "[ Title ]" gives "
        // Title ", which is not the title section. Text after ']', including any joined
        // continuation lines, is ignored. A null return makes the caller skip the section.
        String name = null;

        // Does this line start a story section?
        if (TOKEN_SECTION_START == line.charAt(0))
        {
            // Remove the section start and end tags from the line.
            int index = line.indexOf(TOKEN_SECTION_END);
            if (index != -1)
            {
                name = line.substring(1, index);

                // Was a section name found?
                if (name.length() == 0)
                {
                    // No - Add this to problem error list.
                    errorList.add(new ErrorEntry(ErrorEntry.ErrorCode.ERROR_MISSING_SECTION_NAME,
                        "", previousLineNumber));
                    name = null;
                }
            }
            else
            {
                errorList.add(new ErrorEntry(ErrorEntry.ErrorCode.
                    ERROR_MALFORMED_SECTION_NAME, line.substring(1),
                    previousLineNumber));
            }
        }

        return name;
    }


    // Add the second line to the first line.
    // A single space marker is added between the text. 
    private StringBuilder appendLine(StringBuilder line, String addition)
    {
        // A single space is inserted only when neither side has one at the join. For example,
        // "Hello" + "world" gives "Hello world", while "Hello " + "world" gives "Hello world" with
        // no extra space. No space is added to an empty line.
        if (line != null)
        {
            if ((addition != null) && (addition.length() > 0))
            {
                // Should a leading space character be inserted?
                if (' ' != addition.charAt(0))
                {
                    // Yes - should a leading space character be inserted?
                    if ((line.length() > 0) && (' ' != line.charAt(line.length() - 1)))
                    {
                        // Yes - add a space character to line. 
                        line.append(' ');
                    }
                }

                line.append(addition);
            }
        }

        return line;
    }

    /**
     * SKIPPING_SECTION ignores keyword lines until the next valid section header.
     */
    enum ParsingState
    {
        PARSING_SCENE,
        PARSING_TITLE,
        PARSING_SETUP,
        SKIPPING_SECTION
    }

    // Parse the StoryFile file by line. 
    // Return true if parsing was successful. Otherwise return false.
    private boolean parseFileByLine(SceneFileReader sceneFileReader)
    {
        // Lines are grouped into blocks. A block starts at a '@' or '[' line and runs until the
        // next such line or end of input. A block is processed only when the next one begins, so
        // the last block is handled on the end-of-input pass. Text before the first '@' or '['
        // line is discarded.
        boolean parsedSuccessfully = false;

        boolean titleSectionFound = false;

        // A reload starts again from no sections and no scenes.
        titleSection = null;
        setupSection = null;
        sceneList.clear();

        // Initialize the current line and scene tag. Keyword lines before the first section
        // header belong to no section and are skipped.
        StringBuilder line = new StringBuilder();
        ParsingState parsingSection = ParsingState.SKIPPING_SECTION;
        Scene currentScene = null;
        String currentLine = null;

        // Loop and read all text lines from the input story scene file.
        do
        {
            // Read next line of input. 
            currentLine = getLine(sceneFileReader);

            // If there is a section keyword or a property keyword in the line,
            // then just strip the white space.  It will make life easier later 
            // on when dealing with processing the keywords.
            if (currentLine != null)
            {
                // Only lines holding '[' or '@' are left-trimmed, so an indented "  @image = x"
                // still starts a block. Other lines keep their leading spaces, and appendLine
                // preserves them: "a" then "   b" joins to "a   b".
                int index = currentLine.indexOf(TOKEN_SECTION_START);
                if (index == -1)
                {
                    index = currentLine.indexOf(TOKEN_KEYWORD_START);
                }

                // If there is a keyword or property marker, 
                // then just trim the left side.  
                // It will make parsing easier later on.
                if (index != -1)
                {
                    currentLine = StringUtils.trimLeft(currentLine);
                }
            }

            // Is this the current line to append or the end of a block of lines? 
            if ((currentLine == null) || ((currentLine.length() > 0) &&
                ((TOKEN_SECTION_START == currentLine.charAt(0)) ||
                    (TOKEN_KEYWORD_START == currentLine.charAt(0)))))
            {
                // Yes - does the current line contain anything?
                if (line.length() > 0)
                {
                    // Yes - process the information in the line.
                    char c = line.charAt(0);

                    // Is this a keyword line?
                    if (TOKEN_KEYWORD_START == c)
                    {
                        // Yes - process the keyword line. 
                        switch (parsingSection)
                        {
                        case PARSING_SCENE:
                        {
                            addKeywordToScene(currentScene, line);
                            break;
                        }
                        case PARSING_TITLE:
                        {
                            addKeywordToTitle(line);
                            break;
                        }
                        case PARSING_SETUP:
                        {
                            addKeywordToSetup(line);
                            break;
                        }
                        default:
                            break;
                        }
                    }
                    else if (TOKEN_SECTION_START == c)
                    {
                        // No - this line starts a story section.
                        String sectionName = getSectionName(line);

                        // Could the section name be parsed?
                        if (sectionName != null)
                        {
                            // Are we exiting the previous story scene?
                            if (currentScene != null)
                            {
                                // Yes - add this scene to the scene list.
                                sceneList.add(currentScene);
                                // The finished scene is already in sceneList, so findScene below
                                // sees it when checking for duplicates.
                                currentScene = null;
                            }

                            // This section into the appropriate section object.
                            if (sectionName.compareToIgnoreCase(TITLE_SECTION_NAME) == 0)
                            {
                                if (titleSection != null)
                                {
                                    errorList.add(new ErrorEntry(ErrorEntry.ErrorCode.
                                        ERROR_DUPLICATE_TITLE_SECTION,
                                        sectionName, previousLineNumber));
                                    // The first TITLE section is kept. Keywords of the duplicate
                                    // are ignored until the next header.
                                    parsingSection = ParsingState.SKIPPING_SECTION;
                                }
                                else
                                {
                                    // Prepare for the title section.
                                    titleSection = new TitleSection();
                                    titleSection.setSectionName(new KeywordEntry(previousLineNumber,
                                        sectionName));
                                    parsingSection = ParsingState.PARSING_TITLE;
                                    titleSectionFound = true;
                                }
                            }
                            else if (sectionName.compareToIgnoreCase(SETUP_SECTION_NAME) == 0)
                            {
                                // In title-only mode, any other section after TITLE ends the
                                // do-while, so the rest of the file is never read. Sections before
                                // TITLE are skipped.
                                if (parseTitleSectionOnly == true)
                                {
                                    // Done parsing title section.
                                    if (titleSectionFound == true)
                                    {
                                        break;
                                    }

                                    parsingSection = ParsingState.SKIPPING_SECTION;
                                }
                                else if (setupSection != null)
                                {
                                    errorList.add(new ErrorEntry(ErrorEntry.ErrorCode.
                                        ERROR_DUPLICATE_SETUP_SECTION,
                                        sectionName, previousLineNumber));
                                    parsingSection = ParsingState.SKIPPING_SECTION;
                                }
                                else
                                {
                                    // Prepare for the setup section.
                                    setupSection = new SetupSection(storyBasePath);
                                    setupSection.setSectionName(new KeywordEntry(previousLineNumber,
                                        sectionName));

                                    // This is the setup section.
                                    parsingSection = ParsingState.PARSING_SETUP;
                                }
                            }
                            else
                            {
                                if (parseTitleSectionOnly == true)
                                {
                                    // Done parsing title section.
                                    if (titleSectionFound == true)
                                    {
                                        break;
                                    }

                                    parsingSection = ParsingState.SKIPPING_SECTION;
                                }
                                else
                                {
                                    // This is a scene section.
                                    parsingSection = ParsingState.PARSING_SCENE;

                                    // Make sure this scene name hasn't already been used 
                                    // for another scene.
                                    if (findScene(sectionName) != null)
                                    {
                                        // This scene name has already been used for another scene.
                                        errorList.add(new ErrorEntry(ErrorEntry.ErrorCode.ERROR_DUPLICATE_SCENE,
                                            sectionName, previousLineNumber));

                                        // The first scene with this name is kept, and the
                                        // duplicate's keywords are ignored.
                                        parsingSection = ParsingState.SKIPPING_SECTION;
                                    }
                                    else
                                    {
                                        currentScene = new Scene();
                                        currentScene.setSceneName(
                                            new KeywordEntry(previousLineNumber, sectionName));
                                    }
                                }
                            }
                        }
                        else
                        {
                            // An open scene stays open and is added at the next valid header or at
                            // end of input.
                            parsingSection = ParsingState.SKIPPING_SECTION;
                        }
                    }

                    // The block is cleared only after processing. The new start line is appended
                    // below to begin the next block.
                    line.setLength(0);
                }
            }
            else
            {
                // No - an empty line adds a single space; 
                // other text is joined to the accumulated line.
                if (currentLine.length() == 0)
                {
                    // A blank line contributes one space, so "a", "", "b" joins to "a b", because
                    // appendLine adds no second space. The continue skips the line-number update,
                    // so the block keeps its start line.
                    line.append(' ');
                    continue;
                }

                line = appendLine(line, currentLine);
                continue;
            }

            // Add the keyword or text to the text description accumulator. 
            line.append(currentLine);

            // Save the current line number. 
            previousLineNumber = sceneFileReader.getLineNumber();

            // Is this the end of the input?
            } while (currentLine != null);

        // Is there a current description?
        if (currentScene != null)
        {
            // Yes - add this description object to the list. 
            sceneList.add(currentScene);
            currentScene = null;
        }

        // Did the parsing pass?
        parsedSuccessfully = errorList.isEmpty();
        // Base paths pass to the loader only after a clean parse that found a setup section.
        // Otherwise the loader keeps its earlier paths.
        if ((parsedSuccessfully == true) && (setupSection != null))
        {
            // Yes - save the loader base path information 
            // for [file] loading. 
            loader.setImageBasePath(setupSection.getImagePathValue());
            loader.setSoundBasePath(setupSection.getSoundPathValue());
            loader.setMusicBasePath(setupSection.getMusicPathValue());
        }
        
        return parsedSuccessfully;
    }
}
