package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidCacheTest {
    private final List<Object> results = new ArrayList<>();
    private final OaidCallback callback = new OaidCallback() {
        @Override
        public void onSuccess(String oaid) {
            results.add(oaid);
        }

        @Override
        public void onError(Exception error) {
            results.add(error);
        }
    };

    @Test
    public void requestOaidAnswersThroughThePickedSupplierThenFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start from a fresh cache and factory (statics outlive a test in Robolectric's sandbox)
        Field instance = Class.forName("com.fenterex.OaidCache$Holder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        for (String name : new String[]{"loaded", "oaid"}) {
            Field field = OaidCache.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(instance.get(null), name.equals("loaded") ? false : null);
        }
        Field supplier = SupplierFactory.class.getDeclaredField("supplier");
        supplier.setAccessible(true);
        supplier.set(null, null);
        // The vendor names are hidden (""): Build.DISPLAY contains "", so the reflective provider is
        // picked; its class name "" doesn't load, so the factory falls back to the MSA SDK, whose
        // stand-in finds no certificate and no id service here.
        assertEquals(ReflectionIdSupplier.class, SupplierFactory.getSupplier(app).getClass());
        OaidCache.requestOaid(app, callback);
        assertEquals(1, results.size());
        assertEquals("The MSA SDK gave no OAID", ((OaidException) results.get(0)).getMessage());

        // The second call is answered by the cache (its own error, hidden message), not the SDK.
        OaidCache.requestOaid(app, callback);
        assertEquals(2, results.size());
        assertEquals("", ((OaidException) results.get(1)).getMessage());
        assertNull(OaidCache.getOaid(app));
    }

    @Test
    public void oaidFetcherReadsTheBoundServiceOrReportsThatBindingFailed() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("", ""); // the service's names are hidden
        Binder binder = new OaidInterface2.Stub() {
            @Override
            public String getOAID() {
                return "oaid-1";
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        binder.attachInterface((OaidInterface2) binder, "");
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        new OaidFetcher(app).init(callback);
        ShadowLooper.idleMainLooper();
        assertEquals("oaid-1", results.get(0));
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        shadowOf(app).declareComponentUnbindable(service);
        new OaidFetcher(app).init(callback);
        ShadowLooper.idleMainLooper();
        assertTrue(results.get(1) instanceof OaidException);
    }

    @Test
    public void manufacturerSupplierReportsAMissingSystemProvider() {
        // no content provider answers the (hidden) address here, so the resolver hands no client
        new ManufacturerIdSupplier(RuntimeEnvironment.getApplication()).init(callback);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof OaidException);
    }
}
