/*
 * Checks the favorites store. Favorites match on school id and query code with case ignored, and
 * the title plays no part. Lookups by item or index give null or -1 when nothing matches.
 * Reloading after AppTestBase.restartApp shows that a removal is kept and that a saved list
 * holding something other than query items loads as no favorites.
 */
package com.melririx.schedule.database.favorite;

import static org.junit.Assert.*;

import android.content.Context;

import com.melririx.schedule.AppTestBase;
import com.melririx.schedule.object.QueryItem;
import com.melririx.schedule.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    @Test
    public void favoritesMatchBySchoolAndCodeIgnoringCaseAndAreRemovedAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppTestBase.restartApp();
        FavoriteDatabase.loadFavorites(context);
        FavoriteDatabase.addToFavorites(context, new QueryItem("hb", "Databases", "k.DB1"));
        FavoriteDatabase.addToFavorites(context, new QueryItem("HB", "Networks", "K.NET"));
        FavoriteDatabase.addToFavorites(context, new QueryItem("lnu", "Free text", null));

        // School id and code are both compared ignoring case, so "HB" and "K.db1" find the item
        // added as "hb" and "k.DB1", while the same code under another school finds nothing.
        assertEquals("Databases", FavoriteDatabase.getFavorite("HB", "K.db1").getTitle());
        assertNull(FavoriteDatabase.getFavorite("lnu", "k.DB1"));
        assertTrue(FavoriteDatabase.inFavorites(new QueryItem("hb", "another title", "k.net")));
        assertFalse(FavoriteDatabase.inFavorites(null));
        // An item with no code matches by school alone, here the third favorite at index 2;
        // indexes past the end or below zero give null.
        assertEquals(2, FavoriteDatabase.getFavoriteIndex(new QueryItem("LNU", "", null)));
        assertEquals(-1, FavoriteDatabase.getFavoriteIndex(new QueryItem("hb", "", "k.none")));
        assertNull(FavoriteDatabase.getFavorite(3));
        assertNull(FavoriteDatabase.getFavorite(-1));

        FavoriteDatabase.removeFavorite(context, new QueryItem("hb", "", "K.DB1"));
        AppTestBase.restartApp();
        FavoriteDatabase.loadFavorites(context);
        assertEquals(2, FavoriteDatabase.getNumFavorites());
        assertEquals("Networks", FavoriteDatabase.getFavorite(0).getTitle());

        // Overwrites the saved favorites with a list holding a plain string; loading it is
        // expected to give no favorites rather than throw.
        ObjectUtil.saveObject(context, "favorites", new ArrayList<String>(Collections.singletonList("not a query")));
        AppTestBase.restartApp();
        FavoriteDatabase.loadFavorites(context);
        assertEquals(0, FavoriteDatabase.getNumFavorites());
    }
}
