/*
 * Runs account login and registration against the SDK's HTTP endpoints and reports the result to
 * the game through CoreData's listener, using one shared instance. requestLogin,
 * requestQuickLogin, loginWithPassword and registerAccount each post a request and pass the reply
 * to LoginResponseParser.handleLoginResponse. On success, unless requestQuickLogin was given an
 * activity, they either open the bind-info screen when AppState asks for phone or ID binding, or
 * call resumeLogin. resumeLogin reports the token and then handles the held pendingEntry:
 * anti-addiction tips inside its URL are shown first, otherwise the entry is sent at once. The
 * countdown dialog and the main-thread handler share pendingEntry and the time-up timer, which
 * only cancelPendingMessages removes.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.analytics.ActionLogImp;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.DeviceUtils;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.lib.views.weidgets.AntiAddictionDialog;
import com.fenterex.lib.views.weidgets.VerifyDialog;
import com.belviren.NativeBridge;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner callbacks reach the shared object through getInstance(), which is the same object as this
 * once created.
 */
public class SdkLoginManager {
    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static SdkLoginManager instance;
    /**
     * Held weakly so a dialog can be collected with its context; showMessageDialog builds a new
     * one when get() returns null.
     */
    private WeakReference<VerifyDialog> dialogRef;
    /**
     * Request mode and URL held back until login completes; consumePendingUrl may rewrite or clear
     * it, and resumeLogin or the countdown dialog's button sends and clears it.
     */
    private Map.Entry<HttpRequest.Mode, String> pendingEntry;

