package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

/**
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
public class SundayConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public SundayConfig(LicenseConfig delegate){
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
		// AppFlags.isWinex is read on every call and picks between the two module names, giving a
		// one-element array.
		return new String[]{ AppFlags.isWinex ? "modulo_sunday_winex_android" : "modulo_sunday_sicax_android"};
	}

	@Override
	public String getToken() {
		return "BYZqwxLiInrMo3uX0O9oJKnMNMneNtTWceKk5ohUJw9QeH2A9hxJ4Cf8uuhTiYGBf7BjxIAS04ynhbBs9o3av2";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
