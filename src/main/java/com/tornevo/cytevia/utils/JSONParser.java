/*
 * Wraps one static Jackson ObjectMapper in static helpers that write objects as JSON bytes or text
 * and read them back into a Class or a TypeReference. Each helper catches every exception and
 * returns null instead, so callers must treat null as a possible failure.
 */
package com.tornevo.cytevia.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONParser {

    /**
     * Shared by all helpers and handed out by getMapper, so any configuration applied through
     * getMapper changes how every helper reads and writes.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public static byte[] writeValue(Object value) {
        try {
            return mapper.writeValueAsBytes(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String writeValueAString(Object pJSON) {
        try {
            return mapper.writeValueAsString(pJSON);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readValue(byte[] content, Class<T> valueType) {
        try {
            return mapper.readValue(content, valueType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The TypeReference overloads keep generic arguments; for example, new
     * TypeReference<List<Address>>(){} yields Address elements rather than maps.
     */
    public static <T> T readValue(byte[] content, TypeReference<T> valueTypeRef) {
        try {
            return mapper.readValue(content, valueTypeRef);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readValue(String content, Class<T> valueType) {
        try {
            return mapper.readValue(content, valueType);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T readValue(String content, TypeReference<T> valueTypeRef) {
        try {
            return mapper.readValue(content, valueTypeRef);
        } catch (Exception e) {
            return null;
        }
    }

    public static ObjectMapper getMapper() {
        return mapper;
    }

}
