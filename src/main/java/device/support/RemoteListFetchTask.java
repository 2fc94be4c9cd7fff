/*
 * Runs the remote fetch off the calling thread, then sets DeviceSettings.loaded, which the
 * loader's constructor polls.
 */
package device.support;

class RemoteListFetchTask implements Runnable {
	final DeviceConfigLoader owner;

	@Override
	public void run() {
		try {
			DeviceConfigLoader.fetchRemoteDeviceList(owner);
			// The flag is also set when the fetch failed quietly, because fetchRemoteDeviceList
			// catches its own IOExceptions.
			DeviceSettings.loaded = true;
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}

	RemoteListFetchTask(DeviceConfigLoader owner) {
		super();
		this.owner = owner;
	}
}
