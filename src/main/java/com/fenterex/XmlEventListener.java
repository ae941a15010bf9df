package com.fenterex;

/**
 * Receives the events of a binary XML document: namespace start and end, tag start and end.
 */
public interface XmlEventListener {
    /** A namespace starts. */
    void onStartNamespace(StartNamespace e);

    /** A namespace ends. */
    void onEndNamespace(EndNamespace e);

    /** A tag starts. */
    void onStartTag(StartTag e);

    /** A tag ends. */
    void onEndTag(EndTag e);
}
