import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;

// Load and provide text lines from a story scene file.
// 
// This includes only reading text from a file; it doesn't 
// read or parse the line contents.
public class SceneFileReader
{
    /**
     * Null until a load opens input, and again once the input has ended; readLine then returns
     * null.
     */
    private BufferedReader bufferReader;

    // Current line number in the file.  
    // This information may used in file parsing error messages.
    private int lineNumber;

    // The last error message returned by the file reader. 
    // The message is reset to a null at the start of each line read.
    // 
    // No error is indicated when this is a null.
    private String lastErrorMessage;

    // The path to the load file.
    private String sceneFilePath;

    private Loader loader;

    // SceneFileReader constructor for a SceneFileReader object.
    SceneFileReader(Loader loader) throws NullPointerException
    {
        super();

        if (loader == null)
        {
            throw new NullPointerException("'loader' parameter is null.");
        }

        this.loader = loader;

        return;
    }


    // Return the lineNumber.
    int getLineNumber()
    {
        return lineNumber;
    }

    // Return the lastErrorMessage.
    String getLastErrorMessage()
    {
        return lastErrorMessage;
    }

    // Return the last error as an ErrorEntry.
    ErrorEntry getLastError()
    {
        ErrorEntry entry = null;

        // Is there an error message?
        if (lastErrorMessage != null)
        {
            // Yes - create a error object.
            entry = new ErrorEntry(ErrorEntry.ErrorCode.ERROR_READ,
                lastErrorMessage, lineNumber, sceneFilePath);
        }

        return entry;
    }


    // Return the path to the story scene file.
    String getPath()
    {
        return sceneFilePath;
    }

    // Load from a scene file.
    // Return true if the load is successful. If the scene file can not be opened, false is returned.
    boolean load(String path)
    {
        lineNumber = 0;

        bufferReader = read(path);
        if (bufferReader != null)
        {
            return true;
        }

        return false;
    }

    // Load from a string with the scene file contents.
    // Return true if the load is successful. Otherwise return false.
    boolean loadByString(String file)
    {
        // A null string throws NullPointerException from toCharArray. The line number is not reset
        // here.
        CharArrayReader charReader = new CharArrayReader(file.toCharArray());
        bufferReader = new BufferedReader(charReader);

        if (bufferReader != null)
        {
            return true;
        }

        return false;
    }


    // Read a line from the scene file.
    String readLine()
    {
        // "//" anywhere cuts the rest of the line, including inside a value. A line left empty by
        // this is skipped and the next one read. A line that was already empty is returned as "",
        // so the parser sees blank lines. lineNumber counts every physical line, skipped ones
        // included.
        String line = null;

        // Clear the current error message information.
        lastErrorMessage = null;

        // Is the scene file reader open?
        if (bufferReader != null)
        {
            // Yes - read the next line from the scene file, skipping lines that hold only a comment.
            try
            {
                while (line == null)
                {
                    // Read the next line of text.
                    line = bufferReader.readLine();
                    if (line == null)
                    {
                        // No more input: close the file and return null.
                        bufferReader.close();
                        bufferReader = null;
                        break;
                    }
                    lineNumber++;

                    // Is there a comment start within the line?
                    int i = line.indexOf("//");
                    if (-1 != i)
                    {
                        // Yes - omit the comment information from the line.
                        line = line.substring(0, i);

                        // Does this blank line?
                        if (line.length() == 0)
                        {
                            line = null;
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // The method then returns null, which callers treat as end of input; the message
                // is available through getLastError.
                lastErrorMessage = e.getMessage();
                e.printStackTrace();
            }
        }

        return line;
    }


    // Open a story scene file for reading.
    //
    // Return a handle to the opened a buffered reader if successful.
    // If the file wasn't found, return a null.
    private BufferedReader read(String path)
    {
        BufferedReader bufferReader = null;

        // Initialize the scene file information.
        lineNumber = 0;
        // The loader's resource base path is set to the scene file's directory before the file is
        // opened.
        sceneFilePath = path;

        // Was a path given?
        if (path != null)
        {
            // Setup the pieces parts of the filename in the event of a relative directory reference
            // in the scene file.
            String resourceBasePath = loader.removeTail(sceneFilePath);

            // Set the scene file directory path.
            loader.setResourceBasePath(resourceBasePath);

            // Try to open the input stream for the named scene file.

            try
            {
                // Any exception while opening leaves the reader null and keeps the message for
                // getLastError.
                Reader reader = loader.loadSceneFile(path);

                // Process the input stream.
                bufferReader = new BufferedReader(reader);
            }
            catch (Exception e)
            {
                lastErrorMessage = e.getMessage();
                e.printStackTrace();
            }
        }

        return bufferReader;
    }
}
