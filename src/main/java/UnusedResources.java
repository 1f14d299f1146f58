import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Used to assist in generating a list of the unused resources.
 */
class UnusedResources 
{
	/**
	 * Sorts by type first, then by path ignoring case. Two entries of the same type whose paths
	 * differ only in case count as one element of the TreeSet. If either side is null, the
	 * comparison returns 0.
	 */
	private class ResourceComparator implements Comparator<Resource>
	{
		public int compare(Resource o1, Resource o2) 
		{
			int result = 0;
			if ( o1 != null && o2 != null )
			{
				result = o1.resourceType.compareTo( o2.resourceType );
				if ( result == 0 )
				{
					result = o1.resourcePath.compareToIgnoreCase( o2.resourcePath );
				}				
			}
			return result;
		}
	}
	
	/**
	 * The resource type enum.
	 */
	private enum ResourceType
	{
		/**
		 * The declaration order fixes the iteration order of unusedResources: images, then sounds,
		 * then music.
		 */
		RESOURCE_TYPE_IMAGE, 
		RESOURCE_TYPE_SOUND, 
		RESOURCE_TYPE_MUSIC
	}
	
	/**
	 * The case insensitive string comparator.
	 */
	private class StringInsensitiveComparator implements Comparator<String>
	{
		public int compare( String arg0, String arg1 ) 
		{
			int result = 0;
			if ( arg0 != null && arg1 != null ) 
			{				
				// The comparison ignores case, so a scene naming "Door.ogg" marks "door.OGG" as
				// used.
				result = arg0.toUpperCase().compareToIgnoreCase( arg1.toUpperCase() );
			}
			return result;
		}
	}
	
	/**
	 * The resource object used in the unusedResources list.
	 */
	private class Resource
	{		
		ResourceType resourceType;
		String resourcePath;

		Resource( String resourcePath, ResourceType resourceType )
		{
			this.resourceType = resourceType;
			this.resourcePath = resourcePath;
		}
	}

	/**
	 * The unused resources.
	 */
	private TreeSet<Resource> unusedResources = new TreeSet<Resource>(new ResourceComparator());
	
	private Loader loader;

	/**
	 * The first pass counts the matches so the array is sized exactly, and the second pass fills
	 * it in set order. When nothing of the type is unused, the result is an empty array, not null.
	 */
	private String[] getUnusedResource( ResourceType resourceType )
	{
		int numUnusedOfType = 0;
		for ( Resource resource : unusedResources )
		{
			if ( resource.resourceType == resourceType )
			{
				numUnusedOfType++;
			}
		}
		String[] unused = new String[ numUnusedOfType ];
		int index = 0;
		for ( Resource resource : unusedResources )
		{
			if ( resource.resourceType == resourceType )
			{
				unused[index] = resource.resourcePath;
				index++;
			}
		}
		return unused;
	}	

	/**
	 * Gets the resources being used in the given list of scenes.
	 * @param sceneList The scene list to get the resources from.
	 * @return The set of resource filenames.
	 */
	private TreeSet<String> getResources( ArrayList<Scene> sceneList )
	{
		// This set ignores case, so contains() matches file names whatever their case in the
		// scenes.
		TreeSet<String> resources = new TreeSet<String>(new StringInsensitiveComparator());
		for ( Scene scene : sceneList )
		{
			String resourceName = scene.getSoundNameValue();
			if ( resourceName  != null && resourceName  != "" )
			{ 
				resources.add( resourceName );
			}
			resourceName = scene.getMusicNameValue();
			// A music value of "Stop", in any case, is not counted as a used file name.
			if ( resourceName  != null && resourceName != "" && resourceName.compareToIgnoreCase(Scene.Property.MUSICSTOP) != 0 )
			{
				resources.add( resourceName );
			}
			String[] images = scene.getImageNamesValue();
			if ( images != null )
			{				
				for (String image : images)
				{
					resources.add( image );
				}				
			}
		}
		
		return resources;
	}
	
	/**
	 * Gets the filenames found in the image path.
	 * @param imageResourcePath The image resource path.
	 * @return The filenames, or null if the path is null.
	 */
	private String[] getImageResources( String storyBasePath, String imageResourcePath )
	{
		// A null path gives null rather than an empty array, and getUnusedResources checks for
		// that.
		String[] resources = null;
		if ( imageResourcePath != null )
		{
			resources = this.loader.getImageFilenames( storyBasePath, imageResourcePath );
		}
		return resources;
	}

