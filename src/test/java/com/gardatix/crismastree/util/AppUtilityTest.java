/*
 * Checks AppUtility.isAppInstalled against the test app's own package, which Robolectric's package
 * manager knows, and against a package name that nothing installed has.
 */
package com.gardatix.crismastree.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilityTest {

    @Test
    public void tellsInstalledFromMissingPackages() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppUtility.isAppInstalled(context, context.getPackageName()));
        assertFalse(AppUtility.isAppInstalled(context, "com.gardatix.notinstalled"));
    }
}
