/*
 * Accepts a file only when its name ends with a fixed suffix decoded through NativeBridge, and
 * ignores the directory argument.
 */
package com.fenterex;

import java.io.File;
import java.io.FilenameFilter;

final class FileSuffixFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }
}
