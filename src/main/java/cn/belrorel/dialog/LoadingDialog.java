/*
 * A borderless, undimmed dialog that holds a 100 dp loading view and does not close on a tap
 * outside it.
 */
package cn.belrorel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;

import cn.belrorel.dialog.loading.LoadingView;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty ColorDrawable is transparent, so it replaces the theme's window background and
        // only the loading view shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // Only outside taps are blocked; the back key can still cancel because setCancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
        // A dim amount of zero leaves the content behind the dialog at full brightness.
        getWindow().setDimAmount(0f);
        LoadingView view = new LoadingView(getContext());
        int size = dp2px(100f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        setContentView(view,layoutParams);
    }

    private int dp2px(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
