/*
 * Holds a static GameData shared across the process and a per-instance listener for show and hide
 * events.
 */
package com.fenterex;

import com.fenterex.lib.model.init.GameData;

public class SdkHolder {


    public static GameData gameData;


    public StateListener listener;

    public interface StateListener {
        void onShow();
        void onHide();
    }
}
