/*
 * Standalone, enabled LicenseConfig with fixed key text, version 5, one module name and a token;
 * its PIN check compares against a single literal.
 */
package modules;

import license.LicenseConfig;

public class LoomisSmartConfig implements LicenseConfig {

	@Override
	public String getKeyText() {
		return "WK8BmisC7B+5hByusLuBg9xBVIKPinDt2RavunDXlbCMJq91MOvFWnRC6n";
	}

	@Override
	public int getVersion() {
		return 5;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String[] getModules() {
		return new String[]{
				"loomis_pos_smart"
		};
	}

	@Override
	public String getToken() {
		return "APS0MIhf2eczRc6vWcft9ZB9lxubIhjCRbm3AHH72cU2SRGRooimETVCAC";
	}

	@Override
	public boolean checkPin(String pin) {
		// A null pin throws NullPointerException here instead of returning false.
		return pin.equals("1111");
	}

}
