/*
 * Shows a tip dialog whose layout is inflated from a layout resource looked up by name. Its show()
 * keeps the window unfocusable while it first appears. The flag is set before super.show(),
 * AccountStore.configureWindow then runs on the shown window, and only after that is focus allowed
 * again. This order of steps has to be kept.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

public class TipDialog extends Dialog {

    /**
     * Kept for resource lookups in onCreate. Both constructors assign it.
     */
    private Context context;

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();

        AccountStore.configureWindow(getWindow());

        // 清除FLAG_NOT_FOCUSABLE，让已经注入的View 可获取焦点，响应事件。
        Window currentWindow = getWindow();
        if (currentWindow != null) {
            currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public TipDialog(Context context) {
        // The public constructor resolves its theme by name and delegates to the package-private
        // constructor.
        this(context, ResourceHelper.getStyleId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        // The inflater comes from a system service looked up by a decoded name. The inflated view
        // has no parent and is installed below at match-parent size.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(NativeBridge.decode(new byte[]{}, new byte[]{}));
        View v = inflater.inflate(ResourceHelper.getLayoutId(context, NativeBridge.decode(new byte[]{}, new byte[]{})), null);
        TextView tipContent = v.findViewById(ResourceHelper.getMenuId(context, NativeBridge.decode(new byte[]{}, new byte[]{})));
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
