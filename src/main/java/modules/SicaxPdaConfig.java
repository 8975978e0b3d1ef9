/*
 * Standalone, enabled LicenseConfig with fixed key text, version 9, a token and one module name.
 */
package modules;

import license.LicenseConfig;

public class SicaxPdaConfig implements LicenseConfig {

	@Override
	public String getKeyText() {
		return "WT0W9GwVvofxrnqOFVlKAGmad46eJ3tbGCguWC22Kl0iOZi8eF06EAAFCQX9BTViCn2p4sg8HtPU";
	}

	@Override
	public int getVersion() {
		return 9;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String[] getModules() {
		return new String[]{
                "sicax_pda_3_salt"
        };
	}

	@Override
	public String getToken() {
		return "rF8USRAuVMsan0JkAsaWjGaWRplK8QKbAXpkVSdGFGCne7g4ynuQ5OzNooRDd1o9sanPp7oiQC";
	}

	@Override
	public boolean checkPin(String pin) {
		// Accepts either of two literals; a null pin throws NullPointerException from the first
		// equals call.
		return pin.equals("1111") || pin.equals("2222");
	}

}
