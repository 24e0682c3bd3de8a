/*
 * getInstance always returns one static instance that keeps CachedValue entries by string id in a
 * BoundedCache built with the argument 20; a null id makes get return null and put do nothing.
 */
package geometry;

import cache.BoundedCache;

import v2.CachedValue;

public class KeyedCache {
    private static final KeyedCache instance = new KeyedCache();
    private final BoundedCache<String, CachedValue> cache = new BoundedCache<>(20);

    KeyedCache() {}

    public static KeyedCache getInstance() {
        return instance;
    }

    public CachedValue get(String id) {
        if (id == null) {
            return null;
        }
        return cache.get(id);
    }

    public void put(String id, CachedValue pair) {
        if (id == null) {
            return;
        }
        cache.put(id, pair);
    }
}
