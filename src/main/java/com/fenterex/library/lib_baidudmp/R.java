package com.fenterex.library.lib_baidudmp;

public final class R {

    private R() {
    }
}
