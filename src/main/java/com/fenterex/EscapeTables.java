package com.fenterex;

/**
 * The escaper that {@link XmlWriter} runs over attribute values.
 */
final class EscapeTables {
    static final SurrogateCharFilter escaper = new SurrogateCharFilter();

    private EscapeTables() {
    }
}
