package license;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

/**
 * Keeps the online licence (id, token, last status, signed data and account) in the app's
 * preferences.
 */
public class LicenseStore {
	private final SharedPreferences prefs;

	public LicenseStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public int getLicenseId() {
		return prefs.getInt("licenseId", 0);
	}

	@SuppressLint("ApplySharedPref")
	public void setLicenseId(int licenseId) {
		prefs.edit().putInt("licenseId", licenseId).commit();
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setToken(String token) {
		put("token", token);
	}

	public String getStatus() {
		return prefs.getString("status", "");
	}

	public void setStatus(String status) {
		put("status", status);
	}

	public String getLicenseData() {
		return prefs.getString("licenseData", "");
	}

	public void setLicenseData(String data) {
		put("licenseData", data);
	}

	public String getSignature() {
		return prefs.getString("signature", "");
	}

	public void setSignature(String signature) {
		put("signature", signature);
	}

	public String getAccount() {
		return prefs.getString("account", "");
	}

	public void setAccount(String account) {
		put("account", account);
	}

	public void setLicenseName(String name) {
		put("licenseName", name);
	}

	public void setLastResponse(String response) {
		put("lastResponse", response);
	}

	@SuppressLint("ApplySharedPref")
	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
