/*
 * Writes typed values through CacheStore and reads them back, checking persistence, namespace
 * separation, expiry and refused input. AppContextHolder2.init must run before the store is used.
 * The third argument of most puts is an expiry: 0 for values that must still be readable later, 1
 * for the entry that is meant to lapse.
 */
package com.ixtebex.lang.db.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdtracker.AppContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DB cache: typed values kept in the app's cache table, per namespace, with expiry. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Before
    public void setUp() {
        // What the app's start runs before the cache is used: it registers the cache table.
        AppContextHolder2.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedValuesAreReadBackFromTheDatabase() {
        CacheStore store = CacheStore.getDefault();
        // putBytes takes no expiry argument. Every accepted put returns true.
        assertTrue(store.putBytes("packet", new byte[]{9, 8, 7}));
        assertTrue(store.putInteger("count", -258, 0));
        // 1L << 40 is 1099511627776, which is beyond int range, so this checks that the long path
        // does not truncate.
        assertTrue(store.putLong("id", 1L << 40, 0));
        assertTrue(store.putDouble("ratio", 0.75, 0));
        assertTrue(store.putString("name", "Ann", 0));
        assertTrue(store.putBoolean("on", true, 0));
        assertTrue(store.putString("name", "Bob", 0));   // a second write replaces the first

        // A new table object over the same database, as after a restart.
        AppContextHolder2.init(RuntimeEnvironment.getApplication());
        assertArrayEquals(new byte[]{9, 8, 7}, store.getBytes("packet"));
        assertEquals(Integer.valueOf(-258), store.getInteger("count"));
        assertEquals(Long.valueOf(1L << 40), store.getLong("id"));
        assertEquals(0.75, store.getDouble("ratio"), 0.0);
        assertEquals("Bob", store.getString("name"));
        assertTrue(store.getBooleanOrDefault("on", false));
    }

    @Test
    public void missingExpiredAndOtherNamespaceEntriesGiveTheDefault() throws Exception {
        CacheStore store = CacheStore.getDefault();
        store.putString("shared", "default", 0);
        // forNamespace gives a store whose keys are separate from the default store's. The key is
        // absent there at first, and writing it there leaves the default store's value unchanged.
        CacheStore other = CacheStore.forNamespace("common");
        assertNull(other.getString("shared"));
        other.putString("shared", "other", 0);
        assertEquals("default", store.getString("shared"));

        // An expiry of 1 is expected to have lapsed after the 20 ms sleep. The plain getter then
        // returns null, and the OrDefault getter returns its default.
        assertTrue(store.putInteger("short-lived", 5, 1));
        Thread.sleep(20);
        assertNull(store.getInteger("short-lived"));
        assertEquals(11, store.getIntOrDefault("short-lived", 11));
        assertEquals("d", store.getStringOrDefault("never-stored", "d"));

        // An empty key or a null value is refused with false instead of being stored.
        assertFalse(store.putString("", "x", 0));
        assertFalse(store.putInteger("null", null, 0));
    }
}
