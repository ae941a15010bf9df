/*
 * A side panel activity, 320dp wide and docked to the start edge, that hosts a ProgressWebView
 * under a row of three tabs. onCreate binds the views, reads the starting tab and URL from the
 * intent and calls selectTab. selectTab swaps the tab icons, recolours the labels through the
 * highlight methods and reloads the page with its history cleared. AppState.floatMenuShowing is
 * set true in onCreate and false in finish and onDestroy. FloatMenuWebListener feeds page events
 * back into subPageOpened, the title and backView, which onClick then uses.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.AccountStore;
import com.fenterex.ConfigLoader;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.ResourceHelper;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.belviren.NativeBridge;

public class FloatMenuActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_URL = NativeBridge.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_TYPE = NativeBridge.decode(new byte[]{}, new byte[]{});
    /**
     * Static, so the last chosen tab outlives this activity instance and becomes the default when
     * a later intent has no EXTRA_TYPE.
     */
    public static int lastTabType = 1;
    View backView;
    private ProgressWebView webView;
    private TextView titleText;
    private ImageView tabIconOne;
    private ImageView tabIconTwo;
    private ImageView tabIconThree;
    private TextView tabTextOne;
    private TextView tabTextTwo;
    private TextView tabTextThree;
    private View tabOneView;
    private View tabTwoView;
    private View tabThreeView;
    private String currentUrl;
    private final String colorActive = NativeBridge.decode(new byte[]{}, new byte[]{});
    private final String colorInactive = NativeBridge.decode(new byte[]{}, new byte[]{});
    /**
     * Starts at 1, so an intent that asks for tab 1 takes selectTab's same-tab branch. That branch
     * loads the intent's URL rather than ConfigLoader.menuTabOneUrl and leaves the icons as set in
     * onCreate.
     */
    public int tabIndex = 1;
    /**
     * Set by FloatMenuWebListener when a page starts loading. It is cleared only when the back
     * view is tapped.
     */
    boolean subPageOpened = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStore.configureWindow(getWindow());
        getWindow().setGravity(Gravity.START);
        setFinishOnTouchOutside(true);
        setContentView(ResourceHelper.getLayoutId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        // 320dp converted to pixels for the current screen; for example, density 2.0 gives 640px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        AppState.floatMenuShowing = true;

        backView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        webView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        titleText = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

        tabIconOne = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabIconTwo = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabIconThree = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

        tabTextOne = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabTextTwo = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabTextThree = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

        tabOneView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabTwoView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));
        tabThreeView = findViewById(ResourceHelper.getMenuId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

        // Only tab one's icon is set here. When the first tab is 2 or 3, selectTab replaces all
        // three icons; when it is 1, this is the icon that stays.
        tabIconOne.setImageResource(ResourceHelper.getDrawableId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

        tabOneView.setOnClickListener(this);
        tabTwoView.setOnClickListener(this);
        tabThreeView.setOnClickListener(this);
        backView.setOnClickListener(this);


        webView.setPageStateListener(new FloatMenuWebListener(this));

        // For example, EXTRA_TYPE 2 sends selectTab into its switch, which replaces currentUrl
        // with ConfigLoader.menuTabTwoUrl, so the EXTRA_URL read next is used only when the
        // starting tab equals tabIndex.
        lastTabType = getIntent().getIntExtra(EXTRA_TYPE, lastTabType);
        currentUrl = getIntent().getStringExtra(EXTRA_URL);

        NativeBridge.decode(new byte[]{}, new byte[]{});
        NativeBridge.decode(new byte[]{}, new byte[]{});
        selectTab(lastTabType);
    }


    /**
     * If index is the current tab, this only refreshes the label colours and reloads currentUrl.
     */
    private void selectTab(int index) {
        // Same tab again: refresh the highlight and reload the current page
        if (this.tabIndex == index) {
            if (this.tabIndex == 1) {
                highlightTabOne();
            } else if (this.tabIndex == 2) {
                highlightTabTwo();
            } else if (this.tabIndex == 3) {
                highlightTabThree();
            }
            webView.setNeedClearHistory(true);
            webView.setWebViewLoadUrl(currentUrl);
            return;
        }

        this.tabIndex = index;
        // An index outside 1 to 3 still updates tabIndex, but it changes no icon, colour or URL,
        // and the old currentUrl is reloaded below.
        switch (index) {
            case 1:
                lastTabType = 1;
                currentUrl = ConfigLoader.menuTabOneUrl;

                tabIconOne.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconTwo.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconThree.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));

                highlightTabOne();
                break;

            case 2:
                lastTabType = 2;
                currentUrl = ConfigLoader.menuTabTwoUrl;

                tabIconOne.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconTwo.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconThree.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));

                highlightTabTwo();
                break;

            case 3:
                lastTabType = 3;
                currentUrl = ConfigLoader.menuTabThreeUrl;

                tabIconOne.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconTwo.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));
                tabIconThree.setImageResource(ResourceHelper.getDrawableId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})));

                highlightTabThree();
                break;
        }

        // History is cleared for every tab load, so Back and goBack cannot return to pages from
        // the previous tab.
        webView.setNeedClearHistory(true);
        webView.setWebViewLoadUrl(currentUrl);
    }



    /**
     * Each highlight method parses the colour strings on every call. Color.parseColor throws
     * IllegalArgumentException for an unparseable string.
     */
    private void highlightTabThree() {
        tabTextOne.setTextColor(Color.parseColor(colorInactive));
        tabTextTwo.setTextColor(Color.parseColor(colorInactive));
        tabTextThree.setTextColor(Color.parseColor(colorActive));
    }

    private void highlightTabTwo() {
        tabTextOne.setTextColor(Color.parseColor(colorInactive));
        tabTextTwo.setTextColor(Color.parseColor(colorActive));
        tabTextThree.setTextColor(Color.parseColor(colorInactive));
    }

    private void highlightTabOne() {
        tabTextOne.setTextColor(Color.parseColor(colorActive));
        tabTextTwo.setTextColor(Color.parseColor(colorInactive));
        tabTextThree.setTextColor(Color.parseColor(colorInactive));
    }


    @Override
    public void finish() {
        super.finish();
        AppState.floatMenuShowing = false;
        overridePendingTransition(ResourceHelper.getStyleId(FloatMenuActivity.this, NativeBridge.decode(new byte[]{}, new byte[]{})), ResourceHelper.getStyleId(this, NativeBridge.decode(new byte[]{}, new byte[]{})));

    }

    /**
     * Web history is consumed first, and the activity closes only when there is nothing to go back
     * to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // While a sub page is open, the back view returns to tab one and hides itself; otherwise
        // it steps back in web history if it can.
        if (v == backView) {
            if (subPageOpened) {
                subPageOpened = false;
               selectTab(1);
               backView.setVisibility(View.GONE);
            } else if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (v == tabOneView) {
            selectTab(1);
        } else if (v == tabTwoView) {
            selectTab(2);
        } else if (v == tabThreeView) {
            selectTab(3);
        }
    }

    /**
     * Static so that the listener can set the title. The null check covers a layout without the
     * title view.
     */
    static void setTitleText(FloatMenuActivity activity, String title) {
        if (activity.titleText != null) {
            activity.titleText.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the flag when the activity is destroyed without going through finish.
        AppState.floatMenuShowing = false;
    }


}
