/*
 * Checks the lifetime of the internal cache. An object saved under a key loads back and counts as
 * fresh while its file is younger than twelve hours. Once the file is older, the cache is reported
 * stale and removed, so it no longer exists or loads.
 */
package com.melririx.schedule.database;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InternalStorageTest {

    private static final long MINUTE = 60000L;

    @Test
    public void aCacheIsFreshForTwelveHoursAndAnOlderOneIsDeleted() {
        InternalStorage storage = new InternalStorage(RuntimeEnvironment.getApplication());
        assertFalse(storage.cacheExists("k.A"));
        assertFalse(storage.isCacheUpToDate("k.A"));

        storage.saveObject("k.A", "a schedule");
        assertTrue(storage.cacheExists("k.A"));
        assertEquals("a schedule", storage.loadObject("k.A"));

        // The cache for key k.A lives in file k.A.dat; backdating it by 719 minutes, one short of
        // 720, keeps it fresh, while 721 minutes makes it stale.
        storage.getFile("k.A.dat").setLastModified(System.currentTimeMillis() - 719 * MINUTE);
        assertTrue(storage.isCacheUpToDate("k.A"));

        storage.getFile("k.A.dat").setLastModified(System.currentTimeMillis() - 721 * MINUTE);
        assertFalse(storage.isCacheUpToDate("k.A"));
        assertFalse(storage.cacheExists("k.A"));
        assertNull(storage.loadObject("k.A"));
    }
}
