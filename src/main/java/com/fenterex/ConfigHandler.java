package com.fenterex;

import android.content.Context;

import com.fenterex.lib.model.AppState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes up the init config answer: it becomes the config that the SDK's prompts read.
 */
class ConfigHandler {

    static void handleResponse(Context context, String response) throws JSONException {
        AppState.config = new JSONObject(response);
    }
}
