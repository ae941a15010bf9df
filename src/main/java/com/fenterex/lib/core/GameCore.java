/*
 * Core of a game SDK: an abstract ILSApi that hands calls from the game to the main thread through
 * a Handler and builds the concrete platform object (sdkapi). It also forwards login, logout, pay,
 * data reports and lifecycle events to that platform. Startup runs in order: init, message 1, the
 * privacy dialog, initAndRequestPermissions, startSdkIfReady, then initSdkPlatform, whose
 * SdkInitializer listener assigns sdkapi and flushes queued lifecycle tasks. The flags
 * contextReady, startRequested and platformInitializing carry state between the OAID callback, the
 * permission path and the 2000 ms fallback message. Game callbacks are fanned out to every
 * registered LSListener through one proxy stored in CoreData.
 */
package com.fenterex.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.fenterex.ErrorReportWorker;
import com.fenterex.ConfigLoader;
import com.fenterex.ExitDialogHelper;
import com.fenterex.FloatWindowManager;
import com.fenterex.OaidCache;
import com.fenterex.PermissionRequester;
import com.fenterex.SdkHolder;
import com.fenterex.SdkInitializer;
import com.fenterex.SdkLoginManager;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.analytics.ActionLogImp;
import com.fenterex.lib.bean.LSLogActionData;
import com.fenterex.lib.bean.LogActionBean;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.http.HttpClient;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;
import com.fenterex.lib.platform.CorePlatform;
import com.fenterex.lib.service.OnlineService;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.utils.NetworkUtil;
import com.fenterex.lib.utils.ThreadPool;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.fenterex.lib.views.weidgets.PromptDialog;
import com.belviren.NativeBridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：游戏SDK核心类
 */
public abstract class GameCore implements ILSApi {

    /**
     * Static helper that posts a form map through the shared HttpClient and reports to the given
     * callback; it does not touch sdkapi or the handler.
     */
    public static void paySecondRequest(Context context, String url, HashMap<String, String> params, Callback callback) {
        HttpClient.getInstance().postMap(context, url, params, callback, true, true);
    }

