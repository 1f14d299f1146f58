/*
 * Serves story media and the scene file from the entries of a single zip archive. The archive is
 * opened lazily by the first getEntry call, which also builds fileEntries, an index from
 * upper-cased entry path to entry, so later lookups ignore case. Each load or check method builds
 * the entry path from resourceBasePath, the per-kind folder and the requested name, looks it up
 * through getEntry, and returns null or false when nothing matches. close() releases the archive,
 * and a later lookup reopens it and rebuilds the index.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioInputStream;

//##############################################################################
class LoaderZip extends Loader
{
    /**
     * Index from upper-cased entry path to entry, filled by readZipFileEntries; the scene file
     * also appears under its bare upper-cased name.
     */
    HashMap<String, ZipEntry> fileEntries = new HashMap<String, ZipEntry>();
    String zipFilePath; // zip file to open
    /**
     * Null until the first successful getEntry, and null again after close().
     */
    ZipFile zipFile;
    
    LoaderZip(String zipFilename)
    throws NullPointerException{
        // Only null or empty names are rejected here; an unreadable archive shows up later, when
        // the first lookup fails to open it.
        if((zipFilename == null) || zipFilename.isEmpty())
            throw new NullPointerException("The 'zipFilePath' parameter is null " +
                    "or empty.");

        this.zipFilePath = zipFilename;
    }
    
    @Override
    protected void finalize() throws Throwable 
    {
       try {
           // Releases the archive if the object is collected while it is still open.
           close();        // close open files
       } finally {
           super.finalize();
       }
       
    }
    
    String getZipFilename(){
        return zipFilePath;
    }

    @Override
    String removeTail(String path){
        ZipPath zipPath = new ZipPath(path);
        return zipPath.getParent();    
    }
    
    @Override
    String[] getImageFilenames(String storyBasePath, String imageBasePath){
        
        ArrayList<String> fileList = new ArrayList<String>();
        // Both base path arguments are ignored: the listing covers every image entry anywhere in
        // the archive as bare file names in their stored case, so same-named files in different
        // folders appear more than once. Before the archive has been opened by a lookup the index
        // is empty and so is the result.
        for(ZipEntry e : fileEntries.values()) {
            if (ProgUtils.isImageFile(e.getName()))
                fileList.add(new ZipPath(e.getName()).getName());
        }
      
        // create a string array of the filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }

    @Override
    String[] getSoundFilenames(String storyBasePath, String soundBasePath){
        
        ArrayList<String> fileList = new ArrayList<String>();
        // Same as getImageFilenames, filtered by the sound test, and likewise empty before the
        // archive has been opened.
        for(ZipEntry e : fileEntries.values()) {
            if (ProgUtils.isSoundFile(e.getName()))
                fileList.add(new ZipPath(e.getName()).getName());
        }
      
        // create a string array of the filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }

    @Override
    String[] getMusicFilenames(String storyBasePath, String musicBasePath){
        
        ArrayList<String> fileList = new ArrayList<String>();
        for(ZipEntry e : fileEntries.values()) {
            if (ProgUtils.isMusicFile(e.getName()))
                fileList.add(new ZipPath(e.getName()).getName());
        }
      
        // create a string array of the filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }
    
    // Open a reader for the given scene file entry, or null if it is missing
    @Override
    Reader loadSceneFile(String sceneFilename) 
    throws FileNotFoundException{
        Reader sceneFileReader = null;
        
        // The scene name is looked up as given, or through its bare-name alias.
        ZipEntry sceneFileEntry = getEntry(sceneFilename);
        if(sceneFileEntry != null){
            try {
                // The reader uses the platform default charset and the caller must close it;
                // closing the archive through close() also ends this stream.
                InputStream input = zipFile.getInputStream(sceneFileEntry);
                sceneFileReader = new InputStreamReader(input);
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        
        return sceneFileReader;
    }
    
    @Override
    Image loadImage(String path){
        Image image = null;
        ZipPath imageRootZipPath =
            new ZipPath(resourceBasePath, imageBasePath);
        ZipPath imageZipPath =
            new ZipPath(imageRootZipPath.getPath(), path);
        
        ZipEntry entry = getEntry(imageZipPath.getPath());
        if(entry != null){
            try {
                InputStream input = zipFile.getInputStream(entry);

                //Creating byte array of same size as input stream(image size)
                int imageSize = (int)entry.getSize();
                byte byteArray[] = new byte[imageSize];

                int index = 0;
                int offset = 0;
                int numRead = byteArray.length;

                // read may return fewer bytes than asked, so the loop keeps reading into the rest
                // of the buffer until it is full or the stream ends. E.g. for a 1000-byte entry
                // read in chunks of 600 and 400, offset goes 0, 600, 1000 while numRead goes 1000,
                // 400, 0.
                do
                {   
                    if ((index = input.read(byteArray, offset, numRead)) != -1)
                    {   
                    offset += index; // increase offset by the number of bytes read
                    numRead -= index;   // decrease the number of bytes to be read    
                    }
                }
                while ((index != -1) && (numRead != 0));
                input.close();

                //Static method to get image instance of given image byte array
                image = Toolkit.getDefaultToolkit().createImage(byteArray);
                return image;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image;
    }
    
    @Override
    boolean isSupportedImage(String path){
        boolean isImage = false;
        
        ZipPath imageRootZipPath =
            new ZipPath(resourceBasePath, imageBasePath);
        ZipPath imageZipPath =
            new ZipPath(imageRootZipPath.getPath(), path);
        ZipEntry entry = getEntry(imageZipPath.getPath());
        // Presence in the archive takes the place of the file-system check the parent uses.
        if(entry != null){
                isImage = ProgUtils.isImageFile(path);
        }
        
        return isImage;
    }
    
    @Override
    AudioInputStream loadSound(String path){
        AudioInputStream audioInputStream = null;
        
        ZipPath soundRootZipPath =
            new ZipPath(resourceBasePath, soundBasePath);
        ZipPath soundZipPath =
            new ZipPath(soundRootZipPath.getPath(), path);
        ZipEntry entry = getEntry(soundZipPath.getPath());
        if(entry != null){
            try
            {
                InputStream input = zipFile.getInputStream(entry);
                // The stream stays open for the returned audio stream; getAudioInputStream closes
                // it if decoding fails.
                audioInputStream = 
                        getAudioInputStream(soundZipPath.getPath(), input);              
            } catch (Exception ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        return audioInputStream;
    }
    
    @Override
    boolean isSupportedSound(String path){
        boolean isSound = false;
        
        ZipPath soundRootZipPath =
            new ZipPath(resourceBasePath, soundBasePath);
        ZipPath soundZipPath =
            new ZipPath(soundRootZipPath.getPath(), path);
        ZipEntry entry = getEntry(soundZipPath.getPath());
        if(entry != null){
            isSound = ProgUtils.isSoundFile(path);
        }
        return isSound;
    }
    
    @Override
    Sequence loadMusic(String path){
        Sequence sequence = null;

        ZipPath musicRootZipPath =
            new ZipPath(resourceBasePath, musicBasePath);
        ZipPath musicZipPath =
            new ZipPath(musicRootZipPath.getPath(), path);
        ZipEntry entry = getEntry(musicZipPath.getPath());
        if(entry != null){
            try
            {
                InputStream input = zipFile.getInputStream(entry);  
                // The inner finally closes the entry stream whether or not parsing succeeds.
                try {
                    sequence = MidiSystem.getSequence(input);
                }
                finally {
                    input.close();
                }
            }
            catch (Exception ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }

        return sequence;
    }
    
    @Override
    boolean isSupportedMusic(String path){
        boolean isMusic = false;
        
        ZipPath musicRootZipPath =
            new ZipPath(resourceBasePath, musicBasePath);
        ZipPath musicZipPath =
            new ZipPath(musicRootZipPath.getPath(), path);
        ZipEntry entry = getEntry(musicZipPath.getPath());
        if(entry != null){
            isMusic = ProgUtils.isMusicFile(path);
        }
        return isMusic;
    }
    
    // Entries are looked up case-insensitively by their upper-cased path
    ZipEntry getEntry(String entryPath){
        ZipEntry entry = null;
        if(openZipFile()){
            String entryName = entryPath.toUpperCase();
            if(fileEntries.containsKey(entryName)){
                entry = fileEntries.get(entryName);
            }
        }
        return entry;
    }
    
    @Override
    void close(){
        lastErrorMessage = null;
        // The index is not cleared here, but openZipFile rebuilds it on the next lookup.
        if(zipFile != null){            
            try {
                zipFile.close();
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
            finally{
                // Clearing the field even when close fails lets openZipFile attempt a fresh open.
                zipFile = null;
            }
        }
    }
    
    private void readZipFileEntries(){
        // Clearing first drops entries from any earlier opening before the archive is read again.
        fileEntries.clear();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()){
            ZipEntry ze = e.nextElement();
            if (ze == null) break;
            
            String entryName = ze.getName().toUpperCase();
            // Entries whose paths differ only in case share one key, so the later one replaces the
            // earlier.
            fileEntries.put(entryName, ze);
            
            // gamefile.txt does not need to be at an exact path;
            // it is also registered under its bare file name,
            // whatever folder it is in.
            ZipPath zipPath = new ZipPath(entryName);
            String name = zipPath.getName();
            if(name.compareToIgnoreCase(KamiConstants.SCENEFILE_NAME) == 0){
                // name comes from the upper-cased path, so the alias key is upper-cased too and
                // getEntry, which upper-cases its argument, finds it.
                fileEntries.put(name, ze);
            }
        }

    }
    
	/** 
	 * Opens the zip file
     * @return true if the zip file opened, otherwise false
     */
	private boolean openZipFile(){
        boolean zipFileOpened = false;
        // An already open archive is reused with its index kept; lastErrorMessage is cleared only
        // when a new open is attempted.
        if(zipFile == null){
            lastErrorMessage = null;
            try {
                zipFile = new ZipFile(zipFilePath);

                // The index is rebuilt on each fresh open, before the open counts as successful.
                readZipFileEntries();
                zipFileOpened = true;
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        else{
            zipFileOpened = true;
        }
        
        return zipFileOpened;
    }
}
