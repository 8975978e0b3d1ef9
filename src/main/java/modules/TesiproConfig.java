package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

/**
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
public class TesiproConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public TesiproConfig(LicenseConfig delegate){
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
		return new String[]{  AppFlags.isWinex ? "modulo_tesipro_winex_android":"modulo_tesipro_sicax_android" };
	}

	@Override
	public String getToken() {
		return "oAd0UTsFfJ0n2qXoAixtuvXvHiIMz03KPWrxZpVeJwQXWbQpPZ4hnhv1n0BY3X3tsRRSsMJ3rs4gje6vuvsQpiogvG0BAuFw%";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
