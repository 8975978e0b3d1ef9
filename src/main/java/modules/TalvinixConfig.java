package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

/**
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
public class TalvinixConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public TalvinixConfig(LicenseConfig delegate){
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
		return new String[]{  AppFlags.isWinex ? "modulo_talvinix_winex_android_salt" : "modulo_talvinix_sicax_android_salt" };
	}

	@Override
	public String getToken() {
		return "JGwyCJ6oZpKJj9h9u77W0fIOpdqBt6JFeTV4MhXUz+CES2YVrtHuEjUcJFm6jtgx9dOtpk0rjvHj";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
