package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.views.activitys.NoticeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Hands an order to the web pay page: {@link NoticeActivity} opens the pay address that the login
 * answer set ({@link ConfigLoader#payUrl}) with the order's fields and the platform data as
 * its query; the page reports the result to the game's listener.
 */
public class PayManager {

    private static PayManager instance;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    private PayManager() {
    }

    public void submitOrder(Context context, LSOrder order, String pdata) {
        Uri.Builder builder = Uri.parse(ConfigLoader.payUrl).buildUpon();
        try {
            JSONObject fields = new JSONObject(AccountStore.toJson(order));
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.appendQueryParameter(key, fields.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.appendQueryParameter("pdata", pdata);
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra(NoticeActivity.EXTRA_URL, builder.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
