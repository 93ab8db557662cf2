/*
 * Runs four utilities from the general and cache packages. It checks template formatting through a
 * resource bundle by locale, and a quicksort that reorders a second vector in step with its keys.
 * It checks that a hashtable's key and value enumerations reflect a removal, and that an LRU cache
 * keeps a size limit and per-entry expiry. Each test builds its own objects, so no test depends on
 * another's state.
 */
package mellano.enjutil.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import mellano.enjutil.cache.CachedObject;
import mellano.enjutil.cache.LRUCacheManager;

import org.junit.Test;

public class GeneralTest {

    static final String BUNDLE = "mellano.enjutil.general.Greetings";

    @Test
    public void formatterUsesTheLocaleAndReportsMissingTemplates() {
        Object[] args = { "Ann", Integer.valueOf(3) };
        // German has no template of its own here, so the test expects the English base text;
        // French gets its own wording.
        assertEquals("Hello Ann, you have 3 messages", Formatter.format(Locale.GERMAN, BUNDLE, "greeting", args));
        assertEquals("Bonjour Ann, vous avez 3 messages", Formatter.format(Locale.FRENCH, BUNDLE, "greeting", args));
        // A key absent from the bundle yields a sentence naming message, bundle and locale rather
        // than an exception.
        assertEquals("Template for message farewell of bundle " + BUNDLE + " for locale fr not found.",
            Formatter.format(Locale.FRENCH, BUNDLE, "farewell", args));
    }

    @Test
    public void quickSortKeepsThePairedVectorInStep() {
        // The two 1 keys test duplicates; both partners are "one", so their relative order does
        // not affect the check.
        Vector keys = new Vector(Arrays.asList(new Integer[] { 5, 1, 4, 1, 3 }));
        Vector names = new Vector(Arrays.asList(new String[] { "five", "one", "four", "one", "three" }));
        new QuickSort(new CompareFunction() {
            public int compare(Object a, Object b) { return ((Integer)a).compareTo((Integer)b); }
        }).sort(keys, names);
        assertEquals(Arrays.asList(new Integer[] { 1, 1, 3, 4, 5 }), keys);
        assertEquals(Arrays.asList(new String[] { "one", "one", "three", "four", "five" }), names);
    }

    @Test
    public void entrySyncHashtableEnumeratesWhatRemains() {
        // Seven entries are put into a table built with 3, and k3 is removed, so the enumerations
        // must skip the removed pair.
        EntrySyncHashtable table = new EntrySyncHashtable(3);
        for (int i = 0; i < 7; i++) table.put("k" + i, "v" + i);
        table.remove("k3");
        List keys = new ArrayList(), values = new ArrayList();
        for (Enumeration e = table.keys(); e.hasMoreElements(); ) keys.add(e.nextElement());
        for (Enumeration e = table.elements(); e.hasMoreElements(); ) values.add(e.nextElement());
        // Enumeration order is not fixed, so both lists are sorted before comparing.
        Collections.sort(keys);
        Collections.sort(values);
        assertEquals(Arrays.asList(new String[] { "k0", "k1", "k2", "k4", "k5", "k6" }), keys);
        assertEquals(Arrays.asList(new String[] { "v0", "v1", "v2", "v4", "v5", "v6" }), values);
        // A table with nothing put in it must enumerate nothing.
        assertFalse(new EntrySyncHashtable(2).keys().hasMoreElements());
    }

    @Test
    public void lruCacheDropsTheLeastRecentlyUsedAndTheExpired() {
        LRUCacheManager cache = new LRUCacheManager();
        cache.changeMaxItems(2); // two items at most, starting empty
        cache.putCache(new CachedObject("A", "a", 0));
        cache.putCache(new CachedObject("B", "b", 0));
        assertEquals("A", cache.getCache("a").getObject()); // "b" is now the least recently used
        cache.putCache(new CachedObject("C", "c", 10));
        // Putting C into a full cache of two evicted b, the entry read least recently.
        assertNull(cache.getCache("b"));
        assertEquals("C", cache.getCache("c").getObject());
        cache.putCache(new CachedObject("C2", "c", 0)); // replacing a cached entry evicts nothing
        assertEquals("A", cache.getCache("a").getObject());
        // An entry made with -1 is already expired, so reading it returns null.
        cache.putCache(new CachedObject("D", "d", -1));
        assertNull(cache.getCache("d"));
    }
}
