/*
 * Standalone LicenseConfig naming one module; key text and token are null, version is 0, it
 * reports disabled and every PIN is rejected.
 */
package modules;

import license.LicenseConfig;

public class DorrevexConfig implements LicenseConfig {

	@Override
	public String getKeyText() {
		return null;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String[] getModules() {
		return new String[]{"modulo_dorrevex"};
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
