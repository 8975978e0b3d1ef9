/*
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

public class BeldaToConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public BeldaToConfig(LicenseConfig delegate){
		this.delegate=delegate;
	
	}
	
	@Override
	public String getKeyText() {
		return delegate.getKeyText();
	}

	@Override
	public int getVersion() {
		return delegate.getVersion();
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String[] getModules() {
		// AppFlags.isWinex is read on every call, so the single module name follows the flag's
		// current value.
		return new String[]{  AppFlags.isWinex ? "modulo_beldato_winex_android_salt" : "modulo_beldato_sicax_android_salt" };
	}

	@Override
	public String getToken() {
		return "K6iG9xXVSUyrJnNoH9mYO5d4de8CuaoXmWA4BMpaTmAeRwDi2qb1sP11KdOURPiwa3ThVbLDQygd";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
