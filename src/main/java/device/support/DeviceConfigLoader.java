/*
 * Fills the shared device and library profiles from a JSON device list. The constructor resets
 * both profiles in DeviceSettings and parses the bundled asset copy. It then starts a
 * RemoteListFetchTask thread that downloads a remote copy and runs the same two parsers on it.
 * parseLibList matches on SDK level alone, and parseDeviceList on brand, model and SDK level. The
 * constructor waits only briefly for the download, so it can return before the remote results
 * land.
 */
package device.support;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import jp.ralrerio.app.SharedApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceConfigLoader {
	private void getBuildStrings() {
		String board = Build.BOARD;
		String bootloader = Build.BOOTLOADER;
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String display = Build.DISPLAY;
		String fingerprint = Build.FINGERPRINT;
		String hardware = Build.HARDWARE;
		String host = Build.HOST;
		String id = Build.ID;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		String tags = Build.TAGS;
		long time = Build.TIME;
		String type = Build.TYPE;
		String user = Build.USER;
		String codename = Build.VERSION.CODENAME;
		String incremental = Build.VERSION.INCREMENTAL;
		String release = Build.VERSION.RELEASE;
	}

	DeviceConfigLoader() {
        StringBuilder dl;
		getBuildStrings();
		// Both profiles start at their sentinel defaults, so any field no entry sets keeps its
		// empty or -1 value for the getters in DeviceSettings.
		DeviceSettings.deviceProfile = new DeviceProfile(null);
		DeviceSettings.libProfile = new DeviceProfile(null);
		AssetManager ast = SharedApplication.getInstance().getAssets();
		try {
			InputStream is = ast.open("android_device_list.json");
			dl = new StringBuilder();
			String buf = "";
			BufferedReader b  = new BufferedReader(new InputStreamReader(is));
			// A read error part way through still hands the text read so far to both parsers,
			// which catch JSONException and report no match.
			try {
				while (true) {
				  buf = b.readLine();
				  if (buf == null) {
					  break;
				  }
				  dl.append(buf).append("\n");
				}
				b.close();
			}
			catch (java.io.IOException e) {
				e.printStackTrace();
			}
			// Both parsers take the whole document, and their order doesn't matter because one
			// writes only libProfile and the other only deviceProfile.
			this.parseLibList(dl.toString());
			this.parseDeviceList(dl.toString());
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
		}
		int iteration = 0;
        // The flag is cleared before the thread starts, so the wait below only sees the value set
        // by this fetch.
        DeviceSettings.loaded = false;
		new Thread(new RemoteListFetchTask(this)).start();
		// wait briefly for the remote list before going on
		while (!DeviceSettings.loaded) {
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e0) {}
			// iteration passes 10 after the eleventh 10 ms sleep, so the wait lasts about 110 ms.
			// A fetch that finishes later still writes its matches into the shared profiles
			// afterwards.
			if ((iteration = iteration + 1) > 10) {
				break;
			}
		}
	}

	/**
	 * Runs on the RemoteListFetchTask thread and takes the loader only to reach its parse methods.
	 * A remote match overwrites the asset values; if nothing matches, they stay. A bad URL,
	 * connection failure or read error ends quietly.
	 */
	static void fetchRemoteDeviceList(final DeviceConfigLoader global) {
		InputStream is;
		StringBuilder dl;
		URL url = null;
		final String urlstr = "https" + "://" + "www2.streaming-service.example" + "/api_ext2/app/android_device_list.json";
		try {
			url = new URL(urlstr);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (null == url)
		{
			return;
		}
		try {
			is = url.openConnection().getInputStream();
			dl = new StringBuilder();
			String buf = "";
			try (BufferedReader b  = new BufferedReader(new InputStreamReader(is))) {
				while (true) {
				  buf = b.readLine();
				  if (buf == null) {
					  break;
				  }
				  dl.append(buf).append("\n");
				}
			}
			catch (IOException e0) {}
			global.parseLibList(dl.toString());
			global.parseDeviceList(dl.toString());
		}
		catch (IOException e0) {}
	}

	/**
	 * Scans device_list in order and fills deviceProfile from the first entry whose BRAND and
	 * model equal Build.BRAND and Build.MODEL exactly and whose min_ver..max_ver range, both ends
	 * inclusive, holds SDK_INT. For example, min_ver 26 and max_ver 30 match SDK 26 through 30.
	 */
	private boolean parseDeviceList(final String json) {
		JSONArray dl;
		JSONObject jobj;
		if ((json != null)) {
			try {
				dl = new JSONObject(json).getJSONArray("device_list");
				for (int i = 0; i < dl.length(); i = i + 1) {
					final String brand;
					final String model;
					// A missing key in any entry throws JSONException, which ends the whole scan,
					// so later entries are never checked.
					jobj = dl.getJSONObject(i);
					brand = jobj.getString("BRAND");
					model = jobj.getString("model");
					int curver;
					final int minver = jobj.getInt("min_ver");
					final int maxver = jobj.getInt("max_ver");
					if ((Build.BRAND.equals(brand))) {
						if ((Build.MODEL.equals(model)) && (((curver = Build.VERSION.SDK_INT) >= minver) && (curver <= maxver))) {
							DeviceSettings.deviceProfile.brand = brand;
							DeviceSettings.deviceProfile.model = model;
							DeviceSettings.deviceProfile.minVer = minver;
							DeviceSettings.deviceProfile.maxVer = maxver;
							// These reads can still throw after the fields above are written,
							// leaving deviceProfile partly filled.
							DeviceSettings.deviceProfile.sysType = jobj.getString("SYS_TYPE");
							DeviceSettings.deviceProfile.configuration = jobj.getInt("configuration");
							DeviceSettings.deviceProfile.audioBufferSize = jobj.getInt("audio_buffer_size");
							return true;
						}
					}
				}
			}
			catch (JSONException e0) {
				e0.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Copies the range and lib_name of the first lib_list entry whose inclusive min_ver..max_ver
	 * range holds SDK_INT; brand and model play no part.
	 */
	private boolean parseLibList(final String json) {
		JSONArray ll;
		JSONObject jobj;
		if (json != null) {
			try {
				jobj = new JSONObject(json);
				// An absent or JSON-null lib_list returns false without throwing.
				if (!jobj.isNull("lib_list")) {
					ll = jobj.getJSONArray("lib_list");
					if (ll != null) {
						for (int i = 0; i < ll.length(); i++) {
							final int minver;
							final int maxver;
							jobj = ll.getJSONObject(i);
							minver = jobj.getInt("min_ver");
							maxver = jobj.getInt("max_ver");
							final int curver = Build.VERSION.SDK_INT;
							if (curver >= minver) {
								if (curver <= maxver) {
									DeviceSettings.libProfile.minVer = minver;
									DeviceSettings.libProfile.maxVer = maxver;
									DeviceSettings.libProfile.libName = jobj.getString("lib_name");
									return true;
								}
							}
						}
					}
				}
			}
			catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
