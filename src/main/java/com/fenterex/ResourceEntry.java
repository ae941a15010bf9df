/*
 * Mutable holder for a resource entry's name, value and 16-bit flags.
 */
package com.fenterex;

public class ResourceEntry {

    public int getFlags() {
        // Flags are stored as a short, and masking returns them unsigned, so 0x8000 comes back as
        // 32768, not -32768.
        return flags & 0x0ffff;
    }

    public void setFlags(int flags) {
        // Only the low 16 bits of the argument are kept.
        this.flags = (short) flags;
    }

    private short flags;
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
