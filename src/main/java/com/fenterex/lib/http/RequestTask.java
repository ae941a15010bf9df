/*
 * Runs one GET or POST on a background thread through PooledAsyncTask, showing the given dialog
 * before the work and dismissing it afterwards. A POST body that is JSON containing a particular
 * key has that key overwritten with ConfigLoader.cp, is passed through NativeBridge.encodeRequest
 * and is sent with HttpUtil.httpPost. On a socket timeout the URL is swapped via
 * ConfigLoader.substituteNext and the send repeats. Back on completion, failure becomes a JSON
 * string carrying -1 and the error, while success passes the body, decoded by
 * NativeBridge.decodeResponse unless disabled, to the callback.
 */
package com.fenterex.lib.http;

import android.app.Dialog;

import com.fenterex.ConfigLoader;
import com.fenterex.HttpResponse;
import com.fenterex.RequestCodec;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.belviren.NativeBridge;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @Desctiption 注意 新请求请使用HttpRequester/HttpRequestTask
 */

@SuppressWarnings("unchecked")
@Deprecated
public class RequestTask extends PooledAsyncTask {
    private final String method;
    private final Callback callback;
    private Dialog progressDialog;
    /**
     * encodeBody has no setter here, so POST bodies are always encoded; only decodeResponse and
     * showToast can be switched off.
     */
    private boolean encodeBody = true;
    private boolean decodeResponse = true;
    private boolean showToast = true;

    private RequestCodec codec = new RequestCodec();

    /**
     * url changes on each failover and body after a key rewrite, so these hold the last values
     * tried.
     */
    private String url;
    private String body;

    public RequestTask(String method, String url, String requestBody, Callback callback, Dialog progressDialog) {
        this.method = method;
        this.url = url;
        this.body = requestBody;

        this.progressDialog = progressDialog;
        this.callback = callback;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dismisses the dialog here too; no callback is made from this path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // A GET makes a single attempt with no body and no failover.
        if (NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(method)) {
            return HttpUtil.httpGet(url);
        }

        // Loops only to retry after a timeout; every other outcome returns from the pass it
        // happens in.
        for (;;) {
            try {
                try {
                    // A non-JSON body throws JSONException and is sent unchanged; the rewrite
                    // applies only when the key is already present.
                    JSONObject info = new JSONObject(body);
                    if (info.has(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                        info.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), ConfigLoader.cp);
                        body = info.toString();
                    }
                } catch (JSONException ignored) {
                } catch (NumberFormatException ignored) {
                }

                String actualBody;
                if (encodeBody) {
                    // Encoding starts from the plain body on each pass, so a retry never encodes
                    // an already encoded string.
                    actualBody = NativeBridge.encodeRequest(0, body);
                } else {
                    actualBody = body;
                }
                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
                return HttpUtil.httpPost(url, actualBody, true);
            } catch (SocketTimeoutException e) {
                // Example: when substituteNext maps the current URL to another one, the loop
                // resends there; with no next URL, or the activity gone or finishing, it returns
                // an error response.
                String nextWebUrl = ConfigLoader.substituteNext(url);
                if (nextWebUrl == null || CoreData.getInstance().getActivity() == null || CoreData.getInstance().getActivity().isFinishing()) {
                    HttpResponse response = new HttpResponse();
                    response.error = e.getMessage();
                    return response;
                }
                url = nextWebUrl;
            }
        }
    }

    @Override
    protected void onPostExecute(Object taskResult) {
        HttpResponse result = (HttpResponse) taskResult;
        // The base class is told of the result before the dialog and callback are handled.
        super.onTaskFinished(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so this task no longer holds the dialog once closed.
            progressDialog = null;
        }
        String logMessage = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + result;
        if (!result.isSuccess()) {
            //show toast
            if (showToast) {
                // The toast depends on the CoreData context, and the callback still runs whether
                // or not it is shown.
                ToastUtil.toast(CoreData.getInstance().getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
            }

            //notify callback
            if (this.callback != null) {
                HashMap<String, Object> responseMap = new HashMap<String, Object>();
                responseMap.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1);
                responseMap.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), result.error);
                this.callback.callback(new JSONObject(responseMap).toString());
            }
        } else {
            String actualBody;
            if (decodeResponse) {
                // With decodeResponse false the raw body reaches the callback unchanged, which
                // executeRequest allows.
                actualBody = NativeBridge.decodeResponse(0, result.body);
            } else {
                actualBody = result.body;
            }
            NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
            if (this.callback != null) {
                this.callback.callback(actualBody);
            }
        }
    }

    public void setDecodeResponse(boolean decodeResponse) {
        this.decodeResponse = decodeResponse;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }
}
