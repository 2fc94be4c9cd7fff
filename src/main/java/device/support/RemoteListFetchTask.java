package device.support;

class RemoteListFetchTask implements Runnable {
	final DeviceConfigLoader owner;

	@Override
	public void run() {
		try {
			DeviceConfigLoader.fetchRemoteDeviceList(owner);
			DeviceSettings.loaded = true;
		}
		catch (Exception e) {
			System.out.println(e);
		}
	}

	RemoteListFetchTask(DeviceConfigLoader arg1) {
		super();
		owner = arg1;
	}
}
