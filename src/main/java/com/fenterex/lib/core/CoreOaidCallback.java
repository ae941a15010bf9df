/*
 * Receives the OAID lookup result for a GameCore. On success it notifies the core and hands the id
 * to ActionLogImp; both outcomes then send message 2 to the core's handler.
 */
package com.fenterex.lib.core;

import com.fenterex.OaidCallback;
import com.fenterex.lib.ad.analytics.ActionLogImp;

class CoreOaidCallback implements OaidCallback {
    final GameCore core;

    CoreOaidCallback(GameCore gameCore) {
        core = gameCore;
    }

    @Override
    public void onError(Exception exc) {
        core.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(String oaid) {
        GameCore.onOaidSuccess(core);
        ActionLogImp.setOaid(oaid);
        // Sent last, so the handler sees message 2 only after the id has been stored.
        core.handler.sendEmptyMessage(2);
    }
}
