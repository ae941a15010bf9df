/*
 * Round-trips a JSON account list containing non-ASCII text through ZipString. The packed form
 * must be a single line that no longer shows the keys, and unpacking must restore the exact
 * string.
 */
package com.fenterex.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipStringTest {

    @Test
    public void packsToOneLineAndBack() {
        String json = "[{\"account\":\"10001\",\"password\":\"密码\"}]";
        String packed = ZipString.json2ZipString(json);
        assertTrue(!packed.contains("\n") && !packed.contains("account"));
        assertEquals(json, ZipString.zipString2Json(packed));
    }
}
