package com.melririx.schedule.database.favorite;

import android.content.Context;

import com.melririx.schedule.object.QueryItem;
import com.melririx.schedule.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites live in one static list, saved whole under "favorites" after every change.
 * loadFavorites must run before add or remove, which use the list directly.
 */
public class FavoriteDatabase
{
	private static FavoriteDatabase instance;

	private static List<QueryItem> favorites;

	private FavoriteDatabase()
	{
		if(instance == null)
			instance = new FavoriteDatabase();
	}

	public static FavoriteDatabase getInstance() {
		return instance;
	}

	/**
	 * Load the favorite database.
	 * @param context
	 * 				{@link Context} to load the favorites with.
	 */
	@SuppressWarnings("unchecked")
	public static void loadFavorites(Context context)
	{
		Object tempObject = ObjectUtil.loadObject(context, "favorites");

		// The stored object is accepted only as an ArrayList whose first element is a QueryItem.
		// Later elements are not checked, and an empty stored list keeps the current list.
		if(tempObject != null && tempObject instanceof ArrayList<?>)
		{
			ArrayList<?> tempList = (ArrayList<?>) tempObject;
			
			if(tempList != null && tempList.size() > 0 && tempList.get(0) instanceof QueryItem)
			{
				favorites = (ArrayList<QueryItem>) tempList;
			}
		}
		
		// After loading, favorites is never null.
		if(favorites == null)
		{
			favorites = new ArrayList<QueryItem>();
		}
	}

	/**
	 * Save the favorite database.
	 * @param context
	 * 				{@link Context} to save the favorites with.
	 */
	private static void saveFavorites(Context context)
	{
		ObjectUtil.saveObject(context, "favorites", favorites);
	}

	public static void addToFavorites(Context context, QueryItem queryItem)
	{
		// add to the list holding all favorites data
		favorites.add(queryItem);

		// save favorites to file
		saveFavorites(context);
	}

	public static int getNumFavorites() {
		return (favorites == null) ? 0 : favorites.size();
	}
	
	/**
	 * Returns the live list. Changes made through it are saved only by the next add or remove.
	 */
	public static List<QueryItem> getFavorites() {
		return favorites;
	}

	public static QueryItem getFavorite(int location)
	{
		if(favorites != null && favorites.size() != 0)
		{
			// check if the location is in range
			if(location >= 0 && location <= (favorites.size()-1))
			{
				return favorites.get(location);
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * Matches school and code case-insensitively. Both arguments must be non-null.
	 */
	public static QueryItem getFavorite(String school, String code)
	{
		if(favorites != null && favorites.size() != 0)
		{
			// iterate through the list of all favorites
			for(QueryItem favorite : favorites)
			{
				// compare the code of this one and the wanted one
				if(school.equalsIgnoreCase(favorite.getSchool()) && 
				   code.equalsIgnoreCase(favorite.getCode()))
					return favorite;
			}
		}
		
		return null;
	}

	public static boolean inFavorites(String school, String code) {
		return getFavorite(school, code) != null;
	}
	
	public static boolean inFavorites(QueryItem queryItem)
	{
		if(queryItem != null)
			return getFavorite(queryItem.getSchool(), queryItem.getCode()) != null;
		
		return false;
	}

	/**
	 * Get the index of a {@link QueryItem} in the favorites.
	 * @param queryItem
	 * 				{@link QueryItem} to search for.
	 * @return
	 * 				The index in the list, -1 if not found.
	 */
	public static int getFavoriteIndex(QueryItem queryItem)
	{
		// queryItem must be non-null. Here a null school or code matches a stored null, unlike
		// getFavorite(String, String).
		if(favorites != null && favorites.size() != 0)
		{
			int i = 0;
			for(QueryItem favorite : favorites)
			{
				// check if the favorite and the wanted one are the same
				if(sameText(favorite.getSchool(), queryItem.getSchool()) &&
				   sameText(favorite.getCode(), queryItem.getCode()))
					return i;
				i++;
			}
		}
		
		return -1;
	}

	// case-insensitive comparison that also accepts two nulls
	private static boolean sameText(String first, String second)
	{
		return first == second || (first != null && first.equalsIgnoreCase(second));
	}

	public static void removeFavorites(Context context)
	{
		if(favorites != null)
			favorites.clear();
		
		saveFavorites(context);
	}
	
	public static void removeFavorite(Context context, QueryItem queryItem)
	{
		// The item must be in favorites, since an index of -1 makes ArrayList.remove throw.
		removeFavorite(context, getFavoriteIndex(queryItem));
	}

	public static void removeFavorite(Context context, int location)
	{
		favorites.remove(location);

		saveFavorites(context);
	}
	
	@Override
	public String toString() {
		return "FavoriteDatabase [ "+favorites.toString()+" ]";
	}
}
