package com.fenterex.lib.core;

import android.os.Bundle;

public interface CoreEventListener {
    void onEvent();

    void onEventBundle(Bundle bundle);

    void onTimedEvent(String str, String str2, long j);
}
