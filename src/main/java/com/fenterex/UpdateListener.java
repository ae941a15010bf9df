/*
 * Declares two callbacks: one receives a DraggableFloatLayout, the other takes nothing.
 */
package com.fenterex;

import com.fenterex.lib.views.weidgets.DraggableFloatLayout;

public interface UpdateListener {
    void onUpdateFound(DraggableFloatLayout floatLayout);

    void onNoUpdate();
}
