/*
 * Turns a login server's JSON reply into stored account data and a pending SDK entry URL.
 * handleLoginResponse clears three AppState limits and checks the status code. It then calls
 * saveLoginInfo on the login string before handleConfig on the config string, and only afterwards
 * sets the limits from the reply. saveLoginInfo persists fields through AccountStore and
 * AccountStorage and sets the CoreData user. handleConfig fills ConfigLoader's static URLs, sets
 * the real-name and adult flags and hands at most one entry URL to SdkLoginManager. Every JSON key
 * is a string returned by NativeBridge.decodeText.
 */
package com.fenterex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.AccountStorage;
import com.fenterex.lib.utils.DeviceIdentity;
import com.fenterex.lib.utils.ToastUtil;
import com.belviren.NativeBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static, so calls share state only through AppState, ConfigLoader, CoreData,
 * SdkLoginManager and the account stores.
 */
public class LoginResponseParser {

    public static void handleConfig(Context ctx, String configJson, boolean isQuickLogin) throws JSONException {
        // An empty config returns before the flags are reset and before the pending entry is
        // cleared, so both keep whatever an earlier login left.
        if (configJson.equals("")) return;
        JSONObject root = new JSONObject(configJson);
        if (!root.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            // The URL list arrives as a string holding a JSON array, so it is read with getString
            // and parsed again; each element is saved in order.
            JSONArray urls = new JSONArray(root.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{})));
            for (int i = 0; i < urls.length(); i++) {
                AccountStore.saveUrl(ctx, urls.getString(i));
            }
        }

        if (!root.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            JSONObject payConfig = new JSONObject(root.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{})));
            if (!payConfig.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                // The pay URL reaches ConfigLoader even when empty, but it is persisted to
                // AccountStore only when non-empty.
                ConfigLoader.payUrl = payConfig.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
                if (!payConfig.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{})).equals("")) {
                    AccountStore.putString(CoreData.getInstance().getContext(), NativeBridge.decodeText(new byte[]{}, new byte[]{}), ConfigLoader.payUrl);
                }
            }
            if (!payConfig.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                ConfigLoader.menuTabTwoUrl = payConfig.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            }
            if (!payConfig.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                ConfigLoader.menuTabOneUrl = payConfig.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            }
            if (!payConfig.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                ConfigLoader.menuTabThreeUrl = payConfig.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            }
        }
        // optJSONArray yields null when the key is missing or its value is not an array, which the
        // check below treats like an empty list.
        JSONArray links = root.optJSONArray(NativeBridge.decodeText(new byte[]{}, new byte[]{}));

        // Both flags are cleared and the previous pending entry dropped before any early return,
        // so a config without links leaves no pending entry.
        AppState.hasRealNameFlag = false;
        AppState.hasAdultFlag = false;
        SdkLoginManager.getInstance().clearPendingEntry();
        if (links == null || links.length() == 0) return;

        // Only the first link is used; any further entries are ignored.
        String entryUrl = links.getString(0);
        String encodedInfo = getRawQueryParameter(Uri.parse(entryUrl), NativeBridge.decodeText(new byte[]{}, new byte[]{}));
        HttpRequest.Mode mode;
        if (encodedInfo != null) {
            // Drop the recognised frame URLs from the encoded list, then re-encode what is left into the entry URL
            String decodedInfo = new String(Base64.decode(Uri.decode(encodedInfo).getBytes(), Base64.DEFAULT));
            // String.split takes a regular expression, and trailing empty pieces are discarded.
            ArrayList<String> frameUrls = new ArrayList<>(Arrays.asList(decodedInfo.split(NativeBridge.decodeText(new byte[]{}, new byte[]{}))));
            for (Iterator<String> iterator = frameUrls.iterator(); iterator.hasNext(); ) {
                Uri frameUrl = Uri.parse(iterator.next());
                // URLs without a path are never matched and stay in the list.
                if (frameUrl.getPath() != null) {
                    // A URL matching the first marker only sets the real-name flag and is removed,
                    // even if it would also match the second marker.
                    if (frameUrl.getPath().contains(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                        AppState.hasRealNameFlag = true;
                    } else if (frameUrl.getPath().contains(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
                        AppState.hasAdultFlag = true;
                    } else {
                        // Unmatched URLs skip the remove below and are kept.
                        continue;
                    }
                    iterator.remove();
                }
            }

            // If every URL was a recognised frame, the method returns with the flags set but no
            // pending entry.
            if (frameUrls.size() <= 0) return;
            StringBuilder frameUrlsSb = new StringBuilder();
            for (String url : frameUrls) {
                frameUrlsSb.append(url).append(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            }
            // Each URL got the separator appended, so one trailing character is deleted after the
            // loop.
            frameUrlsSb.deleteCharAt(frameUrlsSb.length() - 1);
            // NO_WRAP keeps the Base64 text on one line, and Uri.encode escapes it for the query
            // string. replace swaps every occurrence of the raw encoded value in the URL, not only
            // the parameter.
            entryUrl = entryUrl.replace(encodedInfo, Uri.encode(Base64.encodeToString(frameUrlsSb.toString().getBytes(), Base64.NO_WRAP)));
            // Both branches pick the mode the same way: PASSWORD for a normal login, QUICK for a
            // quick login.
            if (!isQuickLogin) {
                mode = HttpRequest.Mode.PASSWORD;
            } else {
                mode = HttpRequest.Mode.QUICK;
            }
        } else {
            if (!isQuickLogin) {
                mode = HttpRequest.Mode.PASSWORD;
            } else {
                mode = HttpRequest.Mode.QUICK;
            }
        }
        SdkLoginManager.getInstance().setPendingEntry(mode, entryUrl);
    }

    // The value of a query parameter as the url writes it, still escaped; null when it is absent
    static String getRawQueryParameter(Uri uri, String name) {
        String query = uri.getEncodedQuery();
        // The raw query is split on '&' without decoding, so escaped characters in values survive.
        // For "a=1&b=x%3D", asking for "b" returns "x%3D".
        for (String pair : query == null ? new String[0] : query.split("&")) {
            // The limit of 2 keeps any further '=' inside the value; a pair with no '=' at all,
            // such as "a" in "a&b=2", returns an empty string.
            String[] nameValue = pair.split("=", 2);
            if (Uri.decode(nameValue[0]).equals(name)) {
                return nameValue.length > 1 ? nameValue[1] : "";
            }
        }
        return null;
    }

    public static void saveLoginInfo(Context ctx, String dataStr, String inputAccount, String inputPassword) throws JSONException {
        // An empty login string makes this constructor throw a JSONException, which
        // handleLoginResponse reports and rethrows.
        JSONObject data = new JSONObject(dataStr);
        String uid = data.optString(NativeBridge.decodeText(new byte[]{}, new byte[]{}), "");
        String phone = data.optString(NativeBridge.decodeText(new byte[]{}, new byte[]{}), "");
        // When no account was typed, the uid from the reply becomes the account name, and that
        // name is saved before any other field.
        String account = TextUtils.isEmpty(inputAccount) ? uid : inputAccount;
        AccountStore.saveAccount(ctx, account);
        String token = "";
        // isNull is true both for an absent key and for a JSON null, so each optional field keeps
        // its empty default in either case.
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            token = data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
        }

        String nick = "";
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            nick = data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            AccountStore.putString(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{})));
        }

        String idcard = "";
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            idcard = data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            AccountStore.putString(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{})));
        }

        String money = "";
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            // The amount must be numeric in the JSON; getInt throws on other text, which aborts
            // the rest of the save.
            money = "" + data.getInt(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            AccountStore.putString(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), "" + data.getInt(NativeBridge.decodeText(new byte[]{}, new byte[]{})));
        }

        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            // Each of these three booleans is stored as true whenever the field's text differs
            // from a fixed string, including when the field is an empty string.
            AccountStore.putBoolean(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), !NativeBridge.decodeText(new byte[]{}, new byte[]{}).equals(data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}))));
        }
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            AccountStore.putBoolean(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), !NativeBridge.decodeText(new byte[]{}, new byte[]{}).equals(data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}))));
        }
        if (!data.isNull(NativeBridge.decodeText(new byte[]{}, new byte[]{}))) {
            AccountStore.putBoolean(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), !NativeBridge.decodeText(new byte[]{}, new byte[]{}).equals(data.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}))));
        }

        // A typed password wins over the reply; otherwise the reply's value, or an empty string,
        // is saved.
        String password = TextUtils.isEmpty(inputPassword) ? data.optString(NativeBridge.decodeText(new byte[]{}, new byte[]{}), "") : inputPassword;
        AccountStore.savePassword(ctx, password);
        AccountStore.setLoggedIn(ctx, true);

        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setUid(uid);
        info.setPassword(password);
        info.setToken(token);
        info.setNick(nick);
        info.setPhone(phone);
        info.setIdcard(idcard);
        info.setMoney(money);
        info.setAppname(DeviceIdentity.getAppName(ctx));
        // The login time here and the timestamp stored below come from separate clock reads, so
        // they can differ by a few milliseconds.
        info.setLoginTime(System.currentTimeMillis());

        AccountStorage.saveAccount(ctx, info);
        CoreData.getInstance().setUser(info);
        AccountStore.saveUid(ctx, uid);
        // The last-login time is keyed by the account name itself.
        AccountStore.putLong(ctx, account, System.currentTimeMillis());
    }

    public static void saveUserAccount(Context ctx, String uid, String account, String password, String phone) {
        AccountInfo target = new AccountInfo();

        // Looks for a stored record with the same account name. The first match is edited in
        // place; without a match, a fresh AccountInfo is filled.
        for (AccountInfo info : AccountStorage.loadAccounts(ctx)) {
            if (info.getAccount().equals(account)) {
                target = info;
                break;
            }
        }

        // uid and phone replace stored values only when non-empty, while the password is always
        // overwritten, even with an empty one.
        if (!TextUtils.isEmpty(uid)) target.setUid(uid);
        target.setAccount(account);
        target.setPassword(password);
        if (!TextUtils.isEmpty(phone)) target.setPhone(phone);
        target.setAppname(DeviceIdentity.getAppName(ctx));
        target.setLoginTime(System.currentTimeMillis());

        AccountStorage.saveAccount(ctx, target);
        CoreData.getInstance().setUser(target);
        // The saved uid is the record's uid, which is the stored one when the uid argument was
        // empty.
        AccountStore.saveUid(ctx, target.getUid());
        AccountStore.putLong(ctx, account, System.currentTimeMillis());
    }

    public static boolean handleLoginResponse(Context ctx, String responseBody, String accountInput, String passwordInput, boolean isQuick) throws JSONException {
        // The limits are cleared first, so a failed or rejected login always leaves them false.
        AppState.needBindIdcard = false;
        AppState.antiAddictionEnabled = false;
        AppState.playtimeLimited = false;
        try {
            if (TextUtils.isEmpty(responseBody)) {
                // An empty body is turned into an exception so it passes through the same
                // report-and-rethrow path as parse errors.
                throw new NullPointerException(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            }
            JSONObject root = new JSONObject(responseBody);
            int statusCode = root.getInt(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            String message = root.getString(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
            // Status 0 is the only success code; any other code shows the server's message and
            // returns false.
            if (statusCode == 0) {
                JSONObject data = root.getJSONObject(NativeBridge.decodeText(new byte[]{}, new byte[]{}));
                String loginData = data.optString(NativeBridge.decodeText(new byte[]{}, new byte[]{}), "");
                String configData = data.optString(NativeBridge.decodeText(new byte[]{}, new byte[]{}), "");
                // Login data is saved before the config is handled. If saving throws, the config
                // and the limits below are skipped.
                LoginResponseParser.saveLoginInfo(ctx, loginData, accountInput, passwordInput);
                LoginResponseParser.handleConfig(ctx, configData, isQuick);
                // optInt defaults to 0, so each limit is set only when its field is exactly 1.
                AppState.needBindIdcard = data.optInt(NativeBridge.decodeText(new byte[]{}, new byte[]{}), 0) == 1;
                AppState.antiAddictionEnabled = data.optInt(NativeBridge.decodeText(new byte[]{}, new byte[]{}), 0) == 1;
                AppState.playtimeLimited = data.optInt(NativeBridge.decodeText(new byte[]{}, new byte[]{}), 0) == 1;
                return true;
            } else {
                ToastUtil.mctoast(ctx, message, 0L);
                return false;
            }
        } catch (Exception e) {
            ErrorReportWorker.getInstance().enqueue(ctx, NativeBridge.decodeText(new byte[]{}, new byte[]{}), null, Log.getStackTraceString(e));
            // Because the caught exception is rethrown unchanged, callers see either the
            // JSONException or an unchecked exception such as the NullPointerException above,
            // after the report is queued.
            throw e;
        }
    }

}
