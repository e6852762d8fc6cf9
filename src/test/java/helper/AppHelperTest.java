/*
 * Sets the installed versionName through the shadow package manager's mutable package info and
 * builds a fresh AppHelper over it, then asks isVersionSupported about a minimum; it returns true
 * when the installed version is below that minimum, meaning the update view should show.
 */
package helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;

import au.com.belnebex.CricketApp;

/**
 * The splash's version gate: the update view shows when the installed version is below the
 * configuration's minimum, compared part by part as numbers.
 */
@RunWith(AndroidJUnit4.class)
public class AppHelperTest {

    private static AppHelper installed(String versionName) {
        CricketApp app = ApplicationProvider.getApplicationContext();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = versionName;
        return new AppHelper(app);
    }

    @Test
    public void aVersionBelowTheMinimumAsksForTheUpdate() {
        assertTrue(installed("2.0.9").isVersionSupported("2.1.2"));
        // The parts are compared as numbers, 9 below 10, whereas comparing the strings would put
        // 2.9.0 after 2.10.0.
        assertTrue(installed("2.9.0").isVersionSupported("2.10.0"));
        // A version equal to the minimum asks for nothing.
        assertFalse(installed("2.1.2").isVersionSupported("2.1.2"));
        assertFalse(installed("3.0.0").isVersionSupported("2.10.0"));
    }

    @Test
    public void aMinimumThatIsNoVersionAsksForNothing() {
        assertFalse(installed("2.0.0").isVersionSupported(""));
        // A two-part minimum counts as no version rather than as 2.1.0, which would have been
        // above 2.0.0.
        assertFalse(installed("2.0.0").isVersionSupported("2.1"));
        assertFalse(installed("2.0.0").isVersionSupported("2.x.0"));
    }
}
