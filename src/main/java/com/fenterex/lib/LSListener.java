package com.fenterex.lib;

/**
 * The game's listener for the SDK's results.
 */
public interface LSListener {
    void init(int code, String message);

    void login(int code, String message);

    void logout();

    void exit();

    void paySuccess(int code, String message);

    void payCancel();
}