	/**
	 * Gets the filenames found in the music path.
	 * @param musicResourcePath The music resource path.
	 * @return The filenames, or null if the path is null.
	 */
	private String[] getMusicResources( String storyBasePath, String musicResourcePath )
	{
		String[] resources = null;
		if ( musicResourcePath != null )
		{
			resources = this.loader.getMusicFilenames( storyBasePath, musicResourcePath );
		}
		return resources;
	}
	
	/**
	 * Gets the filenames found in the sound path.
	 * @param soundResourcePath The sound resource path.
	 * @return The filenames, or null if the path is null.
	 */
	private String[] getSoundResources( String storyBasePath, String soundResourcePath )
	{
		String[] resources = null;
		if ( soundResourcePath != null )
		{
			resources = this.loader.getSoundFilenames( storyBasePath, soundResourcePath );
		}
		return resources;
	}	
	
	/**
	 * Adds an image filename to the list of unused images.
	 * @param filename The image filename.
	 */
	private void addImage( String filename )
	{
		this.unusedResources.add( new Resource( filename, ResourceType.RESOURCE_TYPE_IMAGE ) );
	}
	
	/**
	 * Adds a music filename to the list of unused music files.
	 * @param filename The music filename.
	 */
	private void addMusic( String filename )
	{
		this.unusedResources.add( new Resource( filename, ResourceType.RESOURCE_TYPE_MUSIC ) );
	}
	
	/**
	 * Adds a sound filename to the list of unused sound files.
	 * @param filename The sound filename.
	 */
	private void addSound( String filename )
	{
		this.unusedResources.add( new Resource( filename, ResourceType.RESOURCE_TYPE_SOUND ) );
	}
	
	/**
	 * Gets the unused resources from the given story file.
	 * @param sceneFile The story file.
	 * @return Returns true if unused resources exist, otherwise, false.
	 */
	boolean getUnusedResources( SceneFile sceneFile )
	{
		ArrayList<Scene> sceneList = sceneFile.getSceneList();
		String storyBasePath = sceneFile.getStoryBasePath();
		SetupSection setupSection = sceneFile.getSetupSection();
		// The loader must be assigned before the get*Resources helpers run, because they call
		// through this.loader.
		this.loader = sceneFile.getLoader();
		
		//
		// Get the used resources.
		//
		TreeSet<String> usedResources = this.getResources( sceneList );		
		
		//
		// Load all the available resources.
		//
		
		// Load the available images as unused.
		String[] imageResources = getImageResources( storyBasePath, setupSection.getImagePathValue() );		
		// usedResources does not record types. A file name used in any role, such as an image name
		// that a scene plays as a sound, is therefore excluded from every type.
		if ( imageResources != null )
		{
			for ( String fileResource : imageResources )
			{
				if ( !usedResources.contains(fileResource) )
				{
					addImage( fileResource );
				}
			}
		}
		
		// Load the available music files as unused.
		String[] musicResources = getMusicResources( storyBasePath, setupSection.getMusicPathValue() );
		if ( musicResources != null )
		{
			for ( String fileResource : musicResources )
			{
				if ( !usedResources.contains(fileResource) )
				{
					addMusic( fileResource );
				}
			}
		}
		
		// Load the available sound files as unused.
		String[] soundResources = getSoundResources( storyBasePath, setupSection.getSoundPathValue() );
		if ( soundResources != null )
		{
			for ( String fileResource : soundResources )
			{
				if ( !usedResources.contains(fileResource) )
				{
					addSound( fileResource );
				}
			}
		}
		
		// Entries from earlier calls on this object stay in the set, so the result covers them
		// too.
		return !unusedResources.isEmpty();
	}

	/**
	 * Gets a list of the unused image filenames.
	 * @return The array of filenames.
	 */
	String[] getUnusedImages()
	{
		return getUnusedResource( ResourceType.RESOURCE_TYPE_IMAGE );
	}

	/**
	 * Gets a list of the unused music filenames.
	 * @return The array of filenames.
	 */
	String[] getUnusedMusic()
	{
		return getUnusedResource( ResourceType.RESOURCE_TYPE_MUSIC );
	}

	/**
	 * Gets a list of the unused sound filenames.
	 * @return The array of filenames.
	 */
	String[] getUnusedSounds()
	{
		return getUnusedResource( ResourceType.RESOURCE_TYPE_SOUND );
	}
}
