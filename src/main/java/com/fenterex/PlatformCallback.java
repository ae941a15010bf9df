package com.fenterex;

/**
 * Receives the events of a binary XML document: namespace start and end, tag start and end.
 */
public interface PlatformCallback {
    /** A namespace starts. */
    void onPayEvent(EventArgC e);

    /** A namespace ends. */
    void onExitEvent(KeyValue e);

    /** A tag starts. */
    void onRoleEvent(EventArgB e);

    /** A tag ends. */
    void onAccountEvent(EventArgA e);
}
