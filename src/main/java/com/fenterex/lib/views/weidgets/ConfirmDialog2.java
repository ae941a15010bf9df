/*
 * Shows a confirmation dialog without a title, sizes its window from the screen metrics before the
 * content is set, and reports a confirm tap through OnConfirmListener. Resource names and map keys
 * are texts produced by NativeBridge.oOoOo00Oo0Oo from byte arrays. Either button dismisses the
 * dialog.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenterex.lib.utils.ResourceHelper;
import com.belviren.NativeBridge;

import java.util.HashMap;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    
    /**
     * Kept for the window-service lookup in onCreate.
     */
    private final Context context;

    private int dialogWidth, dialogHeight;

    private View contentView;
    private View cancelButton;
    private View confirmButton;

    private OnConfirmListener listener;


    /**
     * Replaced in onCreate by a map that holds the computed width and height under keys from the
     * bridge.
     */
    private HashMap<String, Object> sizes = new HashMap<>();

    @Override
    public void onClick(View v) {
        // The two checks are independent; confirm dismisses first and then calls onConfirm with no
        // null check, so setListener must be called before the dialog is shown.
        if (v == cancelButton) {
            dismiss();
        }
        if (v == confirmButton) {
            dismiss();
            listener.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before content is set, which is why it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dialog size depends on the screen orientation and the layout type
        String layoutType = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
        HashMap<String, Object> computedSizes = new HashMap<>();
        WindowManager windowManager = (WindowManager) context.getSystemService(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int height = metrics.heightPixels;
        int width;
        // Landscape takes 40% of each side after integer division: 1920x1080 gives 1920/10*4 = 768
        // by 1080/10*4 = 432.
        if (height < screenWidth) {
            width = screenWidth / 10 * 4;
            height = height / 10 * 4;
        } else {
            // Portrait works in tenths; for 1080x1920 the units are 108 and 192, so the first
            // match gives 972 by 768, and the next branch gives width 864 with height 1344 when
            // tall, otherwise the full 1920.
            int widthUnit = screenWidth / 10;
            int heightUnit = height / 10;
            if (NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(layoutType)) {
                width = widthUnit * 9;
                height = heightUnit * 4;
            } else if (!NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(layoutType)) {
                boolean tall = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(layoutType);
                width = widthUnit * 8;
                if (tall) {
                    height = heightUnit * 7;
                }
            } else {
                width = widthUnit * 9;
                height = height / 12 * 4;
            }
        }
        computedSizes.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), width);
        computedSizes.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), height);
        sizes = computedSizes;
        // The cast unboxes the Integer stored above.
        dialogWidth = (int) sizes.get(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        dialogHeight = (int) sizes.get(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialogWindow.setAttributes(lp);
        // Called after the window attributes are set, so the computed size is already in place
        // when the dialog builds.
        super.onCreate(savedInstanceState);
        // The null parent with attachToRoot false means the root's layout params are not used; the
        // window size comes from lp alone.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})), null, false);

        cancelButton = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        confirmButton = contentView.findViewById(ResourceHelper.getMenuId(getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Touches outside do not close the dialog; only the buttons, or cancel through Dialog's
        // default cancelable behaviour, do.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    public ConfirmDialog2(Context context) {
        // The theme resource id comes from ResourceHelper.getAnimId.
        super(context, ResourceHelper.getAnimId(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        this.context = context;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
