/*
 * Builds the screen shown after registration by inflating a layout into this LinearLayout and
 * filling it with the stored account and password, the app icon and the app name. When the game
 * data holds a web-info property, it also appends one selectable text line to infoLayout. All
 * setup runs once, from the constructor. The confirm button finishes the hosting activity, then
 * either opens the bind-info screen or resumes the SDK login.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ZipString;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.SdkLoginManager;
import com.belviren.NativeBridge;

/**
 * Handles its own clicks, so the listener state lives in the fields below.
 */
public class RegisterSuccessView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    /**
     * Stays null when the view is created with a context that is not a LoginRegisterActivity;
     * onClick then skips finishing it.
     */
    private LoginRegisterActivity activity;
    private Button confirmButton;
    /**
     * Container for the optional URL line; callers can reach it through getInfoLayout.
     */
    private LinearLayout infoLayout;

    /**
     * Constructor used for XML inflation; it delegates with a defStyle of 0.
     */
    public RegisterSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterSuccessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        if (context instanceof LoginRegisterActivity) activity = (LoginRegisterActivity) context;
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so rootView is the view itself.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayoutId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})), this);
        confirmButton = rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));
        confirmButton.setOnClickListener(this);
        infoLayout = rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));

        TextView accountText = rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));
        // setElevation exists only from API 21, hence the version check; older devices show the
        // text flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            accountText.setElevation(AccountStore.dpToPx(getContext(), 2f));
        TextView passwordText = rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            passwordText.setElevation(AccountStore.dpToPx(getContext(), 2f));

        // Each value fills a format string resource; the texts are selectable so the user can copy
        // their credentials.
        String account = AccountStore.getAccount(context);
        String password = AccountStore.getPassword(context);
        accountText.setText(context.getResources().getString(ResourceHelper.getRawId(context,
                NativeBridge.decode(new byte[]{}, new byte[]{})), account));
        accountText.setTextIsSelectable(true);
        passwordText.setText(context.getResources().getString(ResourceHelper.getRawId(context,
                NativeBridge.decode(new byte[]{}, new byte[]{})), password));
        passwordText.setTextIsSelectable(true);

        // icon
        Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        ((ImageView) rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})))).setImageDrawable(drawable);

        // name
        String appName = DeviceIdentity.getAppName(getContext());
        ((TextView) rootView.findViewById(ResourceHelper.getMenuId(getContext(),
                NativeBridge.decode(new byte[]{}, new byte[]{})))).setText(appName);
        // The property is read with a null default, so a missing entry adds no URL line.
        String gameWebInfo = CoreData.getInstance().getGameData(getContext())
                .getProperty(NativeBridge.decode(new byte[]{}, new byte[]{}), null);
        if (gameWebInfo != null) {
            // The stored value is converted through ZipString.zipString2Json, and an empty result
            // is skipped as well.
            String url = ZipString.zipString2Json(gameWebInfo);
            if (!TextUtils.isEmpty(url)) {
                TextView urlText = new TextView(getContext());
                urlText.setIncludeFontPadding(false);
                urlText.setTextColor(ResourceHelper.getColor2(getContext(),
                        NativeBridge.decode(new byte[]{}, new byte[]{})));
                urlText.getPaint().setFakeBoldText(true);
                urlText.setTextSize(11);
                urlText.setText(getContext().getString(ResourceHelper.getRawId(getContext(),
                        NativeBridge.decode(new byte[]{}, new byte[]{})), url));
                urlText.setTextIsSelectable(true);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Converts a 13dp gap to pixels for the current screen density.
                params.topMargin = AccountStore.dpToPx(getContext(), 13f);
                infoLayout.addView(urlText, params);
            }
        }
    }

    public View getInfoLayout() {
        return infoLayout;
    }

    public View getView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the confirm button reacts; other views routed here do nothing.
            if (v == confirmButton) {
                // The activity is finished first, and the next screen is started from the CoreData
                // context, so navigation does not depend on the finished activity.
                if (activity != null) activity.finish();
                // Any one of the three AppState flags sends the user to the bind screen; only when
                // all are false does login resume.
                if (AppState.needBindPhone || AppState.needBindIdcard || AppState.chooseBindType)
                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.newIntent(CoreData.getInstance().getContext(), true));
                else SdkLoginManager.getInstance().resumeLogin();
            }
        } catch (Exception e) {
            // A failure is only printed, so the click ends without navigation and without a crash.
            e.printStackTrace();
        }
    }
}
