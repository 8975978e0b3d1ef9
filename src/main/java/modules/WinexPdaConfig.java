package modules;

import license.LicenseConfig;

/**
 * Standalone, enabled LicenseConfig with fixed key text, version 8, a token and one module name.
 */
public class WinexPdaConfig implements LicenseConfig {

	@Override
	public String getKeyText() {
		return "0Ja8mypwSvLoVUl7Hp4rUdZS1jrR19kXsel7M0c1W1kT47av0FlZmb7qeVfr4f7nBlrgZl7s2z9z";
	}

	@Override
	public int getVersion() {
		return 8;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String[] getModules() {
		return new String[]{
                "winex_pda_3_salt"
        };
	}

	@Override
	public String getToken() {
		return "DE4n4rNPmLNUDt4VUjWvdxxjFwGBQPDBD0kmbfIVrJWrWqhNdlBJC7Lq5lAyiEA3AmGN7vbTL";
	}

	@Override
	public boolean checkPin(String pin) {
		// Accepts either of two literals; a null pin throws NullPointerException from the first
		// equals call.
		return pin.equals("1111") || pin.equals("2222");
	}

}
