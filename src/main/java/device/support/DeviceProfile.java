/*
 * Holds one matched list entry; the constructor sets empty strings and -1 so the getters can tell
 * an unset field from a loaded one.
 */
package device.support;

class DeviceProfile {
	String brand;
	String model;
	String sysType;
	int minVer;
	int maxVer;
	int configuration;
	int audioBufferSize;
	String libName;
	DeviceProfile(PlaceholderHolder arg1) {
		super();
		this.brand = "";
		this.model = "";
		this.minVer = -1;
		this.maxVer = -1;
		this.sysType = "";
		this.configuration = -1;
		this.audioBufferSize = -1;
		this.libName = "";
	}

}
