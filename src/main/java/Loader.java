/*
 * Resolves resource names into files under a story's folders and opens them as images, sampled
 * sounds, MIDI sequences or scene readers. Each media kind has its own folder, set through the
 * setters, which is resolved under resourceBasePath before the requested name is resolved under
 * that. Load methods catch failures, store the exception message in lastErrorMessage and return
 * null, while the isSupported methods check that the file exists and has a matching extension.
 * Subclasses override these methods to read from other sources and share getAudioInputStream for
 * decoding.
 */
import com.jcraft.jorbis.JOrbisException;
import com.jcraft.jorbis.VorbisInputStream;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

//##############################################################################
class Loader
{
    /**
     * Message of the most recent caught failure; set by the load methods and cleared in this class
     * only by close().
     */
    protected String lastErrorMessage;
   
    /**
     * All four base paths start empty, so until a setter runs, names are resolved against an empty
     * base.
     */
    protected String resourceBasePath = "";
    protected String imageBasePath = "";
    protected String soundBasePath = "";
    protected String musicBasePath = "";
    /**
     * Existence check used by the isSupported methods before the extension test.
     */
    protected PathVerifier pathVerifier;
    
    // constructor
    Loader(){
        // The default verifier; the other constructor lets a caller supply its own.
        this.pathVerifier = new PathVerifier();
    }
  
    // constructor
    Loader(PathVerifier pathVerifier){
        this.pathVerifier = pathVerifier;
    }
    
    String getLastErrorMessage(){
        return lastErrorMessage;
    }

    void setResourceBasePath(String basePath){
        this.resourceBasePath = basePath;
    }
    
    void setImageBasePath(String basePath){
        this.imageBasePath = basePath;
    }
    
    /**
     * Returns the parent folder through File.getParent, e.g. "story/scenes/a.txt" gives
     * "story/scenes", and null when the path has no parent.
     */
    String removeTail(String path){
        File mainFile = new File(path);
        return mainFile.getParent();
    }
    
