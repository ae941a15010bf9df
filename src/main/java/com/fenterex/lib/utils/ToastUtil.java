/*
 * Shows toasts from any thread by sending messages to a handler on the main looper. Message 1
 * carries a Context, with the text in its data bundle, and becomes a short standard toast. Message
 * 2 carries a Toast already built with a custom layout, sent with an optional delay.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belviren.NativeBridge;

public class ToastUtil {

  /**
   * Because the handler uses the main looper, show always runs on the UI thread whatever thread
   * the caller is on.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Toast toast = null;
      switch (msg.what) {
        case 1:
          if (msg.obj instanceof Context) {
            Context context = (Context) msg.obj;
            // The application context is used, so the toast does not hold on to the caller's
            // context.
            toast = Toast.makeText(context.getApplicationContext(), msg.getData().getCharSequence(NativeBridge.decodeString(new byte[]{}, new byte[]{})), Toast.LENGTH_SHORT);
          }
          break;

        case 2:
          if (msg.obj instanceof Toast) {
            toast = (Toast) msg.obj;
          }
          break;
        // Any other what value, or an obj of the wrong type, leaves toast null, so nothing is
        // shown.
        default:
      }

      if (toast != null) {
        toast.show();
      }
    }
  };

  public static void mctoast(Context mContext, String msg) {
    mctoast(mContext, msg, 0);
  }

  public static void mctoast(Context mContext, String msg, long delay) {
    Toast toast = new Toast(mContext);
    final LayoutInflater inflater = LayoutInflater.from(mContext);
    // The layout and text view IDs are looked up by name through ResourceHelper.
    final int toastLayoutId = ResourceHelper.getLayoutId(mContext, NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    final View view = inflater.inflate(toastLayoutId, null);
    final TextView textView = (TextView) view.findViewById(ResourceHelper.getMenuId(mContext, NativeBridge.decodeString(new byte[]{}, new byte[]{})));

    textView.setText(msg);
    toast.setView(view);
    toast.setDuration(Toast.LENGTH_LONG);

    // The view is built on the caller's thread; only show is deferred, by delay milliseconds.
    mainHandler.sendMessageDelayed(mainHandler.obtainMessage(2, toast), delay);
  }

  public static void toast(Context context, String msg) {
    // A null or empty message sends nothing.
    if (!TextUtils.isEmpty(msg)) {
      final Message message = mainHandler.obtainMessage(1, context);
      message.getData().putCharSequence(NativeBridge.decodeString(new byte[]{}, new byte[]{}), msg);
      message.sendToTarget();
    }
  }
}
