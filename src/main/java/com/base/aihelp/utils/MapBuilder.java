/*
 * Collects string pairs through chained put calls; build hands out the backing map itself, so
 * later puts still change a map already returned.
 */
package com.base.aihelp.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a string map in a chain; the entries keep the order they were put in.
 */
public class MapBuilder {
    public final Map<String, String> map = new LinkedHashMap<>();

    public static MapBuilder create() {
        return new MapBuilder();
    }

    public MapBuilder put(String key, String value) {
        // A repeated key replaces its value but keeps its first position.
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
