/*
 * Keeps a list of saved logins in one file. loadAccounts reads the whole file, turns it from the
 * ZipString form into JSON, parses AccountInfo entries through AccountStore and drops entries
 * lacking a password, uid or account name. saveAccount and removeAccount each reload that list,
 * change it in memory and rewrite the whole file, so each write replaces the earlier content
 * rather than appending to it. getStorageFile resolves and, if needed, creates the file again on
 * every call.
 */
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
    /**
     * The directory and file names come from NativeBridge.decodeString at class load, and
     * getStorageFile nests the file inside that directory.
     */
    private static final String DIR_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});
    private static final String FILE_NAME = NativeBridge.decodeString(new byte[]{}, new byte[]{});

    // Returns the account file in the app's own files folder, creating its directory and the file when missing.
    private static File getStorageFile(Context context) throws IOException {
        File baseDir;
        // The files folder is used only when the storage state equals the decoded string. Any
        // other state, or a folder that cannot be made, leaves baseDir null and ends in the
        // IOException below.
        if (Environment.getExternalStorageState().equals(NativeBridge.decodeString(new byte[]{}, new byte[]{}))) {
            File filesDir = context.getFilesDir();
            try {
                if (filesDir.isDirectory() || filesDir.mkdirs()) {
                    baseDir = filesDir;
                } else {
                    baseDir = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                baseDir = null;
            }
        } else {
            baseDir = null;
        }
        if (baseDir != null) {
            File dir = new File(baseDir, DIR_NAME);
            if (dir.isDirectory() || dir.mkdirs()) {
                File file = new File(dir, FILE_NAME);
                if (file.isFile() || file.createNewFile()) {
                    return file;
                }
                throw new IOException(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
            }
        }
        // Reached when no base folder was chosen or the subdirectory could not be created.
        throw new IOException(NativeBridge.decodeString(new byte[]{}, new byte[]{}));
    }

    public static List<AccountInfo> loadAccounts(Context context) {
        StringBuilder content = new StringBuilder();
        // Lines are joined without separators, so line breaks in the file never reach the parser.
        // A missing file or a read error is printed and keeps whatever was read so far.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(getStorageFile(context)))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable file yields a new empty list rather than null.
        if (content.length() == 0) {
            return new ArrayList<>();
        }
        List<AccountInfo> accounts = new ArrayList<>();
        List<AccountInfo> parsedAccounts;
        try {
            // Content that fails to unpack or parse gives an empty list, so a caller that then
            // saves rewrites the file with only its own entries.
            parsedAccounts = AccountStore.fromJsonList(ZipString.zipString2Json(content.toString()), AccountInfo.class);
        } catch (Exception e) {
            return accounts;
        }
        try {
            Iterator<AccountInfo> iterator = parsedAccounts.listIterator();
            while (iterator.hasNext()) {
                AccountInfo parsedAccount = iterator.next();
                // Drop entries missing any of the required credentials
                if (TextUtils.isEmpty(parsedAccount.getPassword()) || TextUtils.isEmpty(parsedAccount.getUid()) || TextUtils.isEmpty(parsedAccount.getAccount())) {
                    iterator.remove();
                }
            }
            // Copying happens only after the filter, so an exception while filtering returns an
            // empty list rather than a partly filtered one.
            accounts.addAll(parsedAccounts);
        } catch (Exception e) {
        }
        return accounts;
    }

    public static void saveAccount(Context context, AccountInfo account) {
        // An incomplete account is ignored without touching the file. These are the same three
        // fields that loadAccounts requires.
        if (!TextUtils.isEmpty(account.getAccount()) && !TextUtils.isEmpty(account.getUid()) && !TextUtils.isEmpty(account.getPassword())) {
            List<AccountInfo> accounts = loadAccounts(context);
            ListIterator<AccountInfo> iterator = accounts.listIterator();
            while (iterator.hasNext()) {
                // Matching is by account name only, so saving an existing name replaces its entry,
                // and the new one goes to the end of the list.
                if (iterator.next().getAccount().equals(account.getAccount())) {
                    iterator.remove();
                }
            }
            accounts.add(account);
            // Passing false opens the file for overwrite. Write failures are swallowed, so the
            // caller is not told whether saving worked.
            try (FileWriter fileWriter = new FileWriter(getStorageFile(context), false)) {
                fileWriter.write(ZipString.json2ZipString(AccountStore.toJson(accounts)));
            } catch (Exception e) {
            }
        }
    }

    public static void removeAccount(Context context, String account) {
        List<AccountInfo> accounts = loadAccounts(context);
        // When nothing was loaded there is no rewrite, so an empty or unreadable file is left as
        // it is.
        if (!accounts.isEmpty()) {
            List<AccountInfo> temporaryAccounts = new ArrayList<>();
            Iterator<AccountInfo> it = accounts.iterator();
            while (it.hasNext()) {
                AccountInfo loginBean = it.next();
                // Every entry whose name equals the given one is left out, and the rest keep their
                // order.
                if (!loginBean.getAccount().equals(account)) {
                    temporaryAccounts.add(loginBean);
                }
            }
            try (FileWriter fileWriter = new FileWriter(getStorageFile(context), false)) {
                fileWriter.write(ZipString.json2ZipString(AccountStore.toJson(temporaryAccounts)));
            } catch (Exception e) {
            }
        }
    }
}
