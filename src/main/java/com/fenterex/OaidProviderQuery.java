/*
 * Reads an OAID from a content provider at a decoded URI, passing the caller's package name as the
 * selection argument. It takes a string column from the first row and parses it as JSON, then
 * joins two numeric fields with a decoded separator. If the query or parsing fails, it returns a
 * decoded fallback string.
 */
package com.fenterex;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidProviderQuery {
    private static final String providerUri = com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{});

    public static String queryOaid(Context context) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(providerUri);
        ContentResolver resolver = context.getContentResolver();
        String oaid = null;
        Cursor cursor;
        try {
            // The package name goes in as the only selection argument, and no projection,
            // selection or sort order is given.
            cursor = resolver.query(uri, null, null, new String[]{packageName}, null);
            try {
                if (cursor != null) {
                    cursor.moveToFirst();
                    // The column index depends on the row width. Five or more columns read index
                    // 4, three or four read index 0, and two or fewer leave oaid null.
                    if (cursor.getColumnCount() > 4) {
                        oaid = cursor.getString(4);
                    } else if (cursor.getColumnCount() > 2) {
                        oaid = cursor.getString(0);
                    }
                }
            } catch (Throwable throwable) {
                // The cursor is closed before the error is rethrown, and the outer catch then
                // swallows it, so oaid stays as it was.
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable throwable) {
        }

        // An empty or missing value skips parsing and goes straight to the fallback return.
        if (!TextUtils.isEmpty(oaid)) {
            try {
                JSONObject jsonObject = new JSONObject(oaid);
                // Both fields default to 1 when absent. With values 12 and 34, the result is "12",
                // then the separator, then "34".
                long firstValue = jsonObject.optLong(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), 1L);
                String separator = com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{});
                long secondValue = jsonObject.optLong(com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{}), 1L);
                return (firstValue + separator + secondValue);
            } catch (JSONException e) {
            }
        }
        // Reached on an empty value or invalid JSON.
        return com.belviren.NativeBridge.decodeString(new byte[]{}, new byte[]{});
    }
}
