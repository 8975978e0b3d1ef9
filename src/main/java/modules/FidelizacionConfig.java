/*
 * Wraps another LicenseConfig, taking key text and version from it and fixing its own token, a
 * disabled flag, a PIN check that rejects every input and one module name.
 */
package modules;

import com.bratatix.tpvand2.AppFlags;
import license.LicenseConfig;

public class FidelizacionConfig  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public FidelizacionConfig(LicenseConfig delegate){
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
		return new String[]{ AppFlags.isWinex ? "modulo_fidelizacion_winex_android" : "modulo_fidelizacion_sicax_android" };
	}

	@Override
	public String getToken() {
		return "KOgP7OylHOyvetsfConcbzoVMvGan2y2tW3XVw0nMgFV5cHzHao2p6ozpd1zB8b0zJGAFe5gSXurHqYkpQTWtk";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}
