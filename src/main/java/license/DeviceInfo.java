package license;

import android.os.Build;
import android.provider.Settings;

import app.config.AppInfo;

/**
 * Identifies this device, and this device for one product (its pass key).
 */
public class DeviceInfo {
	private final LicenseConfig config;

	public DeviceInfo(LicenseConfig config) {
		this.config = config;
	}

	/** The Android id of the device with its model. */
	public String getId() {
		String androidId = null;
		if (AppInfo.context != null)
			androidId = Settings.Secure.getString(AppInfo.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return (androidId != null ? androidId : "") + "/" + Build.MANUFACTURER + "/" + Build.MODEL;
	}

	/** The pass key of this device for the product of the config. */
	public String machineId() {
		return Fingerprint.hash(config.getToken() + ":" + config.getVersion() + ":" + getId());
	}
}
