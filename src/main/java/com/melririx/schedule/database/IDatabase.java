package com.melririx.schedule.database;

/**
 * Interface for various-type database storages.
 */
public interface IDatabase {
	/**
	 * Save an object to the database. (overwrites if exists)
	 * @param resource
	 * 				Database resource ID to be saved at.
	 * @param object
	 * 				The object to be saved.
	 */
	public void saveObject(String resource, Object object);
	
	/**
	 * Load an object from the database.
	 * @param resource
	 * 				Database resource to load from.
	 * @return
	 * 				The object loaded, null if nothing found.
	 */
	public Object loadObject(String resource);
	
	/**
	 * Returns true if the cached database is up to date.
	 * (will also remove outdated caches)
	 * @param resource
	 * 				Database resource to check.
	 */
	public boolean isCacheUpToDate(String resource);
	
	/**
	 * Returns true if the resource is in the database.
	 * @param resource
	 * 				Database resource to check.
	 * @return
	 * 				True if it is in the database, false otherwise.
	 */
	public boolean cacheExists(String resource);
	
	/**
	 * Remove database resource.
	 * @param resource
	 * 				Database resource to remove.
	 * @return
	 * 				True if successful.
	 */
	public boolean deleteCache(String resource);
}
