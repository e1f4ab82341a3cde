package com.calvano.inventoryapp.utils;

/**
 * Helpers for values read with org.json.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * org.json reads a JSON null as the text "null"; this gives null for it instead.
     */
    public static String nullOrString(String value) {
        return value == null || "null".equals(value) ? null : value;
    }
}
