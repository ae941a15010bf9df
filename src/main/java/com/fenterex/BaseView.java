package com.fenterex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fenterex.lib.utils.ResourceHelper;

/**
 * A page of the login screen: inflates its layout by name into itself, then lets the page find
 * its views ({@link #initView}) and set its click handlers ({@link #bindListeners}).
 */
public abstract class BaseView extends FrameLayout {

    protected Context mContext;

    public BaseView(Context context, String layoutName) {
        super(context);
        mContext = context;
        View.inflate(context, ResourceHelper.getLayoutId(context, layoutName), this);
        initView(context);
        bindListeners();
    }

    public abstract void initView(Context context);

    public abstract void bindListeners();

    public abstract void setPresenter(Object presenter);
}
