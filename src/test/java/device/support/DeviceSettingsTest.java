/*
 * Checks that constructing a DeviceConfigLoader reloads the static DeviceSettings from the current
 * Build values. Without a match, the settings are a null system type, audio buffer -1,
 * configuration 0, library gcclient and TitleRegistry flag 1. With a matching brand, model and SDK
 * range, they are that entry's values. A remote list fetch that fails still marks the settings
 * loaded and finds no match.
 */
package device.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * Reloads after each test, because DeviceSettings is static and each test leaves the values
     * from its own Build settings.
     */
    @After
    public void loadThisHostAgain() {
        new DeviceConfigLoader();
    }

    @Test
    public void withoutAMatchingDeviceTheDefaultsAnswer() {
        new DeviceConfigLoader();
        assertFalse(DeviceSettings.hasDeviceMatch());
        assertNull(DeviceSettings.getSysType());
        assertEquals(-1, DeviceSettings.getAudioBufferSize());
        assertEquals(0, DeviceSettings.getConfiguration());
        assertEquals("gcclient", DeviceSettings.getLibName());
        assertEquals(1, TitleRegistry.getMusou8Flag());
    }

    @Test
    public void aDeviceMatchesByBrandModelAndSdkRange() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 6");
        new DeviceConfigLoader();
        assertTrue(DeviceSettings.hasDeviceMatch());
        assertEquals("0x201", DeviceSettings.getSysType());
        assertEquals(960, DeviceSettings.getAudioBufferSize());
        assertEquals(1, DeviceSettings.getConfiguration());

        // The same brand with another model, and then another brand, both give no match.
        ShadowBuild.setModel("Pixel 7");
        new DeviceConfigLoader();
        assertFalse(DeviceSettings.hasDeviceMatch());
        ShadowBuild.setBrand("Sony");
        ShadowBuild.setModel("SO-51A");
        new DeviceConfigLoader();
        assertFalse(DeviceSettings.hasDeviceMatch());

        int sdk = Build.VERSION.SDK_INT;
        try {
            // SDK_INT is changed through reflection and restored in finally. With brand Sony and
            // model SO-51A still set, SDK 30 gives system type 0x200, so that entry matches at SDK
            // 30 but not at the runner's default SDK. At SDK 28 nothing matches and the library
            // name becomes gcclient_legacy.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
            new DeviceConfigLoader();
            assertEquals("0x200", DeviceSettings.getSysType());
            assertEquals("gcclient", DeviceSettings.getLibName());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            new DeviceConfigLoader();
            assertFalse(DeviceSettings.hasDeviceMatch());
            assertEquals("gcclient_legacy", DeviceSettings.getLibName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void theUnreachableRemoteListEndsQuietly() {
        DeviceConfigLoader loader = new DeviceConfigLoader();
        // loaded is cleared first to show that the fetch task sets it again even though it ends
        // without a list.
        DeviceSettings.loaded = false;
        new RemoteListFetchTask(loader).run();
        assertTrue(DeviceSettings.loaded);
        assertFalse(DeviceSettings.hasDeviceMatch());
    }
}
