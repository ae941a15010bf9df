package com.fenterex.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenterex.AccountInfo;
import com.fenterex.AccountStore;
import com.belviren.NativeBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class AccountStorage {
    private static final String DIR_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});
    private static final String FILE_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});

    // Returns the account file in the app's own files folder, creating its directory and the file when missing.
    private static File getStorageFile(Context context) throws IOException {
        File externalDir;
        if (Environment.getExternalStorageState().equals(NativeBridge.decodeString(new byte[]{}, new byte[]{}))) {
            File externalDir2 = context.getFilesDir();
            try {
                if (externalDir2.isDirectory() || externalDir2.mkdirs()) {
                    externalDir = externalDir2;
                } else {
                    externalDir = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                externalDir = null;
            }
        } else {
            externalDir = null;
        }
        if (externalDir != null) {
            File dir = new File(externalDir, DIR_NAME);
            if (dir.isDirectory() || dir.mkdirs()) {
                File file = new File(dir, FILE_NAME);
                if (file.isFile() || file.createNewFile()) {
                    return file;
                }
                throw new IOException(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        throw new IOException(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public static List<AccountInfo> loadAccounts(Context context) {
        StringBuilder content = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(getStorageFile(context)))) {
            while (true) {
                String accountStr = bufferedReader.readLine();
                if (accountStr == null) {
                    break;
                }
                content.append(accountStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (content.length() == 0) {
            return new ArrayList<>();
        }
        List<AccountInfo> accounts = new ArrayList<>();
        List<AccountInfo> parseAccounts;
        try {
            parseAccounts = AccountStore.fromJsonList(ZipString.zipString2Json(content.toString()), AccountInfo.class);
        } catch (Exception e) {
            return accounts;
        }
        ArrayList<AccountInfo> parsedList = (ArrayList<AccountInfo>) parseAccounts;
        try {
            Iterator<AccountInfo> iterator = parsedList.listIterator();
            while (iterator.hasNext()) {
                AccountInfo parseAccount = iterator.next();
                // Drop entries missing any of the required credentials
                if (TextUtils.isEmpty(parseAccount.getPassword()) || TextUtils.isEmpty(parseAccount.getUid()) || TextUtils.isEmpty(parseAccount.getAccount())) {
                    iterator.remove();
                }
            }
            accounts.addAll(parseAccounts);
        } catch (Exception e) {
        }
        return accounts;
    }

    public static void saveAccount(Context context, AccountInfo account) {
        if (!TextUtils.isEmpty(account.getAccount()) && !TextUtils.isEmpty(account.getUid()) && !TextUtils.isEmpty(account.getPassword())) {
            List<AccountInfo> accounts = loadAccounts(context);
            ListIterator<AccountInfo> iterator = accounts.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAccount().equals(account.getAccount())) {
                    iterator.remove();
                }
            }
            accounts.add(account);
            try (FileWriter fileWriter = new FileWriter(getStorageFile(context), false)) {
                fileWriter.write(ZipString.json2ZipString(AccountStore.toJson(accounts)));
            } catch (Exception e) {
            }
        }
    }

    public static void removeAccount(Context context, String account) {
        List<AccountInfo> temporaryAccounts;
        List<AccountInfo> accounts = loadAccounts(context);
        ArrayList<AccountInfo> result = (ArrayList<AccountInfo>) accounts;
        if (!result.isEmpty()) {
            List<AccountInfo> temporaryAccounts2 = new ArrayList<>();
            Iterator<AccountInfo> it = result.iterator();
            while (true) {
                boolean hasNext = it.hasNext();
                temporaryAccounts = temporaryAccounts2;
                if (!hasNext) {
                    break;
                }
                AccountInfo loginBean = it.next();
                if (!loginBean.getAccount().equals(account)) {
                    temporaryAccounts.add(loginBean);
                }
                temporaryAccounts2 = temporaryAccounts;
            }
            try (FileWriter fileWriter = new FileWriter(getStorageFile(context), false)) {
                fileWriter.write(ZipString.json2ZipString(AccountStore.toJson(temporaryAccounts)));
            } catch (Exception e) {
            }
        }
    }
}
