package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenterex.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

    @Test
    public void deviceIdIsTheStoredOneElseAHashOfTheDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing stored and no id readable: the id is the hash of a random UUID, but the hash's
        // algorithm name is hidden (""), so the id made is "".
        assertEquals("", DeviceIdentity.getDeviceId(app));
        AccountStore.putString(app, "", "stored-id"); // the key is hidden, "" at run time
        assertEquals("stored-id", DeviceIdentity.getDeviceId(app));
    }
}
