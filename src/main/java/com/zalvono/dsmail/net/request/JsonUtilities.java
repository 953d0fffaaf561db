package com.zalvono.dsmail.net.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class JsonUtilities {
	
    /**
     * Convert {@link List} of {@link Long} to {@link JsonArray}. 
     * @param longList A {@link List} of {@link Long}.
     * @return A {@link JsonArray}.
     */
    public static JsonArray convertLongListToJsonArray(List<Long> longList) {
        // Order is kept, e.g. [3, 5] becomes [3,5]; an empty list gives [] and a null list throws
        // NullPointerException.
        JsonArray jArray = new JsonArray();
        for (Long l : longList) {
            jArray.add(new JsonPrimitive(l));
        }
        return jArray;
    }
    
    /**
     * Convert {@link List} of {@link Integer} to {@link JsonArray}. 
     * @param intList A {@link List} of {@link Integer}.
     * @return A {@link JsonArray}.
     */
    public static JsonArray convertIntegerListListToJsonArray(List<Integer> intList) {
        // Same as the Long version; values are written as JSON numbers.
        JsonArray jArray = new JsonArray();
        for (Integer i : intList) {
            jArray.add(new JsonPrimitive(i));
        }
        return jArray;
    }
    
    /**
     * Convert {@link List} of {@link String} to {@link JsonArray}. 
     * @param stringList A {@link List} of {@link String}.
     * @return A {@link JsonArray}.
     */
    public static JsonArray convertStringListToJsonArray(List<String> stringList) {
        // Each entry becomes a quoted JSON string, e.g. [a, b] becomes ["a","b"].
        JsonArray jArray = new JsonArray();
        for (String str : stringList) {
            jArray.add(new JsonPrimitive(str));
        }
        return jArray;
    }
	
}
