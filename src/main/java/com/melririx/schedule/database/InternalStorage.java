package com.melririx.schedule.database;

import android.content.Context;
import android.util.Log;

import com.melririx.schedule.UniApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * Stores each resource as one serialized object in a private app file named resource + ".dat".
 */
public class InternalStorage implements IDatabase
{
	private final String EXTENSION = ".dat";
	
	private Context context;
	
	/**
	 * Create new database storage in the internal memory section of the Android device.
	 * @param context
	 * 				The <code>Context</code> this class resides in.
	 */
	public InternalStorage(Context context) {
		this.context = context;
	}
	
	/**
	 * Get the <code>File</code> from which a filepath.
	 * @param filepath
	 * 				The filepath to get the <code>File</code> from.
	 * @return
	 * 				The <code>File</code> with the given filepath.
	 */
	public File getFile(String filepath)
	{
		// Resolves the name inside the app's private files directory, where openFileOutput writes.
		return new File(context.getFileStreamPath(filepath).toString());
	}
	
	/**
	 * Checks if the file exists on the device.
	 * @param filepath
	 * 				The file to check.
	 * @return
	 * 				True if it exists, false if not.
	 */
	public boolean fileExists(String filepath) {
		// Takes the on-disk name, so callers holding a resource ID must append the extension
		// first.
		File file = getFile(filepath);
		return file.exists();
	}
	
	/**
	 * Get the modification timestamp of the given file.
	 * @param filepath
	 * 				The file to check date on.
	 * @return
	 * 				The modification timestamp of the given file, 0 else.
	 */
	public long getModificationTime(String filepath)
	{
		File file = getFile(filepath);
		// Returns 0 for an absent file, which isCacheUpToDate treats as no cache.
		return (fileExists(filepath)) ? file.lastModified() : 0;
	}
	
	/**
	 * Cache counts as fresh only if its file was modified within the last 12 hours (43,200,000
	 * ms). A missing file (time 0) or an older one is deleted and reported as stale. Example:
	 * written at 08:00, it is fresh at 19:59 and deleted at 20:01.
	 */
	@Override
	public boolean isCacheUpToDate(String resource)
	{
		long today = System.currentTimeMillis();
		// 12 hours
		long age = UniApp.CACHE_AGE_SCHEDULE * 60 * 60 * 1000;
		long modDate = getModificationTime(getFilePath(resource));
		
		// if date is not 0 and the cache is younger than the cache-age
		if(modDate != 0 && today - age < modDate)
		{
			return true;
		}else{
			// delete cache file
			deleteCache(resource);
			
			return false;
		}
	}

	@Override
	public boolean deleteCache(String resource) {
		return context.deleteFile(getFilePath(resource));
	}
	
	@Override
	public void saveObject(String resource, Object object) {
		// MODE_PRIVATE replaces any existing file. Errors are only printed, and the caller gets no
		// result.
		ObjectOutputStream oos;
		
		try {
			// open output stream
			oos = new ObjectOutputStream(context.openFileOutput(getFilePath(resource), Context.MODE_PRIVATE));
			try {
				// write the object to file
				oos.writeObject(object);
			} finally {
				// close the output stream
				oos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A read failure switches UniApp.useCachedSchedule off. Any null result, including an unknown
	 * class or a stored null, deletes the file so it is not read again.
	 */
	@Override
	public Object loadObject(String resource) 
	{
		Object loadedObject = null;
		Log.d("Uni-Schedule", "Loading cached data for resource: "+resource+"...");
		
		try
		{
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput(getFilePath(resource)));
			try {
				 loadedObject = ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				UniApp.useCachedSchedule = false;
			}
			finally
			{
				ois.close();
			}
		} catch(StreamCorruptedException e) {
			e.printStackTrace();
			UniApp.useCachedSchedule = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			UniApp.useCachedSchedule = false;
		} catch (IOException e) {
			e.printStackTrace();
			UniApp.useCachedSchedule = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			UniApp.useCachedSchedule = false;
		}
		
		if(loadedObject == null)
		{
			// object couldn't be loaded, delete it
			deleteCache(resource);
		}
		
		return loadedObject;
	}
	
	@Override
	public boolean cacheExists(String resource) {
		File file = getFile(getFilePath(resource));
		return file.exists();
	}
	
	private String getFilePath(String resource) {
		return resource+EXTENSION;
	}
}
