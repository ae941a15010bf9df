/*
 * Tests UpdateInstaller.installApk in three cases: a missing file, an unchecked install through
 * LSUpdateProvider, and a failed MD5 check. It also tests where applyUpdate stops. Each installApk
 * outcome arrives through its callback into results. tearDown resets the static expectedMd5 so a
 * digest set by one test doesn't check the next test's file.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.fenterex.lib.model.AppState;
import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * results.get(0) and get(1) rely on each installApk call adding exactly one entry, in call
     * order.
     */
    private final List<Boolean> results = new ArrayList<>();

    @After
    public void tearDown() {
        UpdateInstaller.expectedMd5 = null;
    }

    /**
     * Writes a three-byte update.apk into the provider's directory, replacing any earlier copy.
     */
    private File apk() throws Exception {
        File file = new File(LSUpdateProvider.getDirectory(app), "update.apk");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void installsThroughTheProviderOrToastsAMissingFile() throws Exception {
        // A file that doesn't exist gives false at once and shows a toast.
        UpdateInstaller.installApk(app, new File(app.getCacheDir(), "none.apk"), results::add);
        assertEquals(false, results.get(0));
        assertNotNull(ShadowToast.getLatestToast());

        // Registering the provider under this authority lets the content resolver route the query
        // below to it.
        Robolectric.setupContentProvider(LSUpdateProvider.class, app.getPackageName() + ".lsupdate");
        UpdateInstaller.installApk(app, apk(), results::add); // no MD5 given: installed unchecked
        assertEquals(true, results.get(1));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The content URI names only the file, not its directory path.
        assertEquals("content://cn.belrorel.lsupdate/update.apk", intent.getData().toString());
        // The read grant lets the installing app open the content URI without its own storage
        // access.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider's row has the display name in column 0 and the size in bytes in column 1; 3
        // matches the bytes that apk() wrote.
        try (Cursor cursor = app.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst()); // the provider finds the file in the download folder
            assertEquals("update.apk", cursor.getString(0));
            assertEquals(3, cursor.getLong(1));
        }
    }

    @Test
    public void anMd5CheckEndsAtTheHiddenDigestNameAndDeletesTheFile() throws Exception {
        File file = apk();
        UpdateInstaller.expectedMd5 = "5289df737df57326fcdd22597afb1fac"; // the real MD5 of 1, 2, 3
        UpdateInstaller.installApk(app, file, results::add);
        // The digest check runs off the main thread and posts its outcome, so the test polls up to
        // 500 times at 10 ms.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(false), results);
        // A failed check deletes the downloaded file and starts no install.
        assertFalse(file.exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void applyUpdateStopsAtTheHiddenFileNameCheck() throws Exception {
        // Every key is hidden: one value is the title, MD5, address, update type and change log.
        assertThrows(NullPointerException.class,
                () -> UpdateInstaller.applyUpdate(app, new JSONObject("{\"\":\"https://example.com/a.apk\"}")));
        // updateAvailable is already true when applyUpdate throws.
        assertTrue(AppState.updateAvailable);
    }
}
