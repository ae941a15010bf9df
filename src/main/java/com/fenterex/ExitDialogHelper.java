/*
 * Sends a game-exit request to the main thread, which then either calls the platform SDK's own
 * exit or shows a confirmation dialog. exitGame posts message 102 when an SDK is present and the
 * game data asks for platform exit, and message 100 otherwise. The main-looper handler acts on
 * that message. showDialog keeps one cached AlertDialog, and its positive button exits through the
 * SDK or, when there is no SDK, through the CoreData listener. The handler and the dialog are
 * shared through a single lazily created instance.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;
import com.belviren.NativeBridge;

/**
 * <p/>
 * 退出提示管理类
 */

public class ExitDialogHelper {
    private static ExitDialogHelper instance;
    private AlertDialog dialog;

    /**
     * The handler is bound to the main looper, so the dialog and the SDK exit run on the UI thread
     * no matter which thread calls exitGame.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // A message whose obj is not a Context is dropped without any effect.
                    if (!(msg.obj instanceof Context)) {
                        return;
                    }
                    final Context context = (Context) msg.obj;
                    showDialog(context);
                    break;
                case 102:
                    if (!(msg.obj instanceof Context)) {
                        return;
                    }
                    Context context1 = (Context) msg.obj;
                    ILSApi sdkapi = GameCore.sdkapi;
                    // If the SDK reference is null by the time the message is handled, the in-game
                    // dialog is shown instead.
                    if (sdkapi != null) {
                        sdkapi.exit(context1);
                        return;
                    }
                    showDialog(context1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取单例
     */
    public static synchronized ExitDialogHelper getInstance() {
        if (instance == null) {
            instance = new ExitDialogHelper();
        }
        return instance;
    }

    private ExitDialogHelper() {
        //do nothing here
    }

    //显示游戏内提示框
    public void showDialog(final Context context) {
        // The dialog is rebuilt only when none exists yet or when it belongs to a different
        // context. Because the dialog's context can be a ContextThemeWrapper, its base context is
        // also compared before the cached dialog is treated as foreign.
        if (dialog == null ||
                dialog.getContext() != context &&
                        !(dialog.getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == context)

        ) {
            dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                    .setMessage(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
                    .setPositiveButton(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ILSApi sdkapi = GameCore.sdkapi;
                            if (sdkapi == null) {
                                if (CoreData.getInstance().getListener() != null) {
                                    CoreData.getInstance().getListener().exit();
                                }
                            } else {
                                // A CorePlatform SDK is exited through superExit, and any other
                                // SDK through exit.
                                if (sdkapi instanceof CorePlatform) {
                                    ((CorePlatform) sdkapi).superExit(context);
                                } else {
                                    sdkapi.exit(context);
                                }
                            }
                        }
                    }).setNegativeButton(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), null).create();
        }
        dialog.show();
    }

    //直接调渠道的退出或显示游戏内提示框
    public void exitGame(Context context) {
        // Platform exit requires both a non-null SDK and getUsePlatformExit() equal to 1. For
        // example, a value of 0 leads to message 100 and the in-game dialog.
        if (GameCore.sdkapi != null && GameData.get(context).getUsePlatformExit() == 1) {
            handler.obtainMessage(102, context).sendToTarget();
        } else {
            handler.obtainMessage(100, context).sendToTarget();
        }
    }
}
