package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

/**
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
public class MirirelConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public MirirelConfig(LicenseConfig delegate){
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
		return new String[]{  AppFlags.isWinex ? "modulo_mirirel_winex_android_salt" : "modulo_mirirel_sicax_android_salt" };
	}

	@Override
	public String getToken() {
		return "uUKRsZyrlPsLBMrpxdjZj65zkkjvKk5NiY3nwqzhhYa38wyT0rKRTO8u9Rm85dBtNSLpbrF0mz1s";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
