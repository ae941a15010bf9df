package com.fenterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads a small text file as one entry: its whole text and the value it holds.
 */
public class TextFileReader implements AutoCloseable {
    private final RandomAccessFile file;

    public TextFileReader(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
    }

    public Entry readEntry() throws IOException {
        byte[] data = new byte[AccountStore.toInt(file.length())];
        file.readFully(data);
        return new Entry(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /** A file's text; its value is the text without surrounding blanks and line ends. */
    public static class Entry {
        private final String text;

        Entry(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return text.trim();
        }
    }
}