    /**
     * Platform object every forwarding path delegates to; null until the SdkInitializer listener
     * in initSdkPlatform assigns it, and set back to null in onDestroy, so each use checks it for
     * null first.
     */
    public static ILSApi sdkapi;
    /**
     * Computed once when the class loads; getSDKVersion returns this same value on every call.
     */
    private static final String sdkVersion = NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{});
    public static SDKCommonParams sdkCommonParams = null;
    /**
     * True once the OAID callback arrives (onOaidSuccess) or the 2000 ms fallback message 2 fires;
     * reset to false at the start of initAndRequestPermissions.
     */
    private boolean contextReady;
    /**
     * Set before SdkInitializer is started so that neither startSdkIfReady nor message 2 can start
     * the platform a second time.
     */
    private boolean platformInitializing;
    /**
     * Set by startSdkIfReady; message 2 starts the platform only when this is true, so a late
     * timeout alone never starts it.
     */
    private boolean startRequested;
    /**
     * Listeners registered by the game, kept without duplicates; the proxy built in addCallback
     * reads this live list on every call.
     */
    private final ArrayList<LSListener> listeners = new ArrayList();
    /**
     * Set only when a role-enter report starts OnlineService; onRestart and onStop send their
     * broadcast only while it is non-null.
     */
    private Intent serviceIntent = null;


    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise.
     * addCallback should come first, because the privacy-denial and pay-failure paths call the
     * CoreData listener without checking it for null. The rest of startup runs later on the main
     * thread via message 1, so this method returns right away.
     */
    @Override
    @Deprecated
    public void init(Context context) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        CoreData.getInstance().refreshSDKActivity((Activity) context);
        ConfigLoader.load(context);
        handler.sendEmptyMessage(1);
    }

    public static String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * The context is ignored; the value comes straight from AppState.
     */
    public static boolean getSDKPayShow(Context context) {
        return AppState.payShow;
    }

    public static String getSDKDev(Context context) {
        return DeviceIdentity.getDeviceId(context);
    }

    /**
     * Returns null when no user is held by CoreData, for example before login or after a failed
     * one; getUserId and getUserName follow the same rule.
     */
    public static String getToken(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getToken();
        }
        return null;
    }

    public static String getUserId(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getUid();
        }
        return null;
    }

    public static String getUserName(Context context) {
        if (CoreData.getInstance().getUser() != null) {
            return CoreData.getInstance().getUser().getNick();
        }
        return null;
    }

    public static String getRefer(Context context) {
        return AppState.getRefer(context);
    }

    /**
     * Posts the JSON to ConfigLoader.headerTemplate with no callback; any exception is printed and
     * dropped, so the caller never learns of a failure.
     */
    public void ael(JSONObject share) {
        try {
            HttpClient.getInstance()
                    .postJson(CoreData.getInstance().getContext(), ConfigLoader.headerTemplate, share,
                            null, false, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A callback is added once even if passed several times, and a null callback is ignored. The
     * proxy is built only on the first call that finds no CoreData listener; later callbacks are
     * reached because the proxy iterates the live list.
     */
    @Override
    public void addCallback(LSListener callback) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }

        if (CoreData.getInstance().getListener() == null) {
            LSListener warp = (LSListener) Proxy
                    .newProxyInstance(LSListener.class.getClassLoader(),
                            new Class[]{LSListener.class}, new InvocationHandler() {

                                // Each listener method call is replayed on every registered
                                // listener in the order they were added. An exception thrown by
                                // one listener propagates as InvocationTargetException, and the
                                // remaining listeners are skipped. The proxy always returns null.
                                @Override
                                public Object invoke
                                        (Object proxy, Method method,
                                         Object[] args) throws IllegalAccessException,
                                        InvocationTargetException {
                                    Iterator<LSListener> iterator = listeners.iterator();
                                    while (iterator.hasNext()) {
                                        LSListener listener = iterator.next();
                                        method.invoke(listener, args);
                                    }
                                    return null;
                                }
                            });
            CoreData.getInstance().setListener(warp);
        }
    }

    /**
     * Main-looper handler through which all game calls pass. The message codes are 1 (start after
     * init), 2 (OAID wait timeout), 10 (login), 11 (logout), 100 (pay), 200 (role report) and 201
     * (action log).
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A platform left over from an earlier start is re-initialised directly,
                    // skipping the privacy dialog and permission flow.
                    if (sdkapi != null) {
                        ((BasePlatform) sdkapi).initPlatform(contextOf(GameCore.this));
                    } else {
                        PrivacyPolicyDialog.show(contextOf(GameCore.this), new PrivacyPolicyDialog.Callback() {
                            @Override
                            public void onAgreed() {
                                // Network preloading runs on the thread pool, so the permission
                                // request below starts without waiting for it.
                                ThreadPool.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetworkUtil.preload(contextOf(GameCore.this));
                                    }
                                });
                                initAndRequestPermissions(GameCore.this);
                            }

                            @Override
                            public void onDenied() {
                                CoreData.getInstance().getListener().exit();
                            }
                        });
                    }
                    break;
                // Fallback after the 2000 ms delay from startSdkIfReady: the context is treated as
                // ready even without an OAID, and the platform starts only if a start was
                // requested and none is already running.
                case 2:
                    contextReady = true;
                    if (startRequested && !platformInitializing) {
                        initSdkPlatform();
                    }
                    break;
                // If the platform is not built yet, or the message holds no Context, the listener
                // gets login code -1 instead of a platform login.
                case 10:

                    if (sdkapi != null && msg.obj instanceof Context) {
                        sdkapi.login((Context) msg.obj);
                    } else {
                        if (CoreData.getInstance().getListener() != null) {
                            CoreData.getInstance().getListener().login(-1,
                                    NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        }
                    }
                    break;
                case 11:

                    if (sdkapi != null && msg.obj instanceof Context) {
                        sdkapi.logout((Context) msg.obj);
                    }
                    break;
                // Pay checks run in order: a missing order, then no logged-in user, then no
                // platform. Each failure shows a toast and reports paySuccess with -1. The order
                // is stored in CoreData before the login check, so it is kept even when login
                // fails.
                case 100: {
                    Bundle data = msg.getData();
                    LSOrder order = (LSOrder) data.getSerializable(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    Context context = (Context) msg.obj;

                    if (order == null) {
                        ToastUtil.toast(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1,
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        // The return leaves handleMessage directly; nothing after the switch runs,
                        // so skipping the break has no effect.
                        return;
                    }
                    CoreData.getInstance().setOrder(order);

                    if (!isLogin(context)) {
                        ToastUtil.toast(context, NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1,
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        return;
                    }

                    if (sdkapi != null) {
                        sdkapi.pay(context, order);
                    } else {
                        ToastUtil.toast(contextOf(GameCore.this),
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                        CoreData.getInstance().getListener().paySuccess(-1,
                                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                    }
                }
                break;
                // The report goes to the platform first. Only a role-enter event starts
                // OnlineService with the JSON as a string extra and shows the prompt dialog. The
                // intent is kept in serviceIntent for the later broadcasts.
                case 200:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (sdkapi != null) {
                        sdkapi.reportData(jsonObject);
                    }
                    if (jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})) == LSEventData.EVENT_ENTER_ROLEINFO) {
                        serviceIntent = new Intent(GameCore.contextOf(GameCore.this),
                                OnlineService.class);
                        serviceIntent.putExtra(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}),
                                jsonObject.toString());
                        contextOf(GameCore.this).startService(serviceIntent);
                        PromptDialog.showPrompt(contextOf(GameCore.this), jsonObject);
                    }
                    break;
                case 201:

                    if (sdkapi != null) {
                        sdkapi.logAction(contextOf(GameCore.this), (LSLogActionData) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Supplied by the subclass; initSdkPlatform uses it only on the onShow path, while onHide
     * builds a CorePlatform instead.
     */
    public abstract ILSApi getPlatform(Context context, GameData data, LSListener listener);

    /**
     * Clears all three start flags, then asks for the OAID asynchronously. The flag read from
     * AccountStore defaults to true, so on a fresh store the permission request is made. When it
     * reads false, permissions are skipped and startSdkIfReady runs at once.
     */
    static void initAndRequestPermissions(GameCore caller) {
        caller.contextReady = false;
        caller.startRequested = false;
        caller.platformInitializing = false;
        OaidCache.requestOaid(CoreData.getInstance().getContext(), new CoreOaidCallback(caller));
        boolean first = AccountStore.getBoolean(CoreData.getInstance().getContext(),
                NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), true);
        if (!first) {
            caller.startSdkIfReady();
            return;
        }
        List<String> permissionsToRequest = new ArrayList<>();
        permissionsToRequest.add(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        permissionsToRequest.add(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        // The third permission is added only below API 29 (Android 10), so newer devices are asked
        // for two.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissionsToRequest.add(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        }

        // The permission result goes to CoreStartCallback, which holds the caller.
        PermissionRequester.getInstance()
                .request(CoreData.getInstance().getActivity(), new CoreStartCallback(caller),
                        permissionsToRequest.toArray(new String[0]));
    }



    /**
     * Starts the platform at once if the OAID callback has arrived or a non-empty OAID is cached,
     * and no start is running. Otherwise it schedules message 2 in 2000 ms. For example, with no
     * cached OAID and no callback yet, message 2 fires two seconds later; it sees startRequested
     * true and platformInitializing false, so it calls initSdkPlatform. If the OAID is cached, the
     * start happens here and no delayed message is sent.
     */
    final void startSdkIfReady() {
        startRequested = true;
        if ((contextReady || !TextUtils.isEmpty(OaidCache.getOaid(CoreData.getInstance().getContext())))
                && !platformInitializing) {
            initSdkPlatform();
        } else if (!contextReady) {
            handler.sendEmptyMessageDelayed(2, 2000);
        }
        // With the empty permission array, the loop body never runs, and ActionLogImp receives
        // request code 1024 with two empty arrays.
        int requestCode = 1024;
        String[] permList = {};
        int[] resultList = new int[permList.length];
        for (int i = 0, resultListLength = resultList.length; i < resultListLength; i++) {
            String perm = permList[i];
            resultList[i] = CoreData.getInstance().getContext()
                    .checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid());
        }
        ActionLogImp.onRequestPermissionsResult(requestCode, permList, resultList);
    }

    /**
     * The flag is raised before anything else so that repeated triggers from startSdkIfReady or
     * message 2 do nothing. The state listener is assigned before SdkInitializer.init so that an
     * early onShow or onHide callback is not missed.
     */
    private void initSdkPlatform() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        platformInitializing = true;
        SdkInitializer.getInstance().listener = new SdkHolder.StateListener() {
            @Override
            public void onShow() {
                Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                sdkapi = getPlatform(contextOf(GameCore.this),
                        SdkHolder.gameData, CoreData.getInstance().getListener());
                ((BasePlatform) sdkapi).initPlatform(contextOf(GameCore.this));
                if (taskRunner != null) {
                    taskRunner.flush();
                }
            }

            @Override
            public void onHide() {
                Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                sdkapi = new CorePlatform(contextOf(GameCore.this),
                        SdkHolder.gameData, CoreData.getInstance().getListener());
                ((BasePlatform) sdkapi).initPlatform(contextOf(GameCore.this));
                if (taskRunner != null) {
                    taskRunner.flush();
                }
            }
        };
        SdkInitializer.getInstance().init(CoreData.getInstance().getContext());
    }


    /**
     * Only sets the flag; it does not start the platform. A start still has to come from
     * startSdkIfReady or the delayed message 2.
     */
    static void onOaidSuccess(GameCore caller) {
        caller.contextReady = true;
    }

    /**
     * The caller argument is ignored; the context always comes from CoreData.
     */
    static Context contextOf(GameCore caller) {
        return CoreData.getInstance().getContext();
    }

    /**
     * Lifecycle forwards are posted here; it is started in the constructor and flushed once sdkapi
     * is assigned.
     */
    private final MainThreadDispatcher taskRunner = new MainThreadDispatcher();

    public GameCore() {
        taskRunner.start();
    }

    /**
     * Exit goes through ExitDialogHelper whether or not a platform exists.
     */
    @Override
    public void exit(Context context) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        ExitDialogHelper.getInstance().exitGame(context);
    }


    @Override
    public void init(Activity activity) {
        this.init((Context) activity);
    }

    /**
     * Reports not logged in until the platform exists, which is why a pay before startup completes
     * fails at the login check.
     */
    @Override
    public boolean isLogin(Context context) {
        if (sdkapi != null) {
            return sdkapi.isLogin(context);
        }
        return false;
    }

    /**
     * Tries three logins in turn. First the stored account and password. If either is empty, it
     * tries the last entry of the cached account list, which is also saved as the current account.
     * With no cached accounts, it asks for a quick login using DeviceIdentity.getRandomNumber with
     * 6.
     */
    public void l(Context context) {
        String user_account = AccountStore.getAccount(context);
        String user_password = AccountStore.getPassword(context);
        if (!"".equals(user_account) && !"".equals(user_password)) {
            SdkLoginManager.getInstance()
                    .loginWithPassword(context, user_account, user_password, null);
        } else {
            //若无用户登录账号则自动拉取缓存账号
            ArrayList<AccountInfo> list =
                    (ArrayList<AccountInfo>) AccountStorage.loadAccounts(context);
            if (list.size() > 0) {
                user_account = list.get(list.size() - 1).getAccount();
                user_password = list.get(list.size() - 1).getPassword();

                AccountStore.saveAccount(context, user_account);
                AccountStore.savePassword(context, user_password);

                SdkLoginManager.getInstance()
                        .loginWithPassword(context, user_account, user_password, null);
            } else {
                SdkLoginManager.getInstance()
                        .requestQuickLogin(context,
                                DeviceIdentity.getRandomNumber(context, 6), null);
            }
        }
    }

    /**
     * Login runs on the main thread through message 10; if the platform is not ready then, the
     * listener gets -1.
     */
    @Override
    public void login(Context context) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        handler.obtainMessage(10, context).sendToTarget();
    }

    /**
     * With no platform, nothing is sent and no listener callback is made, unlike login, which
     * reports -1.
     */
    @Override
    public void logout(Context context) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        if (sdkapi == null) {
            return;
        }
        handler.obtainMessage(11, context).sendToTarget();
    }

    /**
     * Each lifecycle forward is posted to taskRunner and checks sdkapi when it runs, not when
     * posted, so events queued before startup reach the platform after the flush.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onActivityResult(requestCode, resultCode, data);
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    /**
     * The platform is destroyed before the static reference is cleared. Clearing listeners leaves
     * the CoreData proxy in place, but later callbacks then reach no one. Removing all handler
     * messages also cancels a pending message 2 fallback.
     */
    @Override
    public void onDestroy() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
        sdkapi = null;
        listeners.clear();
        FloatWindowManager.getInstance().destroy();
        ErrorReportWorker.getInstance().release(CoreData.getInstance().getContext());
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onNewIntent(intent);
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onPause() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onPause();
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }


    @Override
    public void onRestart() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRestart();
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
        // Sent only after a role-enter report has started OnlineService; onStop does the same.
        if (null != serviceIntent) {
            CoreData.getInstance().getContext()
                    .sendBroadcast(new Intent(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onRequestPermissionsResult(requestCode, permissions,
                            grantResults);
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onResume() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onResume();
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onStart() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStart();
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
    }

    @Override
    public void onStop() {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        taskRunner.post(new MainThreadDispatcher.MainThreadTask() {
            @Override
            public void run() {
                if (sdkapi != null) {
                    sdkapi.onStop();
                    Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
                }
            }
        });
        if (null != serviceIntent) {
            CoreData.getInstance().getContext()
                    .sendBroadcast(new Intent(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * The order travels in the message bundle under the same key that case 100 reads, so LSOrder
     * must be Serializable for the cast there to hold.
     */
    @Override
    public void pay(Context context, LSOrder order) {
        Logger.i(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        Message msg = handler.obtainMessage(100, context);
        Bundle data = msg.getData();
        data.putSerializable(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}), order);
        msg.sendToTarget();
    }

    @Override
    public void reportData(JSONObject jsonObject) {

        // Example: an update-role event builds a bean with eid 405 and overwrites its status code
        // with 1. It is logged through logAction, then reported with reportRole, sent to the
        // platform via message 200, and passed to ActionLogImp. An exit event skips the bean but
        // keeps share true, so it is still forwarded.
        int action = jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}));
        boolean share = true;
        // every action but the exit is logged; only role create, enter and update and the exit are forwarded
        if (action != LSEventData.EVENT_EXIT) {
            LogActionBean bean = new LogActionBean(
                    (jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{}))));
            bean.setAccountId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setChannelId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setGameId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setDeviceId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setProductName(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setPlatform(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setServerId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setRoleId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setOrderId(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setTimestamp(jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setStatusCode(jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setSourceName(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setEventName(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setSceneCode(jsonObject.optInt(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setEventType(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})))
                    .setExtraData(jsonObject.optString(NativeBridge.oOoOo00Oo0Oo(new byte[]{}, new byte[]{})));

            switch (action) {
                case LSEventData.EVENT_CREATE_ROLEINFO:
                    bean.withEid(400);
                    break;
                case LSEventData.EVENT_ENTER_ROLEINFO:
                    bean.withEid(401);
                    break;
                case LSEventData.EVENT_UPDATE_ROLEINFO:
                    bean.withEid(405).setStatusCode(1);
                    break;
                // Any other action is still logged but is not reported or forwarded.
                default:
                    share = false;
                    break;
            }
            logAction(CoreData.getInstance().getContext(), bean);
        }

        if (share) {
            HttpClient.getInstance()
                    .reportRole(CoreData.getInstance().getContext(), jsonObject,
                            null);
            handler.obtainMessage(200, jsonObject).sendToTarget();

            // A failure in ActionLogImp is printed and dropped, so reporting continues after it.
            try {
                ActionLogImp.handleEvent(new LSEventData(jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The endpoint is ConfigLoader.logActionUrl with the event id appended (for example 401 for
     * role enter). The same data is then handed to the platform on the main thread via message
     * 201.
     */
    @Override
    public void logAction(Context context, LSLogActionData data) {
        HttpClient.getInstance()
                .postWithDeviceInfo(context, ConfigLoader.logActionUrl + data.getEid(),
                        data.toJSONObject(), true);
        handler.obtainMessage(201, data).sendToTarget();
    }

    /**
     * Only Activity contexts replace the stored SDK activity; any other context is ignored.
     */
    @Override
    public void setContext(Context context) {
        if (context instanceof Activity) {
            CoreData.getInstance().refreshSDKActivity((Activity) context);
        }
    }

}
