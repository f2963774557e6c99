package com.ixvirex.anpweather;

import com.ixvirex.anpweather.controllers.DataAccessController;
import com.ixvirex.anpweather.controllers.DataCitysController;
import com.ixvirex.anpweather.utils.inAppBilling.util.IabHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each test gets a new application: the app's singletons that hold the previous one's database or
 * context are dropped after it, and the service stand-in is running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTestBase {

    @Before
    public void startHost() {
        // Only the first test of the JVM starts the server; the rest reuse it.
        Host.startServices();
    }

    @After
    public void dropSingletons() throws Exception {
        // Reads the private static field by its name _singleton. Renaming it makes this teardown
        // throw NoSuchFieldException.
        for (Class<?> cls : new Class<?>[]{DataAccessController.class, DataCitysController.class}) {
            java.lang.reflect.Field field = cls.getDeclaredField("_singleton");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Destroying the loader lets the next test initialise it with its new application.
        ImageLoader.getInstance().destroy();
        // Clears any purchase a test set, so the next test starts unpaid.
        IabHelper.setTestPurchasedSku(null);
    }
}
