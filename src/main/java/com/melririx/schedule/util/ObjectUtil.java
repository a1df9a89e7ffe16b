/*
 * Saves objects with Java serialization to app-private files named after the object with a ".dat"
 * suffix, and reads them back. Save errors are only printed. A failed load returns null and clears
 * UniApp.useCachedSchedule, which ScheduleTask reads to choose between the cache and fetching.
 */
package com.melririx.schedule.util;

import android.content.Context;
import android.util.Log;

import com.melririx.schedule.UniApp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectUtil {

	public static void saveObject(Context context, String objectName, Object object) {
		Log.d("Uni-Schedule", "Save object: " + objectName);

	    try {
	        // MODE_PRIVATE replaces any existing file of that name; an object that is not
	        // Serializable makes writeObject throw, and that error is only printed.
	        ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(getObjectPath(objectName), Context.MODE_PRIVATE));
	        try {
	            oos.writeObject(object);
	        } finally {
	            oos.close();
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	public static Object loadObject(Context context, String objectName) {
		Object object = null;
		Log.d("Uni-Schedule", "Load object: " + objectName);
	  
	    try {
	        // A missing file, unreadable data or an unknown class all leave object null.
	        ObjectInputStream ois = new ObjectInputStream(context.openFileInput(getObjectPath(objectName)));
	        try {
	            object = ois.readObject();
	        } catch (ClassNotFoundException e) {
	            e.printStackTrace();
	            UniApp.useCachedSchedule = false;
	        } finally {
	            ois.close();
	        }
	    } catch (StreamCorruptedException e) {
	        e.printStackTrace();
	        UniApp.useCachedSchedule = false;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        UniApp.useCachedSchedule = false;
	    } catch (IOException e) {
	        e.printStackTrace();
	        UniApp.useCachedSchedule = false;
	    } 
	    catch (IllegalArgumentException e) {
	    	e.printStackTrace();
	    	UniApp.useCachedSchedule = false;
	    }
	    
	    return object;
	}
	
	/**
	 * For example, "schedule" becomes "schedule.dat".
	 */
	private static String getObjectPath(String objectName) {
		return objectName + ".dat";
	}
}
