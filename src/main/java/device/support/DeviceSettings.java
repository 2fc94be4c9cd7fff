/*
 * Static access to the matched settings. Each getter calls ensureLoaded, which builds the
 * DeviceConfigLoader on first use and so fills both profiles. Sentinel defaults are then mapped to
 * fallbacks, and empty strings become null.
 */
package device.support;

public class DeviceSettings {
	private static DeviceConfigLoader instance;
	static DeviceProfile deviceProfile;
	static DeviceProfile libProfile;
	static boolean loaded;
	public static int getAudioBufferSize() {
		DeviceSettings.ensureLoaded();
		// Any size of zero or below, including the -1 default, is reported as -1.
		return deviceProfile.audioBufferSize <= 0 ? -1 : deviceProfile.audioBufferSize;
	}

	public static int getConfiguration() {
		DeviceSettings.ensureLoaded();
		// The -1 default becomes 0; every value from 0 up passes through unchanged.
		return deviceProfile.configuration <= -1 ? 0 : deviceProfile.configuration;
	}

	public static String getLibName() {
		DeviceSettings.ensureLoaded();
		
		return libProfile.libName.isEmpty() ? null : libProfile.libName;
	}

	public static String getSysType() {
		DeviceSettings.ensureLoaded();
		
		return deviceProfile.sysType.isEmpty() ? null : deviceProfile.sysType;
	}

	public static boolean hasDeviceMatch() {
		DeviceSettings.ensureLoaded();
		// Only a device_list match sets brand, so a non-empty brand means one matched.
		return !deviceProfile.brand.isEmpty();
	}

	public static void ensureLoaded() {
		if (DeviceSettings.instance == null) {
			DeviceSettings.instance = new DeviceConfigLoader();
		}
	}
}
