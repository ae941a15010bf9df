package com.fenterex;

/**
 * The strings of a string pool chunk, by index.
 */
public class StringTable {
    private final String[] strings;

    public StringTable(int size) {
        strings = new String[size];
    }

    public void put(int index, String value) {
        strings[index] = value;
    }

    public String get(int index) {
        return strings[index];
    }
}
