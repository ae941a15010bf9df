package com.fenterex.lib.core;

import com.fenterex.OaidCallback;
import com.fenterex.lib.ad.analytics.ActionLogImp;

class CoreLogCallback implements OaidCallback {
    final GameCore core;

    CoreLogCallback(GameCore gameCore) {
        core = gameCore;
    }

    @Override
    public void onError(Exception exc) {
        core.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(String str) {
        GameCore.onOaidSuccess(core);
        ActionLogImp.setOaid(str);
        core.handler.sendEmptyMessage(2);
    }
}
