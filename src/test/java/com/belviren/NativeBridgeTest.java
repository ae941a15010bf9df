/*
 * Checks NativeBridge's file helpers on the JVM. readFile returns a file's UTF-8 text unchanged,
 * including the leading space and trailing newline. It gives an empty string for a missing path, a
 * directory or null. readEncryptedFile is expected to fail with ArrayIndexOutOfBoundsException.
 */
package com.belviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readFileReturnsTheTextOrEmpty() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), " 渠道\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(" 渠道\n", NativeBridge.readFile(file.getPath()));
        assertEquals("", NativeBridge.readFile(new File(tmp.getRoot(), "none").getPath()));
        // A directory path, like a missing file, yields "" instead of an exception.
        assertEquals("", NativeBridge.readFile(tmp.getRoot().getPath()));
        assertEquals("", NativeBridge.readFile(null));
    }

    /** The key table that readEncryptedFile builds its directory from is hidden (empty). */
    @Test
    public void hiddenKeyTableStopsReadEncryptedFile() {
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> NativeBridge.readEncryptedFile(0, 0, "f"));
    }
}