    // 防沉迷倒计时结束后弹窗
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the time-up dialog is always built on the UI thread even
        // when the delayed message was posted elsewhere.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 2, posted by showPlaytimeLimit when the countdown ends, is handled; any
            // other value is ignored.
            switch (msg.what) {
                case 2: // 游玩时间到
                    // The dialog is tied to CoreData's current activity, so when that activity is
                    // missing or finishing the time-up event is dropped and not retried.
                    if (CoreData.getInstance().getActivity() == null
                            || CoreData.getInstance().getActivity().isFinishing()) return;

                    AntiAddictionDialog.create(CoreData.getInstance().getActivity())
                            .setType(AntiAddictionDialog.Type.TIME_UP)
                            .setListener(
                                new AntiAddictionDialog.Listener() {
                                    @Override
                                    public void onClick(AntiAddictionDialog dialog) {
                                        dialog.dismiss();
                                        // A missing exit-mode property yields "" instead of null,
                                        // so the equals calls below cannot throw.
                                        String exitMode = CoreData.getInstance().getGameData().getProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
                                        // Three outcomes: the game's own exit callback, a shutdown
                                        // of every running activity and the process, or, for any
                                        // other value, a logout through the listener.
                                        if (exitMode.equals(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                            CoreData.getInstance().getListener().exit();
                                        } else if (exitMode.equals(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                            // 退出
                                            List<Activity> activities = com.fenterex.lib.utils.DeviceIdentity.getRunningActivities();
                                            // Every activity in the running list is finished
                                            // before the process ends.
                                            for (Activity activity : activities) {
                                                activity.finish();
                                            }
                                            // The current activity is also finished directly,
                                            // guarded so one already finishing is left alone.
                                            if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                                CoreData.getInstance().getActivity().finish();
                                            }
                                            // System.exit ends the process at once, so the finish
                                            // calls above only queue work that may not complete.
                                            System.exit(0);
                                        } else {
                                            CoreData.getInstance().getListener().logout();
                                        }
                                    }
                                })
                            .show();
                    break;
            }
        }
    };


    // 单例
    public static SdkLoginManager getInstance() {
        // Reads the field once so the common path takes no lock; the lock plus the second null
        // check let only one thread create the instance.
        SdkLoginManager localRef = instance;
        if (localRef == null) {
            synchronized (SdkLoginManager.class) {
                if (instance == null) {
                    instance = new SdkLoginManager();
                }
            }
            localRef = instance;
        }
        return localRef;
    }

    // 处理待处理地址中的防沉迷提示，返回是否已弹出提示
    private boolean consumePendingUrl() {
        // Requires a non-null pendingEntry; resumeLogin checks this before calling.
        Uri uri = Uri.parse(pendingEntry.getValue());
        // The raw, still-encoded value is kept so the exact same text can be found and replaced in
        // the URL further down.
        String encodedInfo = LoginResponseParser.getRawQueryParameter(uri, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // No embedded list means no tip; the caller then sends the entry unchanged.
        if (encodedInfo == null) return false;

        // URL-decoded, then Base64-decoded; malformed Base64 throws IllegalArgumentException up to
        // resumeLogin.
        byte[] decodedInfo = android.util.Base64.decode(Uri.decode(encodedInfo).getBytes(), android.util.Base64.DEFAULT);
        // Wrapped in an ArrayList because the list from Arrays.asList has a fixed size and
        // iterator.remove() below would throw on it.
        ArrayList<String> frameUrls = new ArrayList<>(Arrays.asList(new String(decodedInfo).split(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))));

        boolean tipShown = false;
        Iterator<String> iterator = frameUrls.iterator();
        while (iterator.hasNext()) {
            String frameUrl = iterator.next();
            Uri parsedUri = Uri.parse(frameUrl);
            String path = parsedUri.getPath();
            // Only the first URL whose path contains the marker is handled; URLs that don't match
            // are left in place.
            if (path != null && path.contains(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                String countdown = parsedUri.getQueryParameter(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                int countdownSeconds = 0;
                // A countdown that is missing or fails the pattern stays 0, which makes
                // showPlaytimeLimit show the force-exit dialog instead of a countdown.
                if (countdown != null && countdown.matches(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                    countdownSeconds = Integer.parseInt(countdown);
                }
                String antiAddictionType = parsedUri.getQueryParameter(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                // This type is shown only when the user's ID card marks a minor, but the URL is
                // removed either way so it is not processed again.
                if (NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(antiAddictionType)) {
                    // 未满 18 岁时弹出提示
                    if (isMinor(CoreData.getInstance().getUser().getIdcard())) {
                        showPlaytimeLimit(countdownSeconds);
                        tipShown = true;
                    }
                    iterator.remove();
                } else if (NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}).equals(antiAddictionType)) {
                    // This type is shown to every user and then removed.
                    showPlaytimeLimit(countdownSeconds);
                    tipShown = true;
                    iterator.remove();
                }
                // 重新拼接剩余地址
                if (frameUrls.size() > 0) {
                    // A URL of any other type stays in the list, yet the list is still re-encoded
                    // and the loop still stops.
                    StringBuilder joined = new StringBuilder();
                    for (String remainingUrl : frameUrls) {
                        joined.append(remainingUrl);
                        joined.append(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    }

                    // The last character, appended after the final URL, is dropped before
                    // re-encoding.
                    String joinedStr = joined.deleteCharAt(joined.length() - 1).toString();
                    // NO_WRAP keeps line breaks out of the Base64 text placed inside the URL; the
                    // mode key is kept.
                    String newEntryUrl = pendingEntry.getValue().replace(encodedInfo, Uri.encode(android.util.Base64.encodeToString(joinedStr.getBytes(), android.util.Base64.NO_WRAP)));
                    SdkLoginManager.getInstance().setPendingEntry(pendingEntry.getKey(), newEntryUrl);
                } else {
                    // 没有剩余地址
                    SdkLoginManager.getInstance().pendingEntry = null;
                }
                // Stopping after the first matching URL means at most one tip per call.
                break;
            }
        }
        // True means a dialog now owns the entry; resumeLogin then leaves it for the dialog's
        // button.
        return tipShown;
    }

    // 按身份证号中的出生日期判断是否未满 18 岁
    static boolean isMinor(String idCard) {
        Calendar cal = Calendar.getInstance();
        int adult = 1;
        // Null IDs and IDs not exactly 18 characters long are treated as adult, so false is
        // returned.
        if (idCard != null && 18 == idCard.length()) {
            // substring(6, 14) yields the eight birth-date digits, year then month then day.
            String birthday = idCard.substring(6, idCard.length() - 4);
            // Month is zero-based, hence the -1; for "20100315" the calendar becomes 15 March
            // 2028, 00:00:00 local time. Non-digits throw NumberFormatException to the caller.
            cal.set(Integer.parseInt(birthday.substring(0, 4)) + 18, Integer.parseInt(birthday.substring(4, 6)) - 1, Integer.parseInt(birthday.substring(6)), 0, 0, 0);
            long adultTime = cal.getTimeInMillis();
            // Minor while now is before that instant; from midnight of the 18th birthday on, the
            // user counts as adult.
            if (0 > (System.currentTimeMillis() - adultTime)) {
                adult = 0;
            }
        }
        return adult == 0;
    }

    // 回调登录结果
    public void resumeLogin() {
        // A null user means no account finished logging in.
        AccountInfo info = CoreData.getInstance().getUser();
        if (info != null) {
            // Code 0 with the token goes to the game before any pending entry is handled.
            CoreData.getInstance().getListener().login(0, info.getToken());
            if (null != pendingEntry) {
                // pendingEntry is checked again because consumePendingUrl sets it to null when no
                // URLs remain.
                if (!consumePendingUrl() && null != pendingEntry) {
                    // Sent with the stored mode and URL, then cleared so it is not sent twice.
                    HttpRequest.getInstance().send(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                    SdkLoginManager.getInstance().pendingEntry = null;
                }
            }
        } else {
            Activity ctx = CoreData.getInstance().getActivity();
            // The report includes the current activity and, when one exists, whether it is
            // finishing; the ternary avoids dereferencing a null activity.
            ErrorReportWorker.getInstance().enqueue(CoreData.getInstance().getContext(), NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), null, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + ctx + NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}) + (ctx != null ? ctx.isFinishing() : ""));
            // The game receives code 2001 when login completes without a stored user.
            CoreData.getInstance().getListener().login(2001, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }
    }

    // 查询账号，已存在则登录，否则注册
    public void checkAccount(LoginRegisterActivity activity, String account, String identityCardUid, final Callback callback) {
        Callback resultCallback = new Callback() {
            @Override
            public void callback(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing status field defaults to -1, so nothing further happens and only
                    // the caller's callback runs.
                    if (jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), -1) == 0) {
                        JSONObject jsonResult = jsonObject.optJSONObject(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        // A result flag of 1 logs in with the password from the reply; anything
                        // else, including a missing result object, registers the account with
                        // DeviceIdentity.getRandomNumber(activity, 6) as password.
                        if (jsonResult != null && jsonResult.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) == 1) {
                            SdkLoginManager.this.loginWithPassword(activity, account, jsonResult.getString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})), activity);
                        } else {
                            SdkLoginManager.this.registerAccount(activity, account, com.fenterex.lib.utils.DeviceIdentity.getRandomNumber(activity, 6));
                        }
                    }
                } catch (JSONException ignored) {
                }
                // The caller's callback gets the raw reply every time, even after a parse failure,
                // and before the login or register request it started has answered.
                if (callback != null) {
                    callback.callback(data);
                }
            }
        };
        try {
            HashMap<String, String> params = new HashMap<>();
            // "" + turns a null identityCardUid into the text "null" rather than leaving the value
            // null.
            params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "" + identityCardUid);
            params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), account);
            params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), CoreData.getInstance().getGameData(activity).getProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
            HttpClient.getInstance().postJson(activity, ApiUrls.CHECK_ACCOUNT, new JSONObject(params), resultCallback, false, 1);
        } catch (Exception e) {
            // Failures while building or posting the request are only printed; the callback is
            // never invoked then.
            e.printStackTrace();
        }
    }

    // 请求登录
    public void requestLogin(final Context context, String loginData, String password, final Callback callback) {
        Callback resultCallback = new Callback() {
            @Override
            public void callback(String data) {
                try {
                    // Reply is handled without account or password, with the final flag false.
                    if (LoginResponseParser.handleLoginResponse(context, data, null, null, false)) {
                        // 无需绑定或实名时直接回调登录结果
                        if (!AppState.needBindPhone && !AppState.chooseBindType
                                && !AppState.needBindIdcard) {
                            // Login is reported only when no binding is required; otherwise the
                            // bind-info screen opens and resumeLogin is not called here.
                            resumeLogin();
                        } else {
                            context.startActivity(LSBindInfoActivity.newIntent(context, true));
                        }
                    } else {
                        // A rejected reply is reported as -1 with a message field; if that field
                        // is missing, getString throws and the catch reports -2 instead.
                        CoreData.getInstance().getListener().login(-1, new JSONObject(data).getString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                    }
                } catch (Exception e) {
                    // Any exception shows a toast and reports -2 with the exception's message.
                    ToastUtil.mctoast(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    CoreData.getInstance().getListener().login(-2, e.getMessage());
                }

                if (callback != null) {
                    // The caller's callback runs after every outcome, success or failure.
                    callback.callback(data);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // Null and empty passwords both leave the password field out of the request.
        if (password != null && password.length() > 0) {
            params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), password);
        }
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), loginData);
        // One of two values is sent depending on whether DeviceUtils detects an emulator.
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                DeviceUtils.isEmulator(context)
                ? NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})
                : NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), CoreData.getInstance().getGameData(context).getProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        HttpClient.getInstance().postJson(context, ApiUrls.LOGIN, new JSONObject(params), resultCallback, true, 1);
    }

    // 注册账号
    public void registerAccount(LoginRegisterActivity activity, String phone, String password) {
        Callback resultCallback = new Callback() {
            @Override
            public void callback(String data) {
                try {
                    // The phone and password are passed on with the final flag true.
                    if (LoginResponseParser.handleLoginResponse(activity, data, phone, password, true)) {
                        // 上报注册
                        ActionLogImp.logRegister(activity, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        // Finished on every success, before the bind-info screen is started from
                        // it.
                        activity.finish();
                        if (!AppState.needBindPhone && !AppState.chooseBindType
                                && !AppState.needBindIdcard) {
                            resumeLogin();
                        } else {
                            activity.startActivity(LSBindInfoActivity.newIntent(activity, true));
                        }
                    }
                } catch (Exception e) {
                    // Failures only show a toast; the game listener is not told, and a false
                    // result does nothing at all.
                    ToastUtil.mctoast(activity, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), phone);
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), password);
        params.put(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                DeviceUtils.isEmulator(activity)
                ? NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})
                : NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // Sent as a form map through postMap, unlike the JSON body used by requestLogin.
        HttpClient.getInstance().postMap(activity, ApiUrls.REGISTER, params, resultCallback, true, false);
    }

    // 显示防沉迷提示，limitSeconds 为剩余秒数
    void showPlaytimeLimit(int limitSeconds) {
        // Positive values show a countdown; 0 or less goes straight to the force-exit dialog.
        if (limitSeconds > 0) {
            // Minutes are rounded: 90 s gives 1.5, shown as 2; 20 s gives 0.33, shown as 0. The
            // time-up message is then scheduled after limitSeconds * 1000L ms, the long multiply
            // keeping large counts from overflowing int.
            AntiAddictionDialog.create(CoreData.getInstance().getContext())
                    .setType(AntiAddictionDialog.Type.COUNTDOWN, Math.round(limitSeconds / 60f))
                    .setListener(
                            new AntiAddictionDialog.Listener() {
                                @Override
                                public void onClick(AntiAddictionDialog dialog) {
                                    // Confirming sends the held entry, if any, and clears it so it
                                    // goes out only once.
                                    if (pendingEntry != null) {
                                        HttpRequest.getInstance().send(CoreData.getInstance().getContext(), pendingEntry.getKey(), 0, pendingEntry.getValue());
                                        SdkLoginManager.getInstance().clearPendingEntry();
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .show();
            // 时间到后弹出提示
            handler.sendEmptyMessageDelayed(2, limitSeconds * 1000L);
        } else {
            // Uses the same exit-mode choice as the time-up handler; the held entry is not sent on
            // this path.
            AntiAddictionDialog.create(CoreData.getInstance().getContext())
                    .setType(AntiAddictionDialog.Type.FORCE_EXIT)
                    .setListener(
                            new AntiAddictionDialog.Listener() {
                                @Override
                                public void onClick(AntiAddictionDialog dialog) {
                                    dialog.dismiss();
                                    String exitMode = CoreData.getInstance().getGameData().getProperty(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), "");
                                    if (exitMode.equals(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                        CoreData.getInstance().getListener().exit();
                                    } else if (exitMode.equals(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))) {
                                        // 退出
                                        List<Activity> activities = com.fenterex.lib.utils.DeviceIdentity.getRunningActivities();
                                        for (Activity activity : activities) {
                                            activity.finish();
                                        }
                                        if (CoreData.getInstance().getActivity() != null && !CoreData.getInstance().getActivity().isFinishing()) {
                                            CoreData.getInstance().getActivity().finish();
                                        }
                                        System.exit(0);
                                    } else {
                                        CoreData.getInstance().getListener().logout();
                                    }
                                }
                            })
                    .show();
        }
    }

    // 取消倒计时
    public void cancelPendingMessages() {
        // Removes every queued message of the handler, including a scheduled time-up; a dialog
        // already showing stays open.
        handler.removeCallbacksAndMessages(null);
    }

    public void clearPendingEntry() {
        // Drops the held entry without sending it.
        pendingEntry = null;
    }

    // 防止重复请求
    private long lastRequestTime = 0;

    // 快速登录，2 秒内不重复请求
    public void requestQuickLogin(final Context context, String password, final LoginRegisterActivity activity) {
        // Locking on LoginRegisterActivity.class makes the time check and update one step for
        // concurrent callers.
        synchronized (LoginRegisterActivity.class) {
            long currentTime = System.currentTimeMillis();
            // With a last request at 10000 ms, a call at 11500 (1500 ms later) is silently ignored
            // and one at 12001 goes ahead.
            if (currentTime - lastRequestTime > 2000) {
                lastRequestTime = currentTime;

                HttpClient.getInstance().quickLogin(context, password, new Callback() {
                    @Override
                    public void callback(String data) {
                        // 通过反射传递返回数据
                        try {
                            // The class name is Base64-decoded at run time and a static method
                            // taking one String is called with a field from a nested object in the
                            // reply; any failure is swallowed so login handling still runs.
                            String className = new String(android.util.Base64.decode(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 0));
                            Class.forName(className)
                                    .getMethod(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), String.class)
                                    .invoke(null, new JSONObject(data)
                                            .getJSONObject(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
                                            .optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                        } catch (Exception ignored) {
                        }
                        try {
                            // Reply is handled with the password and the final flag true.
                            if (LoginResponseParser.handleLoginResponse(context, data, null, password, true)) {
                                if (activity != null) {
                                    // With an activity, only its mode is switched to (3, 0);
                                    // neither resumeLogin nor the bind screen is reached from
                                    // here.
                                    activity.switchMode(3, 0);
                                } else if (!AppState.needBindPhone && !AppState.chooseBindType
                                        && !AppState.needBindIdcard) {
                                    SdkLoginManager.getInstance().resumeLogin();
                                } else {
                                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.newIntent(CoreData.getInstance().getContext(), true));
                                }
                                // Logged after every accepted quick-login reply, whichever branch
                                // ran.
                                ActionLogImp.logRegister(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})); // 上报注册
                                // Reset so the next quick login isn't held back; this write
                                // happens outside the lock.
                                lastRequestTime = 0;
                            }
                        } catch (Exception e) {
                            // On failure lastRequestTime is kept, so a retry must wait out the
                            // 2-second window.
                            ToastUtil.mctoast(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        }
                    }
                });
            }
        }
    }

    // 显示消息框，context 变化时重新创建
    public void showMessageDialog(final Context context, String account, String password) {
        // The old dialog is reused when its context is the given one or a ContextThemeWrapper
        // around it; otherwise, or when it was collected, a new one is built.
        if (dialogRef == null
                || dialogRef.get() == null
                || (dialogRef.get().getContext() != context && (
                !(dialogRef.get().getContext() instanceof ContextThemeWrapper)
                        || ((ContextThemeWrapper) dialogRef.get().getContext()).getBaseContext() != context))) {
            dialogRef = new WeakReference<>(new VerifyDialog(context));
        }

        try {
            // If the dialog can't be filled in or shown, the login screen is opened through
            // AccountStore.showLogin instead.
            dialogRef.get().setAccount(account).setPassword(password).show();
        } catch (Exception e) {
            AccountStore.showLogin(context, 1);
        }
    }


    // 账号密码登录
    public void loginWithPassword(final Context context, final String account, final String password, final LoginRegisterActivity activity) {
        HttpClient.getInstance().login(context, account, password, true, new Callback() {
            @Override
            public void callback(String data) {
                // 通过反射传递返回数据
                try {
                    // Same reflective hand-off as in requestQuickLogin; failures are ignored.
                    String className = new String(android.util.Base64.decode(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), 0));
                    Class.forName(className)
                            .getMethod(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), String.class)
                            .invoke(null, new JSONObject(data)
                                    .getJSONObject(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))
                                    .optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
                } catch (Exception ignored) {
                }
                try {
                    // Reply is handled with account and password and the final flag false.
                    if (LoginResponseParser.handleLoginResponse(context, data, account, password, false)) {
                        if (activity != null) {
                            // The activity is optional; checkAccount passes the same activity as
                            // both context and activity.
                            activity.finish();
                        }
                        if (!AppState.needBindPhone && !AppState.chooseBindType
                                && !AppState.needBindIdcard) {
                            SdkLoginManager.this.resumeLogin();
                        } else {
                            context.startActivity(LSBindInfoActivity.newIntent(context, true));
                        }
                    }
                } catch (Exception e) {
                    // Errors only show a toast; the game listener is not called.
                    ToastUtil.mctoast(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    // 保存待处理地址
    public void setPendingEntry(HttpRequest.Mode key, String value) {
        // Replaces any earlier entry, so only one request is held at a time.
        pendingEntry = new AbstractMap.SimpleEntry<>(key, value);
    }
}
