/*
 * Loads the same kinds of media as its parent, but from resources reachable through a ClassLoader
 * instead of from the file system. Every method builds a resource name by joining
 * resourceBasePath, the per-kind folder and the requested name with ZipPath, then asks the class
 * loader for a stream. A missing resource gives null rather than an error, and each method clears
 * lastErrorMessage first so the message reflects only the current call.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.sampled.AudioInputStream;

//##############################################################################
public class LoaderNonStory extends Loader
{
    /**
     * Source of every resource stream; never null after construction.
     */
    private ClassLoader classLoader;
    
    LoaderNonStory(ClassLoader classLoader) throws NullPointerException
    {
        // Rejecting null here keeps every later getResourceAsStream call from failing.
        if(classLoader == null)
            throw new NullPointerException("The 'loader' parameter is null.");
        
        this.classLoader = classLoader;
    }
    
    @Override
    String removeTail(String path){
        // Resource names are split by ZipPath rather than File, matching how the other methods
        // here build them.
        ZipPath mainFile = new ZipPath(path);
        return mainFile.getParent();
    }
    
    @Override
    Image loadImage(String path){
        lastErrorMessage = null;

        Image image = null;
        // The image folder is joined onto the resource folder, and the requested name onto that
        // result, giving the full resource name.
        ZipPath imageRootZipPath =
                new ZipPath(resourceBasePath, imageBasePath);
        
        ZipPath imageZipPath =
                new ZipPath(imageRootZipPath.getPath(), path);
        
        try
        {
            InputStream input = 
                classLoader.getResourceAsStream(imageZipPath.getPath());
            // A null stream means the class loader found no such resource; the method then returns
            // null with no message set.
            if(input != null){
                // available() and a single read may give only part of a compressed resource.
                byte[] imageData = input.readAllBytes();
                // Reached only after a full read; if readAllBytes throws, the catch records the
                // message and null is returned.
                input.close();
                image = 
                    Toolkit.getDefaultToolkit().createImage(imageData);
            }
        }
        catch (IOException ex) {
            lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
        }
        return image;
    }
    
    @Override
    boolean isSupportedImage(String path){
        boolean isImage = false;
        lastErrorMessage = null;
                    
        ZipPath imageRootZipPath =
                new ZipPath(resourceBasePath, imageBasePath);
        
        ZipPath imageZipPath =
                new ZipPath(imageRootZipPath.getPath(), path);
                
        // To see if we have a problem, try to open it.
        isImage = ProgUtils.isImageFile(path);
        // The result depends only on the extension test above; the open below can set
        // lastErrorMessage but does not change the result.
        if(isImage){
            try{            
                InputStream input = 
                    classLoader.getResourceAsStream(imageZipPath.getPath());
                if(input != null){
                    input.close();
                }
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        return isImage;
    }
    
    @Override
    AudioInputStream loadSound(String path){
        lastErrorMessage = null;
        AudioInputStream audioInputStream = null;
        
        ZipPath soundRootZipPath =
            new ZipPath(resourceBasePath, soundBasePath);
        
        ZipPath fileZipPath =
                new ZipPath(soundRootZipPath.getPath(), path);
        
        try {
            InputStream input =
                classLoader.getResourceAsStream(fileZipPath.getPath());
            if(input != null){
                // getAudioInputStream picks the decoder from the full resource name and closes the
                // stream if decoding fails.
                audioInputStream = 
                        getAudioInputStream(fileZipPath.getPath(), input);
            }
        } catch (Exception ex) {
            // Any failure, including an unsupported format, returns null with the message stored.
            lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
        }
    
        return audioInputStream;
    }
    
    @Override
    boolean isSupportedSound(String path){
        boolean isSound = false;
        lastErrorMessage = null;
                    
        ZipPath soundRootZipPath =
                new ZipPath(resourceBasePath, soundBasePath);
        
        ZipPath soundZipPath =
                new ZipPath(soundRootZipPath.getPath(), path);
                
        // To see if we have a problem, try to open it.
        isSound = ProgUtils.isSoundFile(path);
        // As with images, the outcome is the extension test; the open below only surfaces an
        // IOException message.
        if(isSound){
            try{            
                InputStream input = 
                    classLoader.getResourceAsStream(soundZipPath.getPath());
                if(input != null){
                    input.close();
                }
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        return isSound;
    }
    
    @Override
    Sequence loadMusic(String path){
        lastErrorMessage = null;
        Sequence sequence = null;
       
        ZipPath musicRootZipPath =
                new ZipPath(resourceBasePath, musicBasePath);
        
        ZipPath fileZipPath =
                new ZipPath(musicRootZipPath.getPath(), path);
        
        try
        {   
            InputStream input =
                classLoader.getResourceAsStream(fileZipPath.getPath());
            if(input != null){
                // The inner finally closes the stream whether or not parsing succeeds, since
                // getSequence reads the whole sequence into memory.
                try {
                    sequence = MidiSystem.getSequence(input);
                }
                finally {
                    input.close();
                }
            }
        }
        catch (Exception ex) {
            lastErrorMessage = ex.getMessage();
            ex.printStackTrace();
        }
        return sequence;
    }
    
    @Override
    boolean isSupportedMusic(String path){
        boolean isMusic = false;
        lastErrorMessage = null;
                    
        ZipPath musicRootZipPath =
                new ZipPath(resourceBasePath, musicBasePath);
        
        ZipPath musicZipPath =
                new ZipPath(musicRootZipPath.getPath(), path);
                
        // To see if we have a problem, try to open it.
        isMusic = ProgUtils.isMusicFile(path);
        if(isMusic){
            try{            
                InputStream input = 
                    classLoader.getResourceAsStream(musicZipPath.getPath());
                if(input != null){
                    input.close();
                }
            }
            catch (IOException ex) {
                lastErrorMessage = ex.getMessage();
                ex.printStackTrace();
            }
        }
        return isMusic;
    }
}
