/*
 * Callbacks for a plain event, a Bundle event and a timed login event.
 */
package com.fenterex.lib.core;

import android.os.Bundle;

public interface CoreEventListener {
    void onEvent();

    void onEventBundle(Bundle bundle);

    void onTimedEvent(String account, String password, long loginTime);
}