    /**
     * Lists the names, without folders, of the image files directly inside the image folder
     * resolved under the story folder; subfolders are not searched and the order is whatever
     * listFiles gives, which is unspecified.
     */
    String[] getImageFilenames(String storyBasePath, String imageBasePath){
        File imagePath = new File(ProgUtils.createBaseRelativePath(imageBasePath, storyBasePath));

        File[] files = imagePath.listFiles();
        // A story without this folder has no files in it.
        if (files == null) files = new File[0];
        ArrayList<String> fileList = new ArrayList<String>();
        for(File file : files) {
            if (ProgUtils.isImageFile(file.getPath()))
            fileList.add(file.getName());
        }
      
        // create a string array of the image filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }
    
    /**
     * Same listing as getImageFilenames, filtered by the sound file test instead.
     */
    String[] getSoundFilenames(String storyBasePath, String soundBasePath){
        File soundPath = new File(ProgUtils.createBaseRelativePath(soundBasePath, storyBasePath));

        File[] files = soundPath.listFiles();
        if (files == null) files = new File[0];
        ArrayList<String> fileList = new ArrayList<String>();
        for(File file : files) {
            if (ProgUtils.isSoundFile(file.getPath()))
            fileList.add(file.getName());
        }
      
        // create a string array of the filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }
    
    /**
     * Same listing again, filtered by the music file test.
     */
    String[] getMusicFilenames(String storyBasePath, String musicBasePath){
        File musicPath = new File(ProgUtils.createBaseRelativePath(musicBasePath, storyBasePath));

        File[] files = musicPath.listFiles();
        if (files == null) files = new File[0];
        ArrayList<String> fileList = new ArrayList<String>();
        for(File file : files) {
            if (ProgUtils.isMusicFile(file.getPath()))
            fileList.add(file.getName());
        }
      
        // create a string array of the filenames
        String[] fileNames = new String[fileList.size()];
        fileList.toArray(fileNames);

        return fileNames;
    }
    
    void setSoundBasePath(String basePath){
        this.soundBasePath = basePath;
    }
    
    void setMusicBasePath(String basePath){
        this.musicBasePath = basePath;
    }
    
    // Open a reader for the given scene file
    Reader loadSceneFile(String sceneFilename) 
    throws FileNotFoundException {
        // The caller owns the returned reader and must close it; a missing file throws
        // FileNotFoundException rather than returning null.
        return new FileReader(sceneFilename);
    }
      
    Image loadImage(String name) {
        // Get the image from the Toolkit
        String basePath = 
                ProgUtils.createBaseRelativePath(imageBasePath, resourceBasePath);
        String path = ProgUtils.createBaseRelativePath(name, basePath);
        // Toolkit loads the image asynchronously, so a missing or bad file is not reported here
        // and lastErrorMessage is left unchanged.
        Image image = Toolkit.getDefaultToolkit().getImage(path);

        return image;
    }
    
    boolean isSupportedImage(String path){
        boolean isImage = false;
                
        String basePath = 
                ProgUtils.createBaseRelativePath(imageBasePath, resourceBasePath);
        path = ProgUtils.createBaseRelativePath(path, basePath);
    
        // The extension alone is not enough: the file must also exist, as judged by pathVerifier.
        if(pathVerifier.isFile(path)){
            isImage = ProgUtils.isImageFile(path);
        }
        return isImage;
    }
    
    /**
     * Resolves the name under the sound folder and decodes it; any failure yields null with the
     * message stored, while a success does not clear an earlier message.
     */
    AudioInputStream loadSound(String path){
        AudioInputStream audioInputStream = null;

        try
        {
            String basePath =
                    ProgUtils.createBaseRelativePath(soundBasePath, resourceBasePath);
            path = ProgUtils.createBaseRelativePath(path, basePath);

            FileInputStream fileInputStream = new FileInputStream(path);
            
            // Ownership of the stream passes here: getAudioInputStream closes it when decoding
            // fails, and on success it stays open for the returned audio stream to read.
            audioInputStream = getAudioInputStream(path, fileInputStream);
 
        } catch (Exception ex) {
            lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
        }
    
        return audioInputStream;
    }
    
    // Subclasses use this too; Ogg Vorbis files go through JOrbis
    protected AudioInputStream 
    getAudioInputStream(String path, InputStream inputStream)
    throws IOException, JOrbisException, UnsupportedAudioFileException{
        AudioInputStream audioInputStream = null;
        
        // The decoder is chosen by file name alone, not by content. Anything not named as Ogg
        // Vorbis goes to AudioSystem, which throws UnsupportedAudioFileException when no installed
        // reader accepts the stream. AudioSystem needs mark/reset, which the buffer adds. A stream
        // that no decoder takes is closed before the exception goes on.
        try{
            if(ProgUtils.isOggVorbisSoundFile(path)){
                audioInputStream = VorbisInputStream.createInstance(inputStream);
            }
            else{
                audioInputStream =
                    AudioSystem.getAudioInputStream(new BufferedInputStream(inputStream));
            }
        }
        catch(Exception ex){
            inputStream.close();
            // The original exception is rethrown unchanged after closing, so callers still receive
            // its type and message.
            throw ex;
        }
        return audioInputStream;
    }
    
    boolean isSupportedSound(String path){
        boolean isSound = false;
        
        String basePath =
                ProgUtils.createBaseRelativePath(soundBasePath, resourceBasePath);
        path = ProgUtils.createBaseRelativePath(path, basePath);
    
        if(pathVerifier.isFile(path)){
            isSound = ProgUtils.isSoundFile(path);
        }
        return isSound;
    }
    
    Sequence loadMusic(String path){
        Sequence sequence = null;
        
        try
        {
            String basePath =
                    ProgUtils.createBaseRelativePath(musicBasePath, resourceBasePath);
            path = ProgUtils.createBaseRelativePath(path, basePath);
            File currentSequenceFile = new File(path);

            // MidiSystem opens and reads the file itself; a missing or unparsable file throws into
            // the catch, leaving sequence null.
            sequence = MidiSystem.getSequence(currentSequenceFile);
                    
        } catch (Exception ex) {
            lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
        }
    
        return sequence;
    }
    
    boolean isSupportedMusic(String path){
        boolean isMusic = false;
        
        String basePath =
                ProgUtils.createBaseRelativePath(musicBasePath, resourceBasePath);
        path = ProgUtils.createBaseRelativePath(path, basePath);
    
        if(pathVerifier.isFile(path)){
            isMusic = ProgUtils.isMusicFile(path);
        }
        return isMusic;
    }
    
    /**
     * Only clears the error message here; subclasses that hold open resources also release them.
     */
    void close(){
        lastErrorMessage = null;
    }
}
