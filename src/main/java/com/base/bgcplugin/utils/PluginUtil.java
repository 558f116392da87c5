/*
 * Parses two numeric strings and compares them as ints.
 */
package com.base.bgcplugin.utils;

/**
 * Small helpers of the plugin framework.
 */
public class PluginUtil {

    /**
     * Compares two numbers written as strings by their value, so "9" comes before "10". A null or
     * non-numeric string counts as 0.
     */
    public static int compareIntStr(String left, String right) {
        return Integer.compare(toInt(left), toInt(right));
    }

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Example: " 12 " parses to 12, while "abc", "" and "3000000000" (beyond int range)
            // all become 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
