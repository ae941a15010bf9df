package com.fenterex.lib.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenterex.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    @Test
    public void savedAccountsNeedTheirFileWhoseNameIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        AccountInfo info = new AccountInfo();
        info.setAccount("10001");
        info.setUid("7");
        info.setPassword("secret");
        AccountStorage.saveAccount(context, info);
        // The storage state and the folder and file names are hidden, so no file is found:
        // nothing is kept, and loading answers an empty list.
        assertTrue(AccountStorage.loadAccounts(context).isEmpty());
        AccountStorage.removeAccount(context, "10001");
        assertTrue(AccountStorage.loadAccounts(context).isEmpty());
    }
}
