/*
 * Turns message codes into GDT action reports on the looper it was built with. Codes 0 to 2 each
 * log one named action. Code 3 logs an action carrying the amount from arg1 and also forwards that
 * amount to ActionLogImp. Any other code is ignored. The testMode flag of the owning
 * GdtActionManager is read afresh for every message.
 */
package com.fenterex.lib.ad.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belviren.NativeBridge;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

class ActionHandler extends Handler {
    final GdtActionManager owner;

    ActionHandler(GdtActionManager manager, Looper looper) {
        super(looper);
        owner = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 0:
                    GDTAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    break;
                case 1:
                    GDTAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    break;
                case 2:
                    GDTAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}));
                    break;
                case 3:
                    // In test mode the action goes out with no parameters and ActionLogImp gets 0
                    // instead of arg1; for example, arg1 = 600 reports 600 normally but 0 in test
                    // mode.
                    GDTAction.logAction(NativeBridge.decode(new byte[]{}, new byte[]{}), owner.testMode ? null : new JSONObject()
                            .put(NativeBridge.decode(new byte[]{}, new byte[]{}), msg.arg1));
                    ActionLogImp.reportEvent(owner.testMode ? 0 : msg.arg1, null);
                    // the decoded strings are not used
                    NativeBridge.decode(new byte[]{}, new byte[]{});
                    if (owner.testMode) {
                        return;
                    }
                    NativeBridge.decode(new byte[]{}, new byte[]{});
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
